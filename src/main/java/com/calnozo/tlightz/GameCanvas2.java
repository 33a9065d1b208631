/*
 * Main menu screen of the game: the constructor builds the menu commands from Texts.mainMenuItems,
 * giving each a priority that doubles as its action code. paint draws the shared board, then a
 * score table in one-human mode or the player names in two-human mode, and a bottom row with the
 * registration text. Key presses and menu commands both end in runCommand, which dispatches on
 * that code. toggleMode switches the player count and swaps the two mode-dependent commands. start
 * must run before use, since it registers the command listener and shows the canvas.
 */
package com.calnozo.tlightz;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas2 extends javax.microedition.lcdui.Canvas implements Startable, CommandListener
{

    // *****************
    TLightz game;

    GameCanvas2(TLightz game) {
        this.game = game;

        // Indices are counted back from the end of the menu list, so with nine items names gets 4,
        // reset 5, help 6 and about 7, which are the codes runCommand expects for those actions.
        int commands = Texts.mainMenuItems.length;

        screenInfo = this.game.screenInfo;

        exitIndex = commands - 1;
        aboutIndex = commands - 2;
        helpIndex = commands - 3;
        namesIndex = commands - 5;
        // Both player-count commands carry priority 2, so whichever is shown leads to toggleMode;
        // only one of them is added at a time, chosen by the current mode.
        oneHumanCommand = new Command(Texts.mainMenuItems[0],
                                         Command.SCREEN, 2);
        twoHumansCommand = new Command(Texts.mainMenuItems[1],
                                         Command.SCREEN, 2);
        namesCommand = new Command(Texts.mainMenuItems[namesIndex],
                                   Command.SCREEN, namesIndex);
        resetCommand = new Command(Texts.mainMenuItems[namesIndex + 1],
                                   Command.SCREEN, namesIndex + 1);

        // Item 2 gets priority 1, which runCommand treats as starting a new game.
        addCommand(new Command(Texts.mainMenuItems[2], Command.SCREEN, 1));
        addCommand((this.game.humanCount == 1) ? twoHumansCommand :
                                                   oneHumanCommand);
        // Each middle item uses its own index as its priority and thus as its action code, e.g.
        // item 3 opens the rules screen.
        for (int k = 3; k < namesIndex; k++) {
            addCommand(new Command(Texts.mainMenuItems[k], Command.SCREEN, k));
        }
        // namesCommand and resetCommand share one menu slot in the same way, chosen by the mode.
        addCommand((this.game.humanCount > 1) ? namesCommand : resetCommand);
        addCommand(new Command(Texts.mainMenuItems[helpIndex], Command.SCREEN, helpIndex));
        addCommand(new Command(Texts.mainMenuItems[aboutIndex], Command.SCREEN, aboutIndex));
        // The exit item is a BACK command with priority 0, so it quits the game wherever it sits
        // in the list.
        addCommand(new Command(Texts.mainMenuItems[exitIndex], Command.BACK, 0));
    }

    // ***********************************************************
    public void start() {
        // The listener is set before the canvas is shown, so commands reach commandAction from the
        // first frame.
        setCommandListener(this);
        game.display.setCurrent(this);
    }


    // *************************************
    public void paint(javax.microedition.lcdui.Graphics g) {
        // labelY is the top of the next text row and moves down by textHeight after each row.
        int labelY = 0;
        int textHeight = game.fontHeight;

        // The renderer fills the background in a colour that depends on the player count and then
        // draws the board; all text is drawn afterwards so it stays on top.
        screenInfo.drawBackground(g);
        screenInfo.drawBoard(g);

        int textWidth = screenInfo.canvasWidth;
        // when 1 human is playing, the rows show the date of the current
        // series of games, and the score
        if (game.humanCount == 1) {
            int rowX = 0;
            String prefixText = "From ";
            g.setColor(game.palette[1]);
            g.drawString(prefixText, rowX, labelY,
                         Graphics.TOP | Graphics.LEFT);
            // rowX advances by the measured width of each piece, so the prefix, the date and the
            // colon sit end to end on one row, with 2 pixels after the prefix.
            rowX += game.defaultFont.stringWidth(prefixText) + 2;
            g.setColor(game.palette[4]);
            String dateText = Texts.formatDate(game.startTime);
            g.drawString(dateText, rowX, labelY,
                         Graphics.TOP | Graphics.LEFT);
            rowX += game.defaultFont.stringWidth(dateText);
            String otherText = ":";
            g.setColor(game.palette[1]);
            g.drawString(otherText, rowX, labelY,
                         Graphics.TOP | Graphics.LEFT);
            labelY += textHeight;
            // next 3 rows are player names and scores, so there is a row for
            // each player and a row for drawn games
            for (int k = 0; k < 3; k++) {
                g.setColor(game.palette[k]);
                // Rows 0 and 1 show the two players' win counts; row 2 shows wins[2] under
                // "Draws".
                String persona = ((k < 2) ?
                                     game.winnerNames[k] : "Draws");
                g.drawString(persona + ":", 0, labelY,
                             Graphics.TOP | Graphics.LEFT);
                g.drawString(Integer.toString(game.wins[k]), textWidth, labelY,
                             Graphics.TOP | Graphics.RIGHT);
                labelY += textHeight;
            }
        } else {
            // 2-player mode: names on three rows at the left, middle and
            // right, or two names centered with "vs" between them
            int textX = textWidth >> 1;
            if (game.storage.computerWithTwoHumans)
            {
                int nameX = 0;
                for (int k = 0; k < 3; k++) {
                    int nameIndex;
                    if (k < 2) {
                        // the two players take turns in the first two rows
                        nameIndex = (k + game.round) % 2;
                    }
                    else {
                        nameIndex = k; }
                    
                    g.setColor(game.palette[nameIndex]);
                    g.drawString(game.winnerNames[nameIndex],
                                 nameX, labelY,
                                 Graphics.TOP | alignments[k]);
                    // nameX steps by half the width, giving 0, middle and full width, which
                    // together with the LEFT, HCENTER and RIGHT alignments places the rows at the
                    // left edge, centre and right edge.
                    nameX += textX;
                    labelY += textHeight;
                }
            } else {
                // only two player names are shown
                
                for (int k = 0; k < 2; k++) {
                    g.setColor(game.palette[k]);
                    g.drawString(game.winnerNames[k], textX, labelY,
                                 Graphics.TOP | Graphics.HCENTER);
                    labelY += textHeight;
                    if (k == 0) {
                        // "vs" is drawn in colour 0 on its own row between the two names.
                        g.setColor(0);
                        g.drawString(textVersus, textX, labelY,
                                      Graphics.TOP | Graphics.HCENTER);
                        labelY += textHeight;
                    }
                } // end for (int k =               
            }
        }

        g.setColor(0);


        String bottomRowText;
        if (game.firstRun) {
            g.setFont(game.plainFont);
            // "Registered to" two rows above the bottom, the user name below it
            textHeight = game.plainFont.getHeight();
            labelY = screenInfo.canvasHeight - textHeight * 2;
            g.drawString("Registered to", 0, labelY,
                         Graphics.TOP | Graphics.LEFT);
            g.setColor(game.palette[4]);
            g.setFont(game.boldFont);
            bottomRowText = game.names[0];
            game.started = false;
        } else {
            bottomRowText = "UNREGISTERED"; 
        }
        // In the registered branch the text comes from game.names[0], so the bottom row is skipped
        // if that entry is null.
        if (bottomRowText != null) {
            labelY = screenInfo.canvasHeight - textHeight;
            g.drawString(bottomRowText, textWidth / 2, labelY,
                         Graphics.TOP | Graphics.HCENTER );
        }
    }

    public void keyPressed(int keyCode) {
        int humanCount = game.humanCount;
        switch (keyCode) {
        case KEY_POUND:
            // player names
            if (humanCount > 1) {
                runCommand(4);
            }
            return;
        case KEY_STAR:
            // rules
            runCommand(3);
            return;
        case KEY_NUM1:
        case KEY_NUM2:
            // switch to the 1- or 2-player mode
            if (humanCount != keyCode - KEY_NUM0) {
                runCommand(2);
            }
            return;
        case KEY_NUM5:
            // game start
            runCommand(1);
            return;
        default:
            {
                int gameAction = getGameAction(keyCode);
                switch (gameAction) {
                case FIRE:
                case GAME_A:
                case GAME_B:
                    // In MIDP FIRE, GAME_A and GAME_B are consecutive, so they map to codes 1, 2
                    // and 3: start a game, toggle the mode, open the rules.
                    runCommand(gameAction - FIRE + 1);
                    break;
                case GAME_C:
                    // Like the pound key, GAME_C opens the names screen only when two humans play.
                    if (humanCount > 1) {
                        runCommand(4);
                    }
                    break;
                default:
                    break;
                }
                return;
            }
        }
    }

    // ********************************************
    public void commandAction(Command command, Displayable s) {
        // The priority given in the constructor is the action code.
        runCommand(command.getPriority());
    }

    private void runCommand(int code) {
        switch (code) {
        case 0:
            game.quit();
            break;
        case 1:
            game.startNewGame();
            break;
        case 2:
            toggleMode();
            break;
        case 3:
            game.setScreen(new RulesScreen(game));
            break;
        case 4:
            game.setScreen(new NamesScreen(game));
            break;
        case 5:
            {
                // Resetting the score works only when firstRun is set; otherwise message 3 is
                // shown for 2000 ms and nothing changes.
                if (game.firstRun) {
                    game.resetWins();
                    repaint();
                    break;
                }
                game.showMessage(3, 2000);
                break;
            }
         case 6:
            showHelp();
            break;
        case 7:
            showAbout();
            break;
        default:
            break;
        }
    }

    /**
     * With a null fallback the form returns to the screen that is current when it opens, this
     * canvas, without restarting it.
     */
    private void showHelp() {
        MessageForm helpScreen = new MessageForm(game, Texts.mainMenuItems[helpIndex]);
        helpScreen.append("Watch the lights "
                          + " flashing, and all you need is to notice the colour of "
                          + " the  last  flashing  light.\n\n"
                          + "A human player scores a point for each correct choice. "
                          + "The computer never bids, but scores, "
                          + "if none of humans succeeds.\n\n"
                          + "See manual for the details. The manual can be "
                          + "downloaded from\ngame-manual.example"
                          );
        // -2 parameter instructs the message frame not to apply a timer
        helpScreen.showWithReturn(-2, null);
    }

    private void showAbout() {
        MessageForm aboutForm = new MessageForm(game, Texts.mainMenuItems[aboutIndex]);
        // The image is added only on colour displays; if loading throws IOException the form shows
        // the text alone.
        if (game.colour) {
            try {
                aboutForm.append(Image.createImage("/TLightz.png"));
            } catch (IOException ex) {
              // just skip the image
            }
        }
        aboutForm.append(Texts.aboutText +
                         "Maintained by\n" +
                         "Alex Sample sample.dev@mail.example\n\n" +
                         "Manual and upgrade: game-manual.example\n\n" +
                         "OTA upgrade, purchase:\n" +
                         "www.softwaremarket.nokia.com\n" +
                         "www.handandgo.com\n" );
        // -2 parameter instructs the message frame not to apply a timer
        aboutForm.showWithReturn(-2, null);
    }

    // ********************************************
    public void toggleMode() {
        // Swaps commands to fit the new mode: Who Plays with two humans, Reset Score with one.
        if (game.humanCount == 1) {
            // switch to player mode
            game.setPlayerCount(2);
            removeCommand(twoHumansCommand);
            removeCommand(resetCommand);
            addCommand(oneHumanCommand);
            addCommand(namesCommand);
        } else {
            // switch to computer mode
            game.setPlayerCount(1);
            removeCommand(oneHumanCommand);
            removeCommand(namesCommand);
            addCommand(twoHumansCommand);
            addCommand(resetCommand);
        }
        repaint();
    }

    // ***********
    Command twoHumansCommand, oneHumanCommand, namesCommand,
            resetCommand;
    /**
     * Positions in Texts.mainMenuItems, fixed in the constructor.
     */
    private int namesIndex, helpIndex, aboutIndex, exitIndex;
    /**
     * The game's shared renderer, used here for canvas sizes, background and board drawing.
     */
    private BoardRenderer screenInfo;
    private final static int[] colours = {8388736, 8421376};
    // horizontal alignments of the three name rows
     private final static int[] alignments = {
        Graphics.LEFT,
        Graphics.HCENTER,
        Graphics.RIGHT
    };

    // versus text in 2-player mode
    private final static String textVersus = "vs";
}
