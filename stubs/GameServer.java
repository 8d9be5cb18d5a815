// Stand-in for the game server, which cannot be had: it listens on localhost, prints each
// request it reads (one line: its name and values) and answers from what the request carries.
// Run: java stubs/GameServer.java 19000
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {

  // Request ids and the values each carries: b a byte, s a short (as the client's Network writes).
  static final String[] NAMES = {"", "send", "command", "command+extra", "slot-command", "switch-mode", "query"};
  static final String[] SHAPES = {"", "bss", "bbsbs", "bbsbss", "bsbs", "bsb", "bs"};

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 19000;
    ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    System.out.println("stand-in game server on port " + port);
    while (true) {
      Socket socket = server.accept();
      new Thread(() -> serve(socket)).start();
    }
  }

  /** One client: the two slots it has filled, by id and type (-1 is empty), then the last mode. */
  static void serve(Socket socket) {
    int[][] slots = {{-1, 0}, {-1, 0}, {-1}};
    try (Socket s = socket) {
      DataInputStream in = new DataInputStream(s.getInputStream());
      DataOutputStream out = new DataOutputStream(s.getOutputStream());
      while (true) {
        int id = in.readByte();
        int[] v = new int[6];
        StringBuilder line = new StringBuilder(id > 0 && id < NAMES.length ? NAMES[id] : "unknown " + id);
        for (int i = 0; id > 0 && id < SHAPES.length && i < SHAPES[id].length(); i++) {
          v[i] = SHAPES[id].charAt(i) == 'b' ? in.readByte() : in.readShort();
          line.append(' ').append(v[i]);
        }
        System.out.println(line);
        System.out.flush();
        answer(id, v, slots, out);
        out.flush();
      }
    } catch (EOFException e) {
      System.out.println("client left");
    } catch (IOException e) {
      System.out.println("client lost: " + e.getMessage());
    }
  }

  static void answer(int id, int[] v, int[][] slots, DataOutputStream out) throws IOException {
    // The item screen's mode, or the kind of request where it carries none: another than the
    // last starts with both slots empty.
    int mode = id == 2 || id == 3 ? v[0] : -id;
    if (mode != slots[2][0]) {
      slots[0][0] = slots[1][0] = -1;
      slots[2][0] = mode;
    }
    if (id == 2 || id == 3) {
      int sub = v[1];
      boolean placing = mode == 0 ? sub == 0 : sub == 1;
      if (mode == 13 && (sub == 28 || sub == 29)) {
        place(sub - 28, v[2], v[3], slots, out);
      } else if (placing) {
        place(mode == 12 ? 0 : -1, v[2], v[3], slots, out);
      } else {
        result(slots, out);
      }
    } else if (id == 4) {
      if (v[0] == 14) {
        place(-1, v[1], v[2], slots, out);
      } else if (v[0] == 17) {
        result(slots, out);
      } else if (v[0] == 12) {
        // upgrade: the skill's bonus values one level up, and that level
        int level = v[2] + 1;
        out.writeByte(24);
        out.writeShort(v[1]);
        out.writeShort(level * 10);
        out.writeShort(level * 2);
        out.writeByte(level);
      }
    } else if (id == 1) {
      if (v[0] == 1) {
        place(-1, v[1], 1, slots, out);
      } else if (v[0] == 2) {
        result(slots, out);
      }
    } else if (id == 5 && (v[0] == 9 || v[0] == 10 || v[0] == 12 || v[0] == 13)) {
      // switch: Combine 9, Enchant 10, Use items 12 and Refine 13 open the item screen in modes
      // 1, 2, 4 and 3; Trade 11 is a screen the client does not hold, so it is not answered
      out.writeByte(26);
      out.writeByte(v[0] == 9 ? 1 : v[0] == 10 ? 2 : v[0] == 12 ? 4 : 3);
    } else if (id == 6 && v[0] == 0) {
      // a point spent on a skill slot type: that slot type is raised
      out.writeByte(27);
      out.writeShort(v[1]);
    } else if (id == 6 && v[0] == 2) {
      out.writeByte(25);
    } else if (id == 6 && v[0] == 3) {
      out.writeByte(23);
      out.writeShort(v[1]);
      placed(0, -1, 0, out);
      out.writeByte(25);
    }
  }

  /** Fills the given slot; -1 fills the first empty one, or starts over at the first when both are full. */
  static void place(int slot, int itemId, int type, int[][] slots, DataOutputStream out) throws IOException {
    if (slot < 0) {
      slot = slots[0][0] < 0 ? 0 : slots[1][0] < 0 ? 1 : 0;
      if (slot == 0) {
        slots[1][0] = -1;
      }
    }
    slots[slot][0] = itemId;
    slots[slot][1] = type;
    placed(slot, itemId, type, out);
    out.writeByte(21);
    out.writeByte(100 - (itemId * 7) % 60);
  }

  static void placed(int slot, int itemId, int type, DataOutputStream out) throws IOException {
    out.writeByte(20);
    out.writeByte(slot);
    out.writeShort(itemId);
    out.writeByte(type);
  }

  /** A rate and the result of the action on the first slot's item; the slots are empty again. */
  static void result(int[][] slots, DataOutputStream out) throws IOException {
    out.writeByte(21);
    out.writeByte(50);
    out.writeByte(22);
    out.writeShort(Math.max(slots[0][0], 0));
    slots[0][0] = -1;
    slots[1][0] = -1;
  }
}
