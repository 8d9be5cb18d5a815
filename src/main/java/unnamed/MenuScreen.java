package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A panel with the inventory grid on the left and item slots on the right. Subclasses set the
 * slots, buttons and title and fill the paint hooks.
 */
public class MenuScreen extends BaseScreen {

  /** The items placed in the slots, shared by the screens that use slots. */
  public static Slot[] selected = new Slot[2];
  /** Success rates by item grade. */
  public static String[] percentLabels = {"0", "100", "80", "60", "40", "20", "10"};

  public byte mode;
  public String title = "";
  public int panelX, panelY, panelWidth, panelHeight;
  public int listX, listY, listWidth, listHeight;
  public int margin, cellSize, textX, textY, labelX;
  public int rowsPerPage = 1;
  public int[][] slots = new int[0][2];
  /** The inventory shown in the grid: a copy of the player's. */
  public ItemList items = new ItemList("items");
  public ItemList buttons = new ItemList("buttons");
  public ItemList effects = new ItemList("effects");
  public int selectedIndex;
  public Slot selectedSlot;
  public ScrollList scrollList = new ScrollList(0, 0, 0, 0, 0, 0, 0, true);
  public Target headerTarget, actionTarget, mainButton, infoButton, secondaryTarget, closeButton;
  public Target splitInfo, splitAction;
  public int buttonCount;
  /** Animation state: 0 idle, 1 playing the result, 2 holding it. */
  public int phase, frameCount, holdUntil;
  public BaseScreen nextScreen;
  public boolean active = true;
  public int busyState;
  public boolean popupOpen;

  /** A screen that lays itself out. */
  public MenuScreen() {
  }

  public MenuScreen(byte mode, int value) {
    this.mode = mode;
    margin = 8;
    // Cells are larger when touch input is on, so that a finger can hit one.
    cellSize = Game.touchMode ? 28 : 24;
    panelWidth = Math.min(Screen.width, 300);
    // Leaves Game.margin above and below and is capped at 220. For example, a 320-pixel screen
    // with a margin of 10 gives min(300, 220) = 220.
    panelHeight = Math.min(Screen.height - (Game.margin << 1), 220);
    panelX = Screen.centerX - panelWidth / 2;
    panelY = Screen.centerY - panelHeight / 2;
    listWidth = cellSize * 4;
    listX = panelX + margin;
    listY = panelY + 30;
    // The grid takes what is left under the 30-pixel title band, once a row of buttons and a
    // margin above and below it are taken out.
    listHeight = panelHeight - 30 - Target.height - margin * 2;
    textX = listX + listWidth + margin;
    textY = listY;
    labelX = textX;
    items.addAll(Balance.inventory);
    closeButton = new Target(Messages.close, -1, this);
    infoButton = new Target(Messages.info, 21, this);
  }

  /** Lays the screen out for a mode; the screens with slots fill it in. */
  public void initLayout(byte mode, int value) {
  }

  public void back(BaseScreen beneath) {
    // The layout is rebuilt with value -1 before the screen is reopened, so returning to it shows
    // the current state.
    initLayout(mode, -1);
    super.back(beneath);
  }

  // --- Hooks ---
  public void paintOverlay(Graphics g) {
  }

  public void paintInfo(Graphics g) {
  }

  public void drawSelection(Graphics g, int x, int y, Slot slot) {
  }

  public ItemList getItemMenu() {
    return null;
  }

  public void refreshState() {
  }

  public void refreshButton() {
  }

  public void removeItem(short id) {
  }

  public void syncSkillStats() {
  }

  /** Fits the scroll range to the items and keeps the cursor on one. */
  public void refreshLayout() {
    // Rows are rounded up: 9 items at 4 per row give 8 / 4 + 1 = 3. An empty list still counts as
    // one row, because -1 / 4 is 0 in Java.
    int rows = (items.size() - 1) / rowsPerPage + 1;
    // This goes negative when the rows fit in the view. scrollTo then clamps every position to 0.
    scrollList.scrollRange = rows * cellSize - listHeight;
    selectedIndex = GraphicsUtil.clamp(selectedIndex, items.size() - 1, false);
    // Puts the selected row in the middle of the view, within the scroll range.
    scrollList.scrollTo(selectedIndex / rowsPerPage * cellSize - listHeight / 2);
  }

