package com.calnozo.tlightz;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Settings list; values reach game.storage only when accepted in onSelect.
 */
class RulesScreen extends ListCanvas implements Startable {

    // *****************
    TLightz game;
    RuleOption[] options;
    
    RulesScreen(TLightz game) {
        super("Rules", game.colour);
        this.game = game;
        
        display = this.game.display;
        setFonts(game.plainFont, game.boldFont, game.boldFont);

        // create the options for the form
        int optionCount = 7;
        // The sound volume option exists only with volume control.
        if (game.sound.volumeSupported) {
            optionCount++;
        }
        options =  new RuleOption[optionCount];

        SaveStore storage = game.storage;
        // 1  same-bid option   (always the first)
        options[sameBidIndex]  = new RuleOption(Texts.settingLabels[0],
                                              Texts.noAllow,
                                              storage.sameBid ? 1 : 0);
        // 2 computer-with-two-humans option   (always the second, affects two-player screen)
        options[computerIndex] = new RuleOption(Texts.settingLabels[1],
                                              Texts.noYes,
                                              storage.computerWithTwoHumans ? 1 : 0);
        // 3 games-per-match option
        options[gamesIndex] = new RuleOption(Texts.settingLabels[2], 4, 20,
                                           storage.gamesPerMatch);
        // adjust by 2 at a time
        options[gamesIndex].setStep(2);
        // 4 speed
        options[speedIndex] = new RuleOption(Texts.settingLabels[3],
                                             Texts.speedNames, storage.speed);
        // 5 minimum flash
        options[minIndex] = new RuleOption(Texts.settingLabels[4], 5, 500,
                                           storage.minFlash);
        // 6 maximum flash
        options[maxIndex] = new RuleOption(Texts.settingLabels[5], 5, 500,
                                          storage.maxFlash);
        // 7 extend-last option
        options[extendIndex] = new RuleOption(Texts.settingLabels[6],
                                             Texts.noYes,
                                             storage.extendLast ? 1 : 0);
        // 8 sound volume, only when volume control is supported
        if (optionCount > 7) {
            // 0 mutes playback; 9 is full volume.
            options[volumeIndex] = new RuleOption(Texts.settingLabels[7], 0, 9,
                                                 storage.soundVolume);
        }
        // ***

        // make whitspace between rows depending on screen space availability
        int panelHeight = (1 + optionCount) * game.plainFont.getHeight() + 1;
        // One row per option plus one for the title: 8 options at font height 12 need 109 pixels;
        // if too tall the title is dropped, and one spare pixel per row adds a row gap.
        if (panelHeight > height) {
            title = null;
        } else {
             if (panelHeight + optionCount <= height) {
                 // add whitespace above and beneath the rows
                 setRowGap(1);
             }
        }
        setItems(options);
        // Restores the previously selected row.
        super.selected = this.game.selectedRule;

        addCommands(Texts.rulesCommands);
    }
    
    // ***********************************************************
    public void start() {
        super.bindListener();
        display.setCurrent(this);
    }

    // sets all rules to a predefined situation
    private void resetDefaults() {
        options[sameBidIndex].setValue(1);
        options[computerIndex].setValue(1);        
        options[gamesIndex].setValue(4);
        options[speedIndex].setValue(2);
        // Speed 2, 30 and 200 must match the values onSelect demands for unregistered copies, or
        // defaults could not be accepted.
        options[minIndex].setValue(30);
        options[maxIndex].setValue(200);
        options[extendIndex].setValue(1);
        // sound volume
        if (super.count > 7) {
            options[volumeIndex].setValue(2);
        }
        repaint();
        // Defaults are only shown; nothing is stored until accepted.
        game.showAlert(null, "Values are set to default.",
                   1500, this);
    }

    public void keyPressed(int keyCode) {
        if (keyCode == Canvas.KEY_NUM0) {
            // reset all to defaults
            resetDefaults();
        } else {
            super.keyPressed(keyCode);
        }
    }

    public void commandAction(Command command, Displayable s) {
        // Priority 2 is the reset command; the rest go to the list.
        if (command.getPriority() == 2) {
            resetDefaults();
        } else {
            super.commandAction(command, s);
        }
    }

    public void onSelect() {
        int speedValue = options[speedIndex].getValue(),
            minValue = options[minIndex].getValue(),
            maxValue = options[maxIndex].getValue();
        boolean extendLast = (options[extendIndex].getValue() != 0);

        // remember the selected row
        game.selectedRule = super.selected;
        // basic validity check: flash durations
        if (minValue > maxValue) {
            // Message 4, and nothing is saved.
            game.showMessage(4, 2000);
            return;
        } 
        // unregistered copies keep the default speed and flash durations
        if ((!game.firstRun) && ((speedValue != 2 ) ||
                                (minValue != 30) ||
                                (maxValue != 200))) {
            // Only these three are reset, and no other setting is saved on this path.
            options[speedIndex].setValue(2);
            options[minIndex].setValue(30);
            options[maxIndex].setValue(200);
            game.showMessage(2, 2000);
            return;
        }
        // retrieve the settings into the storage
        SaveStore storage = game.storage;
        storage.sameBid = (options[sameBidIndex].getValue() != 0);
        storage.computerWithTwoHumans = (options[computerIndex].getValue() != 0);
        storage.gamesPerMatch = options[gamesIndex].getValue();
        storage.speed = speedValue;
        storage.minFlash = minValue;
        storage.maxFlash = maxValue;
        storage.extendLast = extendLast;
        // More than seven options means the volume option exists.
        if (options.length > 7) {
            storage.soundVolume = options[volumeIndex].getValue();
        }

        // create a new game canvas; another alert
        GameCanvas2 gc = new GameCanvas2(game);
        // The alert shows first, then the new game canvas.
        game.showAlert(null, "New rules are now active.",
                       1500, gc);
    }

    public void onBack() {
        // remember the selected row
        game.selectedRule = super.selected;
        // go back to the game canvas without changing the rules
        game.setScreen(new GameCanvas2(game));
    }

    // **********
    Display display;

    private final static int sameBidIndex = 0, computerIndex = 1, gamesIndex = 2,
                             speedIndex = 3, minIndex = 4, maxIndex = 5,
                             extendIndex = 6, volumeIndex = 7;
}
