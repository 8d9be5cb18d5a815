/*
 * Builds a game menu of entries that all send their commands back to one shared Launcher, then
 * acts on the chosen command. 1 and 2 open the skill screens, 3 opens a battle command screen in a
 * listed item mode, and 4 opens a reward dialog of a listed type. Each reward dialog gets copies
 * of the matching rewards from the start data.
 */
package unnamed;

/** The game menu that the stage's fire key opens: one entry per screen and dialog. */
public final class Launcher extends BaseScreen {

  public static final byte[] ITEM_MODES = {0, 1, 2, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 19, 21};
  public static final byte[] DIALOG_TYPES = {0, 1, 2, 3, 12, 20, 21, 22};
  public static final short SPIN_SPRITE = 1;
  private static Launcher instance = new Launcher();

  public static void open() {
    ItemList menu = new ItemList("gameMenu");
    menu.add(new Target(Messages.skillSlotsTitle, 1, instance));
    menu.add(new Target(Messages.upgradeSkillTitle, 2, instance));
    for (int i = 0; i < ITEM_MODES.length; i++) {
      // Each entry's label ends in its mode number, and the mode travels as the command's value.
      menu.add(new Target(Messages.itemScreenEntry + ITEM_MODES[i], 3, ITEM_MODES[i], instance));
    }
    for (int i = 0; i < DIALOG_TYPES.length; i++) {
      menu.add(new Target(Messages.dialogEntry + DIALOG_TYPES[i], 4, DIALOG_TYPES[i], instance));
    }
    Game.showMenu(Messages.gameMenuTitle, menu, false);
  }

  public void handleCommand(int command, int value) {
    if (command == 1) {
      SkillPreviewPanel panel = SkillPreviewPanel.getInstance();
      panel.initScrollList();
      Game.showScreen(panel);
    } else if (command == 2) {
      Game.showScreen(new UpgradeSkillScreen());
    } else if (command == 3) {
      // back(null) makes the new screen the open one with nothing beneath it, without pushing the
      // current screen onto the stack.
      new BattleCommandScreen((byte) value, 0).back(null);
    } else if (command == 4) {
      openDialog((byte) value);
    }
  }

  /**
   * The reward dialog of a type over the rewards of the start data; 3 shows the large ones, and
   * the wheel of type 20 has no room for the message.
   */
  private static void openDialog(byte type) {
    ItemList rewards = new ItemList();
    for (int i = 0; i < Balance.rewards.size(); i++) {
      Item item = (Item) Balance.rewards.get(i);
      // Type 3 keeps only template ids of 500 and up, and every other type keeps only those below;
      // id 520 appears only in type 3.
      if ((type == 3) == (item.templateId >= 500)) {
        rewards.add(item.copy());
      }
    }
    Item[] items = new Item[rewards.size()];
    rewards.copyInto(items);
    DialogPanel dialog = new DialogPanel();
    if (type == 22) {
      dialog.showFloating(type, Messages.rewardTitle, Messages.rewardMessage, items, SPIN_SPRITE, Stage.player);
    } else {
      // The first inventory entry becomes the selected slot, or null when the inventory is empty.
      DialogPanel.selectedSlot = Balance.inventory.isEmpty() ? null : (Slot) Balance.inventory.get(0);
      dialog.open(type, Messages.rewardTitle, type == 20 ? null : Messages.rewardMessage, items, SPIN_SPRITE);
    }
    // While this is set, each tick updates only the dialog and skips the screens and the stage.
    Game.currentDialog = dialog;
  }
}
