/*
 * Opens DialogPanel types from the menu through the Play harness. It checks how rows are revealed
 * over frames, which buttons are offered, when input is held back, and how the width is chosen.
 * Private progress fields such as shownCount, styleIndex and spinState are read by name through
 * Play.field. A close shows up as Game.currentDialog turning null a few frames later, because the
 * frame folds back before the field is cleared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DialogPanelTest {

  @BeforeEach
  void start() throws Exception {
    Play.start();
    // The speed bonus changes reveal timing, so every test starts without it.
    Game.speedBonus = 0;
  }

  private static DialogPanel open(int type) {
    // Clearing currentDialog first makes the returned value the dialog this entry opened, or null
    // if it opened none.
    Game.currentDialog = null;
    Play.menu(Messages.dialogEntry + type);
    Play.render();
    return (DialogPanel) Game.currentDialog;
  }

  /** Frames until the dialog has shown count rows, at most limit frames; the frames it took. */
  private static int reveal(DialogPanel dialog, int count, int limit) throws Exception {
    int frames = 0;
    // The limit stops a dialog that never reaches count rows from looping forever; in that case
    // the return value equals limit.
    while (Play.field(dialog, "shownCount") < count && frames < limit) {
      Play.frames(1);
      Play.render();
      frames++;
    }
    return frames;
  }

  @Test
  void typesZeroAndThreeListEveryItemAtOnce() throws Exception {
    DialogPanel dialog = open(0);
    assertEquals(6, Play.field(dialog, "shownCount"));
    Play.frames(5);
    // A tap outside the frame closes it on release, and the fold-back needs several frames before
    // the field clears.
    Play.tap(0, 0);
    Play.frames(10);
    assertNull(Game.currentDialog, "a tap outside closes it");
    dialog = open(3);
    assertEquals(2, Play.field(dialog, "shownCount"), "the large ones");
    assertEquals(5, Play.field(dialog, "styleIndex"), "styled after the last item");
  }

  @Test
  void rewardRowsAppearOneAtATimeFasterWithSpeedBonus() throws Exception {
    DialogPanel dialog = open(1);
    assertEquals(0, Play.field(dialog, "shownCount"));
    // Without a bonus, rows come every 10 frames: the first after 10 and the next five after 50
    // more. With speedBonus 100 the first row comes after 5.
    assertEquals(10, reveal(dialog, 1, 50));
    assertFalse(dialog.effects.isEmpty(), "each row comes with an effect");
    assertEquals(50, reveal(dialog, 6, 100));
    Game.speedBonus = 100;
    dialog = open(12);
    assertEquals(2, Play.field(dialog, "styleIndex"));
    assertEquals(5, reveal(dialog, 1, 50));
    Game.speedBonus = 0;
    dialog = open(20);
    assertEquals(190, dialog.width);
    assertEquals(60, reveal(dialog, 6, 100), "the wheel fills cell by cell");
    dialog = new DialogPanel();
    // A reward dialog given a null item array must not close on the next frame.
    dialog.open((byte) 1, "", "", null, (short) 1);
    Game.currentDialog = dialog;
    Play.frames(1);
    assertSame(dialog, Game.currentDialog, "a reward dialog without items stays open");
  }

  @Test
  void repeatIsOfferedOnlyWhenTheBalanceSlotHoldsMoreThanOne() throws Exception {
    DialogPanel dialog = open(1);
    assertEquals(2, dialog.buttons.size());
    // The first button sends the one-more COMMAND for the selected slot and closes the dialog.
    Play.press(5);
    assertArrayEquals(new int[] {Network.COMMAND, 4, 1, 44, 1, 1}, Play.messages().get(0), "uses one more");
    Play.frames(10);
    assertNull(Game.currentDialog);
    // Opened directly, the dialog offers one button whether the slot is set or null.
    DialogPanel.selectedSlot = (Slot) Balance.inventory.get(1);
    dialog = new DialogPanel();
    dialog.open((byte) 1, "", "", new Item[0], (short) 1);
    assertEquals(1, dialog.buttons.size());
    DialogPanel.selectedSlot = null;
    dialog.open((byte) 1, "", "", new Item[0], (short) 1);
    assertEquals(1, dialog.buttons.size());
  }

  @Test
  void leftAndRightMoveBetweenButtonsAndFirePresses() {
    DialogPanel dialog = open(1);
    // Two presses to the right stop at the last button and two to the left stop at the first, so
    // the index stays within the button row.
    Play.press(2);
    Play.press(2);
    assertEquals(1, dialog.selectedIndex);
    assertTrue(((Target) dialog.buttons.get(1)).selected);
    Play.press(0);
    Play.press(0);
    assertEquals(0, dialog.selectedIndex);
    Play.press(2);
    Play.press(5);
    Play.frames(10);
    assertNull(Game.currentDialog);
  }

  @Test
  void theSpinTakesNoInputUntilItEnds() throws Exception {
    DialogPanel dialog = open(21);
    assertEquals(1, dialog.effects.size(), "the timed effect behind the spin");
    // Input given during the spin, by key or by tap, is ignored. After 35 frames the dialog is
    // still open with spinState 0, and 4 frames later spinState is 2.
    Play.press(7);
    Play.tap(0, 0);
    for (int i = 0; i < 35; i++) {
      Play.frames(1);
      Play.render();
    }
    assertSame(dialog, Game.currentDialog);
    assertEquals(0, Play.field(dialog, "spinState"));
    Play.frames(4);
    assertEquals(2, Play.field(dialog, "spinState"));
    Play.render();
    // Once the spin has ended, the same key closes the dialog.
    Play.press(7);
    Play.frames(10);
    assertNull(Game.currentDialog);
  }

  @Test
  void floatingItemsRiseIntoTheChatLogAndClose() {
    int lines = Game.chat.lines.size();
    DialogPanel dialog = open(22);
    // Opening type 22 adds seven chat lines at once. The dialog stays open for 68 frames and
    // closes on the 69th.
    assertEquals(lines + 7, Game.chat.lines.size());
    for (int i = 0; i < 68; i++) {
      Play.frames(1);
      Play.render();
    }
    assertSame(dialog, Game.currentDialog, "the last item still rises");
    Play.frames(1);
    assertNull(Game.currentDialog);
  }

  @Test
  void everyHeaderStyleOfTheTableIsPainted() {
    DialogPanel dialog = new DialogPanel();
    dialog.open((byte) 17, "", "", new Item[0], (short) 1);
    Game.currentDialog = dialog;
    Play.render();
  }

  @Test
  void theWheelLeavesItsCellsClearOfClose() throws Exception {
    DialogPanel dialog = open(20);
    reveal(dialog, 6, 100);
    Entity ring = (Entity) dialog.effects.lastElement();
    // Recomputes the last wheel cell's y from the layout: the header, 10 pixels, the text lines,
    // half a row, and one more row less 4.
    int lastCellY = dialog.y + Game.headerHeight + 10 + (dialog.lines == null ? 0 : dialog.lines.length * Game.lineHeight)
        + dialog.rowHeight / 2 + dialog.rowHeight - 4;
    assertEquals(lastCellY, ring.y, "the ring sits on the drawn cell");
    // The cell's lower edge, 15 below its middle, must sit above the top of Close.
    assertTrue(lastCellY + 15 < dialog.closeButton.y - Target.height / 2, "no cell under Close");
  }

  @Test
  void floatingItemsRiseIntoViewOverThePlayer() {
    open(22);
    Play.frames(20);
    int[] pixels = Play.render();
    assertTrue(Play.rowWith(pixels, Images.iconColor(10), 0, Stage.player.posY) >= 0);
    assertTrue(Play.rowWith(pixels, Images.iconColor(11), 0, Stage.player.posY) >= 0);
  }

  @Test
  void theWidthFitsTheLongestLabelWithinTheScreen() {
    DialogPanel dialog = new DialogPanel();
    Item[] items = {new Item((short) 1, (short) 1, (short) 1, 0, "x")};
    dialog.open((byte) 0, "", "", items, (short) 1);
    // A short label gives the 160 minimum. A long label grows the width to its bold width plus 60,
    // capped at the screen width, while type 20 stays at 190.
    assertEquals(160, dialog.width);
    items[0].name = "a rather long name for a reward row, longer than the screen is wide";
    dialog.open((byte) 0, "", "", items, (short) 1);
    assertEquals(Math.min(Screen.width, Fonts.bold.stringWidth("1 " + items[0].name) + 60), dialog.width);
    assertTrue(dialog.width > 160);
    dialog.open((byte) 20, "", "", items, (short) 1);
    assertEquals(190, dialog.width, "the wheel keeps its width");
  }
}
