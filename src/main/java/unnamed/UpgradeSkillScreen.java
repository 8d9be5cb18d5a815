/*
 * Shows a scrolling list of skills that have a non-negative index and type 1, with two slot cells
 * and footer buttons, and sends info or upgrade requests over the network for the chosen entry.
 * The constructor needs its steps in order: it fills the list before sizing the scroll range, and
 * fills the slot positions before initSkillSlots sizes the selection array from them. Keys, taps
 * and rendering share selectedIndex and the scroll offset. Render translates the graphics into
 * list-local coordinates, so row positions are plain multiples of rowHeight. syncSkillStats copies
 * new bonus values into the listed copy of the upgraded skill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A screen that allows player to upgrade their skill.
 */

public final class UpgradeSkillScreen extends MenuScreen {

  /** Skills listed on this screen */
  private ItemList skillVector = new ItemList("ScreenUpgradeSkillDevil.vecSkill");

  /**
   * Height of each list row in pixels; render, scrolling and tap hit-testing all divide or
   * multiply by it.
   */
  private int rowHeight = 34;

  /** Margin of the list rows */
  private int listMargin = 5;

  /** Scrolling name of the selected skill */
  private TextBox nameTicker = new TextBox(0);

  public static UpgradeSkillScreen instance;


  public UpgradeSkillScreen() {

    // Input and touch handling return at once while busyState is nonzero, so it starts at zero
    // here.
    mode = 9;

    title = Messages.upgradeSkillTitle;
    busyState = 0;

    margin = 10;

    panelWidth = 290;
    panelHeight = 180;

    // list width
    listWidth = panelWidth / 2;
    // list height
    listHeight = panelHeight - margin * 3;

    // button height
    cellSize = 24;
    // Touch screens get 28-pixel cells instead of 24, which are larger targets for fingers.
    if (Game.touchMode) {
      cellSize = 28;
    }

    if (panelWidth > Screen.width) {
      panelWidth = Screen.width;
    }
    if (panelHeight > Screen.height - (Game.margin << 1)) {
      panelHeight = Screen.height - (Game.margin << 1);
    } 
    panelX = Screen.centerX - panelWidth / 2;
    panelY = Screen.centerY - panelHeight / 2 + 5;

    textX = panelX + 5;
    textY = panelY + 20;

    // footer label x
    labelX = textX + listWidth + 4;

    rebuildSkillList();

    // Scroll range is the full list height minus the visible height plus 10; for example, 6 skills
    // give 6*34 - 150 + 10 = 64.
    int contentHeight = skillVector.size() * rowHeight - listHeight + 10;

    scrollList = new ScrollList(panelX, panelY + 30, panelWidth, listHeight, 0, 0, contentHeight, true);

    // buttons

    // close
    closeButton = new Target(Messages.close, -1, this);
    // info
    infoButton = new Target(Messages.info, 0, this);
    // upgrade
    actionTarget = new Target(Messages.upgrade, 1, this);

    if (Game.touchMode) {
      // Centres the action button in the space right of the list; at full size that space is 290 -
      // 30 - 145 = 115 pixels, so footerX is panelX + 145 + 57.
      int footerX = panelX + listWidth + (panelWidth - margin * 3 - listWidth) / 2;
      int footerY = panelY + panelHeight - Target.height / 2 - 5;

      actionTarget.place(footerX + cellSize / 2,
          footerY,
          null, actionTarget.label);

      closeButton.place(panelX + panelWidth - 15, panelY - 15 + 10 + 8, Images.closeIcon, "");

      infoButton = GraphicsUtil.styleButton(infoButton, 1);

      buttons.add(closeButton);
      buttons.add(actionTarget);
      buttons.add(infoButton);

      // On touch devices with a keypad, the close, info and upgrade buttons are also linked as
      // key-focus components.
      if (Game.hasKeypad()) {
        selectedComponent = closeButton;
        secondaryComponent = infoButton;
        tertiaryComponent = actionTarget;
      }

    } else {
      focusComponent = closeButton;
      primaryComponent = infoButton;
      secondaryTarget = actionTarget;
    }

    final int startX = panelX + listWidth + (panelWidth - margin * 3 - listWidth) / 6;
    final int startY = panelY + panelHeight/2 - cellSize/2;

    slots = Matrix.create(2, 2);

    slots[0][0] = startX;
    slots[0][1] = startY;

    // Division binds before the shift, so at full size this is (115 / 6) << 2 = 19 * 4 = 76 pixels
    // to the right of the first slot.
    slots[1][0] = startX + ((panelWidth - margin * 3 - listWidth) / 6<<2);
    slots[1][1] = startY;

    nameTicker = new TextBox(listWidth - rowHeight - 10);

    initSkillSlots();
  }


