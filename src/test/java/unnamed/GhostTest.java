/*
 * Checks Ghost movement and behaviour, both on the stage that Play.start sets up and on small maps
 * laid by hand. It covers grid walking, turning at walls, leaving a wall tile, pushing gates in
 * play state 4, queued talk, scripts and scatter, and hop modes 1 to 4 with their gates. Most
 * tests work on ghost 2 and reach the other ghosts through Play.ghost.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GhostTest {

  private Ghost ghost;

  @BeforeEach
  void start() throws Exception {
    Play.start();
    ghost = Play.ghost(2);
  }

  /** Lays a small map, one string of tiles a row. */
  private static void map(String... rows) {
    Game.map.width = rows[0].length();
    Game.map.height = rows.length;
    // Each character minus '0' becomes a tile, so per TileMap '1' blocks and '0' is open. The
    // width comes from the first row, so every row must be that long.
    Game.map.tiles = new byte[Game.map.width * rows.length];
    for (int i = 0; i < Game.map.tiles.length; i++) {
      Game.map.tiles[i] = (byte) (rows[i / Game.map.width].charAt(i % Game.map.width) - '0');
    }
  }

  private void heading(int x, int y, int dirX, int dirY) {
    ghost.posX = x;
    ghost.posY = y;
    ghost.dirX = dirX;
    ghost.dirY = dirY;
    // State 1 and one updateMovement(false) call let the test read the turn decided from exactly
    // this position and heading.
    ghost.state = 1;
    ghost.updateMovement(false);
  }

  @Test
  void ghostsWalkTheGridTowardTheirTargets() {
    int start = Actor.distance(ghost.posX, ghost.posY, ghost.targetX, ghost.targetY);
    for (int i = 0; i < 40; i++) {
      Play.frames(1);
      for (int j = 0; j < Stage.actors.size(); j++) {
        Actor actor = (Actor) Stage.actors.get(j);
        // Every actor in mode 0 must stand on a walkable tile each frame and move along one axis
        // only.
        assertTrue(actor.mode != 0 || Config.isWalkable(Game.map.tileAt(actor.posX, actor.posY)));
        assertTrue(actor.dirX == 0 || actor.dirY == 0);
      }
    }
    assertTrue(Actor.distance(ghost.posX, ghost.posY, ghost.targetX, ghost.targetY) < start);
  }

  @Test
  void aGhostBlockedByAWallGoesRoundItOnTheStage() {
    int[] xs = new int[80];
    int[] ys = new int[80];
    for (int i = 0; i < 80; i++) {
      Play.frames(1);
      xs[i] = ghost.posX;
      ys[i] = ghost.posY;
      // Fails if, after a vertical step, the ghost is back where it stood two frames earlier,
      // which is a back-and-forth at the wall.
      assertFalse(i > 1 && xs[i] == xs[i - 2] && ys[i] == ys[i - 2] && ys[i] != ys[i - 1], "back where it stood at " + i);
    }
    assertTrue(ys[79] > 144 && xs[79] < 40, "round the wall below (80, 128) toward (24, 184)");
  }

  @Test
  void blockedVerticallyTurnsLeftThenRightElseStops() {
    // Heading up at speed 2 from (24, 17) into a blocked tile with the left side open, the ghost
    // turns left: dirX -2 and facing 0.
    map("010", "000");
    heading(24, 17, 0, -2);
    assertEquals(-2, ghost.dirX);
    assertEquals(0, ghost.dirY);
    assertEquals(0, ghost.facing);
    // With the left blocked too, it turns right with facing 2. With all three blocked, it stops
    // and drops to state 0.
    map("110", "000");
    heading(24, 17, 0, -2);
    assertEquals(2, ghost.dirX);
    assertEquals(2, ghost.facing);
    map("111", "000");
    heading(24, 17, 0, -2);
    assertEquals(0, ghost.dirX);
    assertEquals(0, ghost.dirY);
    assertEquals(0, ghost.state);
    map("010", "100");
    heading(24, 17, 0, -2);
    assertEquals(2, ghost.dirX, "a turn never cuts a corner or leaves the row");
  }

  @Test
  void blockedHorizontallyTurnsUpElseDown() {
    map("100", "001", "111");
    // Heading right from (31, 24) into a wall, it turns up (dirY -2, facing 1) when the row above
    // is open, and otherwise down with facing 3.
    heading(31, 24, 2, 0);
    assertEquals(-2, ghost.dirY);
    assertEquals(1, ghost.facing);
    assertEquals(0, ghost.dirX);
    map("111", "001", "000");
    heading(31, 24, 2, 0);
    assertEquals(2, ghost.dirY);
    assertEquals(3, ghost.facing);
    map("111", "001", "111");
    // Stopping normally sets state 0, but a ghost in state 4 keeps that state.
    ghost.state = 4;
    ghost.posX = 31;
    ghost.dirX = 2;
    ghost.dirY = 0;
    ghost.updateMovement(false);
    assertEquals(0, ghost.dirX);
    assertEquals(4, ghost.state, "state 4 is kept when stopped");
  }

  @Test
  void aGhostStoppedOnAWallMovesOutToAnOpenTile() {
    // The ghost starts at (8, 8) with its target on itself. One frame moves it at most 24 pixels
    // to an open tile, and the target follows it there.
    ghost.posX = ghost.targetX = 8;
    ghost.posY = ghost.targetY = 8;
    Play.frames(1);
    assertTrue(Config.isWalkable(Game.map.tileAt(ghost.posX, ghost.posY)));
    assertTrue(Actor.distance(8, 8, ghost.posX, ghost.posY) <= 24);
    assertEquals(ghost.posX, ghost.targetX);
    int x = ghost.posX;
    Play.frames(1);
    assertEquals(x, ghost.posX, "an open tile keeps it where it is");
  }

  @Test
  void inPlayStateFourAGhostPushesItsGateUntilItMeetsAnother() {
    Config.playState = 4;
    Gate own = (Gate) Stage.gates.get(0);
    Gate other = (Gate) Stage.gates.get(1);
    ghost.gate = own;
    // The gate starts under the ghost, so one step of 2 pushes it to 42.
    own.posX = 40;
    own.posY = 24;
    heading(40, 24, 2, 0);
    assertEquals(42, own.posX);
    assertEquals(2, ghost.dirX);
    Ghost second = Play.ghost(3);
    second.gate = other;
    second.posX = other.posX = 60;
    second.posY = other.posY = 24;
    // With another ghost's gate ahead at x 60 on the same row, the ghost stops in state 0.
    // Starting at 80, past that gate, it moves on.
    Stage.player.posX = 40;
    Stage.player.posY = 24;
    heading(40, 24, 2, 0);
    assertEquals(0, ghost.dirX);
    assertEquals(0, ghost.state);
    heading(80, 24, 2, 0);
    assertEquals(2, ghost.dirX, "a gate behind does not stop it");
  }

  @Test
  void inPlayStateFourTheStopAtAnotherGateHoldsOnTheStage() throws Exception {
    // Loads a stage whose gates meet. After the first 20 frames, the ghost and its gate stay put
    // for 40 more.
    Play.start("/heldgates.txt");
    ghost = Play.ghost(2);
    Ghost blue = Play.ghost(4);
    Play.frames(20);
    int x = ghost.posX;
    assertTrue(MathUtil.collides(ghost.gate, blue.gate));
    Play.frames(40);
    assertEquals(x, ghost.posX);
    assertEquals(x, ghost.gate.posX, "the gate stays at the other gate");
  }

  @Test
  void after80ThinksAGhostTalksToANearbyActorInTurn() {
    // Four runs of 81 thinks queue four actions, each aimed at the actor whose Position id is 5.
    // Their lines are taken in turn and wrap after three.
    for (int i = 0; i < 81 * 4; i++) {
      ghost.think();
    }
    assertEquals(4, ghost.actionQueue.size());
    String[] said = new String[4];
    for (int i = 0; i < 4; i++) {
      Action action = (Action) ghost.actionQueue.get(i);
      said[i] = action.event.text;
      assertEquals(5, ((Position) action.list.get(0)).id);
    }
    assertArrayEquals(new String[] {"Boo!", "Stay close", "Who goes there?", "Boo!"}, said);
    ghost.actionQueue.clear();
    // Moved far from everyone, ghost 3 queues nothing.
    Play.ghost(3).posX = 2000;
    for (int i = 0; i < 81; i++) {
      Play.ghost(3).think();
    }
    assertTrue(Play.ghost(3).actionQueue.isEmpty(), "nobody near, no dialog");
  }

  @Test
  void aQueuedDialogRunsAsAScriptAndThenTheGhostScatters() throws Exception {
    Ghost blue = Play.ghost(4);
    Play.draws(0);
    // Setting the frame to 75 minus the ghost's offset makes this think fall on the tick where the
    // asserts expect the target from Actor.scatterTargets[0].
    Game.frame = 75 - blue.offset;
    blue.think();
    assertEquals(Actor.scatterTargets[0][0], blue.targetX, "a ghost that never ran a script scatters");
    assertEquals(Actor.scatterTargets[0][1], blue.targetY);
    Play.draws(Integer.MAX_VALUE);
    ghost.posX = ghost.targetX = 168;
    ghost.posY = ghost.targetY = 120;
    ghost.offset = 1;
    // After 82 frames ghost 2 is in state 2 with a busy script; Controller.LENGTH plus one more
    // frames end the script and the state changes.
    Play.frames(82);
    assertEquals(2, ghost.state);
    assertNotNull(ghost.busyScript);
    Play.frames(Controller.LENGTH + 1);
    assertNull(ghost.busyScript);
    assertNotEquals(2, ghost.state);
    ghost.events = null;
    Play.draws(0);
    Game.frame = 75 - ghost.offset;
    ghost.think();
    assertEquals(Actor.scatterTargets[0][0], ghost.targetX, "its script over, the ghost scatters");
    assertEquals(Actor.scatterTargets[0][1], ghost.targetY);
  }

  @Test
  void modeOneWalksBesideItsGateHopsOnTakesItAndLeaves() {
    Gate gate = (Gate) Stage.gates.get(0);
    ghost.setMode((byte) 1, 0, 0);
    // Mode 1 sets destX to 188. The ghost walks there, takes gate 0 and disables it at (188, 56),
    // and moves to phase 1. Within 50 more frames it leaves Stage.actors.
    assertEquals(188, ghost.destX);
    for (int i = 0; i < 60 && ghost.phase == 0; i++) {
      Play.frames(1);
    }
    assertSame(gate, ghost.gate);
    assertFalse(gate.enabled);
    assertEquals(188, ghost.posX);
    assertEquals(56, ghost.posY);
    assertEquals(1, ghost.phase);
    Play.frames(50);
    assertFalse(Stage.actors.contains(ghost));
    Ghost blue = Play.ghost(4);
    blue.events = null;
    // Mode 3 needs a stage gate with the ghost's id; blue has none, so it is removed at once.
    blue.setMode((byte) 3, 0, 0);
    assertTrue(blue.removed, "no gate of its id");
  }

  @Test
  void hopHeightsRiseAndFallOverTheSteps() {
    int[] heights = new int[6];
    // mode takes 1 and then 3. In state 5 both give the same heights for steps 0 to 5, rising to
    // 12 and falling to 2.
    for (byte mode = 1; mode <= 3; mode += 2) {
      ghost.setMode(mode, 0, 0);
      ghost.state = 5;
      for (int step = 0; step < 6; step++) {
        ghost.stepCount = step;
        ghost.updateMode();
        heights[step] = ghost.hopHeight;
      }
      assertArrayEquals(new int[] {5, 10, 12, 12, 7, 2}, heights);
    }
  }

  @Test
  void modesTwoAndFourAppearToTheLeftHopAndWalkBack() {
    int homeX = ghost.posX;
    int homeY = ghost.posY;
    ghost.events = null;
    // Mode 2 places the ghost 80 pixels left of the given x at the given y, so 184 gives 104. It
    // takes a new gate with its own id, and the stage gate with that id is dropped.
    ghost.setMode((byte) 2, 184, 72);
    assertEquals(104, ghost.posX);
    assertEquals(72, ghost.posY);
    assertEquals(2, ghost.gate.id);
    assertEquals(1, Stage.gates.size(), "the stage gate of its id is dropped");
    // After 16 frames the gate is gone and phase is 1. After 120 more, the ghost is back in mode 0
    // within 48 pixels of home.
    Play.frames(16);
    assertNull(ghost.gate);
    assertEquals(1, ghost.phase);
    Play.frames(120);
    assertEquals(0, ghost.mode);
    assertTrue(Actor.distance(homeX, homeY, ghost.posX, ghost.posY) <= 48);
    Ghost blue = Play.ghost(4);
    blue.events = null;
    // Mode 4 from x 200 appears at 120 and takes longer: 40 frames to drop the gate and 250 more
    // to return to mode 0.
    blue.setMode((byte) 4, 200, 184);
    assertEquals(120, blue.posX);
    Play.frames(40);
    assertNull(blue.gate);
    assertEquals(1, blue.phase);
    Play.frames(250);
    assertEquals(0, blue.mode);
  }

  @Test
  void aGateHeldTooLongOutsidePlayStateFourIsLetGo() {
    ghost.setMode((byte) 2, 184, 72);
    // With a busy script set, the gate is still held after 120 updates. After the 121st,
    // updateRelease lets it go, ends the mode and sets boundsWidth to 7.
    ghost.busyScript = new Controller(new Event((short) 1, "wait"), ghost, null);
    for (int i = 0; i < 120; i++) {
      ghost.updateMode();
    }
    ghost.updateRelease();
    assertNotNull(ghost.gate, "not past 120 yet");
    ghost.updateMode();
    ghost.updateRelease();
    assertNull(ghost.gate);
    assertEquals(0, ghost.mode);
    assertEquals(7, ghost.boundsWidth);
    Ghost pink = Play.ghost(3);
    pink.setMode((byte) 1, 0, 0);
    pink.gate = (Gate) Stage.gates.get(0);
    // After more than 121 updates, a mode 1 ghost holding a gate is kept in play state 4 and
    // removed in any other state.
    for (int i = 0; i <= 121; i++) {
      pink.updateMode();
    }
    Config.playState = 4;
    pink.updateRelease();
    assertFalse(pink.removed);
    Config.playState = 0;
    pink.updateRelease();
    assertTrue(pink.removed);
  }

  @Test
  void findPlayerWaitsForTheMap() {
    // findPlayer returns Stage.playerTarget while the map is loaded and null once it is not.
    assertSame(Stage.playerTarget, ghost.findPlayer());
    Game.map.loaded = false;
    assertNull(ghost.findPlayer());
  }
}
