package com.calnozo.tlightz;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas able to show a list of items, highlighting a selected item.
 * The inherited class must define the following action routines: 
 * onSelect, onBack. 
 * 
 */
abstract class ListCanvas extends Canvas implements CommandListener {
    /**
     * Colour slots: 0 title, 1 row text, 2 selected-row text.
     */
    private static final int[] colourPalette = { 0x80F0, 0x80, 0xF00080 };
    private static final int[] monoPalette = { 0x0, 0x0, 0xFFFFFF };

    protected int count;
    protected RuleOption[] items;
    protected String title;
    protected int width;
    protected int height;
    protected int selected;
    private int[] colours;
    private Font titleFont;
    private Font normalFont;
    private Font selectedFont;
    protected int rowGap;
    protected int firstRow;
    private boolean colour;

    /** 
     * Creates a clear page with the specified title. 
     * Before starting to use this canvas, the setItems method must be 
     * called. 
     * @param title
     * @param colour  selects the colour palette; if false, the selected
     *                     row is highlighted with a filled bar
     */
    public ListCanvas(String title, boolean colour) {
        this.title = title;
        // true picks colourPalette and marks the selection by colour only; false picks monoPalette
        // and draws a filled bar with white text.
        this.colour = colour;
        items = null;
        count = 0;
        colours = (colour) ? colourPalette : monoPalette;
        // The default font is used.
        normalFont = Font.getDefaultFont();
        selectedFont = this.normalFont;
        titleFont = this.normalFont;
        rowGap = 0;
        firstRow = 0;
        // Size is read once here; later size changes are not picked up.
        width = this.getWidth();
        height = this.getHeight();
    }


    /**
     * Sets the fonts for the body rows, the selected row and the title of the
     * canvas. Unless this method is called, the default font is used.
     * @param normalFont    font for body rows
     * @param selectedFont  font for highlighted row
     * @param titleFont     font for title
     */
    public void setFonts(Font normalFont, Font selectedFont, Font titleFont) {
        this.normalFont = normalFont;
        this.selectedFont = selectedFont;
        this.titleFont = titleFont;
    }

    
    /**
     * Sets the gap between two rows in this canvas.
     * @param gap in pixels
     */
    public void setRowGap(int gap) {
        this.rowGap = gap;
    }

    
    /** 
     * Sets the items shown in this list and selects the first one.
     */
    public void setItems(RuleOption[] items) {
        // items must not be null; an empty array gives count 0, which the key handlers tolerate.
        this.items = items;
        this.count = this.items.length;
        this.selected = 0;
    }


    /**
     * Adds the given commands; the first one is the Back command.
     */
    protected void addCommands(String[] commandNames) {
        int commandCount = commandNames.length;
        Command command;
        // The Back command has priority 0 and the rest their index; commandAction maps 0 to
        // onBack, 1 to onSelect and ignores higher ones.
        command = new Command(commandNames[0], Command.BACK, 0);
        this.addCommand(command);
        for ( int i = 1; i < commandCount; ++i ) {
            command = new Command(commandNames[i], Command.SCREEN, i);
            this.addCommand(command);
        }
    }

    /**
     * Binds the action routines for menu commands. 
     */
    public void bindListener() {
        this.setCommandListener(this);
    }