  public void initSkillSlots() {
    selected = new Slot[slots.length];
  }


  public void handleCommand(int command, int value) {
    switch (command) {
      case -1:
        // close / back
        if (overlay != null) {
          // An open overlay takes the back action first; the screen is popped only when no overlay
          // is showing.
          overlay.back(overlay.overlay);
        } else {
          Game.screenStack.pop();
        }
        break;

      case 0:
        // info
        if (selectedIndex >= 0 && selectedIndex < skillVector.size()) {
          Slot skill = (Skill) skillVector.get(selectedIndex);
          Network.get().sendCommand(
              (byte) 9, skill.id, 
              (byte) 104, (short) 0
          );
        }
        break;

      case 1:
        // upgrade
        if (selected[0] != null) {
          Network.get().sendCommand((byte) 12, 
              selected[0].id, 
              selected[0].level, 
              (short) 0);
        }
        break;

    }
  }

  /** Main rendering method */
  public void render(Graphics g) {

    // render overlay first
    if (overlay != null) {
      overlay.render(g);
    }

    Game.resetGraphics(g);

    // renders the panel background
    drawPanel(g);

    // clip to the scrolled list area
    clipToList(g);

    int rowX = listMargin;
    int rowY = 0;
    // Draws from one row above the first visible row to six rows past it at full size (150 / 34 +
    // 2 = 6). With offset 100 that is rows 1 to 7.
    int firstRow = scrollList.offset / rowHeight - 1;
    int lastRow = listHeight / rowHeight + 2 + firstRow;

    // highlight of the selected row
    if (selectedIndex >= 0 && selectedIndex < skillVector.size()) {
      g.setColor(-2047864);
      g.fillRect(listMargin + 2, selectedIndex * rowHeight + 2, listWidth - 3, rowHeight - 4);
      g.fillRect(listMargin + listWidth - 1, selectedIndex * rowHeight + 3, 1, rowHeight - 5);
    }

    for (int row = 0; row < skillVector.size(); row++) {
      // Rows outside the visible range are skipped, but rowY is still advanced below, so later
      // rows keep the right position.
      if (row >= firstRow && row <= lastRow) {
        Skill skill = (Skill) skillVector.get(row);
        String name = skill.name;
        skill.drawIcon(g, rowX + rowHeight / 2, rowY + rowHeight / 2);

        // row separators
        if (row == 0) {
          g.setColor(-2243683);
          g.fillRect(rowX + 1, rowY - 1, listWidth - 1, 2);
          g.fillRect(rowX + 1 + listWidth - 1, rowY, 1, 2);
        }
        g.setColor(-2243683);
        g.fillRect(rowX + 1, rowY + rowHeight - 1, listWidth - 1, 2);
        g.fillRect(rowX + 1 + listWidth - 1, rowY + rowHeight, 1, 2);

        // This clip is set after clipToList has translated the graphics, so it is in list
        // coordinates; clipToList is called again afterwards to restore the list clip for later
        // rows.
        if (selectedIndex == row && nameTicker.scrolling) {
          // scrolling name of the selected row
          g.setClip(rowX + rowHeight + listMargin, rowY, nameTicker.width, rowHeight);
          Fonts.nameFont.drawString(g, name, rowX + rowHeight + listMargin - nameTicker.offset,
              rowY + listMargin / 2 + 1, 0);
          clipToList(g);
        } else {
          Fonts.nameFont.drawString(g, name, rowX + rowHeight + listMargin,
              rowY + listMargin / 2 + 1, 0);
        }

        Fonts.detailFont.drawString(g,
            Messages.bonusPrefix + skill.bonus + " + " + skill.bonusPercent + "%",
            rowX + rowHeight + listMargin, rowY + listMargin / 2 + Game.lineHeight + 1, 0);
      }
      rowY += rowHeight;
    }

    Game.resetGraphics(g);

    Draw.drawHeader(g, -Draw.frameOffsetX + 8, -Draw.frameOffsetY + 3);

    drawLayer(g, -1);

    drawSlots(g);

    renderFooter(g);

    if (buttons != null && Game.showTouchButtons()) {
      for (int i = 0; i < buttons.size(); i++) {
        Target button = (Target) buttons.get(i);
        button.draw(g, button.x, button.y);
      }
    }

    drawCosts(g);

    Draw.drawInfo(g, Screen.centerX - Draw.infoWidth/2, Stage.topY, true, 0);

    drawLayer(g, 0);

  }

  public void renderFooter(Graphics g) {
    Fonts.regular.drawString(g, 
        Messages.footerLabel + "50%", 
        labelX, textY, 0);
  }


