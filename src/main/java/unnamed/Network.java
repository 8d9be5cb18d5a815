package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server. Each send writes one message: its id, then its arguments.
 * Answers are read on the same connection and handed to the open screen on the game's frame.
 */
public final class Network implements Runnable {

  public static final String DEFAULT_URL = "socket://localhost:19000";

  // Requests
  public static final byte SEND = 1;            // byte, short, short
  public static final byte COMMAND = 2;         // byte, byte, short, byte, short
  public static final byte COMMAND_EXTRA = 3;   // byte, byte, short, byte, short, short
  public static final byte COMMAND_SLOT = 4;    // byte, short, byte, short
  public static final byte SWITCH = 5;          // byte, short, byte
  public static final byte QUERY = 6;           // byte, short
  // Answers
  public static final byte PLACED = 20;         // byte slot, short id, byte type
  public static final byte RATE = 21;           // byte percent
  public static final byte RESULT = 22;         // short target id
  public static final byte REMOVED = 23;        // short id
  public static final byte SKILL = 24;          // short id, short bonus, short bonus percent, byte level
  public static final byte STATE = 25;          // nothing
  public static final byte SWITCHED = 26;       // byte mode of the item screen to open
  public static final byte SLOT_RAISED = 27;    // short slot type that a point was spent on

  private static Network instance;

  public DataOutputStream out;
  private DataInputStream in;
  private boolean offlineShown;
  private ItemList answers = new ItemList("answers");

  public static Network get() {
    if (instance == null) {
      instance = new Network();
    }
    return instance;
  }

  /** Connects to url, else the Server-URL system property, else the local default. */
  public void connect(String url) {
    if (url == null) {
      // A null url falls back to the property, then to DEFAULT_URL.
      url = System.getProperty("Server-URL");
    }
    try {
      StreamConnection connection = (StreamConnection) Connector.open(url != null ? url : DEFAULT_URL);
      out = connection.openDataOutputStream();
      in = connection.openDataInputStream();
      // The reader thread starts only after both streams are open.
      new Thread(this).start();
    } catch (Exception e) {
      // Any failure leaves out null, so every later write does nothing.
      offline();
    }
  }

  private void offline() {
    out = null;
    // The offline message appears once per Network instance, however often the connection drops.
    if (!offlineShown) {
      offlineShown = true;
      Game.showMessage(Messages.offline);
    }
  }

  public void run() {
    try {
      while (true) {
        // Reads until the stream fails. The end of the stream also ends the loop, since readByte
        // then throws EOFException.
        readAnswer(in);
      }
    } catch (IOException e) {
      offline();
    }
  }

  /** The values each answer carries: a byte (b) or a short (s) each. */
  private static String answerShape(int kind) {
    // An unknown id reads no values, as STATE does. At most four values follow an id, which is why
    // an answer holds five ints.
    return kind == PLACED ? "bsb" : kind == RATE || kind == SWITCHED ? "b" : kind == RESULT || kind == REMOVED || kind == SLOT_RAISED ? "s" : kind == SKILL ? "sssb" : "";
  }

  /** Reads one answer and queues it for the next frame. */
  public void readAnswer(DataInputStream in) throws IOException {
    int[] answer = new int[5];
    answer[0] = in.readByte();
    String shape = answerShape(answer[0]);
    for (int i = 0; i < shape.length(); i++) {
      // Values arrive signed: bytes as -128..127 and shorts as -32768..32767.
      answer[i + 1] = shape.charAt(i) == 'b' ? in.readByte() : in.readShort();
    }
    // The reader thread adds and the game frame removes, so both lock the same list.
    synchronized (answers) {
      answers.add(answer);
    }
  }

  /** Hands the queued answers to the open screen. */
  public void poll() {
    while (true) {
      int[] answer;
      synchronized (answers) {
        if (answers.isEmpty()) {
          return;
        }
        // The answer is applied outside the lock, so the reader thread is not held up while a
        // screen handles it.
        answer = (int[]) answers.remove(0);
      }
      apply(answer);
    }
  }