    /** Draws the title and the visible rows of the list. */
    public void paint(Graphics gfx) {
        int y = 0;
        String valueText;
        int pace;

        gfx.setColor(0xFFFFFF);
        gfx.fillRect(0, 0, width, height);
        // Row pitch is the body font height, but becomes the title font height when a title is
        // drawn.
        pace = normalFont.getHeight();
        if (title != null) {
            gfx.setFont(titleFont);
            pace = titleFont.getHeight();
            gfx.setColor(this.colours[0]);
            gfx.drawString(title, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
            y = pace + 4; // Separation between title and first item
        }

        pace += rowGap;
        // Rounds up, so a partly visible last row counts. Example: height 80, y 16, pace 14 gives
        // 77/14 = 5 rows.
        int pageSize = Math.min(this.count, ((this.height + pace - y - 1) / pace));
        // Scrolls the window just enough to keep the selected row visible.
        if (this.selected < this.firstRow) {
            this.firstRow = this.selected; 
        }
        if (this.selected >= this.firstRow + pageSize) {
            this.firstRow = this.selected - pageSize + 1;
        }
        for (int rowIdx = this.firstRow, seenCount = 0; seenCount < pageSize && rowIdx < this.count; ++rowIdx, ++seenCount, y += pace) {
            valueText = this.items[rowIdx].getDisplayText();
            gfx.setColor(this.colours[1]);
            if (rowIdx == this.selected) { // Mark selection
                gfx.setFont(this.selectedFont);
                if ( ! colour) {
                    // The bar covers the row but not the gap below it.
                    gfx.fillRect(0, y, this.width, (pace - rowGap));
                }
                gfx.setColor(this.colours[2]);
            } else {
                gfx.setFont(this.normalFont);
            }
            // Print the label at left and the right-aligned value at right.
            gfx.drawString(this.items[rowIdx].getLabel(), 0, y, Graphics.TOP | Graphics.LEFT);
            gfx.drawString(valueText, width, y, Graphics.TOP | Graphics.RIGHT);
        }
    }


    /**
     * Processes navigation and modification key presses.
     * @param keyCode the pressed key's code
     */
    public void keyPressed(int keyCode) {
        // Keys are ignored until setItems has been called.
        if (this.items == null) {
            return;
        }
        int action = this.getGameAction(keyCode);
        if (keyCode == Canvas.KEY_NUM2 || action == Canvas.UP) {
            // Select the preceding item (line up).
            this.moveSelection(-1);
        } else if (keyCode == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
            // Select the subsequent item (line down).
            this.moveSelection(1);
        } else if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
            // Select previous value for the selected item.
            this.adjustItem(-1);
        } else if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
            // Select next value for the selected item.
            this.adjustItem(1);
        } else if (keyCode == Canvas.KEY_STAR) {
            // Decrease the value of the selected item by 10.
            this.adjustItem(-10);
        } else if (keyCode == Canvas.KEY_POUND) {
            // Increase the value of the selected item by 10.
            this.adjustItem(10);
        } else if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
            // Accept the current selection.
            this.onSelect();
            // Returns without repainting; onSelect handles what is shown next.
            return;
        }
        // Reached for every other key, including unmatched ones.
        this.repaint();
    }


    /**
     * Processes repeated key inputs by repeating the key press action.
     * 
     * @param keyCode
     *            the pressed key's code
     */
    public void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }


    /**
     * Selects the previous or next item. 
     */
    private void moveSelection(int increment) {
        // Clamped to 0 .. count-1; with count 0 this yields 0.
        int newChoice = Math.max(0, Math.min(this.selected + increment,
            this.count - 1));
        if (newChoice != this.selected) {
            this.selected = newChoice;
            this.repaint();
        }
    }


    /**
     * Adjusts the value of the selected item. 
     * Repaints the canvas if the value changed.
     * @param increment  the value to be added to the current value 
     */
    private void adjustItem(int increment) {
        if (this.count == 0) {
            return;
        }
        RuleOption item = this.items[this.selected];
        int oldValue = item.getValue();
        // Repaints only if the value returned by adjust differs from the value before.
        int newValue = item.adjust(increment);
        if (newValue != oldValue) {
            this.repaint();
        }
    }


    /**
     * Handles the action commands as generated by the user. 
     * @param command
     *            a Command object that identifies the command
     * @param cnv
     *            the Displayable on which this event has occurred
     */
    public void commandAction(Command command, Displayable cnv) {
        switch (command.getPriority() ) {
        case 0:
            this.onBack();
            break;
        case 1:
            this.onSelect();
            break;
        default:
            break;
        }
    }

    /** Processes the Select event. */
    abstract void onSelect();
    /** Processes the Back event. */
    abstract void onBack();
}
