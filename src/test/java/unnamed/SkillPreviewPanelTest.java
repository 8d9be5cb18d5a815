/*
 * Drives the skill slot panel through Play, a frame per key or tap, on freshly loaded start data.
 * It checks the query requests Play decodes from what Network wrote: a byte, then a short that is
 * the chosen row's slot type, read as element 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkillPreviewPanelTest {

  @BeforeEach
  void start() throws Exception {
    Play.start();
  }

  /** The top of a row, as the panel lays its rows out. */
  private static int rowY(int row) {
    // With the height clamped to 240, row 2 gives centerY - 120 + 30 + 40 + 5 = centerY - 45.
    int height = Math.min(Screen.height - 10, 240);
    return Screen.centerY - height / 2 + 30 + row * 20 + 5;
  }

  @Test
  void theSlotPanelSendsARequestForTheSelectedRowsSlotType() throws Exception {
    Play.menu(Messages.skillSlotsTitle);
    assertTrue(Game.screen instanceof SkillPreviewPanel);
    Play.render();
    // Two downs from the first row select row 2; key 6 then closes the panel.
    Play.press(3);
    Play.press(3);
    Play.press(5);
    List<int[]> sent = Play.messages();
    assertEquals(1, sent.size());
    assertArrayEquals(new int[] {Network.QUERY, 0, 2}, sent.get(0));
    Play.press(6);
    assertNull(Game.screen);
  }

  @Test
  void theSelectionStaysInTheListAndScrollsWhenTheListIsTaller() throws Exception {
    // Slot types run 0 to 3 in turn, so row 13 asks for 13 % 4 = 1.
    for (int i = 0; i < 14; i++) {
      Entry entry = new Entry();
      entry.slotType = i % 4;
      Balance.slotEntries.add(entry);
    }
    SkillPreviewPanel panel = new SkillPreviewPanel();
    panel.initScrollList();
    Game.showScreen(panel);
    Play.press(1);
    Play.press(5);
    assertEquals(0, Play.messages().get(0)[2], "up at the top stays on the first row");
    // Thirty downs overrun the 14 rows, so the selection must stop on row 13.
    for (int i = 0; i < 30; i++) {
      Play.press(3);
    }
    Play.frames(10);
    Play.render();
    java.lang.reflect.Field field = SkillPreviewPanel.class.getDeclaredField("scrollList");
    field.setAccessible(true);
    ScrollList scroll = (ScrollList) field.get(panel);
    assertTrue(scroll.scrollRange > 0);
    assertEquals(scroll.scrollRange, scroll.offset, "the last row is scrolled into view");
    Play.sent.reset();
    Play.press(5);
    assertEquals(13 % 4, Play.messages().get(0)[2], "down stops at the last row");
  }

  @Test
  void aLongListScrollsItsLastRowIntoThePanelAndTapsHitTheDrawnRows() throws Exception {
    Screen.setSize(240, 320);
    Balance.slotEntries.clear();
    // Each entry gets slot type i, so a request's short names its row.
    Slot.types = new Slot.Type[14];
    for (int i = 0; i < 14; i++) {
      Slot.types[i] = new Slot.Type("Slot " + i);
      Entry entry = new Entry();
      entry.slotType = i;
      entry.maxValue = 5;
      Balance.slotEntries.add(entry);
    }
    Play.menu(Messages.skillSlotsTitle);
    int top = Play.field(Game.screen, "y");
    int bottom = top + Play.field(Game.screen, "height");
    // Scans upward from just above a Target-height strip at the screen's bottom to the panel's
    // bottom edge.
    assertEquals(-1, Play.rowWith(Play.render(), 0x604020, Screen.height - Target.height - 1, bottom), "no row below the panel");
    for (int i = 0; i < 13; i++) {
      Play.press(3);
    }
    Play.frames(10);
    int selected = Play.rowWith(Play.render(), 0xffd040, top, bottom);
    assertTrue(selected > top + 40 && selected + 10 < bottom, "the selected last row is drawn in the panel");
    Play.sent.reset();
    // Rows are 20 pixels apart, so 60 pixels up lands on row 13 - 3 = 10.
    Play.tap(Screen.centerX, selected + 5);
    Play.tap(Screen.centerX, selected + 5 - 3 * 20);
    assertEquals(13, Play.messages().get(0)[2]);
    assertEquals(10, Play.messages().get(1)[2], "a tap takes the row drawn there");
    // Ten pixels above the highlight lies in row 12's bar.
    Play.tap(Screen.centerX, selected - 10);
    assertEquals(12, Play.messages().get(2)[2], "the lower edge of a row's bar is still that row");
  }

  @Test
  void theAnswerRaisesTheBarOfThatSlotTypeForAPoint() throws Exception {
    Play.menu(Messages.skillSlotsTitle);
    Play.press(3);
    Play.press(5);
    assertArrayEquals(new int[] {Network.QUERY, 0, 1}, Play.messages().get(0));
    // Bytes 0 and 1 read as the big-endian short 1, the slot type just queried; the asserted 6 and
    // 2 rest on the loaded start data.
    Play.answer(Network.SLOT_RAISED, 0, 1);
    Entry entry = (Entry) Balance.slotEntries.get(1);
    assertEquals(6, entry.value);
    assertEquals(2, Balance.points);
    entry.value = entry.maxValue;
    Play.answer(Network.SLOT_RAISED, 0, 1);
    assertEquals(entry.maxValue, entry.value, "up to its maximum");
  }

  @Test
  void tapsSendOnlyWhilePointsAreLeftAndOnlyOnRows() throws Exception {
    Play.menu(Messages.skillSlotsTitle);
    Play.tap(Screen.centerX, rowY(1));
    assertArrayEquals(new int[] {Network.QUERY, 0, 1}, Play.messages().get(0));
    // With no points, a tap only moves the selection, while fire still sends.
    Balance.points = 0;
    Play.tap(Screen.centerX, rowY(2));
    Play.press(5);
    assertEquals(2, Play.messages().size(), "the tap moved the selection only");
    assertEquals(2, Play.messages().get(1)[2]);
    Balance.points = 5;
    // One row past the list lies on no row, so nothing is sent.
    Play.tap(Screen.centerX, rowY(Balance.slotEntries.size() + 1));
    assertEquals(2, Play.messages().size());
    Balance.slotEntries.clear();
    Play.press(5);
    assertEquals(2, Play.messages().size(), "no row, no request");
  }

  @Test
  void onATouchDeviceTheBackIconCloses() {
    Game.touchMode = true;
    SkillPreviewPanel panel = new SkillPreviewPanel();
    panel.initScrollList();
    Game.showScreen(panel);
    // The back icon is tapped 14 pixels in from the panel's top right corner.
    int width = Math.min(Screen.width - 10, 180);
    int height = Math.min(Screen.height - 10, 240);
    Play.tap(Screen.centerX - width / 2 + width - 14, Screen.centerY - height / 2 + 14);
    assertNull(Game.screen);
  }

  @Test
  void withoutAServerTheGameSaysSoOnceAndGoesOn() throws Exception {
    // Port 1 on the local host is expected to refuse, so the first connect sets the offline
    // message.
    Network.get().connect("socket://localhost:1");
    assertEquals(Messages.offline, Game.message);
    Game.message = null;
    Play.menu(Messages.skillSlotsTitle);
    // The second failed connect must not set the message again, and the panel stays open.
    Play.press(5);
    Network.get().connect("socket://localhost:1");
    assertNull(Game.message, "said once");
    assertTrue(Game.screen instanceof SkillPreviewPanel);
  }
}
