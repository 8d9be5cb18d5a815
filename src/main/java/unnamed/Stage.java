package unnamed;

import javax.microedition.lcdui.Graphics;

/** The level being played: its actors and gates, updated each frame and drawn as plain shapes. */
public final class Stage {

  public static Actor player;
  public static ItemList actors = new ItemList("actors");
  public static ItemList gates = new ItemList("gates");
  public static boolean chasing;
  /** The actor the player chases. */
  public static Actor target;
  public static Target playerTarget;
  public static int topY;

  /** Starts the level that the start data put on the map. */
  public static void load() {
    Game.map.loaded = true;
    playerTarget = new Target(player.name, -1, null);
    playerTarget.place(player.posX, player.posY, null, player.name);
    Director.startLevel();
  }

  public static void update() {
    // Key 5 opens the launcher and skips the rest of this frame's update.
    if (Game.keys[5]) {
      Launcher.open();
      return;
    }
    // Counts frames. Reaching modeLength starts the count again and sets Director.active.
    if (++Balance.modeTimer >= Balance.modeLength) {
      Balance.modeTimer = 0;
      Director.active = true;
    }
    for (int i = 0; i < actors.size(); i++) {
      Actor actor = (Actor) actors.get(i);
      if (actor instanceof Ghost) {
        Ghost ghost = (Ghost) actor;
        ghost.think();
        // Steering runs after think and before movement, so the ghost moves along the direction
        // chosen here.
        steer(ghost);
        ghost.updateMovement(false);
        ghost.move();
        ghost.updateMode();
        ghost.updateRelease();
      } else {
        // In state 2 the player's target follows the chased actor's position every frame.
        if (actor == player && player.state == 2 && target != null) {
          player.targetX = target.posX;
          player.targetY = target.posY;
        }
        actor.aim();
        // Actors other than ghosts stop at a wall rather than turn.
        if (!walled(actor)) {
          actor.move();
        }
      }
      actor.updateScript();
      if (actor.removed) {
        // The i-- keeps the next actor from being skipped after a removal.
        actors.remove(i--);
      }
    }
    if (playerTarget != null) {
      playerTarget.place(player.posX, player.posY, null, player.name);
    }
    Director.updateTarget();
  }

  /**
   * Aims a ghost on the grid: along the longer way to its target, or along the other where a wall
   * stands next on the longer one, so that it goes round the wall. Where the other way only leads
   * back, it keeps the direction a wall turned it to.
   */
  private static void steer(Ghost ghost) {
    // Saved so that a turn which would only reverse can be undone.
    int lastX = ghost.dirX, lastY = ghost.dirY, lastFacing = ghost.facing;
    ghost.aim();
    if (walled(ghost)) {
      boolean alongX = ghost.dirX != 0;
      ghost.aim(!alongX);
      // If the other way is walled too, or gives no movement, the first axis is taken again, even
      // if it is walled.
      if (walled(ghost) || ghost.dirX == 0 && ghost.dirY == 0) {
        ghost.aim(alongX);
      } else if (ghost.dirX == -lastX && ghost.dirY == -lastY) {
        ghost.dirX = lastX;
        ghost.dirY = lastY;
        ghost.facing = lastFacing;
      }
    }
  }

  private static boolean walled(Actor actor) {
    // Checks the tile one step ahead: the position plus the direction.
    return !Config.isWalkable(Game.map.tileAt(actor.posX + actor.dirX, actor.posY + actor.dirY));
  }

  public static void removeGate(Gate gate, boolean withEffect) {
    gates.removeElement(gate);
  }

  public static Entity createEffect(short id, int loops, int x, int y, byte flags, Actor actor) {
    // Gets 10 * (loops + 1) as its fifth value: 10 for loops 0 and 30 for loops 2.
    return new Entity(id, 0, x, y, 10 * (loops + 1), actor);
  }

  /** An effect drawn behind the rest that lasts the given milliseconds. */
  public static Entity createTimedEffect(short id, int loops, int x, int y, int millis, byte flags, Actor actor) {
    // millis / 50: 1000 ms gives 20, and anything under 50 ms gives 0.
    return new Entity(id, -1, x, y, millis / 50, actor);
  }

  public static void render(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Screen.width, Screen.height);
    TileMap map = Game.map;
    int size = Config.tileSize;
    for (int i = 0; i < map.tiles.length; i++) {
      g.setColor(map.tiles[i] == 1 ? 0x2040a0 : map.tiles[i] == 2 ? 0x303030 : 0x000000);
      // Tile i lies in column i % width and row i / width, each tileSize pixels.
      g.fillRect(i % map.width * size, i / map.width * size, size, size);
    }
    for (int i = 0; i < gates.size(); i++) {
      Gate gate = (Gate) gates.get(i);
      g.setColor(gate.enabled ? 0xe0c000 : 0x806000);
      g.fillRect(gate.posX - gate.offset / 2, gate.posY - 3, gate.offset, 6);
    }
    for (int i = 0; i < actors.size(); i++) {
      Actor actor = (Actor) actors.get(i);
      g.setColor(actor == player ? 0xffffff : actor.team == player.team ? 0x40c040 : 0xe04040 + actor.id * 40);
      g.fillRect(actor.posX - 6, actor.posY - 6 - actor.hopHeight, 12, 12);
      if (actor.gate != null) {
        g.setColor(0xe0c000);
        g.fillRect(actor.posX - 4, actor.posY - 10 - actor.hopHeight, 8, 3);
      }
    }
    if (chasing && target != null) {
      g.setColor(0xffff00);
      g.drawRect(target.posX - 8, target.posY - 8, 16, 16);
    }
    Game.chat.render(g);
  }
}
