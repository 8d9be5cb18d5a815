/*
 * Drives the skill upgrade screen once Play.start and the game menu have opened it. It checks the
 * selection, the two MenuScreen.selected slots and the slot commands Network wrote, read back
 * through Play.messages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpgradeSkillScreenTest {

  private UpgradeSkillScreen screen;

  @BeforeEach
  void start() throws Exception {
    Play.start();
    Play.menu(Messages.upgradeSkillTitle);
    screen = (UpgradeSkillScreen) Game.screen;
  }

  /**
   * Returns the newest decoded request, or null when nothing was sent since the start.
   */
  private static int[] last() throws Exception {
    List<int[]> sent = Play.messages();
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }

  private static Skill skill(int id) {
    for (int i = 0; i < Balance.skills.size(); i++) {
      if (((Skill) Balance.skills.get(i)).id == id) {
        return (Skill) Balance.skills.get(i);
      }
    }
    return null;
  }

  @Test
  void theSelectedSkillIsUpgradedAndTheAnswerShowsItsNewBonus() throws Exception {
    Play.render();
    // Down, then info (key 7), asks about row 1, whose skill id is 12.
    Play.press(3);
    Play.press(7);
    assertArrayEquals(new int[] {Network.COMMAND_SLOT, 9, 12, 104, 0}, last(), "info on the selected row");
    Play.press(5);
    assertSame(skill(12), MenuScreen.selected[0]);
    Play.press(4);
    assertArrayEquals(new int[] {Network.COMMAND_SLOT, 12, 12, 1, 0}, last());
    // The bytes pair into the big-endian shorts 12, 20 and 4, then the byte 2: id, bonus, percent
    // and level.
    Play.answer(Network.SKILL, 0, 12, 0, 20, 0, 4, 2);
    assertEquals(20, skill(12).bonus);
    assertEquals(4, skill(12).bonusPercent);
    assertEquals(2, skill(12).level, "the answer's level");
    // The next upgrade carries level 2, so it builds on the answer's level.
    Play.press(4);
    assertArrayEquals(new int[] {Network.COMMAND_SLOT, 12, 12, 2, 0}, last(), "the next upgrade from it");
    Play.render();
    Play.press(6);
    assertNull(Game.screen);
  }

  @Test
  void onlyIndexedTypeOneSkillsAreListedAndTheSelectionStaysOnThem() {
    // Five downs stop at index 2, the last of three listed rows.
    for (int i = 0; i < 5; i++) {
      Play.press(3);
    }
    assertEquals(2, screen.selectedIndex);
    Play.press(5);
    assertSame(skill(14), MenuScreen.selected[0], "the third listed is the fifth skill");
    for (int i = 0; i < 5; i++) {
      Play.press(1);
    }
    assertEquals(0, screen.selectedIndex);
    Play.frames(3);
    assertSame(skill(14), MenuScreen.selected[1], "the second slot shows the first");
  }

  @Test
  void fireFillsTheSlotWithTheHighlightedRowsSkillWhateverItsIndex() {
    // Swapping the index values must not change which skill fire puts in the slot.
    skill(11).index = 2;
    skill(14).index = 0;
    Play.press(5);
    assertSame(skill(11), MenuScreen.selected[0]);
  }

  @Test
  void aTapActsOnceOnItsPressNotOnDragOrRelease() throws Exception {
    // Rows are 34 pixels apart, so 34 + 10 below textY falls in row 1; the press alone selects it.
    Game.pointerX = screen.panelX + 20;
    Game.pointerY = screen.textY + 34 + 10;
    Game.pointerPressed = true;
    Play.frames(1);
    assertEquals(1, screen.selectedIndex);
    // The drag and the release that follow must send no info request.
    Game.dragging = true;
    for (int i = 0; i < 6; i++) {
      Game.pointerY++;
      Play.frames(1);
    }
    Game.dragging = false;
    Game.pointerReleased = true;
    Play.frames(1);
    assertNull(last(), "no info");
  }

  @Test
  void nothingIsSentWhileTheSlotIsEmptyOrTheScreenIsBusy() throws Exception {
    Play.press(4);
    assertNull(last());
    // While busyState is 1, keys and taps leave the selection and the slot as they were.
    screen.busyState = 1;
    Play.press(3);
    Play.press(5);
    Play.tap(screen.panelX + 20, screen.textY + 34 + 10);
    assertEquals(0, screen.selectedIndex);
    assertNull(MenuScreen.selected[0]);
  }

  @Test
  void tapsSelectRowsAskForInfoAndClearBelowTheList() throws Exception {
    int x = screen.panelX + 20;
    Play.tap(x, screen.textY + 34 + 10);
    assertEquals(1, screen.selectedIndex);
    assertNull(last());
    // A second tap on the already selected row asks for its info.
    Play.tap(x, screen.textY + 34 + 10);
    assertArrayEquals(new int[] {Network.COMMAND_SLOT, 9, 12, 104, 0}, last());
    Play.tap(screen.slots[0][0] + 2, screen.slots[0][1] + 2);
    assertSame(skill(12), MenuScreen.selected[0], "a tap on the slot fills it");
    // Three rows down is past the three listed, so the selection clears to -1.
    Play.tap(x, screen.textY + 3 * 34 + 10);
    assertEquals(-1, screen.selectedIndex);
  }

  @Test
  void syncCopiesOnlyIntoTheListedRowWithTheSameId() {
    Play.press(5);
    Skill other = skill(12);
    // Each skill is replaced by a new object with bonus 99 and percent 9, while selected[0] still
    // holds the old one.
    for (int i = 0; i < Balance.skills.size(); i++) {
      Skill old = (Skill) Balance.skills.get(i);
      Balance.skills.set(i, new Skill(old.id, old.type, old.index, old.level, 99, 9, old.name));
    }
    Skill listed = (Skill) MenuScreen.selected[0];
    screen.syncSkillStats();
    assertEquals(99, listed.bonus);
    assertEquals(9, listed.bonusPercent);
    // The old skill 12 object, held by no slot, keeps its loaded bonus.
    assertEquals(10, other.bonus, "another row keeps its values");
    MenuScreen.selected[0] = null;
    // With the slot and the list empty, sync changes nothing.
    Balance.skills.clear();
    screen.syncSkillStats();
    assertEquals(99, listed.bonus);
  }

  @Test
  void closeFirstClosesAnOpenOverlay() {
    BattleCommandScreen under = new BattleCommandScreen((byte) 1, 0);
    // Back with an overlay open leaves the overlay as the screen instead of closing.
    screen.overlay = under;
    Play.press(6);
    assertSame(under, Game.screen);
  }
}
