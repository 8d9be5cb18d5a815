package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog panel that displays the list of the player's skill slots
 */
public final class SkillPreviewPanel extends BaseScreen {

  /**
   * Starts 10 pixels inside the screen; the constructor then caps it at 180.
   */
  private int width = Screen.width - 10;
  private int height = Screen.height - 10;

  private int x, y;

  private int rowHeight;

  // the selected entry
  private int selectedIndex;

  private static SkillPreviewPanel instance;
  private ScrollList scrollList;
  private Target backButton;


  /**
   * Lazily creates one shared panel; a plain constructor call still makes a separate instance.
   */
  public static SkillPreviewPanel getInstance() {
    if (instance == null)
      instance = new SkillPreviewPanel();
    return instance;
  }


  public SkillPreviewPanel() {
    if (width > 180) {
      width = 180;
    }
    if (height > 240) {
      height = 240;
    }

    // Centres the capped frame, so x and y must be computed after width and height are clamped.
    x = Screen.centerX - width/2;
    y = Screen.centerY - height/2;

    rowHeight = (Game.touchMode ? 24 : 20);

    backButton = new Target(Messages.close, 0, this);

    if (Game.touchMode) {
      backButton.place(x - 14 + width, y + 14, Images.backIcon, "");
    }

    focusComponent = backButton;
    selectedComponent = backButton;

  }

  public void handleCommand(int i, int j) {
    switch (i) {
      case 0:
        Game.screenStack.pop();
        break;
    }
  }

  /* Initialize scroll list */
  public void initScrollList() {
    // Shrinks the frame to fit the header plus every entry. With rowHeight 20 and 5 entries, the
    // cap is 20 * 7 + 5 = 145. This must run before render, update or input, which all read
    // scrollList.
    if (height > rowHeight * (Balance.slotEntries.size() + 2) + rowHeight / 4)
      height = rowHeight * (Balance.slotEntries.size() + 2) + rowHeight / 4;
    // The scroll range is the height of the header and every entry minus the frame's height, so it
    // is zero or negative when every entry fits.
    scrollList = new ScrollList(x, y + (Game.margin << 1), width,
        height - (Game.margin << 1), rowHeight, Balance.slotEntries.size(), 
        rowHeight * (Balance.slotEntries.size() + 2) + rowHeight / 4 - height, true 
    );

  }

  public void render(Graphics g) {
    if (overlay != null) {
      overlay.render(g);
    }

    Game.resetGraphics(g);

    GraphicsUtil.drawPanel(g, x, y, width, height);

    int ty = y + rowHeight;

    // draw header

    int headerHalfWidth = 25;  // half width of the header

    if (!Game.simpleGraphics) {
      headerHalfWidth = GraphicsUtil.headerSprite.width / 2;

      GraphicsUtil.iconSprite.drawFrame(0, x + width/2 - headerHalfWidth - 12, ty, 0, 3, g);
      GraphicsUtil.iconSprite.drawFrame(1, x + width/2 + headerHalfWidth + 12, ty, 0, 3, g);

      GraphicsUtil.headerSprite.drawFrame(
          Game.variant == 0 ? 0 : 1, x + width/2, ty,
          0, 3, g
      );

    } else {
      Fonts.regular.drawString(g, Messages.skillSlotsTitle, x + width/2, ty, 2);
    }

    Fonts.levelFont.drawString(g, ""+Stage.player.level,
        x + width/2 - headerHalfWidth - 12 + 1, ty - 5,
        2);

    Fonts.pointsFont.drawString(g, "" + Balance.points,
        x + width/2 + headerHalfWidth + 12 + 1, ty - 5,
        2);

    // draw list of skill slots

    ty = ty + rowHeight + rowHeight / 4;

    if (Balance.slotEntries != null) {

      // Clips to the list body, from below the two header rows to the frame's bottom margin, so
      // scrolled rows do not draw over the header or below the frame.
      g.setClip(x, ty - rowHeight / 4, width, height - (Game.margin << 1) - (rowHeight << 1));

      if (scrollList.scrollRange != 0) {
        g.translate(0, -scrollList.offset);
      }

      // Draws from two rows above the visible top and one screen beyond it, so partly shown rows
      // are not cut off.
      int firstItem = scrollList.offset / rowHeight - 2;
      if (firstItem < 0)
        firstItem = 0;
      ty += firstItem * rowHeight;

      int lastItem = firstItem + height / rowHeight + 1;
      if (lastItem >= Balance.slotEntries.size())
        lastItem = Balance.slotEntries.size();

      for (int i = firstItem; i < lastItem ; i++) {

        Entry slot = (Entry) Balance.slotEntries.get(i);

        Fonts.regular.drawString(g, Slot.types[slot.slotType].label + ": ", 
            x + 80, ty - 4, 1);

        boolean isSelected = false;
        // The highlight appears only with a keypad, because touch selection sends the request
        // immediately.
        if (i == selectedIndex && Game.hasKeypad())
          isSelected = true;

        Draw.drawBar(g, x + 80, ty - 4, width - 90, slot.value, slot.maxValue, isSelected);

        ty += rowHeight;

      }
    }


    Game.resetGraphics(g);

    if (!Game.simpleGraphics && GraphicsUtil.images != null) {
      g.drawImage(GraphicsUtil.images[8], x + width - 36, y + height - 36, 0);
    }

    // draw buttons
    if (Game.touchMode) {
      backButton.draw(g, backButton.x, backButton.y);

    } else {
      super.drawButtons(g);
    }

  }

