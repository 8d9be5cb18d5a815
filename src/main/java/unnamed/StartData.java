/*
 * Loads one text resource and spreads its records over the shared game state: map size and tiles,
 * stage actors and gates, balance lists, skills, sprites and single values. Each line is handled
 * as it is read, so records that name actors or gates by id reach only those read above them. Map
 * rows and slot type names are gathered and turned into the tile array and Slot.types after the
 * last line, by which time the level record must have given the width. Unknown kinds are skipped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the start data: a text resource with one record per line, its kind first, then numbers,
 * a name last ('_' stands for a space). Lines starting with # are notes.
 */
public final class StartData {

  public static void load(String path) {
    // Lines are split on newline only; the trim below drops a trailing carriage return and
    // indentation.
    String[] lines = new String(read(path)).split("\n");
    ItemList rows = new ItemList();
    ItemList types = new ItemList();
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      if (line.length() == 0 || line.charAt(0) == '#') {
        continue;
      }
      // Fields are split on runs of spaces, so names must use '_' for spaces.
      String[] w = line.split(" +");
      String kind = w[0];
      if (kind.equals("level")) {
        Game.map.levelId = number(w, 1);
        Game.map.width = number(w, 2);
      } else if (kind.equals("row")) {
        rows.add(w[1]);
      } else if (kind.equals("scatter")) {
        // Numbers after the kind are read as x, y pairs: "scatter 3 4 20 4 7" gives two targets,
        // (3,4) and (20,4), and the unpaired 7 is dropped.
        Actor.scatterTargets = new int[(w.length - 1) / 2][2];
        for (int j = 0; j < Actor.scatterTargets.length; j++) {
          Actor.scatterTargets[j][0] = number(w, 1 + j * 2);
          Actor.scatterTargets[j][1] = number(w, 2 + j * 2);
        }
      } else if (kind.equals("player") || kind.equals("npc") || kind.equals("ghost")) {
        Actor actor = kind.equals("ghost") ? new Ghost() : new Actor();
        actor.id = (short) number(w, 1);
        // Each actor's target starts at its own spot; ghosts then take their own target from
        // columns 11 and 12.
        actor.posX = actor.targetX = number(w, 2);
        actor.posY = actor.targetY = number(w, 3);
        actor.team = (byte) number(w, 4);
        actor.status = (byte) number(w, 5);
        actor.energy = number(w, 6);
        actor.level = number(w, 7);
        actor.name = text(w, 8);
        if (kind.equals("ghost")) {
          actor.size = number(w, 9);
          actor.speed = number(w, 10);
          actor.targetX = number(w, 11);
          actor.targetY = number(w, 12);
          actor.offset = number(w, 13);
          // Ghost events are one word split on '|'.
          actor.events = text(w, 14).split("\\|");
        }
        if (kind.equals("player")) {
          Stage.player = actor;
        }
        Stage.actors.add(actor);
      } else if (kind.equals("gate")) {
        Gate gate = new Gate((short) number(w, 1), number(w, 2), number(w, 3), number(w, 4), (byte) 0);
        gate.offset = number(w, 5);
        Stage.gates.add(gate);
      } else if (kind.equals("holdgate")) {
        // Links every actor whose id matches the record to the gate with that same id; gates and
        // actors listed later are not reached.
        for (int j = 0; j < Stage.actors.size(); j++) {
          Actor actor = (Actor) Stage.actors.get(j);
          for (int k = 0; k < Stage.gates.size(); k++) {
            Gate gate = (Gate) Stage.gates.get(k);
            if (actor.id == number(w, 1) && gate.id == actor.id) {
              actor.gate = gate;
            }
          }
        }
      } else if (kind.equals("hop")) {
        for (int j = 0; j < Stage.actors.size(); j++) {
          Actor actor = (Actor) Stage.actors.get(j);
          // The actor with this id is cast to Ghost to set its mode, so it must have come from a
          // ghost record.
          if (actor.id == number(w, 1)) {
            ((Ghost) actor).setMode((byte) number(w, 2), number(w, 3), number(w, 4));
          }
        }
      } else if (kind.equals("playstate")) {
        Config.playState = number(w, 1);
      } else if (kind.equals("points")) {
        Balance.points = number(w, 1);
      } else if (kind.equals("session")) {
        Session.level = number(w, 1);
      } else if (kind.equals("capacity")) {
        Balance.count = number(w, 1);
      } else if (kind.equals("slottype")) {
        types.add(new Slot.Type(text(w, 1)));
      } else if (kind.equals("slotentry")) {
        Entry entry = new Entry();
        entry.slotType = number(w, 1);
        entry.value = number(w, 2);
        entry.maxValue = number(w, 3);
        Balance.slotEntries.add(entry);
      } else if (kind.equals("skill")) {
        Balance.skills.add(new Skill((short) number(w, 1), (byte) number(w, 2), number(w, 3), (byte) number(w, 4),
            number(w, 5), number(w, 6), text(w, 7)));
      } else if (kind.equals("item")) {
        // Column 1 is the id and column 2 the type, the reverse of the constructor's order;
        // columns 3 and 4 are quantity and grade.
        Slot slot = new Slot((byte) number(w, 2), (short) number(w, 1), (byte) number(w, 4), (short) number(w, 3),
            (short) number(w, 5), 0);
        slot.uses = number(w, 6);
        slot.templateId = (short) number(w, 7);
        slot.option = (byte) number(w, 8);
        slot.name = text(w, 9);
        Balance.inventory.add(slot);
      } else if (kind.equals("balanceslot")) {
        Slot slot = new Slot((byte) 0, (short) 0, (byte) 0, (short) number(w, 3), (short) 0, 0);
        slot.templateId = (short) number(w, 1);
        slot.option = (byte) number(w, 2);
        Balance.slots.add(slot);
      } else if (kind.equals("reward")) {
        Balance.rewards.add(new Item((short) number(w, 1), (short) number(w, 2), (short) number(w, 3), number(w, 4), text(w, 5)));
      } else if (kind.equals("sprite")) {
        Entry entry = new Entry();
        entry.id = (short) number(w, 1);
        entry.data = read(w[2]);
        Lookup.sprites.add(entry);
      }
    }
    // Map height is the count of row records, and tiles hold width times height entries.
    Game.map.height = rows.size();
    Game.map.tiles = new byte[Game.map.width * Game.map.height];
    for (int i = 0; i < Game.map.tiles.length; i++) {
      // Tile i sits in row i / width, column i % width, and its value is the digit minus '0': with
      // width 4 the row "0120" gives 0, 1, 2, 0.
      Game.map.tiles[i] = (byte) (((String) rows.get(i / Game.map.width)).charAt(i % Game.map.width) - '0');
    }
    Slot.types = new Slot.Type[types.size()];
    types.copyInto(Slot.types);
  }

  private static byte[] read(String path) {
    try {
      InputStream in = StartData.class.getResourceAsStream(path);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int c;
      // Copies the resource one byte at a time until read returns -1 at its end.
      while ((c = in.read()) >= 0) {
        bytes.write(c);
      }
      in.close();
      return bytes.toByteArray();
    } catch (IOException e) {
      // A read error comes out as an unchecked exception carrying only the path.
      throw new RuntimeException(path);
    }
  }

  private static int number(String[] words, int index) {
    return Integer.parseInt(words[index]);
  }

  private static String text(String[] words, int index) {
    // Turns the '_' placeholders back into spaces.
    return words[index].replace('_', ' ');
  }
}
