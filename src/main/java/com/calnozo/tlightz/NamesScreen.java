package com.calnozo.tlightz;

/**
 * Edits the three player names held in game.playerNames.
 */
class NamesScreen extends InputForm implements Startable {
    TLightz game;

    NamesScreen(TLightz game) {
        this.game = game;
    }

    public void start() {
        super.build("Who Plays", Texts.nameLabels,
               game.playerNames, Texts.cancelAccept, maxLengths);
        game.display.setCurrent(super.form);
    }

    // ******************************************************
    protected void onSubmit(String[] entry) {
        // trim additional blanks in case the system allows them
        for (int k = 0; k < 3; k++) {
            // Blank entries become "No name", so every stored name is non-empty.
            String name = entry[k].trim();
            if (name.length() <= 0) {
                name = "No name";
            }
            game.playerNames[k] = name;
        }
        // start the rotation of the players over
        game.round = 0;
        // onCancel is reused to restore the title and return to the game screen.
        onCancel();
    }

    protected void onCancel() {
            // set the titlebar back to its original text
            form.setTitle("T-LightZ");
            // go back to the game page
            game.setScreen(new GameCanvas2(game));
    }

    // do not allow the names to be more than 10 characters long
    private final static int[] maxLengths = {10, 10, 10};

}