  public void update() {

    // Scrolling runs only when the content is taller than the view.
    if (scrollList.scrollRange > 0) 
      // if the list can scroll
      scrollList.update();

    if (overlay != null) {
      overlay.update();
    }

  }

  public void handleInput() {

    boolean refreshList = false;

    if(Game.isKeyPressed(1)) {
      refreshList = true;
      selectedIndex--;
      Game.clearKey(1);
    } else if (Game.isKeyPressed(3)) {
      refreshList = true;
      selectedIndex++;
      Game.clearKey(3);
    } else if (Game.keys[5]) {
      Game.releaseKey(5);
      selectEntry(selectedIndex);
    }

    if (refreshList) {
      // Keeps the cursor within the list after each move; an empty list makes the upper bound -1.
      selectedIndex = GraphicsUtil.clamp(selectedIndex, Balance.slotEntries.size() - 1, false);

      // Scrolls so the selected row sits near the middle of the view.
      if (scrollList.scrollRange > 0) 
        scrollList.scrollTo(selectedIndex * rowHeight - scrollList.viewHeight/2);
    }

    super.handleInput();
  }

  public void handleTouch() {
    if (scrollList.scrollRange > 0) 
      // if the list can scroll
      scrollList.handleTouch();

    super.handleTouch();

    if (Game.pointerPressed) {
      // The first row's top edge, half a row above its text baseline (two rows and a quarter below
      // y, as render draws it), so the tap index matches the drawn rows.
      int ty = y + (rowHeight<<1) + rowHeight/4 - rowHeight/2;

      // tap on the list
      if (Game.isPointerIn(x, y, width, height)) {
        final int i = (Game.pointerY - (ty - scrollList.offset)) / rowHeight;

        if (i >= 0 && i < Balance.slotEntries.size()) {
          selectedIndex = i;
          // A tap always moves the selection, but a request is sent only while points remain.
          if (Balance.points > 0) 
            selectEntry(selectedIndex);
        }

        Game.pointerPressed = false;
      }
    }
  }

  /**
   * Out-of-range indices are ignored, so a stale selection never sends a request.
   */
  private static void selectEntry(int index) {

    if (index < 0 || index >= Balance.slotEntries.size())
      return;

    Entry entry = (Entry) Balance.slotEntries.get(index);
    Network.get().sendQuery((byte) 0, (short) entry.slotType);
  }

}
