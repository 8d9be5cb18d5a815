/*
 * Runs a two-slot item screen. The player picks inventory items into slots, and the chosen
 * operation is sent through Network, followed by a short transfer animation. initLayout sets the
 * slot coordinates, scroll list, title and an action Target whose command number depends on the
 * mode. handleCommand turns those numbers into checks, messages or network calls. Slot picks live
 * in the static MenuScreen.selected array, which initLayout allocates, and the optional extraItem
 * changes which sub-command some commands send. update runs a per-frame phase machine that plays
 * effects, then clears or moves the selected slots and, for some modes, shows nextScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Two-slot item screen; layout, buttons and commands depend on the mode.
public final class BattleCommandScreen extends MenuScreen {

    public static BattleCommandScreen instance;

    /**
     * Item id that mode 14 searches for in items after its animation, to build a fresh type-3 Slot
     * for the second slot; -1 until assigned.
     */
    public short targetId = -1;

    // --- Widgets ---
    private Slot extraItem;           // extra item drawn above the first slot
    /**
     * Decides whether paintOverlay draws the extra frame outside mode 19. initLayout sets it only
     * for mode 19, and refreshState recomputes it for modes 2, 19 and 15.
     */
    private boolean showExtraSlot = false;
    /**
     * Set only by command 9. Command 6 reads its input text, so command 6 relies on command 9
     * having opened the dialog first.
     */
    private QuantityDialog quantityDialog;

    public int counter;
    public byte percent;                 // percentage shown in the info text
    public ItemList menu;

    public short selectedId;
    public String label;

    /**
     * Passes the mode to the base constructor with -1 and ignores the second parameter. selectedId
     * -1 and an empty label are the starting values.
     */
    public BattleCommandScreen(byte screenMode, int ignored) {
        super(screenMode, -1);
        this.counter = 0;
        this.percent = 0;
        this.menu = new ItemList();
        this.selectedId = -1;
        this.label = "";
    }

    // --- Layout ---
    public final void initLayout(byte screenMode, int ignored) {
        // The mode is stored before anything else, so refreshLayout at the end and every later
        // handler see the new mode.
        this.mode = screenMode;
        // The first slot's x is right of the list plus one sixth of the free width (panel width
        // minus three margins minus list width), plus 4. Example: panelX 0, listWidth 96,
        // panelWidth 240 and margin 8 give a free width of 120, so x = 0+96+20+4 = 120.
        int left = this.panelX + this.listWidth + (this.panelWidth - this.margin * 3 - this.listWidth) / 6 + 4;
        // Centres one cell vertically in the panel. With panelY 0, panelHeight 200 and cellSize 24
        // this gives 100-12 = 88.
        int top = this.panelY + this.panelHeight / 2 - this.cellSize / 2;
        // Any extra item and extra frame from an earlier mode are dropped, so each layout starts
        // with only its base slots.
        this.extraItem = null;
        this.showExtraSlot = false;
        // Mode 21 gets a single slot, moved right by one and a half cells and down by two thirds
        // of a cell. With cellSize 24 it sits at left+36, top+16.
        if (screenMode == 21) {
            this.slots = Matrix.create(1, 2);
            this.slots[0][0] = left + this.cellSize * 3 / 2;
            this.slots[0][1] = top + (this.cellSize << 1) / 3;
        } else {
            // The other modes start with two slots on one row. The second slot is four sixths of
            // the free width right of the first, so a free width of 120 puts it 80 pixels away.
            this.slots = Matrix.create(2, 2);
            this.slots[0][0] = left;
            this.slots[0][1] = top;
            this.slots[1][0] = left + ((this.panelWidth - this.margin * 3 - this.listWidth) / 6 << 2);
            this.slots[1][1] = top;
            if (screenMode == 19) {
                // Mode 19 lowers the first slot by cellSize-5. paintOverlay then draws the extra
                // frame 2*cellSize-5 above it, which lands exactly one cell above top.
                this.slots[0][1] = top + this.cellSize - 5;
            }
        }

        // Rows per page comes from column width over cell size. The scroll height is rows times
        // cell size minus listHeight; for example, 10 items at 4 per row give (9/4)+1 = 3 rows.
        this.rowsPerPage = this.listWidth / this.cellSize;
        // This assumes Balance.count is at least 1 and rowsPerPage is non-zero. listWidth
        // smaller than cellSize would divide by zero.
        int rowCount = (Balance.count - 1) / this.rowsPerPage + 1;
        // The scroll range starts at 0. Its maximum goes negative when all rows fit inside
        // listHeight, for example 3 rows of 24 in a 100-pixel list give -28.
        this.scrollList = new ScrollList(
            this.listX, this.listY, this.listWidth, this.listHeight,
            0, 0, rowCount * this.cellSize - this.listHeight, true);

        // Defaults: the header target issues command 0, the action target command 1 and the main
        // button command 10, which opens the mode menu. The branches below replace actionTarget
        // and title for each mode.
        this.headerTarget = new Target(Messages.selectLabel, 0, this);
        this.actionTarget = new Target(Messages.defaultActionLabel, 1, this);
        this.mainButton = new Target(Messages.menuLabel, 10, this);
        this.title = Messages.defaultTitle;

        // Mode-specific action target
        if (screenMode == 1) {
            // Each branch binds actionTarget to the command handleCommand runs for that mode: 1→2,
            // 21→22, 2 and 19→3, 3→4, 4→5, 7→7, 8→12, 10→13, 11→14, 12→15, 13→18, 14→19, 15→20.
            // Modes not listed keep command 1 and the default title. Modes 8 and 14 leave
            // buttonCount unchanged.
            this.buttonCount = 2;
            this.actionTarget = new Target(Messages.mode1ActionLabel, 2, this);
            this.title = Messages.mode1Title;
        } else if (screenMode == 21) {
            this.buttonCount = 1;
            this.actionTarget = new Target(Messages.mode1ActionLabel, 22, this);
            this.title = Messages.mode1Title;
        } else if (screenMode == 2) {
            this.buttonCount = 4;
            this.actionTarget = new Target(Messages.mode2ActionLabel, 3, this);
            this.title = Messages.mode2Title;
        } else if (screenMode == 3) {
            this.buttonCount = 2;
            this.actionTarget = new Target(Messages.mode3ActionLabel, 4, this);
            this.title = Messages.mode3Title;
        } else if (screenMode == 4) {
            this.buttonCount = 1;
            this.actionTarget = new Target(Messages.mode4ActionLabel, 5, this);
            // Mode 4 also builds the command-8 target. Case 0 later offers it as the first entry
            // of the item menu, next to the quantity prompt.
            this.secondaryTarget = new Target(Messages.mode4SecondaryLabel, 8, this);
            this.title = Messages.mode4Title;
        } else if (screenMode == 7) {
            this.buttonCount = 3;
            this.actionTarget = new Target(Messages.mode7ActionLabel, 7, this);
            this.title = Messages.mode7Title;
        } else if (screenMode == 8) {
            this.actionTarget = new Target(Messages.mode8ActionLabel, 12, this);
            this.title = Messages.mode8Title;
        } else if (screenMode == 10) {
            this.buttonCount = 2;
            this.actionTarget = new Target(Messages.mode10ActionLabel, 13, this);
            this.title = Messages.mode10Title;
        } else if (screenMode == 11) {
            this.buttonCount = 2;
            this.actionTarget = new Target(Messages.mode11ActionLabel, 14, this);
            this.title = Messages.mode11Title;
        } else if (screenMode == 12) {
            this.buttonCount = 3;
            this.actionTarget = new Target(Messages.mode12ActionLabel, 15, this);
            this.title = Messages.mode12Title;
            // Mode 12 replaces the two slots with one slot centred in the free area right of the
            // list. With the example numbers its x is 0+96+120/2 = 156.
            this.slots = Matrix.create(1, 2);
            this.slots[0][0] = this.panelX + this.listWidth + (this.panelWidth - this.margin * 3 - this.listWidth) / 2;
            this.slots[0][1] = top;
        } else if (screenMode == 13) {
            this.buttonCount = 1;
            // Mode 13 reuses the mode 12 label but binds command 18, which requires both slots to
            // be filled.
            this.actionTarget = new Target(Messages.mode12ActionLabel, 18, this);
            this.title = Messages.mode13Title;
        } else if (screenMode == 14) {
            this.actionTarget = new Target(Messages.mode14ActionLabel, 19, this);
            this.title = Messages.mode14Title;
        } else if (screenMode == 15) {
            this.buttonCount = 5;
            this.actionTarget = new Target(Messages.mode2ActionLabel, 20, this);
            this.title = Messages.mode2Title;
        } else if (screenMode == 19) {
            // Mode 19 shares mode 2's label, title and command 3, but starts with the extra frame
            // shown.
            this.buttonCount = 5;
            this.actionTarget = new Target(Messages.mode2ActionLabel, 3, this);
            this.title = Messages.mode2Title;
            this.showExtraSlot = true;
        }

        // The main button always gets state 2, but modes 19 and 21 leave it off the button list.
        // This matches getMainButton returning null for those modes.
        Images.setState(this.mainButton, 2);
        if (screenMode != 19 && screenMode != 21) {
            this.buttons.add(this.mainButton);
        }

        if (Game.splitScreen) {
            // In split screen the action target is placed near the bottom of the panel, over the
            // free area's centre shifted right by three quarters of a cell, and is added as a
            // button. Otherwise it becomes the primary component below.
            this.actionTarget.place(this.panelX + this.listWidth + (this.panelWidth - this.margin * 3 - this.listWidth) / 2 + this.cellSize * 3 / 4,
                this.panelY + this.panelHeight - Target.height / 2 - 10, null, this.actionTarget.label);
            this.buttons.add(this.actionTarget);
        }

        // Allocates one entry per slot row: one for modes 21 and 12, two otherwise. A new array
        // discards every earlier pick whenever the layout is rebuilt.
        MenuScreen.selected = new Slot[this.slots.length];
        if (!Game.splitScreen) {
            Images.setState(this.actionTarget, 1);
            // Without split screen the info button gets its combined label and is offered through
            // the command 10 menu instead.
            this.infoButton.label = Messages.infoPrefix + " " + Messages.infoSuffix;
            if (screenMode != 19 && screenMode != 21) {
                this.focusComponent = this.mainButton;
            }

            this.primaryComponent = this.actionTarget;
        }

        if (Game.isWideLayout()) {
            // In a wide layout the info button and action target are also exposed as the
            // split-layout pair.
            this.splitInfo = this.infoButton;
            this.splitAction = this.actionTarget;
        }

        // The layout is refreshed only when a list entry is already under the cursor, and never in
        // mode 21.
        if (this.selectedIndex >= 0 && screenMode != 21) {
            this.refreshLayout();
        }

    }

    // --- Commands ---
    public final void handleCommand(int command, int arg) {
        // arg carries the Target's extra value: a menu option code, a quantity or a sub-command.
        // Most slot commands check MenuScreen.selected first and show a message instead of sending
        // when a required slot is empty.
        switch (command) {
            case -1:
                // Back: closes the open overlay layer if there is one, otherwise pops this screen
                // off the stack.
                if (this.overlay != null) {
                    this.overlay.back(this.overlay.overlay);
                } else {
                    Game.screenStack.pop();
                }
                break;
            case 0:
                // Command 0 acts on the list item under the cursor and does nothing when none is
                // selected.
                if (this.selectedSlot != null) {
                    if (this.mode == 21) {
                        // Mode 21 only records the pick locally. The network query waits for
                        // command 22.
                        MenuScreen.selected[0] = this.selectedSlot;
                        break;
                    }

                    if (this.mode == 0) {
                        // Mode 0 sends immediately, with sub-command 0 and quantity 1.
                        Network.get().sendCommand((byte) 0, (byte) 0, this.selectedSlot.id,
                                this.selectedSlot.type, (short) 1);
                        break;
                    }

                    if (this.mode == 4) {
                        // The command-8 target is created on demand when it is missing, so this
                        // menu works whichever mode built the layout.
                        if (this.secondaryTarget == null) {
                            this.secondaryTarget = new Target(Messages.mode4SecondaryLabel, 8, this);
                        }
                        ItemList menu = new ItemList();
                        menu.add(this.secondaryTarget);
                        menu.add(new Target(Messages.quantityLabel, 9, this));
                        Game.showMenu(Messages.quantityTitle, menu, true);
                    } else if (this.mode == 7) {
                        // Mode 7 uses the plain send call with the item id and 0, not the
                        // mode-based command.
                        Network.get().send((byte) 1, this.selectedSlot.id, (short) 0);
                    } else if (this.mode == 8) {
                        Network.get().sendCommand((byte) 14, this.selectedSlot.id, this.selectedSlot.type, (short) 1);
                    } else if (this.mode == 13) {
                        ItemList menu = new ItemList();
                        // Both mode 13 options issue command 17, with arg 28 or 29. Case 17 sends
                        // that arg as the sub-command for the selected slot.
                        menu.add(new Target(Messages.mode13FirstOption, 17, 28, this));
                        menu.add(new Target(Messages.mode13SecondOption, 17, 29, this));
                        Game.dialogs.show(menu, 2, Messages.mode13Title);
                    } else if (this.mode == 2) {
                        // Type 3 items are sent with arg as the quantity. Type 4 items toggle the
                        // extra item instead: picking the current extra item again clears it, and
                        // only ids 323 and 339 become the extra item. Any other type does nothing.
                        if (this.selectedSlot.type == 3) {
                            Network.get().sendCommand(this.mode, (byte) 1, this.selectedSlot.id, this.selectedSlot.type, (short) arg);
                        } else if (this.selectedSlot.type == 4) {
                            if (this.extraItem != null && this.selectedSlot.id == this.extraItem.id) {
                                this.extraItem = null;
                                break;
                            }

                            if (this.selectedSlot.id == 323 || this.selectedSlot.id == 339) {
                                this.extraItem = this.selectedSlot;
                                break;
                            }
                        }
                    } else if (this.mode == 19) {
                        // Same toggle as mode 2, except that only id 457 can become the extra
                        // item.
                        if (this.selectedSlot.type == 3) {
                            Network.get().sendCommand(this.mode, (byte) 1, this.selectedSlot.id, this.selectedSlot.type, (short) arg);
                        } else if (this.selectedSlot.type == 4) {
                            if (this.extraItem != null && this.selectedSlot.id == this.extraItem.id) {
                                this.extraItem = null;
                                break;
                            }

                            if (this.selectedSlot.id == 457) {
                                this.extraItem = this.selectedSlot;
                                break;
                            }
                        }
                    } else if (this.mode == 15) {
                        if (this.selectedSlot.type == 3) {
                            Network.get().sendCommand(this.mode, (byte) 1, this.selectedSlot.id, this.selectedSlot.type, (short) arg);
                        } else if (this.selectedSlot.type == -8) {
                            if (this.extraItem != null && this.selectedSlot.id == this.extraItem.id) {
                                this.extraItem = null;
                                break;
                            }

                            this.extraItem = this.selectedSlot;
                        }
                    } else {
                        // Modes without their own branch send sub-command 1 with arg as the
                        // quantity. Of the modes listed in the check below, only mode 3 reaches
                        // this branch, so the second-slot clearing applies to mode 3.
                        Network.get().sendCommand(this.mode, (byte) 1, this.selectedSlot.id, this.selectedSlot.type, (short) arg);
                        if ((this.mode == 2 || this.mode == 3 || this.mode == 4 || this.mode == 15) && MenuScreen.selected[1] != null) {
                            MenuScreen.selected[1] = null;
                        }
                    }
                }
                break;
            case 1:
                // Command 1 always uses mode byte 0 and quantity 1 for the first slot, whatever
                // the current mode.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.noItemSelectedMessage);
                } else {
                    Network.get().sendCommand((byte) 0, (byte) 1, MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1);
                }
                break;
            case 2:
                // Needs both slots, and each missing slot gets its own message. Sub-command 4
                // carries no item fields, only zeros.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else if (MenuScreen.selected[1] == null) {
                    Game.showMessage(Messages.secondSlotEmptyMessage);
                } else {
                    Network.get().sendCommand(this.mode, (byte) 4, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 3:
                // Clears the second slot, then picks the sub-command from the extra item: 33 for
                // id 339, 34 for 323, or in mode 19 sub-command 7 with the extra id appended. With
                // no extra item it sends 7. Outside mode 19, an extra item with any other id sends
                // nothing.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    if (MenuScreen.selected[1] != null) {
                        MenuScreen.selected[1] = null;
                    }
                    if (this.extraItem != null) {
                        if (this.extraItem.id == 339) {
                            Network.get().sendCommand(this.mode, (byte) 33, MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1);
                        } else if (this.extraItem.id == 323) {
                            Network.get().sendCommand(this.mode, (byte) 34, MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1);
                        } else if (this.mode == 19) {
                            Network.get().sendCommand(this.mode, (byte) 7, MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1, this.extraItem.id);
                        }
                    } else {
                        Network.get().sendCommand(this.mode, (byte) 7, MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1);
                    }
                }
                break;
            case 4:
                // Same first-slot check and second-slot clearing as command 3, with sub-command 6
                // and quantity 1.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    if (MenuScreen.selected[1] != null) {
                        MenuScreen.selected[1] = null;
                    }
                    Network.get().sendCommand(this.mode, (byte) 6, MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1);
                }
                break;
            case 5:
                // Sends sub-command 5 with the first slot's full quantity instead of 1.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    if (MenuScreen.selected[1] != null) {
                        MenuScreen.selected[1] = null;
                    }
                    Network.get().sendCommand(this.mode, (byte) 5, MenuScreen.selected[0].id, MenuScreen.selected[0].type, MenuScreen.selected[0].quantity);
                }
                break;
            case 6: {
                // Negative or unparsable input becomes 1, while 0 passes through. Examples: "-3"
                // gives 1, "abc" gives 1, "7" gives 7, and useItemWithCount then caps it at the
                // stock. The menu closes in every case.
                int qty;
                try {
                    qty = Integer.parseInt(this.quantityDialog.input.getText());
                    if (qty < 0) {
                        qty = 1;
                    }
                } catch (Exception e) {
                    qty = 1;
                }
                this.useItemWithCount(qty);
                Game.closeMenu();
                break;
            }
            case 7:
                // Sends both slot ids through the plain send call, and does nothing when either
                // slot is empty.
                if (MenuScreen.selected[0] != null && MenuScreen.selected[1] != null) {
                    Network.get().send((byte) 2, MenuScreen.selected[0].id, MenuScreen.selected[1].id);
                }
                break;
            case 8:
                // Uses the selected item's whole quantity. The menu is closed even when no item is
                // selected.
                if (this.selectedSlot != null) {
                    this.useItemWithCount(this.selectedSlot.quantity);
                }
                Game.closeMenu();
                break;
            case 9:
                // The item menu closes first, then the quantity dialog opens. Its confirm target
                // issues command 6, and the dialog becomes the current screen so it receives the
                // typed input.
                Game.closeMenu();
                this.quantityDialog = Game.showQuantity(Messages.quantityTitle, new Target(Messages.confirmLabel, 6, 0, this), true, Messages.mode4Title);
                Game.screen = this.quantityDialog;
                break;
            case 10: {
                // Builds the switch menu. Each entry issues command 11 with the arg that case 11
                // sends, and the current mode's own entry is left out. Modes 19 and 15 also omit
                // the mode 2 entry, and the info entry appears only without split screen.
                ItemList menu = new ItemList();
                if (!Game.splitScreen) {
                    menu.add(this.infoButton);
                }
                if (this.mode != 1) {
                    menu.add(new Target(Messages.mode1Title, 11, 9, this));
                }
                if (this.mode != 4) {
                    menu.add(new Target(Messages.mode4Title, 11, 12, this));
                }
                if (this.mode != 2 && this.mode != 19 && this.mode != 15) {
                    menu.add(new Target(Messages.mode2Title, 11, 10, this));
                }
                if (this.mode != 3) {
                    menu.add(new Target(Messages.mode3Title, 11, 13, this));
                }
                if (this.mode != 6) {
                    menu.add(new Target(Messages.mode6Title, 11, 11, this));
                }
                Game.dialogs.show(menu, 2, Messages.menuLabel);
                break;
            }
            case 11:
                // Sends arg as the first byte, with the id and type set to zero.
                Network.get().sendCommand((byte) arg, (short) 0, (byte) 0);
                break;
            case 12:
                // Requires both slots but sends only the first slot's id, type and quantity, with
                // code 17. Nothing happens when a slot is empty.
                if (MenuScreen.selected[0] != null && MenuScreen.selected[1] != null) {
                    Network.get().sendCommand((byte) 17, MenuScreen.selected[0].id, MenuScreen.selected[0].type, MenuScreen.selected[0].quantity);
                }
                break;
            case 13:
                // The second slot here is checked with the material message. Sub-command 20
                // carries no item fields.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else if (MenuScreen.selected[1] == null) {
                    Game.showMessage(Messages.materialMissingMessage);
                } else {
                    Network.get().sendCommand(this.mode, (byte) 20, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 14:
                // Same checks as command 13, with sub-command 22.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else if (MenuScreen.selected[1] == null) {
                    Game.showMessage(Messages.materialMissingMessage);
                } else {
                    Network.get().sendCommand(this.mode, (byte) 22, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 15:
                // Only the first slot is required. Commands 15 and 16 differ just in sub-command,
                // 24 and 26.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    Network.get().sendCommand(this.mode, (byte) 24, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 16:
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    Network.get().sendCommand(this.mode, (byte) 26, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 17:
                // The sub-command comes from arg, such as 28 or 29 from the mode 13 menu. The
                // quantity sent is 0.
                if (this.selectedSlot != null) {
                    Network.get().sendCommand(this.mode, (byte) arg,
                            this.selectedSlot.id, this.selectedSlot.type, (short) 0);
                }
                break;
            case 18:
                // Both slots are required, sharing one message when either is empty, and
                // sub-command 26 is sent.
                if (MenuScreen.selected[0] != null && MenuScreen.selected[1] != null) {
                    Network.get().sendCommand(this.mode, (byte) 26, (short) 0, (byte) 0, (short) 0);
                } else {
                    Game.showMessage(Messages.itemsMissingMessage);
                }
                break;
            case 19:
                // Marks the second slot, when present, before sending sub-command 31. Only the
                // first slot is required.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.itemsMissingMessage);
                } else {
                    if (MenuScreen.selected[1] != null) {
                        MenuScreen.selected[1].marked = true;
                    }
                    Network.get().sendCommand(this.mode, (byte) 31, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 20:
                // Clears the second slot, then sends sub-command 7 with the extra item's id, or -1
                // when there is none.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    if (MenuScreen.selected[1] != null) {
                        MenuScreen.selected[1] = null;
                    }
                    if (this.extraItem != null) {
                        Network.get().sendCommand(this.mode, (byte) 7,
                                MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1, this.extraItem.id);
                    } else {
                        Network.get().sendCommand(this.mode, (byte) 7,
                                MenuScreen.selected[0].id, MenuScreen.selected[0].type, (short) 1, (short) -1);
                    }
                }
                break;
            case 21:
                // Item info: what the item under the cursor holds, shown in the message line.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    // The range check before this skips the message when the cursor is -1 or past
                    // the end of the list.
                    Slot slot = (Slot) this.items.get(this.selectedIndex);
                    Game.showMessage(slot.name + " x" + slot.quantity + Messages.gradeLabel + slot.grade);
                }
                break;
            case 22:
                // Acts only in mode 21. It queries the first slot with code 2 and plays effect 53,
                // starting and ending at that slot's centre.
                if (MenuScreen.selected[0] == null) {
                    Game.showMessage(Messages.firstSlotEmptyMessage);
                } else {
                    if (this.mode == 21) {
                        Network.get().sendQuery((byte) 2, MenuScreen.selected[0].id);
                        this.playEffect((short) 53, 0,
                                this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2,
                                this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
                    }
                }
                break;
            case 23:
                // The second mode 21 query, code 3, is sent silently when the first slot is empty
                // or in any other mode.
                if (MenuScreen.selected[0] != null && this.mode == 21) {
                    Network.get().sendQuery((byte) 3, MenuScreen.selected[0].id);
                }
                break;
            default:
                break;
        }

    }

    private void useItemWithCount(int count) {
        // Caps the count at the quantity held in the inventory
        Slot stock;
        // Looks up the stock by the selected slot's type and id in items. With no match nothing is
        // sent. Example: asking for 10 while holding 4 sends 4, cast to short.
        if ((stock = Slot.find(this.selectedSlot.type, this.selectedSlot.id, this.items)) != null) {
            if (count > stock.quantity) {
                count = stock.quantity;
            }
            if (this.selectedSlot != null) {
                Network.get().sendCommand(this.mode, (byte) 1,
                        this.selectedSlot.id, this.selectedSlot.type, (short) count);
            }
        }

    }

    // --- Paint helpers ---
    public final void paintInfo(Graphics canvas) {
        // Draws a rate line at textX, listY. Only modes 4, 7, 8, 10, 11 and 13 draw anything.
        if (this.mode == 4) {
            if (MenuScreen.selected[0] != null) {
                // The label index cycles every six ids, counted from 44, or from 221 for ids at or
                // above 221. The label at index+1 is shown: id 47 gives (47-44)%6 = 3, so
                // percentLabels[4]. The length check skips drawing when the table is too short.
                int labelIndex = (MenuScreen.selected[0].id - 44) % 6;
                if (MenuScreen.selected[0].id >= 221) {
                    labelIndex = (MenuScreen.selected[0].id - 221) % 6;
                }

                if (labelIndex + 1 < MenuScreen.percentLabels.length) {
                    Fonts.regular.drawString(canvas, Messages.ratePrefix + MenuScreen.percentLabels[labelIndex + 1] + "%", this.textX, this.listY, 0);
                }
            }
        } else if (this.mode == 7) {
            if (this.phase == 0) {
                // The first phase-0 paint only loads the arrow image, so the arrow appears from
                // the next paint.
                if (Images.arrowIcon == null) {
                    Images.arrowIcon = ImageLoader.load("/interface/muiten.png");
                } else {
                    // Draws a 33x14 region starting 20 pixels into the image. Anchor 33 is
                    // HCENTER|BOTTOM, so the arrow's bottom centre sits one cell below the first
                    // slot's top, over the middle of the area right of the list.
                    canvas.drawRegion(Images.arrowIcon, 20, 0, 33, 14, 0,
                            this.panelX + this.listWidth + (this.panelWidth - this.listWidth) / 2 - 2,
                            this.slots[0][1] + this.cellSize, 33);
                }
            }
        } else if (this.mode == 8) {
            if (MenuScreen.selected[0] != null) {
                // Mode 8 shows the percent field, which is not set in this file, whenever the
                // first slot is filled.
                Fonts.regular.drawString(canvas, Messages.ratePrefix + this.percent + "%", this.textX, this.listY, 0);
            }
        } else if ((this.mode == 11 || this.mode == 10)) {
            if (MenuScreen.selected[1] != null) {
                String rate;
                // Second-slot id 226 shows 25 and any other id shows "< 5". Ids 221 to 226 add a
                // line one lineHeight lower, from extraInfoTexts index 0 to 5 (id 221 → 0).
                if (MenuScreen.selected[1].id == 226) {
                    rate = "25";
                } else {
                    rate = "< 5";
                }

                Fonts.regular.drawString(canvas, Messages.ratePrefix + rate + "%", this.textX, this.listY, 0);
                if (MenuScreen.selected[1].id >= 221 && MenuScreen.selected[1].id <= 226) {
                    Fonts.regular.drawString(canvas, Messages.extraInfoPrefix + Messages.extraInfoTexts[MenuScreen.selected[1].id - 221], this.textX, this.listY + Game.lineHeight, 0);
                }
            }
        } else if (this.mode == 13 && MenuScreen.selected[0] != null && MenuScreen.selected[1] != null) {
            // Mode 13 shows the percent field only when both slots are filled.
            Fonts.regular.drawString(canvas, Messages.ratePrefix + this.percent + "%", this.textX, this.listY, 0);
        }

    }

    // Extra slot above the first one
    public final void paintOverlay(Graphics canvas) {
        // Mode 19 draws the frame whether or not showExtraSlot is set. Other modes draw it
        // cellSize+3 above the first slot, and only when showExtraSlot is true. The item is drawn
        // centred in its frame.
        if (this.mode == 19) {
            Images.draw(canvas, this.slots[0][0], this.slots[0][1] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte) 1, 3);
            if (this.extraItem != null) {
                this.extraItem.draw(canvas, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, 0, this.extraItem.icon, (short) 1);
            }
        } else if (this.showExtraSlot) {
            Images.draw(canvas, this.slots[0][0], this.slots[0][1] - this.cellSize - 3, this.cellSize, this.cellSize, (byte) 1, 3);
            if (this.extraItem != null) {
                this.extraItem.draw(canvas, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, 0, this.extraItem.icon, (short) 1);
            }
        }

    }

    // --- Slot selection hooks ---
    public final void drawSelection(Graphics canvas, int x, int y, Slot slot) {
        // The cursor marks a list cell only when both id and type match the first slot. Anchor 36
        // is BOTTOM|LEFT, so the icon ends half a cell minus 2 above y.
        if (MenuScreen.selected[0] != null && MenuScreen.selected[0].id == slot.id && MenuScreen.selected[0].type == slot.type) {
            canvas.drawImage(Images.cursorIcon, x, y - this.cellSize / 2 + 2, 36);
        }

    }

    public final boolean acceptsAction(short id, byte type) {
        // Always refuses, whatever id and type are given.
        return false;
    }

    public final void reset() {
        // Clears the active flag before the layout refresh so the refresh sees the screen as
        // inactive.
        this.active = false;
        this.refreshLayout();
    }

    // --- Item description / menu ---
    public final ItemList getItemMenu() {
        // Makes the item under the cursor the selected slot and resets the header to label and
        // state 1. If the list entry is null, the previous selectedSlot's menu is returned, or
        // null when none was ever chosen.
        ItemList itemList = null;
        Slot slot;
        if ((slot = (Slot) this.items.get(this.selectedIndex)) != null) {
            this.selectedSlot = slot;
            this.headerTarget.label = Messages.selectLabel;
            this.headerTarget.state = 1;
        }

        if (this.selectedSlot != null) {
            itemList = this.selectedSlot.getMenu();
        }

        return itemList;
    }

    // --- Per-frame animation update ---
    public final void update() {
        // Advances one frame. Mode 0 acts only on every fifth frame and returns straight to phase
        // 0. The transfer modes run every frame, then pause 20 frames in phase 2 before showing
        // nextScreen. Mode 12 plays effects at frame 2 and leaves at frame 30. The other listed
        // modes defer to updateIdle, and unlisted modes do nothing.
        BattleCommandScreen screen;
        int offset;
        if (this.mode == 0) {
            screen = this;
            if (this.phase == 1) {
                ++screen.frameCount;
                if (screen.frameCount % 5 == 0) {
                    // A holdUntil of 0 means the start effect has not played. The first qualifying
                    // frame plays effect 75 from the first slot to the second and schedules the
                    // end.
                    if (screen.holdUntil == 0) {
                        screen.playEffect((short) 75, 0, screen.slots[0][0] + screen.cellSize / 2, screen.slots[0][1] + screen.cellSize / 2, screen.slots[1][0] + screen.cellSize / 2, screen.slots[1][1] + screen.cellSize / 2);
                        MenuScreen.selected[0].marked = true;
                        // The hold length scales with the slot gap. For example, panelWidth 240, margin
                        // 8 and listWidth 96 give a gap term of (240-24-96)/6<<2 = 80, so the
                        // end effect plays 11+16 = 27 frames after the start effect.
                        screen.holdUntil = screen.frameCount + 11 + ((screen.panelWidth - screen.margin * 3 - screen.listWidth) / 6 << 2) / 5;
                    } else if (screen.frameCount >= screen.holdUntil) {
                        // The end check also runs only on multiples of 5. Starting at frame 5 with
                        // holdUntil 32, the end fires at frame 35. The first slot is then emptied
                        // rather than moved into the second.
                        screen.playEffect((short) 53, 0, screen.slots[1][0] + screen.cellSize / 2, screen.slots[1][1] + screen.cellSize / 2, screen.slots[1][0] + screen.cellSize / 2, screen.slots[1][1] + screen.cellSize / 2);
                        screen.phase = 0;
                        screen.frameCount = 0;
                        screen.holdUntil = 0;
                        MenuScreen.selected[0] = null;
                        if (MenuScreen.selected[1] != null) {
                            MenuScreen.selected[1].marked = false;
                        }
                    }
                }
            }
        } else if (this.mode == 1 || this.mode == 10 || this.mode == 11
                || this.mode == 13 || this.mode == 8 || this.mode == 21) {
            // These modes have no transfer animation in this method.
            this.updateIdle();
        } else if (this.mode == 2 || this.mode == 19 || this.mode == 3
                || this.mode == 4 || this.mode == 7
                || this.mode == 14 || this.mode == 15) {
            screen = this;
            if (this.phase == 1) {
                ++screen.frameCount;
                // In mode 7 the first slot's priority is reset, and both effect ends shift a
                // quarter cell right and down, instead of marking the slot.
                if (screen.holdUntil == 0) {
                    offset = 0;
                    if (screen.mode == 7) {
                        MenuScreen.selected[0].priority = 0;
                        offset = screen.cellSize / 4;
                    } else {
                        MenuScreen.selected[0].marked = true;
                    }

                    screen.playEffect((short) 75, 0,
                            screen.slots[0][0] + screen.cellSize / 2 + offset,
                            screen.slots[0][1] + screen.cellSize / 2 + offset,
                            screen.slots[1][0] + screen.cellSize / 2 + offset,
                            screen.slots[1][1] + screen.cellSize / 2 + offset);
                    if (screen.extraItem != null) {
                        // A second effect runs from the extra frame, cellSize+2 above the first
                        // slot's centre, to the second slot. The extra item is then cleared so
                        // this effect plays once.
                        screen.playEffect((short) 75, 0,
                                screen.slots[0][0] + screen.cellSize / 2 + offset,
                                screen.slots[0][1] + screen.cellSize / 2 + offset - screen.cellSize - 2,
                                screen.slots[1][0] + screen.cellSize / 2 + offset,
                                screen.slots[1][1] + screen.cellSize / 2 + offset);
                        screen.extraItem = null;
                    }

                    // The hold length grows with the gap between the two slots, as in mode 0.
                    screen.holdUntil = screen.frameCount + 11 + ((screen.panelWidth - screen.margin * 3 - screen.listWidth) / 6 << 2) / 5;
                } else if (screen.frameCount >= screen.holdUntil) {
                    offset = 0;
                    if (screen.mode == 7) {
                        offset = screen.cellSize / 4;
                    }

                    // The end effect plays at the second slot, and phase 2 begins its 20-frame
                    // pause.
                    screen.playEffect((short) 53, 0,
                            screen.slots[1][0] + screen.cellSize / 2 + offset,
                            screen.slots[1][1] + screen.cellSize / 2 + offset,
                            screen.slots[1][0] + screen.cellSize / 2 + offset,
                            screen.slots[1][1] + screen.cellSize / 2 + offset);
                    screen.phase = 2;
                    screen.frameCount = 0;
                    screen.holdUntil = 0;
                    if (MenuScreen.selected[0] != null) {
                        // Mode 7 keeps both slots and sets the second slot's priority to
                        // Session.level. Other modes move the first item into the second slot,
                        // except mode 4, which keeps its second slot. The slot is then unmarked,
                        // and the first slot and extra item are cleared.
                        if (screen.mode == 7) {
                            MenuScreen.selected[1].priority = Session.level;
                        } else {
                            if (screen.mode != 4) {
                                MenuScreen.selected[1] = MenuScreen.selected[0];
                            }

                            if (MenuScreen.selected[1] != null) {
                                MenuScreen.selected[1].marked = false;
                            }

                            MenuScreen.selected[0] = null;
                            screen.extraItem = null;
                        }
                    }

                    if (screen.mode == 14) {
                        // The loop does not stop at a match, so the last type-3 item with targetId
                        // becomes the new second-slot Slot.
                        for (int index = 0; index < screen.items.size(); ++index) {
                            Slot item;
                            if ((item = (Slot) screen.items.get(index)).type == 3 && item.id == screen.targetId) {
                                MenuScreen.selected[1] = new Slot((byte) 3, item.id, item.grade, (short) 0, item.icon, item.priority);
                            }
                        }
                    }
                }
            } else if (screen.phase == 2) {
                ++screen.frameCount;
                // After 20 pause frames the counters reset and nextScreen is shown.
                if (screen.frameCount >= 20) {
                    screen.phase = 0;
                    screen.frameCount = 0;
                    screen.holdUntil = 0;
                    Game.showScreen(screen.nextScreen);
                }
            }
        } else if (this.mode == 12) {
            screen = this;
            if (this.phase == 1) {
                ++screen.frameCount;
                // Both effects fire once, at frame 2 on the single slot. At frame 30 the screen
                // moves on.
                if (screen.frameCount == 2) {
                    screen.playEffect((short) 76, 0, screen.slots[0][0] + screen.cellSize / 2, screen.slots[0][1] + screen.cellSize / 2, screen.slots[0][0] + screen.cellSize / 2, screen.slots[0][1] + screen.cellSize / 2);
                    screen.playEffect((short) 53, 0, screen.slots[0][0] + screen.cellSize / 2, screen.slots[0][1] + screen.cellSize / 2, screen.slots[0][0] + screen.cellSize / 2, screen.slots[0][1] + screen.cellSize / 2);
                }

                if (screen.frameCount >= 30) {
                    screen.phase = 0;
                    screen.frameCount = 0;
                    Game.showScreen(screen.nextScreen);
                }
            }
        }

    }

    // --- Other hooks ---
    public final void refreshState() {
        // Mode 2 shows the extra frame only when the first slot's uses is 4 or more, and drops the
        // extra item below that. With the first slot empty, the extra item is kept but hidden.
        // Modes 19 and 15 show the frame whenever the first slot holds something.
        if (this.mode == 2) {
            this.showExtraSlot = false;
            if (MenuScreen.selected[0] != null) {
                if (MenuScreen.selected[0].uses >= 4) {
                    this.showExtraSlot = true;
                } else {
                    this.extraItem = null;
                }
            }
        } else if (this.mode == 19) {
            this.showExtraSlot = false;
            if (MenuScreen.selected[0] != null) {
                this.showExtraSlot = true;
            }
        } else if (this.mode == 15) {
            this.showExtraSlot = false;
            if (MenuScreen.selected[0] != null) {
                this.showExtraSlot = true;
            }
        }
    }

    public final Target getMainButton() {
        // Returns null for modes 19 and 21, matching initLayout, which leaves the button off the
        // list in those modes.
        return (this.mode != 19 && this.mode != 21) ? this.mainButton : null;
    }

    public final void removeItem(short id) {
        // Removes only the first entry with this id, whatever its type. Later duplicates stay, and
        // a missing id changes nothing.
        for (int index = 0; index < this.items.size(); ++index) {
            if (((Slot) this.items.get(index)).id == id) {
                this.items.remove(index);
                break;
            }
        }

    }

    public final void refreshButton() {
        // With the first slot empty the action issues command 22, otherwise command 23. Both
        // commands act only in mode 21.
        if (MenuScreen.selected[0] == null) {
            this.actionTarget.label = Messages.mode1ActionLabel;
            this.actionTarget.actionId = 22;
        } else {
            this.actionTarget.label = Messages.mode3ActionLabel;
            this.actionTarget.actionId = 23;
        }
    }

}
