/*
 * Builds a native form with one text field and OK and close commands. On either command it
 * switches the display back to the game and makes the overlay the open screen again. Only OK
 * presses the confirm target, after that switch, so its action runs with the screen beneath
 * already restored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/** Asks for a count in a native form; OK presses the confirm target, then the screen beneath is back. */
public final class QuantityDialog extends BaseScreen implements CommandListener {

  /** The count field; getText reads what was typed. */
  public static final class Field extends TextField {
    public Field(String label, int constraints) {
      // The field starts with "1" and takes at most 5 characters.
      super(label, "1", 5, constraints);
    }

    public String getText() {
      return getString();
    }
  }

  public Form form;
  public Field input;
  public Target confirm;
  public Command ok = new Command(Messages.confirmLabel, Command.OK, 1);
  private Command cancel = new Command(Messages.close, Command.BACK, 2);

  public QuantityDialog(String title, Target confirm, boolean numeric, String label) {
    this.confirm = confirm;
    form = new Form(title);
    input = new Field(label, numeric ? TextField.NUMERIC : TextField.ANY);
    form.append(input);
    form.addCommand(ok);
    form.addCommand(cancel);
    form.setCommandListener(this);
  }

  public void render(Graphics g) {
    if (overlay != null) {
      overlay.render(g);
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    // The command arrives from the platform's event handling, so the display and screen change are
    // made while holding the Game class lock.
    synchronized (Game.class) {
      Game.show(Game.instance);
      Game.screen = overlay;
      if (command == ok) {
        confirm.press();
      }
    }
  }
}
