package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog over everything else: its frame opens from the middle, its buttons sit in a row at the
 * bottom, and closing folds it back before it clears Game.currentDialog.
 */
public class Window extends BaseScreen {

  public static int padding = 10;

  public byte dialogType;
  public String title = "";
  public int rowHeight = 20;
  public ItemList effects = new ItemList("effects");
  public GameFont font = Fonts.regular;
  public ItemList buttons = new ItemList("buttons");
  public String[] lines;
  public int x, y, width, height;
  public int targetWidth;
  /** Width of the frame while it opens; it grows to targetWidth. */
  public int openWidth = 5;
  public Target closeButton;
  public int selectedIndex;
  public boolean closing;

  public void resetLayout() {
    closing = false;
    selectedIndex = 0;
    openWidth = 5;
  }

  /** Spreads the buttons evenly along the bottom of the frame, the selected one marked. */
  public void arrangeButtons(int gap, boolean vertical) {
    int count = buttons.size();
    for (int i = 0; i < count; i++) {
      Target button = (Target) buttons.get(i);
      // Button i sits at (i + 1) / (count + 1) of the width: two buttons in a 300 px frame land at
      // 100 and 200.
      button.x = x + width * (i + 1) / (count + 1);
      button.y = y + height - Target.height / 2 + gap - 4;
      button.selected = i == selectedIndex;
    }
  }

  public void animate() {
    if (openWidth < targetWidth) {
      // The frame grows by half the gap left, but at least 10, never past targetWidth: toward 200
      // it goes 5, 102, 151, 175, 187, 197, 200.
      openWidth = Math.min(targetWidth, openWidth + Math.max(10, (targetWidth - openWidth) / 2));
    }
  }

  public void updateClosing() {
    // The frame shrinks by half, but at least 10; from 200 it goes 100, 50, 25, 13, 3, and the
    // dialog is cleared once it is 5 or less.
    openWidth -= Math.max(10, openWidth / 2);
    if (openWidth <= 5) {
      Game.currentDialog = null;
    }
  }

  public void close() {
    closing = true;
  }

  /** The right soft key or a tap outside closes; a tap on a button presses it. */
  public void checkClose() {
    if (Game.keys[7]) {
      // Releasing the key stops it from closing the next dialog on a later frame.
      Game.releaseKey(7);
      close();
      return;
    }
    if (Game.pointerPressed) {
      // Only the first button hit gets the tap, because checkPointer clears pointerPressed.
      for (int i = 0; i < buttons.size(); i++) {
        ((Target) buttons.get(i)).checkPointer();
      }
    }
    if (Game.pointerReleased) {
      // The release is used up either way; only one outside the frame closes.
      Game.pointerReleased = false;
      if (!Game.isPointerIn(x, y, width, height)) {
        close();
      }
    }
  }

  public void drawWindowFrame(Graphics g, int x, int y, int width, int height, int style) {
    GraphicsUtil.drawPanel(g, x, y, width, height);
  }

  /** 10 closes; 11 uses one more of the selected slot's item. */
  public void handleCommand(int command, int value) {
    if (command == 10) {
      close();
    } else if (command == 11 && DialogPanel.selectedSlot != null) {
      Slot slot = DialogPanel.selectedSlot;
      // Asks the server for one more use of the selected slot's item, then closes.
      Network.get().sendCommand((byte) 4, (byte) 1, slot.id, slot.type, (short) 1);
      close();
    }
  }
}
