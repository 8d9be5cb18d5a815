/*
 * Checks how Director picks the stage target: whether chasing is on after a level starts, and
 * which ghosts qualify by team, distance, visibility, status and carried item. It also checks what
 * a pick does to the mode timer and the player's state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DirectorTest {

  @BeforeEach
  void start() throws Exception {
    Play.start();
  }

  @Test
  void chaseStartsOnLevel157AndTheModeTimerPicksATarget() {
    assertTrue(Stage.chasing);
    // After one full mode length, a target from the other team is chosen, the player goes to state
    // 2 and Director turns inactive.
    Play.frames(Balance.modeLength);
    assertNotNull(Stage.target);
    assertNotEquals(Stage.player.team, Stage.target.team);
    assertEquals(2, Stage.player.state);
    assertFalse(Director.active);
  }

  @Test
  void otherLevelsEndTheChase() {
    Game.map.levelId = 158;
    // Level 158 turns chasing off, and then even an active Director picks nothing; level 165 turns
    // chasing back on.
    Director.startLevel();
    assertFalse(Stage.chasing);
    Director.active = true;
    Director.updateTarget();
    assertNull(Stage.target);
    Game.map.levelId = 165;
    Director.startLevel();
    assertTrue(Stage.chasing);
  }

  private static Actor pick() {
    // Clearing the target and setting active make each call to updateTarget choose afresh.
    Stage.target = null;
    Director.active = true;
    Director.updateTarget();
    return Stage.target;
  }

  @Test
  void nearTargetsWinAndFarOnesAreTakenInOrder() {
    assertEquals(2, pick().id);
    // Ghost 3, moved 100 pixels right of the player, wins over ghost 2. Hidden and without energy,
    // it drops out. With ghost 2 at status 1, ghost 4 at 139 pixels is chosen.
    Play.ghost(3).posX = Stage.player.posX + 100;
    Play.ghost(3).posY = Stage.player.posY;
    assertEquals(3, pick().id);
    Play.ghost(3).hidden = true;
    Play.ghost(3).energy = 0;
    assertEquals(2, pick().id);
    Play.ghost(2).status = 1;
    Play.ghost(4).posX = Stage.player.posX + 139;
    Play.ghost(4).posY = Stage.player.posY;
    assertEquals(4, pick().id);
  }

  @Test
  void teamThreeCountsOnlyWithAnotherKind() {
    Stage.player.team = 3;
    // With the player on team 3, a ghost carrying the same kind of item is passed over. Once
    // ghosts 2 and 3 are also team 3 with that kind, none qualifies, until ghost 4 carries another
    // kind.
    Stage.player.carried = new Item((short) 1, (short) 7, (short) 0, 0, "flag");
    Play.ghost(4).carried = new Item((short) 1, (short) 7, (short) 0, 0, "flag");
    assertEquals(2, pick().id);
    Play.ghost(2).team = 3;
    Play.ghost(3).team = 3;
    Play.ghost(2).carried = Play.ghost(4).carried;
    Play.ghost(3).carried = Play.ghost(4).carried;
    assertNull(pick());
    Play.ghost(4).carried = new Item((short) 1, (short) 8, (short) 0, 0, "flag");
    assertEquals(4, pick().id);
  }

  @Test
  void aPlayerWithoutEnergyOrInStateFourResetsTheTimer() {
    // With no energy, or in state 4, the player still gets a target, but the timer resets to 0 and
    // the state is not set to 2.
    Stage.player.energy = 0;
    Balance.modeTimer = 50;
    assertNotNull(pick());
    assertEquals(0, Balance.modeTimer);
    assertTrue(Director.active);
    assertNotEquals(2, Stage.player.state);
    Stage.player.energy = 10;
    Stage.player.state = 4;
    Balance.modeTimer = 50;
    pick();
    assertEquals(0, Balance.modeTimer);
    assertEquals(4, Stage.player.state);
  }
}
