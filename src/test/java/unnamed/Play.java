package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.microemu.app.Headless;

/** Joins the game as GameMidlet does, with the loop run a frame at a time by the test. */
final class Play {

  /**
   * Request layouts by id, as Network writes them: 'b' is a byte and 's' a short. Id 6 ("bs")
   * reads as {6, byte, short}. Any id outside 1 to 6, a negative one included, throws.
   */
  static final String[] SHAPES = {"", "bss", "bbsbs", "bbsbss", "bsbs", "bsb", "bs"};
  static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
  private static boolean started;

  static void start() throws Exception {
    start("/start.txt");
  }

  /** Joins the game on the start data at this resource path. */
  static void start(String path) throws Exception {
    // Clears the panel's static instance so that no panel carries over from an earlier test.
    java.lang.reflect.Field panel = SkillPreviewPanel.class.getDeclaredField("instance");
    panel.setAccessible(true);
    panel.set(null, null);
    // The host and Game are built once per JVM. Later starts only reset the static state below.
    if (!started) {
      started = true;
      // TestMidlet starts no loop, so frames run only when a test calls Game.tick.
      Headless.main(new String[] {"--usesystemclassloader", "unnamed.TestMidlet"});
      new Game();
    }
    Screen.setSize(Game.instance.getWidth(), Game.instance.getHeight());
    Stage.actors.clear();
    Stage.gates.clear();
    Balance.inventory.clear();
    Balance.slotEntries.clear();
    Balance.skills.clear();
    Balance.slots.clear();
    Balance.rewards.clear();
    Lookup.sprites.clear();
    Game.screen = null;
    Game.currentDialog = null;
    Game.dialogs.visible = false;
    Game.screenStack.clear();
    Game.touchMode = false;
    MenuScreen.selected = new Slot[2];
    Stage.target = null;
    Director.active = false;
    Balance.modeTimer = 0;
    Config.playState = 0;
    sent.reset();
    // Requests land in sent instead of a socket, for messages() to parse.
    Network.get().out = new DataOutputStream(sent);
    // This must come before the loads, so that anything drawn while loading is fixed too.
    draws(Integer.MAX_VALUE);
    StartData.load(path);
    Stage.load();
  }

  /** Makes every number the game draws this value, or the last it may draw where that is less. */
  static void draws(int value) throws Exception {
    java.lang.reflect.Field random = MathUtil.class.getDeclaredField("random");
    random.setAccessible(true);
    random.set(null, new java.util.Random() {
      public int nextInt(int n) {
        // Only nextInt(int) is pinned. For example, draws(2) gives 2 from nextInt(10) and 1 from
        // nextInt(2). MAX_VALUE always gives n - 1.
        return Math.min(value, n - 1);
      }
    });
  }

  static void frames(int count) {
    for (int i = 0; i < count; i++) {
      Game.tick();
    }
  }

  /** Paints a frame as the canvas would and returns its pixels, a row after another. */
  static int[] render() {
    javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(Screen.width, Screen.height);
    Game.instance.paint(image.getGraphics());
    int[] pixels = new int[Screen.width * Screen.height];
    image.getRGB(pixels, 0, Screen.width, 0, 0, Screen.width, Screen.height);
    return pixels;
  }

  /** The first row from top, or the last from bottom, that holds a pixel of the colour; -1 when none. */
  static int rowWith(int[] pixels, int color, int top, int bottom) {
    // Bottom is exclusive. When top is greater than bottom, the scan runs upward.
    for (int y = top; y != bottom; y += top < bottom ? 1 : -1) {
      for (int x = 0; x < Screen.width; x++) {
        // Alpha is masked off, so the colour is given as 0xRRGGBB.
        if ((pixels[y * Screen.width + x] & 0xffffff) == color) {
          return y;
        }
      }
    }
    return -1;
  }

  static void press(int key) {
    Game.keys[key] = true;
    Game.tick();
  }

  static void tap(int x, int y) {
    Game.pointerX = x;
    Game.pointerY = y;
    Game.pointerPressed = true;
    // Press and release in the same frame make one whole tap.
    Game.pointerReleased = true;
    Game.tick();
  }

  /** Opens the game menu with fire on the stage and picks the entry with this label. */
  static void menu(String label) {
    press(5);
    ItemList items = Game.dialogs.items;
    for (int i = 0; i < items.size(); i++) {
      if (((Target) items.get(i)).label.equals(label)) {
        // Assumes the menu opens on its first entry and each down (3) moves one entry.
        for (int j = 0; j < i; j++) {
          press(3);
        }
        press(5);
        return;
      }
    }
    throw new AssertionError("no menu entry " + label);
  }

  /** The messages Network wrote since the start: the id, then the values. */
  static List<int[]> messages() throws IOException {
    List<int[]> list = new ArrayList<>();
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
    while (in.available() > 0) {
      int id = in.readByte();
      int[] message = new int[SHAPES[id].length() + 1];
      message[0] = id;
      for (int i = 1; i < message.length; i++) {
        // Bytes are read signed, so a value above 127 comes back negative.
        message[i] = SHAPES[id].charAt(i - 1) == 'b' ? in.readByte() : in.readShort();
      }
      list.add(message);
    }
    return list;
  }

  /** The server's answer, read by Network and handed on at the next frame. */
  static void answer(int... values) throws IOException {
    byte[] bytes = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      // Each value becomes one byte, so a short is given as two values, high byte first. For
      // example, answer(SLOT_RAISED, 0, 1) carries the short 1.
      bytes[i] = (byte) values[i];
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    while (in.available() > 0) {
      Network.get().readAnswer(in);
    }
    Game.tick();
  }

  /** A private field's value, for state that only the screen's drawing shows. */
  static int field(Object owner, String name) throws Exception {
    java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    // Finds only fields declared on the runtime class itself, and only those holding a Number.
    return ((Number) field.get(owner)).intValue();
  }

  static Ghost ghost(int id) {
    for (int i = 0; i < Stage.actors.size(); i++) {
      Actor actor = (Actor) Stage.actors.get(i);
      if (actor.id == id) {
        // Gives null when no actor has the id, and throws when that actor is not a Ghost.
        return (Ghost) actor;
      }
    }
    return null;
  }
}