  public void updateIdle() {
    scrollList.update();
  }

  public void playEffect(short id, int loops, int fromX, int fromY, int toX, int toY) {
    Entity effect = Stage.createEffect(id, loops, fromX, fromY, (byte) 0, null);
    effect.moveTo(toX, toY);
    effects.add(effect);
  }

  public void render(Graphics g) {
    if (overlay != null) {
      overlay.render(g);
    }
    Game.resetGraphics(g);
    // Effects advance while they are drawn. The i-- after a removal keeps the effect that shifts
    // into slot i from being skipped.
    for (int i = 0; i < effects.size(); i++) {
      Entity effect = (Entity) effects.get(i);
      effect.update();
      if (effect.finished) {
        effects.remove(i--);
      }
    }
    drawPanel(g);
    // The clip keeps scrolled cells inside the grid. It is reset before the slots are drawn, since
    // they lie outside the grid.
    g.setClip(listX, listY, listWidth, listHeight);
    for (int i = 0; i < items.size(); i++) {
      // Item i sits in column i % rowsPerPage and row i / rowsPerPage, moved up by the scroll
      // offset.
      int x = listX + i % rowsPerPage * cellSize;
      int y = listY + i / rowsPerPage * cellSize - scrollList.offset;
      Slot slot = (Slot) items.get(i);
      Images.draw(g, x, y, cellSize, cellSize, (byte) 0, 3);
      slot.draw(g, x + cellSize / 2, y + cellSize / 2, cellSize, 0, slot.icon, (short) 1);
      drawSelection(g, x, y + cellSize / 2, slot);
      if (i == selectedIndex) {
        g.setColor(0xffff00);
        g.drawRect(x, y, cellSize - 1, cellSize - 1);
      }
    }
    Game.resetGraphics(g);
    drawSlots(g);
    paintOverlay(g);
    paintInfo(g);
    // Layer -1 is drawn before layer 0. Effects on any other layer are never drawn here.
    drawLayer(g, -1);
    drawLayer(g, 0);
    for (int i = 0; i < buttons.size(); i++) {
      Target button = (Target) buttons.get(i);
      if (button.placed()) {
        button.draw(g, button.x, button.y);
      }
    }
    drawButtons(g);
  }

  /** The panel and its title. */
  public void drawPanel(Graphics g) {
    GraphicsUtil.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
    Fonts.nameFont.drawString(g, title, panelX + panelWidth / 2, panelY + 6, 2);
  }

  /** The effects of one layer. */
  public void drawLayer(Graphics g, int layer) {
    for (int i = 0; i < effects.size(); i++) {
      Entity effect = (Entity) effects.get(i);
      if (effect.layer == layer) {
        effect.draw(g, 0, 0);
      }
    }
  }

  public void drawSlots(Graphics g) {
    // Bounded by both arrays, since the screen's slot positions and the shared selection can
    // differ in length.
    for (int i = 0; i < slots.length && i < selected.length; i++) {
      Images.draw(g, slots[i][0], slots[i][1], cellSize, cellSize, (byte) 1, 3);
      if (selected[i] != null) {
        selected[i].draw(g, slots[i][0] + cellSize / 2, slots[i][1] + cellSize / 2, cellSize,
            selected[i].marked ? 1 : 0, selected[i].icon, (short) 1);
      }
    }
  }

  /**
   * What the upgrade takes the slot's entry to: its level now and after. A phone without touch
   * buttons gets the soft-key labels with it.
   */
  public void drawCosts(Graphics g) {
    if (!Game.showTouchButtons()) {
      drawButtons(g);
    }
    if (selected.length > 0 && selected[0] != null && slots.length > 0) {
      Fonts.regular.drawString(g, Messages.levelLabel + selected[0].level + " > " + (selected[0].level + 1),
          labelX, slots[0][1] + cellSize + 4, 0);
    }
  }

  /** The second slot shows what the first one holds. */
  public void updateSlots() {
    if (selected.length > 1) {
      // Both slots then refer to the same object, so marking one marks the other.
      selected[1] = selected[0];
    }
  }

