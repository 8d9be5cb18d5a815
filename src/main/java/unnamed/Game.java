package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: the loop, key and pointer state, the open screen, the popup menu, the open
 * dialog and the message line.
 */
public final class Game extends Canvas implements Runnable {

  public static Game instance;
  public static boolean running = true;
  public static TileMap map = new TileMap();
  public static int frame;

  /** 0 left, 1 up, 2 right, 3 down, 4 game A, 5 fire, 6 left soft key, 7 right soft key, 8 game B. */
  public static boolean[] keys = new boolean[9];
  /**
   * Key events from the system thread collect here and join keys at the start of a frame, so no
   * press between frames is lost.
   */
  private static boolean[] pendingKeys = new boolean[9];
  public static int pointerX, pointerY;
  public static boolean pointerPressed, pointerReleased;
  /** The pointer is down and moving. */
  public static boolean dragging;
  /**
   * Moved into pointerPressed and pointerReleased at the start of a frame.
   */
  private static boolean pendingPress, pendingRelease;

  public static boolean touchMode;
  public static int margin = 4;
  public static boolean simpleGraphics;
  public static int variant;
  public static int lineHeight = 14;
  public static int headerHeight = 30;
  public static int speedBonus;
  public static boolean splitScreen;

  public static BaseScreen screen;
  public static ScreenStack screenStack = new ScreenStack();
  public static Window currentDialog;
  public static PopupMenu dialogs = new PopupMenu();
  public static ChatLog chat = new ChatLog();
  public static String message;
  private static int messageTimer;

  public Game() {
    instance = this;
    // Full screen first, so the size read next covers the whole display.
    setFullScreenMode(true);
    Screen.setSize(getWidth(), getHeight());
    touchMode = hasPointerEvents();
    lineHeight = Fonts.regular.height;
  }