  /** Clips and translates the graphics to the scrolled list */
  private void clipToList(Graphics g) {

    Game.resetGraphics(g);

    g.setClip(panelX + 2, panelY + 20 + 2, listWidth + 4, listHeight - 1 - listMargin - 1 + 5);

    // Moves the origin to the list's top-left corner and then up by the scroll offset, so callers
    // draw row n at n * rowHeight.
    g.translate(panelX, panelY + 25);
    g.translate(0, -scrollList.offset);
  }


  /** Per-frame update */
  public void update() {
    if (overlay != null) {
      overlay.update();
    }

    scrollList.update();

    // Entries that finish are removed and i is stepped back, so the item that shifts into the
    // freed index is not skipped.
    for (int i = 0; i < effects.size(); i++) {
      Entity item = (Entity) effects.get(i);
      item.update();
      if (item.finished) {
        effects.remove(item);
        i--;
      }
    }

    updateSlots();

    nameTicker.update();
  }

  public void refreshList() {
    updateSlots();
  }

  public void handleInput() {

    if (busyState != 0)
      return;

    boolean rowChanged = false;

    if (Game.isKeyPressed(1)) {
      rowChanged = true;
      selectedIndex--;
      Game.clearKey(1);
    } else if (Game.isKeyPressed(3)) {
      rowChanged = true;
      selectedIndex++;
      Game.clearKey(3);
    }

    if (rowChanged) {
      // Centres the newly selected row in the list view, shifted half a row down after the first
      // one; for example, index 3 gives 102 - 75 + 17 = 44.
      int scrollPos = selectedIndex * rowHeight - listHeight/2;
      if (selectedIndex > 0)
        scrollPos = scrollPos + rowHeight/2;

      scrollList.scrollTo(scrollPos);
      selectSkill();
    }

    handleSlotKeys();
    handleButtonKeys();
  }

  public void selectSkill() {

    selectedIndex = GraphicsUtil.clamp(selectedIndex, skillVector.size() - 1, false);

    if (selectedIndex >= 0 && selectedIndex < skillVector.size()) {
      Slot skill = (Skill) skillVector.get(selectedIndex);
      nameTicker.setText(skill.name, Fonts.regular);
    }

  }

  public void handleTouch() {

    if (busyState != 0)
      return;

    scrollList.handleTouch();

    if (Game.isPointerOver(panelX, panelY, listWidth, listHeight)) {

      // Converts the pointer height, measured from the text top and shifted by the scroll offset,
      // into a row index; at offset 0, a tap 70 pixels below textY gives 70 / 34 = row 2.
      int tappedRow = (Game.pointerY - textY + scrollList.offset)/rowHeight;

      if (tappedRow >= 0 && tappedRow < skillVector.size()) {

        Game.pointerPressed = false;

        // A second tap on the selected row presses the info button, so opening details takes two
        // taps.
        if (tappedRow == selectedIndex) {
          // same row tapped again: press the info button
          infoButton.press();

        } else {
          popupOpen = false;
          selectedIndex = tappedRow;
          selectSkill();
        }
      } else {
        // A tap inside the list area but past the last row clears the selection.
        popupOpen = false;
        selectedIndex = -1;
      }
    }

    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        Target button = (Target) buttons.get(i);
        button.checkPointer();
      }
    }

    handleSlotTouch();
  }

  /**
   * Called from the constructor before the scroll range is computed, since that range depends on
   * how many skills are listed.
   */
  private void rebuildSkillList() {
    skillVector.clear();

    for (int i = 0; i < Balance.skills.size(); i++) {
      Skill skill = (Skill) Balance.skills.get(i);
      // only skills with a valid index and of type 1 are listed
      if (skill.index >= 0 && skill.type == 1) {
        skillVector.add(skill);
      }
    }
  }

  /**
   * Runs in two passes: it finds the upgraded skill by id in Balance.skills, then copies its bonus
   * and bonus percent into the first listed entry with the same id. It returns without changes if
   * nothing is selected or if no skill matches.
   */
  public void syncSkillStats() {

    if (selected[0] == null)
      return;

    // the skill with the same id as the upgraded slot
    Slot changed = null;
    for (int j = 0; j < Balance.skills.size(); j++) {
      Slot slot = (Skill) Balance.skills.get(j);

      if (slot.id == selected[0].id) {
        changed = slot;
        break;
      }
    }
    if (changed == null)
      return;

    // copy its stats into the listed entry with the same id
    for (int j = 0; j < skillVector.size(); j++) {
      Slot slot = (Skill) skillVector.get(j);

      if (slot.id == selected[0].id) {
        slot.bonus = changed.bonus;
        slot.bonusPercent = changed.bonusPercent;
        break;
      }
    }
  }

}