  private static void apply(int[] answer) {
    // Skill and slot answers update Balance even when no MenuScreen is open. Every skill with a
    // matching id is updated.
    if (answer[0] == SKILL) {
      for (int i = 0; i < Balance.skills.size(); i++) {
        Slot skill = (Slot) Balance.skills.get(i);
        if (skill.id == answer[1]) {
          skill.bonus = answer[2];
          skill.bonusPercent = answer[3];
          skill.level = (byte) answer[4];
        }
      }
    }
    if (answer[0] == SLOT_RAISED) {
      // The point is spent on the first bar of that slot type: one step higher, up to its maximum.
      for (int i = 0; i < Balance.slotEntries.size(); i++) {
        Entry entry = (Entry) Balance.slotEntries.get(i);
        if (entry.slotType == answer[1]) {
          entry.value = Math.min(entry.value + 1, entry.maxValue);
          // A point is taken even when the entry is already at its maximum. Points never go below
          // 0.
          Balance.points = Math.max(Balance.points - 1, 0);
          break;
        }
      }
    }
    if (!(Game.screen instanceof MenuScreen)) {
      return;
    }
    MenuScreen screen = (MenuScreen) Game.screen;
    switch (answer[0]) {
      case PLACED:
        if (answer[1] < MenuScreen.selected.length) {
          // Finds the slot by type (answer[3]) and id (answer[2]) in the screen's items. If none
          // matches, the slot is cleared to null.
          Slot placed = MenuScreen.selected[answer[1]] = Slot.find((byte) answer[3], (short) answer[2], screen.items);
          if (placed != null) {
            placed.marked = false;
          }
          screen.refreshState();
        }
        break;
      case RATE:
        if (screen instanceof BattleCommandScreen) {
          ((BattleCommandScreen) screen).percent = (byte) answer[1];
        }
        break;
      case RESULT:
        if (screen instanceof BattleCommandScreen) {
          ((BattleCommandScreen) screen).targetId = (short) answer[1];
        }
        // Starts playing the result and keeps the same screen as the next one.
        screen.phase = 1;
        screen.nextScreen = screen;
        break;
      case REMOVED:
        screen.removeItem((short) answer[1]);
        break;
      case SKILL:
        screen.syncSkillStats();
        break;
      case STATE:
        screen.refreshButton();
        break;
      case SWITCHED:
        new BattleCommandScreen((byte) answer[1], 0).back(null);
        break;
    }
  }

  /** Writes one message: its id, then each value as a byte (b) or a short (s) after shape. */
  private synchronized void write(byte id, int[] values, String shape) {
    if (out == null) {
      return;
    }
    try {
      out.writeByte(id);
      for (int i = 0; i < values.length; i++) {
        if (shape.charAt(i) == 'b') {
          out.writeByte(values[i]);
        } else {
          out.writeShort(values[i]);
        }
      }
      // Each message is flushed at once.
      out.flush();
    } catch (IOException e) {
      offline();
    }
  }

  public void send(byte command, short id, short value) {
    // send(1, 300, 5) writes 7 bytes: 01, 01, 01 2C, 00 05.
    write(SEND, new int[] {command, id, value}, "bss");
  }

  public void sendCommand(byte mode, byte sub, short id, byte type, short count) {
    write(COMMAND, new int[] {mode, sub, id, type, count}, "bbsbs");
  }

  public void sendCommand(byte mode, byte sub, short id, byte type, short count, short extra) {
    write(COMMAND_EXTRA, new int[] {mode, sub, id, type, count, extra}, "bbsbss");
  }

  public void sendCommand(byte command, short id, byte type, short count) {
    write(COMMAND_SLOT, new int[] {command, id, type, count}, "bsbs");
  }

  public void sendCommand(byte mode, short id, byte type) {
    write(SWITCH, new int[] {mode, id, type}, "bsb");
  }

  public void sendQuery(byte query, short value) {
    write(QUERY, new int[] {query, value}, "bs");
  }
}
