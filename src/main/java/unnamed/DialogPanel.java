/*
 * Shows a centred panel with a title, a wrapped message and a list or grid of items, in a layout
 * chosen by the dialog type byte given to open or showFloating. open sizes, centres and fills the
 * panel, builds its buttons and decides how many items start visible. Each frame, update moves the
 * shared counters tick, shownCount and spinState forward, and render reads the same fields to
 * decide what to draw. Type 21 plays a shaking sprite first and blocks input and closing until
 * spinState reaches 2. Type 22 draws no panel: its items rise over an actor, and it ends by
 * clearing Game.currentDialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogPanel extends Window {
    /**
     * Holds the caller's array as given; showFloating and update change each item's posY in place.
     */
    private Item[] items;
    private String listLabel = "";
    private Actor actor = null;
    /**
     * Number of leading items that are drawn; reveal types start at 0 and update raises it one
     * item at a time.
     */
    private int shownCount = 0;
    /**
     * Frame counter. For type 21 it indexes shakeOffsets; for reveal types it sets the pace of
     * reveals.
     */
    private int tick;
    /**
     * Y of the first item row, written by drawItems during render; update reads it to place the
     * reveal effect.
     */
    private int listY;
    private int riseSpeed;
    /**
     * Counts updates after every floating item has reached posY 0; lifeTicks counts all updates,
     * as a hard limit of 200.
     */
    private int doneTicks;
    private int lifeTicks;
    private short spriteId;
    private Sprite sprite;
    /**
     * When open builds type 1, a Repeat button is offered only if this slot's template and option
     * match a slot in Balance.slots that holds more than one.
     */
    public static Slot selectedSlot;
    /**
     * -1 means no styled header; otherwise it picks three colours in frameColors and one frame of
     * rankIcons.
     */
    private byte styleIndex = -1;
    /**
     * 0 while the sprite shakes, 1 while frame 1 of the sprite shows for three ticks, 2 once the
     * panel is shown and accepts input.
     */
    private byte spinState = 0;
    /**
     * Three colours per style, read at styleIndex*3, +1 and +2 for the nested header bars, so
     * these 18 entries cover styles 0 to 5.
     */
    private static int[] frameColors = {-9426176, -7714290, -7714290, -10158080, -7602176, -4784128, -15400104, -14283131,
            -12574276, -9947390, -6662127, -3373778, -15727484, -15597386, -13035009, -16513215, -15657359, -15195190};
    /**
     * Entries 0 and 1 alternate as each grid row's outer fill by row parity; entries 2 and 3 are
     * the matching inner fill.
     */
    private static int[] rowColors = {-1392245, -3563155, -863583, -2968700};
    /**
     * Centre of the tap hint; checkClose treats a 25 by 25 box starting 10 pixels up and left of
     * it as its hit area.
     */
    private int closeX = 243;
    private int closeY = 76;
    // Vertical shake per frame for the left, middle and right third of the spinning sprite
    private int[][] shakeOffsets;

    public DialogPanel() {
        // 38 rows, one per shake tick. update ends the shake earlier when Game.speedBonus is
        // positive, and drawAnimation also stops once tick reaches this length.
        this.shakeOffsets = new int[][]{{-1, 0, 1}, {-1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {-1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {-1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}};
    }

    /**
     * Rebuilds every piece of layout state for a new dialog and leaves the panel centred with its
     * buttons arranged. Callers must pass non-null items for types 0, 3 and 21, because their
     * lengths are read here.
     */
    public final void open(byte type, String title, String message, Item[] items, short spriteId) {
        this.sprite = null;
        this.dialogType = type;
        this.items = items;
        this.title = title;
        this.spriteId = spriteId;
        this.rowHeight = 22;
        this.effects.removeAllElements();
        this.font = Fonts.regular;
        this.tick = 0;
        this.resetLayout();
        this.buttons = new ItemList();

        // Types 0 and 3 show every item at once, under the items label.
        if (type == 0 || type == 3) {
            this.listLabel = Messages.itemsLabel;
            this.shownCount = this.items.length;
        } else if (type == 1 || type == 2 || type >= 10) {
            this.rowHeight = 26;
            this.listLabel = Messages.rewardsLabel;
            this.shownCount = 0;

            // Types 10 to 19 map to header styles 0 to 9; a style past the last rank icon frame is
            // clamped further down.
            if (type >= 10 && type < 20) {
                this.styleIndex = (byte) (type - 10);
            }

            if (type == 1) {
                boolean canRepeat;

                if (selectedSlot != null) {
                    canRepeat = false;

                    // Only the first slot that matches the template and option is checked. The
                    // loop breaks there even when its quantity is 1 or less, so a later match is
                    // never considered.
                    for (int i = 0; i < Balance.slots.size(); ++i) {
                        Slot slot = (Slot) Balance.slots.elementAt(i);

                        if (slot.templateId == selectedSlot.templateId && slot.option == selectedSlot.option) {
                            if (slot.quantity > 1) {
                                canRepeat = true;
                            }
                            break;
                        }
                    }
                } else {
                    canRepeat = false;
                }

                if (canRepeat) {
                    // Action id 11 is the repeat action; the close button added below uses 10 and
                    // always comes after it in the list.
                    Target target = new Target(Messages.repeatLabel, 11, this);
                    this.buttons.addElement(target);
                }
            } else if (type == 21) {
                this.sprite = null;
                this.shownCount = this.items.length;

                Entry entry = Lookup.find(this.spriteId, Lookup.sprites, (short) 23000);

                if (entry != null && entry.data != null) {
                    this.sprite = new Sprite(entry.data, 2);
                }
                this.effects.addElement(Stage.createTimedEffect((short) 144, 1, Screen.centerX, Screen.centerY, 2300, (byte) 0, null));
            }
        }

        this.closeButton = new Target(Messages.close, 10, this);
        this.buttons.addElement(this.closeButton);
        this.lines = null;
        // The width starts at 160 and grows to the widest "quantity name" text in bold plus 60.
        // For example, a 130-pixel label makes the panel 190 wide.
        this.width = 160;

        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                String string = String.valueOf(items[i].quantity) + " " + items[i].name;

                // Kind 3 items show only their name, without a quantity.
                if (items[i].kind == 3) {
                    string = items[i].name;
                }
                int textWidth;

                if ((textWidth = Fonts.bold.stringWidth(string)) + 60 > this.width) {
                    this.width = textWidth + 60;
                }
            }
        }

        // The width is capped at the screen width. Type 20 then sets a fixed 190 after this cap.
        if (this.width > Screen.width) {
            this.width = Screen.width;
        }

        if (type == 20) {
            this.width = 190;
            this.rowHeight = 44;
        }

        int lineCount = 0;

        if (message != null && message.length() > 0) {
            // Text wraps 20 pixels narrower than the panel, which leaves a 10-pixel margin on each
            // side.
            this.lines = this.font.splitLines(message, this.width - 20);
            lineCount = this.lines.length;
        }

        // Base height: message lines, padding, one button row and one item row (used for the list
        // label), plus the header. Item rows are added next.
        this.height = Game.lineHeight * lineCount + Window.padding + (Target.height + this.rowHeight);
        this.height += Game.headerHeight;
        if (this.items != null) {
            if (type == 3) {
                this.height += this.items.length * 50;
                // Each pass overwrites styleIndex, so only the last item's templateId minus 500 is
                // kept.
                for (int i = 0; i < items.length; i++) { this.styleIndex = (byte) (items[i].templateId - 500); }
            } else if (type == 20) { this.height = (this.items.length / 3 + 1) * this.rowHeight + Target.height; } else { this.height += this.items.length * this.rowHeight; }
        }

        // Keeps styleIndex within the frames of rankIcons, which render draws from; in simple
        // graphics mode the styled header is not drawn at all.
        if (!Game.simpleGraphics && this.styleIndex >= GraphicsUtil.rankIcons.frameCount) { this.styleIndex = (byte) (GraphicsUtil.rankIcons.frameCount - 1); }
        this.targetWidth = this.width;
        // The framed layout draws and clips to openWidth around the centre; it starts at 5 here,
        // while targetWidth holds the full width.
        this.openWidth = 5;
        this.x = Screen.centerX - this.width / 2;
        this.y = Screen.centerY - this.height / 2 - 5;
        this.arrangeButtons(-2, false);
    }

    /**
     * Swaps in a caller-built button list and lays it out again, replacing the buttons that open
     * made.
     */
    public final void setButtons(ItemList buttons) {
        this.buttons = buttons;
        this.arrangeButtons(-2, false);
    }

    // Type 22: the items float up above the actor and are echoed to the chat log
    public final void showFloating(byte type, String title, String caption, Item[] items, short spriteId, Actor actor) {
        this.sprite = null;
        this.dialogType = type;
        this.items = items;
        this.title = title;
        this.spriteId = spriteId;
        this.actor = actor;
        this.riseSpeed = 3;
        // Lists of five or more items rise at 4 pixels per update instead of 3.
        if (this.items.length >= 5) {
            this.riseSpeed = 4;
        }
        Game.chat.addMessage(Messages.systemTab, "", "-- " + caption + " --", (byte) 1, false, 0);

        for (int i = 0; i < this.items.length; ++i) {
            Item item = this.items[i];
            // Starting offsets are staggered 24 pixels apart, so the items appear one after
            // another. For example, item 2 starts at -48 and, at speed 3, reaches 0 after 16
            // updates.
            item.posY = -i * 24;
            String string = String.valueOf(item.quantity) + " " + item.name;
            if (item.kind == 3) { string = item.name; }
            Game.chat.addMessage(Messages.systemTab, "", string, (byte) 1, false, 5);
        }
    }

    /**
     * Draws according to dialogType and spinState, which update moves forward; drawItems also
     * records listY here for update to use.
     */
    public final void render(Graphics canvas) {
        if (this.dialogType == 22) {
            for (int i = 0; i < this.items.length; ++i) {
                Item item = this.items[i];
                // Only offsets from 0 to 119 are drawn, so an item appears when it reaches the
                // actor and disappears 120 pixels above.
                if (item.posY >= 0 && item.posY < 120) {
                    if (item.kind == 99) {
                        canvas.drawImage(GraphicsUtil.coinIcon, this.actor.posX, this.actor.posY - 52 - item.posY, 3);
                        // For kind 99 the coin icon stands in for the item icon, and the quantity
                        // is joined directly to the name.
                        GraphicsUtil.fontForColor(item.color).drawString(canvas, " " + item.quantity + item.name, this.actor.posX + 14, this.actor.posY - 56 - item.posY, 0);
                    } else {
                        item.drawIcon(canvas, this.actor.posX, this.actor.posY - 52 - item.posY);
                        String string = String.valueOf(item.quantity) + " " + item.name;
                        if (item.kind == 3) { string = item.name; }

                        GraphicsUtil.drawColoredString(canvas, string, this.actor.posX + 15, this.actor.posY - 56 - item.posY, 0, item.color);
                    }
                }
            }
        } else {
            Game.resetGraphics(canvas);
            int i;

            // While the type 21 sprite is still shaking or showing its last frame, no panel is
            // drawn: only effects on layer -1, the animation and the tap hint.
            if (this.dialogType == 21 && (this.spinState == 0 || this.spinState == 1)) {
                for (i = 0; i < this.effects.size(); ++i) {
                    Entity entity = (Entity) this.effects.elementAt(i);
                    if (entity.layer == -1) { entity.draw(canvas, 0, 0); }
                }

                this.drawAnimation(canvas);
                if (Input.hintTimer > 0) { Effects.tapHint.drawFrame(0, this.closeX, this.closeY, 0, 3, canvas); }
                Game.resetGraphics(canvas);
            } else {
                if (this.dialogType == 21) {
                    GraphicsUtil.drawGlowPanel(canvas, Screen.centerX - this.targetWidth / 2 - 4, this.y - 4, this.targetWidth + 8, this.height + 8);
                    Game.resetGraphics(canvas);
                } else if (this.dialogType != 2 && this.dialogType != 3 && (this.dialogType < 10 || this.dialogType > 19)) {
                    this.drawWindowFrame(canvas, Screen.centerX - this.openWidth / 2, this.y, this.openWidth, this.height, 0);
                    Game.resetGraphics(canvas);
                    canvas.setClip(Screen.centerX - this.openWidth / 2, 0, this.openWidth, Screen.height);
                } else {
                    GraphicsUtil.drawPanel(canvas, Screen.centerX - this.targetWidth / 2, this.y, this.targetWidth, this.height);
                    Game.resetGraphics(canvas);
                }

                // Type 21 draws a fixed 90-pixel title bar and type 20 a fixed 120-pixel bar, each
                // with mirrored end caps. A styled header spans the panel width, and the fallback
                // is a rounded bar.
                if (this.dialogType == 21)
                {
                    canvas.setColor(-1267638);
                    canvas.fillRect(this.x + this.width / 2 - 45, this.y + 13, 90, 16);
                    canvas.setColor(-6221);
                    canvas.fillRect(this.x + this.width / 2 - 45, this.y + 14, 90, 14);
                    canvas.setColor(-1826);
                    canvas.fillRect(this.x + this.width / 2 - 45, this.y + 17, 90, 8);
                    canvas.drawRegion(GraphicsUtil.cornerImage, 0, 0, 16, 16, 0, this.x + this.width / 2 - 45 - 15, this.y + 11 + 2, 0);
                    canvas.drawRegion(GraphicsUtil.cornerImage, 0, 0, 16, 16, 2, this.x + this.width / 2 + 45 - 1, this.y + 11 + 2, 0);
                } else if (this.dialogType == 20) {
                    // The wheel images are loaded lazily the first time a type 20 panel is drawn.
                    if (GraphicsUtil.wheelImages == null) {
                        loadWheelImages();
                    }
                    canvas.setColor(-6325937);
                    canvas.fillRect(this.x + this.width / 2 - 60, this.y + 13, 120, 16);
                    canvas.setColor(-4418715);
                    canvas.fillRect(this.x + this.width / 2 - 60, this.y + 14, 120, 14);
                    canvas.drawRegion(GraphicsUtil.wheelImages[0], 0, 0, 16, 16, 0, this.x + this.width / 2 - 60 - 15, this.y + 11 + 2, 0);
                    canvas.drawRegion(GraphicsUtil.wheelImages[0], 0, 0, 16, 16, 2, this.x + this.width / 2 + 60 - 1, this.y + 11 + 2, 0);
                } else if (this.styleIndex >= 0 && !Game.simpleGraphics)
                {
                    canvas.setColor(frameColors[this.styleIndex * 3]);
                    canvas.fillRect(this.x + 16, this.y + 11, this.width - 30, 20);
                    canvas.setColor(frameColors[this.styleIndex * 3 + 1]);
                    canvas.fillRect(this.x + 17, this.y + 12, this.width - 32, 18);
                    canvas.setColor(frameColors[this.styleIndex * 3 + 2]);
                    canvas.fillRect(this.x + 18, this.y + 13, this.width - 34, 16);
                    GraphicsUtil.rankIcons.drawFrame(this.styleIndex, this.x + 15, this.y + 11 + 10, 0, 3, canvas);
                    GraphicsUtil.rankIcons.drawFrame(this.styleIndex, this.x + 15 + (this.width - 28), this.y + 11 + 10, 2, 3, canvas);
                } else
                {
                    canvas.setColor(-805042);
                    canvas.fillRoundRect(this.x + 10, this.y + 12, this.width - 20, 16, 4, 4);
                }

                GraphicsUtil.drawOutlinedString(canvas, this.title, this.x + this.width / 2, this.y + 15, 2, 6, 5);
                // Content starts 10 pixels below the header and moves down by Game.lineHeight for
                // each message line.
                i = this.y + Game.headerHeight + 10;

                if (this.lines != null) {
                    for (int line = 0; line < this.lines.length; ++line) {
                        // For type 0, the first message line is centred in the name font.
                        if (line == 0 && this.dialogType == 0) { Fonts.nameFont.drawString(canvas, this.lines[line], this.x + this.width / 2, i, 2); } else { this.font.drawString(canvas, this.lines[line], this.x + 15, i, 0); }
                        i += Game.lineHeight;
                    }
                }

                if (this.items != null) {
                    if (this.dialogType == 20) { this.drawGrid(canvas, i); } else { this.drawItems(canvas, i); }
                }

                // Layer -1 effects were drawn only during the spin phase; here the other effects
                // are drawn, each with its shadow first.
                for (i = 0; i < this.effects.size(); ++i) {
                    Entity entity = (Entity) this.effects.elementAt(i);
                    if (entity.layer != -1) {
                        entity.drawShadow(canvas);
                        entity.draw(canvas, 0, 0);
                    }
                }

                if (this.buttons != null) {
                    for (i = 0; i < this.buttons.size(); ++i) {
                        Target target = (Target) this.buttons.elementAt(i);
                        target.draw(canvas, target.x, target.y);
                    }
                }

                if (Input.hintTimer > 0) { Effects.tapHint.drawFrame(0, this.closeX, this.closeY, 0, 3, canvas); }
            }
        }
    }

    /**
     * Cuts the sprite into three vertical strips of width/3. Each strip is moved vertically by
     * that tick's shakeOffsets row, and all three share a random jitter that starts at tick 10 and
     * gets a larger horizontal range from tick 24. The spin effect is drawn over the middle strip
     * and cycles its frames with tick.
     */
    private void drawAnimation(Graphics canvas) {
        if (this.spinState == 0) {
            if (this.sprite != null && this.tick < this.shakeOffsets.length) {
                int shakeX = 0;
                int shakeY = 0;

                if (this.tick >= 10 && this.tick < 24) {
                    shakeX = MathUtil.random(2);
                    shakeY = MathUtil.random(2);
                } else if (this.tick >= 24) {
                    shakeX = MathUtil.random(3);
                    shakeY = MathUtil.random(2);
                }

                for (int part = 0; part < 3; part++) {
                    canvas.drawRegion(this.sprite.image, part * this.sprite.width / 3, 0, this.sprite.width / 3, this.sprite.height, 0, Screen.centerX - this.sprite.width / 2 + part * (this.sprite.width / 3) + shakeX, Screen.centerY - this.sprite.height / 2 + this.shakeOffsets[this.tick][part] + shakeY, 0);
                    if (part == 1) { GraphicsUtil.spinEffect.drawFrame(this.tick % GraphicsUtil.spinEffect.frameCount, Screen.centerX + shakeX, Screen.centerY + shakeY, 0, 3, canvas); }
                }
            }
        } else if (this.spinState == 1 && this.sprite != null) { this.sprite.drawFrame(1, Screen.centerX, Screen.centerY, 0, 3, canvas); }
    }

    /**
     * The inset box is sized for all items rather than shownCount, so it stays full size while
     * rows are revealed into it.
     */
    private void drawItems(Graphics canvas, int i) {
        this.font.drawString(canvas, this.listLabel, this.x + 15, i, 0);

        if (this.dialogType != 3) { GraphicsUtil.drawInsetBox(canvas, this.x + 10, i + this.rowHeight / 2 + 5, this.width - 20, this.items.length * this.rowHeight, (byte) 0, 4); }
        i += this.rowHeight;
        // Stored so that update can place each reveal effect at the row about to appear.
        this.listY = i;

        int rowY = i;
        for (int index = 0; index < this.shownCount; ++index) {
            // Guards against shownCount being larger than the array.
            if (index < this.items.length) {
                Item item = this.items[index];
                if (this.dialogType == 3) {
                    // Type 3 draws one large centred icon per item, 50 pixels apart, to match the
                    // 50 per item that open adds to the height.
                    item.drawIcon(canvas, this.x + this.width / 2, rowY + 16);
                    rowY += 50;
                } else {
                    if (item.kind == 99) {
                        canvas.drawImage(GraphicsUtil.coinIcon, this.x + 28, rowY + this.rowHeight / 4 + 1, 3);
                        GraphicsUtil.fontForColor(item.color).drawString(canvas, " " + item.quantity + item.name, this.x + 42, rowY, 0);
                    } else {
                        item.drawIcon(canvas, this.x + 28, rowY + this.rowHeight / 4);
                        String string = String.valueOf(item.quantity) + " " + item.name;
                        if (item.kind == 3) { string = item.name; }

                        GraphicsUtil.drawColoredString(canvas, string, this.x + 43, rowY, 0, item.color);
                    }
                    rowY += this.rowHeight;
                }
            }
        }
    }

    /**
     * Row backgrounds are drawn only for whole groups of three items, while cells are drawn for
     * every item. Each cell sits at column offset -rowHeight, 0 or +rowHeight from the centre. For
     * example, cell 4 is in column 1, row 1, so cellX is the centre and cellY is i+22+44-4 = i+62.
     */
    private void drawGrid(Graphics canvas, int i) {
        if (GraphicsUtil.wheelImages == null) { loadWheelImages(); }
        for (int row = 0; row < this.items.length / 3; row++) {
            canvas.setColor(rowColors[row % 2]);
            canvas.fillRect(this.x + this.width / 2 - 50, i + row * this.rowHeight, 100, 36);
            canvas.setColor(rowColors[2 + row % 2]);
            canvas.fillRect(this.x + this.width / 2 - 49, i + row * this.rowHeight + 1, 98, 34);
            canvas.drawRegion(GraphicsUtil.wheelImages[1 + row % 2], 0, 0, 36, 36, 0, this.x + this.width / 2 - 80, i + row * this.rowHeight, 0);
            canvas.drawRegion(GraphicsUtil.wheelImages[1 + row % 2], 0, 36, 36, 36, 0, this.x + this.width / 2 + 80 - 36, i + row * this.rowHeight, 0);
            canvas.drawRegion(GraphicsUtil.wheelImages[4], 0, row * 17, 13, 17, 0, this.x + this.width / 2 - 70, i + row * this.rowHeight + this.rowHeight / 2 - 5, 3);
        }

        for (int cell = 0; cell < this.items.length; cell++) {
            int cellX = this.x + this.width / 2 - this.rowHeight + this.rowHeight * (cell % 3);
            int cellY = i + this.rowHeight / 2 + this.rowHeight * (cell / 3) - 4;
            canvas.drawRegion(GraphicsUtil.wheelImages[3], 0, cell / 3 % 2 * 30, 30, 30, 0, cellX, cellY, 3);

            Item item;
            // Cells not yet revealed, and items with a negative templateId, leave the cell frame
            // empty.
            if (cell < this.shownCount && (item = this.items[cell]).templateId >= 0) {
                if (item.kind == 99) { canvas.drawImage(GraphicsUtil.coinIcon, cellX, cellY - 3, 3); } else { item.drawIcon(canvas, cellX, cellY - 3); }
                GraphicsUtil.fontForColor(item.color).drawString(canvas, String.valueOf(item.quantity), cellX - 1, cellY + 3, 0);
            }
        }
    }

    /**
     * Fills the shared five-slot image array once; every later type 20 draw reuses it.
     */
    private static void loadWheelImages() {
        GraphicsUtil.wheelImages = new Image[5];
        for (int i = 0; i < GraphicsUtil.wheelImages.length; i++) { GraphicsUtil.wheelImages[i] = ImageLoader.load("/interface/diavongquay" + i + ".png"); }
    }

    public final void update() {
        // Finished effects are removed during the loop, so i steps back after each removal to
        // avoid skipping the element that moves into its place.
        for (int i = 0; i < this.effects.size(); ++i) {
            Entity entity = (Entity) this.effects.elementAt(i);
            entity.update();
            if (entity.finished) {
                this.effects.removeElement(entity);
                i--;
            }
        }

        // A type 22 panel closes 40 updates after every item reaches posY 0, after 200 updates in
        // total, or at once if it has no items.
        if (this.dialogType == 22) {
            this.lifeTicks++;
            int i;
            if (this.items != null) {
                boolean allRisen = true;

                for (i = 0; i < this.items.length; ++i) {
                    Item item = this.items[i];
                    item.posY += this.riseSpeed;
                    if (item.posY < 0) { allRisen = false; }
                }

                if (allRisen) {
                    this.doneTicks++;
                    if (this.doneTicks >= 40) { Game.currentDialog = null; }
                }
            } else { Game.currentDialog = null; }

            if (this.lifeTicks >= 200) {
                Game.currentDialog = null;
            }
        } else if (this.closing) {
            this.updateClosing();
        } else {
            this.animate();
            // Key input is read only on keypad devices; checkClose handles pointer taps.
            if (Game.hasKeypad()) { this.handleInput(); }
            this.checkClose();

            int i;

            if (this.dialogType == 21) {
                ++this.tick;
                if (this.spinState == 0) {
                    // The shake lasts 38/(1+speedBonus/100) ticks, truncated. For example, a bonus
                    // of 50 gives 38/1.5 = 25.3, so 25 ticks. Then frame 1 shows for 3 ticks
                    // before spinState 2 unlocks input.
                    i = (int) (this.shakeOffsets.length / (1.0 + Game.speedBonus / 100.0));
                    if (this.tick >= i) {
                        this.spinState = 1;
                        this.tick = 0;
                    }

                    // Retries the sprite lookup every 5 ticks while it is still missing, because
                    // open may have failed to find it.
                    if (this.tick % 5 == 0 && this.sprite == null) {
                        Entry entry = Lookup.find(this.spriteId, Lookup.sprites, (short) 23000);
                        if (entry != null && entry.data != null) { this.sprite = new Sprite(entry.data, 2); }
                    }
                } else if (this.spinState == 1 && this.tick >= 3) { this.spinState = 2; }
            } else if (this.dialogType != 1 && this.dialogType != 2 && (this.dialogType < 10 || this.dialogType > 19)) {
                if (this.dialogType == 20 && this.items != null && this.shownCount < this.items.length) {
                    ++this.tick;
                    i = (int) (10.0 / (1.0 + Game.speedBonus / 100.0));
                    if (this.tick % i == 2) {
                        // Uses the same cell formula as drawGrid, with the grid top taken as
                        // y+headerHeight+10.
                        int cellX = this.x + this.width / 2 - this.rowHeight + this.rowHeight * (this.shownCount % 3);
                        int cellY = this.y + Game.headerHeight + 10 + this.rowHeight / 2 + this.rowHeight * (this.shownCount / 3) - 4;
                        this.effects.addElement(Stage.createEffect((short) 53, 0, cellX, cellY, (byte) 0, null));
                    }

                    if (this.tick % i == 0) { this.shownCount++; }
                }
            } else if (this.items != null && this.shownCount < this.items.length) {
                ++this.tick;
                i = (int) (10.0 / (1.0 + Game.speedBonus / 100.0));
                if (this.tick % i == 2) { this.effects.addElement(Stage.createEffect((short) 53, 0, this.x + 30, this.listY + this.shownCount * this.rowHeight, (byte) 0, null)); }
                if (this.tick % i == 0) { this.shownCount++; }
            }
        }
    }

    /**
     * Ignored for type 22, and for type 21 until the spin finishes. Keys 0 and 2 move the
     * selection back and forward, and key 5 presses the selected button.
     */
    public final void handleInput() {
        if (this.dialogType != 22) {
            if (this.dialogType != 21 || this.spinState == 2) {
                int previous = this.selectedIndex;
                int count = this.buttons.size();
                if (Game.isKeyPressed(0)) {
                    this.selectedIndex -= 1;
                    Game.clearKey(0);
                } else if (Game.isKeyPressed(2)) {
                    this.selectedIndex += 1;
                    Game.clearKey(2);
                }

                this.selectedIndex = GraphicsUtil.clamp(this.selectedIndex, count - 1, false);
                if (previous != this.selectedIndex && Game.hasKeypad()) {
                    Target target = (Target) this.buttons.elementAt(this.selectedIndex);
                    // A selected button with an empty label sends the selection back to the first
                    // button.
                    if (target.label.length() <= 0) { this.selectedIndex = 0; }
                    // Exactly one button is marked selected after a selection change.
                    for (int i = 0; i < count; ++i) {
                        Target button = (Target) this.buttons.elementAt(i);
                        if (i == this.selectedIndex) {
                            button.selected = true;
                        } else {
                            button.selected = false;
                        }
                    }
                }

                if (Game.keys[5]) {
                    Game.releaseKey(5);
                    if (this.buttons != null && this.selectedIndex < this.buttons.size()) ((Target) this.buttons.elementAt(this.selectedIndex)).press();
                }
            }
        }
    }

    /**
     * A tap inside the hint box hides the hint and consumes the release. Closing is then passed to
     * Window.checkClose unless the type is 22 or a type 21 spin is still running.
     */
    public final void checkClose() {
        if (Game.pointerReleased && Input.hintTimer > 0 && Game.isPointerIn(this.closeX - 10, this.closeY - 10, 25, 25)) {
            Input.hintTimer = 0;
            Game.pointerReleased = false;
        }

        if (this.dialogType != 22) {
            if (this.dialogType != 21 || this.spinState == 2) { super.checkClose(); }
        }
    }
}
