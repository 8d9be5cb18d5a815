package unnamed;

/**
 * Anything that stands on the stage: the player and the ghosts. Positions are pixels on the map.
 * State 0 idle, 1 walking, 2 running a script or chasing, 4 kept by the game, 5 hopping.
 */
public class Actor {

  /** Spots that actors pick at random to wander to. */
  public static int[][] scatterTargets = new int[][] {{0, 0}};

  public short id;
  public String name = "";
  public byte team;
  public byte status;
  public Item carried;
  public boolean hidden;
  public int energy;
  public int level;
  public int size;
  public int state;
  public byte mode;
  public int posX, posY;
  public int dirX, dirY;
  public int speed = 2;
  public int facing;
  public int targetX, targetY;
  public int timer, phase, stepCount, hopHeight, animId, delay, offset;
  public int destX, destY, prevX, prevY;
  public int originX, originY;
  public int boundsWidth = 7, boundsHeight = 7;
  public boolean removed;
  public Gate gate;
  public String[] events;
  public ItemList actionQueue = new ItemList();
  /** The last script started. */
  public Controller script;
  /** The script that keeps the actor busy until it finishes. */
  public Controller busyScript;

  /**
   * Straight-line distance, cut to an int; doubles keep the squares from overflowing. Example:
   * (0,0) to (3,4) gives 5.
   */
  public static int distance(int x1, int y1, int x2, int y2) {
    int dx = x2 - x1;
    int dy = y2 - y1;
    return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
  }

  /** Whether a point lies within w by h of the player. */
  public static boolean withinBounds(int x, int y, int w, int h) {
    Actor player = Stage.player;
    // With no player on the stage, no point is within bounds.
    return player != null && Math.abs(x - player.posX) <= w && Math.abs(y - player.posY) <= h;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setBounds(int width, int height) {
    boundsWidth = width;
    boundsHeight = height;
  }

  public void setTarget(int x, int y) {
    targetX = x;
    targetY = y;
  }

  /** Heads for the destination. */
  public void setTargetToHome() {
    targetX = destX;
    targetY = destY;
  }

  /** Takes the actor off the stage at the end of the frame. */
  public void setRemoved() {
    removed = true;
  }

  /**
   * Makes the last started script the one that holds back the action queue.
   */
  public void onScriptStart() {
    busyScript = script;
  }

  /** Runs an event as a script; actors that take no scripts ignore it. */
  public void startScript(Event event, ItemList list) {
  }

  /** Turns the direction toward the target along its longer axis, at most speed a step. */
  public void aim() {
    // A tie goes to x, and a target already level on x goes to y. Example: 10 right and 10 down
    // moves along x.
    aim(targetX != posX && Math.abs(targetX - posX) >= Math.abs(targetY - posY));
  }

  /** Turns the direction toward the target along x, or else along y, at most speed a step. */
  public void aim(boolean alongX) {
    // A hop keeps the direction it started with.
    if (state == 5) {
      return;
    }
    int dx = targetX - posX;
    int dy = targetY - posY;
    dirX = 0;
    dirY = 0;
    if (dx != 0 && alongX) {
      // Never overshoots the target: 1 pixel away at speed 2 gives a step of 1.
      dirX = dx > 0 ? Math.min(speed, dx) : -Math.min(speed, -dx);
      // Facing 0 left, 1 up, 2 right, 3 down.
      facing = dx > 0 ? 2 : 0;
    } else if (dy != 0) {
      dirY = dy > 0 ? Math.min(speed, dy) : -Math.min(speed, -dy);
      facing = dy > 0 ? 3 : 1;
    }
    // Only idle and walking switch here; scripts, kept and hopping states stay as they are.
    if (dirX != 0 || dirY != 0) {
      if (state == 0) {
        state = 1;
      }
    } else if (state == 1) {
      state = 0;
    }
  }

  /** Moves by the direction; a hop counts its steps. */
  public void move() {
    posX += dirX;
    posY += dirY;
    if (state == 5) {
      stepCount++;
    }
  }

  /** Runs the busy script, or starts the next queued action once none runs. */
  public void updateScript() {
    // One action at a time: the queue waits until the busy script has finished.
    if (busyScript != null) {
      busyScript.update();
      if (busyScript.finished) {
        busyScript = null;
      }
    } else if (!actionQueue.isEmpty()) {
      // Oldest action first; an actor that takes no scripts drops it.
      Action action = (Action) actionQueue.remove(0);
      startScript(action.event, action.list);
    }
  }
}