  public void run() {
    while (running) {
      long start = System.currentTimeMillis();
      tick();
      repaint();
      serviceRepaints();
      // Aims at 50 ms frames but always sleeps at least 5 ms; a 48 ms frame still sleeps 5.
      long wait = 50 - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(wait > 5 ? wait : 5);
      } catch (InterruptedException e) {
        // An interrupt ends the loop.
        return;
      }
    }
  }

  /** One frame of the game: what the loop runs between two paints. */
  public static synchronized void tick() {
    frame++;
    // Presses since the last frame count now, and are cleared at the end, so each press lasts one
    // frame.
    for (int i = 0; i < keys.length; i++) {
      keys[i] |= pendingKeys[i];
      pendingKeys[i] = false;
    }
    pointerPressed |= pendingPress;
    pointerReleased |= pendingRelease;
    pendingPress = pendingRelease = false;
    // Read before any handler clears pointerPressed, so a tap still goes to handleTouch.
    boolean touched = pointerPressed || pointerReleased || dragging;
    Network.get().poll();
    // The popup menu takes input over the screen, an open dialog takes it over both, and the stage
    // runs only when nothing is open.
    BaseScreen open = dialogs.visible ? dialogs : screen;
    if (currentDialog != null) {
      currentDialog.update();
    } else if (open != null) {
      open.update();
      // In a frame with touch, key presses are dropped.
      if (touched) {
        open.handleTouch();
      } else {
        open.handleInput();
      }
    } else {
      Stage.update();
    }
    if (messageTimer > 0) {
      messageTimer--;
    }
    // A press no handler used does not carry into the next frame.
    for (int i = 0; i < keys.length; i++) {
      keys[i] = false;
    }
    pointerPressed = pointerReleased = false;
  }

  /** Paints under the same lock as the frame, so a frame never changes what is being drawn. */
  protected void paint(Graphics g) {
    synchronized (Game.class) {
      // Each layer starts from a reset, so one layer's clip or translation does not reach the
      // next.
      resetGraphics(g);
      Stage.render(g);
      if (screen != null) {
        resetGraphics(g);
        screen.render(g);
      }
      if (dialogs.visible) {
        resetGraphics(g);
        dialogs.render(g);
      }
      if (currentDialog != null) {
        resetGraphics(g);
        currentDialog.render(g);
      }
      resetGraphics(g);
      // The message line draws last, over every dialog.
      if (messageTimer > 0) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, lineHeight + 2);
        Fonts.bold.drawString(g, message, Screen.centerX, 1, 2);
      }
    }
  }

  protected void keyPressed(int keyCode) {
    // Codes -6 and -7 become the soft keys; other keys go by game action, and unmapped ones are
    // ignored.
    int index = keyCode == -6 ? 6 : keyCode == -7 ? 7 : -1;
    if (index < 0) {
      switch (getGameAction(keyCode)) {
        case LEFT: index = 0; break;
        case UP: index = 1; break;
        case RIGHT: index = 2; break;
        case DOWN: index = 3; break;
        case GAME_A: index = 4; break;
        case FIRE: index = 5; break;
        case GAME_B: index = 8; break;
        default: return;
      }
    }
    pendingKeys[index] = true;
  }

  protected void pointerPressed(int x, int y) {
    pointerX = x;
    pointerY = y;
    pendingPress = true;
  }

  protected void pointerDragged(int x, int y) {
    pointerX = x;
    pointerY = y;
    // Dragging stays set across frames until the pointer is released.
    dragging = true;
  }

  protected void pointerReleased(int x, int y) {
    pointerX = x;
    pointerY = y;
    dragging = false;
    pendingRelease = true;
  }

  public static boolean isKeyPressed(int key) {
    return keys[key];
  }

  public static void clearKey(int key) {
    keys[key] = false;
  }

  public static void releaseKey(int key) {
    keys[key] = false;
  }

  public static boolean isPointerIn(int x, int y, int w, int h) {
    // The right and bottom edges lie outside.
    return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
  }

  /** A press inside the rectangle, on the frame the pointer goes down. */
  public static boolean isPointerOver(int x, int y, int w, int h) {
    return pointerPressed && isPointerIn(x, y, w, h);
  }

  /** The emulated phone always has its keys, also when it takes taps. */
  public static boolean hasKeypad() {
    return true;
  }

  public static boolean isWideLayout() {
    return Screen.width > Screen.height;
  }

  public static boolean showTouchButtons() {
    return touchMode;
  }

  /** Drops any clip and translation a screen left behind. */
  public static void resetGraphics(Graphics g) {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, Screen.width, Screen.height);
  }

  public static void showMessage(String text) {
    message = text;
    messageTimer = 60;
  }

  public static void showMenu(String title, ItemList menu, boolean flag) {
    dialogs.show(menu, flag ? 1 : 0, title);
  }

  public static void closeMenu() {
    dialogs.visible = false;
  }

  /** Opens a screen; the one open before goes on the stack that pop returns to. */
  public static void showScreen(BaseScreen next) {
    // Null pops the screen stack instead of opening a screen.
    if (next == null) {
      screenStack.pop();
      return;
    }
    // Reopening the current screen does not push it twice.
    if (screen != null && screen != next) {
      screenStack.addElement(screen);
    }
    screen = next;
  }

  public static QuantityDialog showQuantity(String title, Target confirm, boolean numeric, String label) {
    QuantityDialog dialog = new QuantityDialog(title, confirm, numeric, label);
    // The dialog keeps the screen that was open beneath it.
    dialog.overlay = screen;
    // The form replaces the canvas on the display.
    show(dialog.form);
    return dialog;
  }

  /** Puts a displayable on the phone's screen, once the game runs in its MIDlet. */
  public static void show(Displayable displayable) {
    // Does nothing until both the canvas and the MIDlet exist.
    if (instance != null && GameMidlet.instance != null) {
      Display.getDisplay(GameMidlet.instance).setCurrent(displayable);
    }
  }
}
