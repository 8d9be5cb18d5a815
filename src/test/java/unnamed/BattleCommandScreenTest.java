/*
 * Drives BattleCommandScreen through the Play harness: it opens the screen in a mode from the menu
 * and checks what key presses, taps and server answers do to its slots, its action button and the
 * messages it sends. Each test starts from a fresh Play.start. The state the assertions read is
 * static: MenuScreen.selected holds the slot contents, Balance.inventory the items, and
 * Game.screen and Game.dialogs what is shown. Sent messages come back from Play.messages as int
 * arrays led by a Network constant, and Play.answer feeds replies to the screen in the same shape.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattleCommandScreenTest {

  @BeforeEach
  void start() throws Exception {
    Play.start();
  }

  private static BattleCommandScreen open(int mode) {
    // The screen is opened through the menu entry built from the mode number and then read from
    // Game.screen, so the cast fails if the entry opens anything else.
    Play.menu(Messages.itemScreenEntry + mode);
    return (BattleCommandScreen) Game.screen;
  }

  /** Moves the cursor to an inventory item and picks it from its menu. */
  private static void pick(BattleCommandScreen screen, int index) {
    // press(2) moves the cursor one item forward and press(0) one item back. The two loops
    // therefore end with selectedIndex equal to index, wherever the cursor started.
    while (screen.selectedIndex < index) {
      Play.press(2);
    }
    while (screen.selectedIndex > index) {
      Play.press(0);
    }
    // The first press(5) opens the item's own menu and the second press takes that menu's first
    // entry.
    Play.press(5);
    assertTrue(Game.dialogs.visible, "the item's menu");
    Play.press(5);
  }

  private static Slot item(int index) {
    return (Slot) Balance.inventory.get(index);
  }

  private static int[] last() throws Exception {
    List<int[]> sent = Play.messages();
    // Only the newest message is returned, or null when nothing has been sent since the log was
    // last reset.
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }

  private static int[] placed(int slot, Slot item) {
    // The item id goes out as item.id >> 8 followed by item.id, the same split the result helper
    // uses for its target id.
    return new int[] {Network.PLACED, slot, item.id >> 8, item.id, item.type};
  }

  @Test
  void eachModeOpensWithItsTitleActionAndSlots() {
    String[] titles = {Messages.defaultTitle, Messages.mode1Title, Messages.mode2Title, Messages.mode3Title,
        Messages.mode4Title, Messages.mode7Title, Messages.mode8Title, Messages.mode10Title, Messages.mode11Title,
        Messages.mode12Title, Messages.mode13Title, Messages.mode14Title, Messages.mode2Title, Messages.mode2Title,
        Messages.mode1Title};
    // titles and actions are indexed in step with Launcher.ITEM_MODES, so every mode there needs
    // an entry at the same place in both arrays.
    int[] actions = {1, 2, 3, 4, 5, 7, 12, 13, 14, 15, 18, 19, 20, 3, 22};
    for (int i = 0; i < Launcher.ITEM_MODES.length; i++) {
      int mode = Launcher.ITEM_MODES[i];
      BattleCommandScreen screen = open(mode);
      assertEquals(mode, screen.mode);
      assertEquals(titles[i], screen.title);
      assertEquals(actions[i], screen.actionTarget.actionId);
      assertSame(screen.actionTarget, screen.primaryComponent);
      // Modes 12 and 21 get a single slot; every other mode gets two.
      assertEquals(mode == 12 || mode == 21 ? 1 : 2, screen.slots.length);
      // Modes 19 and 21 report no main button; for every other mode getMainButton returns the
      // mainButton field itself.
      assertEquals(mode == 19 || mode == 21 ? null : screen.mainButton, screen.getMainButton());
      if (mode == 19) {
        // In mode 19 the first slot's second coordinate is the second slot's plus cellSize minus
        // 5: with cellSize 30 and 100, it is 125.
        assertEquals(screen.slots[1][1] + screen.cellSize - 5, screen.slots[0][1]);
      }
      Play.render();
      // Each mode's layout is rendered once before backing out, and press(8) must then leave
      // Game.screen null.
      Play.press(8);
      assertNull(Game.screen, "back returns to the stage");
    }
  }

  @Test
  void pickingDoesWhatTheModeSays() throws Exception {
    BattleCommandScreen screen = open(0);
    pick(screen, 1);
    // In mode 0 a pick only asks the server; the slot is filled once the placed answer arrives.
    assertArrayEquals(new int[] {Network.COMMAND, 0, 0, 221, 1, 1}, last());
    Play.answer(placed(0, item(1)));
    assertSame(item(1), MenuScreen.selected[0]);
    Play.press(8);
    screen = open(21);
    pick(screen, 2);
    // Mode 21 sends nothing on a pick, so the newest message is still mode 0's command from
    // earlier.
    assertSame(item(2), MenuScreen.selected[0], "mode 21 places at once");
    assertArrayEquals(new int[] {Network.COMMAND, 0, 0, 221, 1, 1}, last(), "and tells the server nothing");
    Play.press(8);
    screen = open(7);
    pick(screen, 0);
    // Mode 7 sends its pick as a SEND message and mode 8 as a COMMAND_SLOT message, not as
    // COMMAND.
    assertArrayEquals(new int[] {Network.SEND, 1, 44, 0}, last());
    Play.press(8);
    screen = open(8);
    pick(screen, 0);
    assertArrayEquals(new int[] {Network.COMMAND_SLOT, 14, 44, 1, 1}, last());
    Play.press(8);
    screen = open(3);
    // The second slot is filled by hand to set up an earlier result for the next pick to drop.
    MenuScreen.selected[1] = item(5);
    pick(screen, 6);
    assertArrayEquals(new int[] {Network.COMMAND, 3, 1, 60, 3, 0}, last());
    assertNull(MenuScreen.selected[1], "a new pick drops the old result");
    Play.press(8);
    screen = open(13);
    pick(screen, 0);
    assertTrue(Game.dialogs.visible);
    // In mode 13 the pick opens a further dialog. press(3) moves to its next entry, and the
    // command goes out only when press(5) confirms it.
    Play.press(3);
    Play.press(5);
    assertArrayEquals(new int[] {Network.COMMAND, 13, 29, 44, 1, 0}, last());
  }

  @Test
  void theExtraItemPicksTheSubCommand() throws Exception {
    BattleCommandScreen screen = open(2);
    // The first pick in mode 2 goes through the server. After that slot is placed, picking item 3
    // and pressing 7 sends a second COMMAND whose last field is 1 instead of 0.
    pick(screen, 6);
    assertArrayEquals(new int[] {Network.COMMAND, 2, 1, 60, 3, 0}, last());
    Play.answer(placed(0, item(6)));
    pick(screen, 3);
    Play.press(7);
    assertArrayEquals(new int[] {Network.COMMAND, 2, 34, 60, 3, 1}, last());
    Play.press(8);
    screen = open(19);
    pick(screen, 5);
    MenuScreen.selected[0] = item(0);
    Play.press(7);
    // In modes 19 and 15 the extra item travels as the last field of a COMMAND_EXTRA message.
    // Picking the same extra item again clears it, and that field becomes -1.
    assertArrayEquals(new int[] {Network.COMMAND_EXTRA, 19, 7, 44, 1, 1, 457}, last());
    Play.press(8);
    screen = open(15);
    pick(screen, 8);
    MenuScreen.selected[0] = item(0);
    Play.press(7);
    assertArrayEquals(new int[] {Network.COMMAND_EXTRA, 15, 7, 44, 1, 1, 80}, last());
    pick(screen, 8);
    Play.press(7);
    assertArrayEquals(new int[] {Network.COMMAND_EXTRA, 15, 7, 44, 1, 1, -1}, last(), "a second pick takes it out");
  }

  @Test
  void actionsNeedTheirSlotsFilled() throws Exception {
    // modes, empty and sub are parallel. For each mode they give the message shown when the first
    // slot is empty and the value expected at the sub-command position once the slots are filled.
    byte[] modes = {0, 1, 2, 3, 4, 10, 11, 12, 13, 14, 15, 21};
    String[] empty = {Messages.noItemSelectedMessage, Messages.firstSlotEmptyMessage, Messages.firstSlotEmptyMessage,
        Messages.firstSlotEmptyMessage, Messages.firstSlotEmptyMessage, Messages.firstSlotEmptyMessage,
        Messages.firstSlotEmptyMessage, Messages.firstSlotEmptyMessage, Messages.itemsMissingMessage,
        Messages.itemsMissingMessage, Messages.firstSlotEmptyMessage, Messages.firstSlotEmptyMessage};
    int[] sub = {1, 4, 7, 6, 5, 20, 22, 24, 26, 31, 7, 2};
    for (int i = 0; i < modes.length; i++) {
      open(modes[i]);
      // Clearing the message and the sent log first means the asserts see only what this press(7)
      // does.
      Game.message = null;
      Play.sent.reset();
      Play.press(7);
      assertEquals(empty[i], Game.message, "mode " + modes[i]);
      assertNull(last());
      MenuScreen.selected[0] = item(0);
      // Modes 1, 10 and 11 still refuse with only the first slot filled: they show a different
      // message and send nothing.
      if (modes[i] == 1 || modes[i] == 10 || modes[i] == 11) {
        Play.press(7);
        assertNotEquals(empty[i], Game.message);
        assertNull(last(), "the second slot is needed too");
      }
      if (MenuScreen.selected.length > 1) {
        MenuScreen.selected[1] = item(1);
      }
      Play.press(7);
      assertNotNull(last(), "mode " + modes[i]);
      // Mode 21's message carries the sub-command at index 1; every other mode carries it at index
      // 2.
      assertEquals(sub[i], last()[modes[i] == 21 ? 1 : 2], "mode " + modes[i]);
      Play.render();
      Play.press(8);
    }
    // In mode 7 a single filled slot sends nothing, and SEND goes out only once both slots are
    // filled.
    open(7);
    MenuScreen.selected[0] = item(0);
    Play.sent.reset();
    Play.press(7);
    assertNull(last());
    MenuScreen.selected[1] = item(1);
    Play.press(7);
    assertArrayEquals(new int[] {Network.SEND, 2, 44, 221}, last());
  }

  @Test
  void quantitiesAreCappedAtWhatIsHeldAndBadInputCountsAsOne() throws Exception {
    BattleCommandScreen screen = open(4);
    pick(screen, 9);
    // The item's menu has two entries. The first uses the whole held quantity, and the second
    // opens the quantity dialog.
    assertEquals(2, Game.dialogs.items.size());
    Play.press(5);
    assertArrayEquals(new int[] {Network.COMMAND, 4, 1, 90, 2, 6}, last(), "use all");
    String[] typed = {"99", "-3", "", "0", "4"};
    // The expected counts pair with the typed text: 99 is capped at the 6 that use all sent, -3
    // and an empty string both become 1, 0 goes out as 0, and 4 goes out as typed.
    int[] counts = {6, 1, 1, 0, 4};
    for (int i = 0; i < typed.length; i++) {
      pick(screen, 9);
      Play.press(3);
      Play.press(5);
      QuantityDialog dialog = (QuantityDialog) Game.screen;
      dialog.input.setString(typed[i]);
      // Calling commandAction with ok confirms the form as the OK command would, and the screen
      // underneath must come back.
      dialog.commandAction(dialog.ok, dialog.form);
      assertSame(screen, Game.screen);
      assertArrayEquals(new int[] {Network.COMMAND, 4, 1, 90, 2, counts[i]}, last(), typed[i]);
    }
  }

  @Test
  void theMenuButtonListsOtherModesOnceAndTheAnswerSwitches() throws Exception {
    open(4);
    Play.press(6);
    ItemList menu = Game.dialogs.items;
    // The menu's first entry is the screen's info button; each later entry carries a mode number
    // in value.
    assertSame(((BattleCommandScreen) Game.screen).infoButton, menu.get(0));
    int enchant = 0;
    for (int i = 1; i < menu.size(); i++) {
      assertNotEquals(12, ((Target) menu.get(i)).value, "not its own mode");
      enchant += ((Target) menu.get(i)).value == 10 ? 1 : 0;
    }
    assertEquals(1, enchant, "Enchant is listed once");
    Play.press(3);
    Play.press(5);
    // Choosing the second entry asks the server to switch. The mode changes only on the SWITCHED
    // answer, whose payload is the mode to open.
    assertArrayEquals(new int[] {Network.SWITCH, 9, 0, 0}, last());
    Play.answer(Network.SWITCHED, 1);
    assertEquals(1, ((BattleCommandScreen) Game.screen).mode, "the answer opens the screen in that mode");
    Play.press(8);
    BattleCommandScreen under = open(1);
    BattleCommandScreen over = new BattleCommandScreen((byte) 2, 0);
    // After back(under), press(8) must land on under instead of leaving Game.screen null as in the
    // other tests.
    over.back(under);
    Play.press(8);
    assertSame(under, Game.screen, "back shows the screen beneath");
  }

  @Test
  void itemInfoShowsTheItemUnderTheCursorAndPlacesNothing() throws Exception {
    open(0);
    // press(2) moves to the second item, press(6) opens the menu and press(5) takes its info
    // entry. The text goes to Game.message, no slot is filled and no message is sent.
    Play.press(2);
    Play.press(6);
    Play.press(5);
    assertEquals("Blue Stone x2" + Messages.gradeLabel + 2, Game.message);
    assertNull(last());
    assertNull(MenuScreen.selected[0]);
  }

  /** Runs the result animation to its end. */
  private static void result(BattleCommandScreen screen, int targetId) throws Exception {
    // A RESULT answer puts the screen in phase 1. The loop allows up to 200 frames for it to
    // return to 0 and renders each frame so the animation's drawing runs too.
    Play.answer(Network.RESULT, targetId >> 8, targetId);
    assertEquals(1, screen.phase);
    for (int i = 0; i < 200 && screen.phase != 0; i++) {
      Play.frames(1);
      Play.render();
    }
    assertEquals(0, screen.phase);
    assertSame(screen, Game.screen);
  }

  @Test
  void afterAResultTheFirstSlotsItemMovesIntoTheSecond() throws Exception {
    BattleCommandScreen screen = open(2);
    MenuScreen.selected[0] = item(0);
    MenuScreen.selected[1] = item(1);
    // Mode 2 moves the first slot's item into the second, leaves the first slot empty and clears
    // the moved item's mark.
    result(screen, 44);
    assertNull(MenuScreen.selected[0]);
    assertSame(item(0), MenuScreen.selected[1]);
    assertFalse(item(0).marked);
    Play.press(8);
    screen = open(4);
    MenuScreen.selected[0] = item(0);
    MenuScreen.selected[1] = item(1);
    result(screen, 44);
    assertSame(item(1), MenuScreen.selected[1], "mode 4 keeps the second slot");
    Play.press(8);
    screen = open(7);
    MenuScreen.selected[0] = item(0);
    MenuScreen.selected[1] = item(1);
    result(screen, 44);
    assertSame(item(0), MenuScreen.selected[0], "mode 7 keeps both");
    // Mode 7 keeps both slots and sets the second item's priority to Session.level.
    assertEquals(Session.level, item(1).priority);
    Play.press(8);
    screen = open(14);
    MenuScreen.selected[0] = item(0);
    MenuScreen.selected[1] = item(1);
    result(screen, 61);
    // Mode 14 replaces the second slot with an entry carrying the result id and quantity 0.
    assertEquals(61, MenuScreen.selected[1].id);
    assertEquals(0, MenuScreen.selected[1].quantity);
    Play.press(8);
    screen = open(0);
    MenuScreen.selected[0] = item(0);
    result(screen, 44);
    assertNull(MenuScreen.selected[0]);
    Play.press(8);
    screen = open(12);
    MenuScreen.selected[0] = item(0);
    result(screen, 44);
  }

  @Test
  void anItemUsedInAnActionIsPlacedAgainWithoutItsMark() throws Exception {
    BattleCommandScreen screen = open(4);
    // A placed answer arrives without a pick and a result follows. Reopening in mode 1 and placing
    // the same item must then show it unmarked.
    Play.answer(placed(0, item(1)));
    result(screen, 221);
    Play.press(8);
    open(1);
    Play.answer(placed(0, item(1)));
    assertSame(item(1), MenuScreen.selected[0]);
    assertFalse(item(1).marked);
  }

  @Test
  void usedUpItemsLeaveTheGridAndModeTwentyOneTogglesItsButton() throws Exception {
    BattleCommandScreen screen = open(21);
    pick(screen, 2);
    Play.press(7);
    // In mode 21 press(7) sends a QUERY whose second field is 2, and the STATE answer switches the
    // action to 23; the next press sends 3.
    assertArrayEquals(new int[] {Network.QUERY, 2, 226}, last());
    Play.answer(Network.STATE);
    assertEquals(23, screen.actionTarget.actionId);
    Play.press(7);
    assertArrayEquals(new int[] {Network.QUERY, 3, 226}, last());
    // One answer can hold several messages in a row. REMOVED drops the item, PLACED with -1 for
    // both id parts empties slot 0, and STATE turns the action back to 22.
    Play.answer(Network.REMOVED, 0, 226, Network.PLACED, 0, -1, -1, 0, Network.STATE);
    assertNull(MenuScreen.selected[0]);
    assertEquals(22, screen.actionTarget.actionId);
    assertEquals(Balance.inventory.size() - 1, screen.items.size());
    assertFalse(screen.items.contains(item(2)));
  }
}