  /** The entry at a list row: the inventory item, or on a skill list the listed skill in that row. */
  public Slot entryAt(int row) {
    // Rows past the items are matched against the raw row number among listed skills. A negative
    // row matches nothing and gives null.
    if (row >= 0 && row < items.size()) {
      return (Slot) items.get(row);
    }
    for (int i = 0, listed = 0; i < Balance.skills.size(); i++) {
      Skill skill = (Skill) Balance.skills.get(i);
      // Only skills with index 0 or more and type 1 are counted, because the && stops before
      // listed++ for the others.
      if (skill.index >= 0 && skill.type == 1 && listed++ == row) {
        return skill;
      }
    }
    return null;
  }

  /** Fire puts the selected row's entry in the first slot. */
  public void handleSlotKeys() {
    if (Game.keys[5] && selected.length > 0) {
      Game.releaseKey(5);
      selected[0] = entryAt(selectedIndex);
    }
  }

  public void handleButtonKeys() {
    // The key is ignored while a secondary component is open. Key 8 likewise waits for the
    // tertiary one.
    if (Game.keys[4] && secondaryComponent == null) {
      Game.releaseKey(4);
      if (secondaryTarget != null) {
        secondaryTarget.press();
      }
    } else if (Game.keys[8] && tertiaryComponent == null) {
      Game.releaseKey(8);
      if (closeButton != null) {
        closeButton.press();
      }
    }
    // The base screen still gets its key handling after the buttons.
    super.handleInput();
  }

  /** A tap on the first slot puts the selected row's entry in it. */
  public void handleSlotTouch() {
    if (Game.pointerPressed && slots.length > 0 && selected.length > 0
        && Game.isPointerIn(slots[0][0], slots[0][1], cellSize, cellSize)) {
      Game.pointerPressed = false;
      selected[0] = entryAt(selectedIndex);
    }
    super.handleTouch();
  }

  /** The arrows move the cursor over the grid; fire opens the item's menu. */
  public void handleInput() {
    // No input is taken while busyState is not 0.
    if (busyState != 0) {
      return;
    }
    int index = selectedIndex;
    // Keys 0 and 2 step one cell; keys 1 and 3 step one whole row of rowsPerPage cells.
    if (Game.isKeyPressed(0)) {
      index--;
    } else if (Game.isKeyPressed(2)) {
      index++;
    } else if (Game.isKeyPressed(1)) {
      index -= rowsPerPage;
    } else if (Game.isKeyPressed(3)) {
      index += rowsPerPage;
    }
    for (int key = 0; key < 4; key++) {
      Game.clearKey(key);
    }
    // The index may now be out of range. refreshLayout clamps it and scrolls to it.
    if (index != selectedIndex) {
      selectedIndex = index;
      refreshLayout();
    }
    if (Game.keys[5]) {
      Game.releaseKey(5);
      openItemMenu();
    }
    handleButtonKeys();
  }

  public void handleTouch() {
    if (busyState != 0) {
      return;
    }
    scrollList.handleTouch();
    if (Game.pointerPressed && Game.isPointerIn(listX, listY, listWidth, listHeight)) {
      Game.pointerPressed = false;
      // A tap 50 pixels down and 30 across, with 24-pixel cells, offset 0 and 4 per row, gives 2 *
      // 4 + 1 = 9.
      int index = (Game.pointerY - listY + scrollList.offset) / cellSize * rowsPerPage + (Game.pointerX - listX) / cellSize;
      // A second tap on the selected cell opens its menu. A tap past the last item changes
      // nothing.
      if (index == selectedIndex) {
        openItemMenu();
      } else if (index < items.size()) {
        selectedIndex = index;
      }
    }
    for (int i = 0; i < buttons.size(); i++) {
      Target button = (Target) buttons.get(i);
      if (button.placed()) {
        button.checkPointer();
      }
    }
    super.handleTouch();
  }

  /** The selected item's menu, headed by the entry that picks it (command 0). */
  public void openItemMenu() {
    if (selectedIndex < 0 || selectedIndex >= items.size()) {
      return;
    }
    ItemList menu = getItemMenu();
    if (menu != null) {
      if (headerTarget != null) {
        // The header goes first, so it is the menu's top entry.
        menu.insertElementAt(headerTarget, 0);
      }
      popupOpen = true;
      Game.showMenu(title, menu, false);
    }
  }
}
