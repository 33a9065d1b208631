package com.calnozo.tlightz;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The TLightz MIDlet.
 * This is the central class of this application.
 */
public class TLightz extends MIDlet {

    /**
     * Order matters: images[i] is loaded from imageFiles[i], so both name arrays must keep the
     * same length and the same order of roles.
     */
    private static final String[] bigImageNames =
        {"Sembright75x90.png", "Semdimmed75x90.png",
         "LeftArrow24x16.png", "RightArrow24x16.png",
         "LeftArrowLight24x16.png", "RightArrowLight24x16.png",
         "Semcontours75x90.png"};


    /**
     * Used instead of bigImageNames when the canvas is under 96 pixels high.
     */
    private static final String[] smallImageNames =
        {"Sembright37x48.png", "Semdimmed37x48.png",
         "LeftArrowDimmed12x8.png", "RightArrowDimmed12x8.png",
         "LeftArrow12x8.png", "RightArrow12x8.png",
         "Semcontours37x48.png"};

	/** The band that is lit; once the flashes stop, the one that flashed last. */
    public int litLight;
    
	private final int firstPlayer = 0;
	private final int secondPlayer = 1;
	private final int computerPlayer = 2;

    /** The palette for a colour display */
    static final int[] colourPalette = {
        0xC000,
        0x00C0,
        0xC06000,
        0xC060,
        0xA000A0,
        0xC0C0FF,
        0xC0FFC0
    };


    /** The palette for a monochrome display */
    static final int[] monoPalette = {
        0x000000,
        0x000000,
        0x000000,
        0x000000,
        0x000000,
        0xFFFFFF,
        0xFFFFFF
    };

    int[] palette;
    Font defaultFont;
    Font plainFont;
    Font boldFont;
    String monoDir;
    String colourDir;
    String[] imageFiles;

    static final int[] pauseLengths =  {30, 12};

    private Startable currentScreen; // the currently running screen
    public int lastChoice;
	/** The identifier of the winning player, or -1 while undecided. */
    public int winner;
    String[] playerNames;
    /** The names used in the result text: either the player types
     *  or the custom player names, depending on the number of humans. */
    String[] winnerNames;
    boolean firstRun;
    boolean monoMode;
    int gamesPlayed;
    int fontHeight;
    int[] scores;
    long startTime;
    int selectedRule;
    BoardRenderer screenInfo;
    Image[] images;
    SaveStore storage;
    SoundPlayer sound;
    Display display;
    boolean colour;
    boolean started;
    String[] names;
    /** The directory from which the images were last loaded. */
    String imagePath;
    int humanCount;
	// The round number, starting at 0.
    int round;
    int firstBidder;
    int[] wins;
    /**
     * Constructs the main class.
     */
    public TLightz() {}
	/**
	 * Defaults are set before storage.load(), so saved values replace them and a missing record
	 * leaves the default in place.
	 */
	public void startApp() {
		display = Display.getDisplay(this);
		colour = display.isColor();
		GameCanvas2 game = new GameCanvas2(this);
		screenInfo = new BoardRenderer(this, game);
		sound = new SoundPlayer(this);
		storage = null;

        // True only when the canvas is at least 80 wide and 54 high.
        boolean done =
            (!(screenInfo.canvasHeight < 54 || screenInfo.canvasWidth < 80));
        if ( done ) {
           // Canvases 54 to 95 pixels high get the small image set and monoMode.
           if (screenInfo.canvasHeight < 96) {
                // Nokia S-30 usual size
                monoMode = true;
                monoDir = "/S30/mono/";
                colourDir = "/S30/colour/";
                imageFiles = smallImageNames;
            } else {
                // Nokia S-40 usual size
                monoMode = false;
                monoDir = "/S40/mono/";
                colourDir = "/S40/colour/";
                imageFiles = bigImageNames;
            }
            // Indexed by player: 0 and 1 for the humans, 2 for the computer.
            scores = new int[3];
            wins = new int[3];
            playerNames = new String[3];
            names = new String[] {"Unknown", "---"};
            
            defaultFont = Font.getDefaultFont();
            fontHeight = defaultFont.getHeight();

            plainFont = Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);
            boldFont = Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD, Font.SIZE_SMALL);
            
            storage = new SaveStore(this);
            started = true;
           round = 0;
            resetWins();

            setPlayerCount(1);
            selectedRule = 0;
            
            // Set proper default player names.
            for ( int i = 0; i < 3; ++i ) {
                playerNames[i] = Texts.defaultPlayerNames[i];
            }
            storage.load();

            // The RegistrationScreen is shown only when isRegistered returns false.
            firstRun = RegistrationScreen.isRegistered(this);
            palette = (colour) ? colourPalette : monoPalette;
            // loadAllImages returns true on success, so done here means both image directories
            // failed and the MIDlet ends.
            done = (!this.loadAllImages());
            if ( ! done ) {
                screenInfo.layout();

                if (! firstRun) {
                    currentScreen = new RegistrationScreen(this);
                } else {
                    currentScreen = new GameCanvas2(this);
                }
                setScreen(currentScreen);
            } else {
                this.notifyDestroyed();
            }
		} else {
			// storage stays null on this path, so quit() saves nothing.
			MessageForm alert = new MessageForm(this, null);
			alert.append(new StringItem(null, "Sorry, this application requires screen size 80x54, or more.\n"));
			alert.showWithTimeout(-2);
		}
	}

    /**
     * Shows the given screen. The reference to the currently running
     * screen is updated to point to the new screen.
     *
     * @param screen  the screen to be shown
     */
    void setScreen(Startable screen)
    {
        // Make sure the screen has its old resources freed
        currentScreen = null;
		// currentScreen is cleared first so the old screen is unreachable when the collector runs.
		System.gc();

        currentScreen = screen;
        currentScreen.start();
    }

    void setPlayerCount( int playerCount ) {
        humanCount = playerCount;
        // With one human, winner 0 or 1 indexes the two-entry playerTypes; a draw (2) never
        // reaches it because resultText tests winner > humanCount first.
        winnerNames = (playerCount == 1) ?
            Texts.playerTypes : playerNames;
    }


    /**
     * Loads all images using an appropriate dir and image names.
     * First tries the preferred dir; if that fails, tries the other dir.
     */
    private boolean loadAllImages() {
        // Returns true only when every file loaded from one directory.
        boolean done = false;
        images = null;
        String dir1, dir2;
        if (colour) {
            dir1 = colourDir;
            dir2 = monoDir;
        } else {
            dir1 = monoDir;
            dir2 = colourDir;
        }

        // If the preferred dir fails, try the other one.
        done = loadImages(dir1);
        if ( ! done ) {
            done = loadImages(dir2);
        } 
        return done;
    }


    /**
     * Loads all the required images.
     * @param directory  the path where the files are located
     * @return  true if all files have been loaded
     */
    private boolean loadImages(String directory) {
        int imageCount = imageFiles.length;
        // A failed first attempt may leave some entries filled; the second attempt overwrites
        // every index.
        if ( images == null ) {
            images = new Image[imageCount];
        }
        boolean done = false;
        // Set before loading, so after a failure it names the directory that was last tried, not
        // one that worked.
        imagePath = directory;
        try {
            for (int i = 0; i < imageCount; ++i ) {
                images[i] = Image.createImage(directory + imageFiles[i]);
            }
            done = true;
        } catch (Exception exc) {
        }
        return done;
    }


	void nextRound() {
		// Cycles 0 .. humanCount-1; with one human it stays 0.
		round = (round + 1) % humanCount;
        currentScreen = new GameCanvas2(this);
        setScreen(currentScreen);
    }


	void startNewGame() {
        for (int i = 0; i < 3; ++i ) {
            scores[i] = 0;
        }
        // -1 marks the game as undecided until computeWinner decides it.
        winner = -1;
        gamesPlayed = 0;
        currentScreen = new BidResultCanvas(this);
        setScreen(currentScreen);
    }

    /**
     * Records the given choice and updates the scores.
     * @param n  the choice; 3 gives a point to each of the first two players
     */
    void recordChoice(int n) {
        this.lastChoice = n;
        switch ( this.lastChoice ) {
          case 3:
              scores[firstPlayer] += 1;
              scores[secondPlayer] += 1;
              break;
          default:
              // n must be 0, 1, 2 or 3; any other value indexes outside scores. Example: n = 1
              // adds 2 to scores[1].
              scores[this.lastChoice] += 2;
              break;
        }
    }


    /**
     * Calculates and returns the identifier of the winner, or humanCount + 1 for a draw.
     * Sets the winner field to that value if there is a winner or a draw.
     * @return the winner (identifier of the winning player)
     */
    int computeWinner() {
        // While gamesPlayed is 0 no game has been scored, so the stored winner is returned
        // unchanged.
        if ( gamesPlayed == 0 ) {
            return winner;
        }
        // Find the winner of this game (if any) after this round
        int idMin = 0;
        int idMax = 0;
        // Number of score slots compared: the humans, plus the computer when the condition below
        // holds.
        int limit = humanCount;
        // The computer also counts with a single human, or when computerWithTwoHumans is set.
        if ( humanCount < 2 || storage.computerWithTwoHumans ) {
            limit += 1;
        }
        // The strict > keeps the first of tied leaders; <= keeps the last of tied lowest scores.
        for ( int i = 1; i < limit; ++i ) {
            int score = scores[i];
            if ( score > scores[idMax] ) {
                idMax = i;
            }
            if ( score <= scores[idMin] ) {
                idMin = i;
            }
        }
        if ( limit > 2 ) {
            // With three players the indices sum to 3, so this picks the remaining player, the
            // runner-up. Example: scores {4,1,2} give idMax 0, idMin 1, then idMin = 2 and diff =
            // 2.
            idMin = (3-idMax-idMin);
        }
        // Games still to play in this match; zero or less means the match is over.
        int remaining = (storage.gamesPerMatch - gamesPlayed );
        int diff;
        // Find highest and lowest scores to confirm winner or draw
        // and that (length - rounds played) cannot change it.
        if ( ((diff = (scores[idMax]-scores[idMin])) > 2 * remaining) ||
                (remaining <= 0) ) {
            if ( diff == 0 ) {
                // Final 'draw' state.
                winner = humanCount + 1;
            } else {
                // Final 'winner' state.
                winner = idMax;
            }
            if ( humanCount == 1 ) {
                // Wins are tallied only in one-human games; a draw (2) is counted in wins[2].
                wins[winner] += 1;
            }
        }
        return winner;
  }


    String resultText() {
        String rt;
        if ( this.winner > this.humanCount ) {
            rt = "Draw";
        } else {
            rt = this.winnerNames[winner] + " won";
        }
        return rt;
    }
    
	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void quit() {
		// storage is null only when the screen was too small, in which case nothing is saved.
		display.setCurrent(null);
		if ( storage != null ) {
			storage.save();
		}
		this.notifyDestroyed();
	}

	void resetWins() {
		for ( int i = 0; i < 3; ++i ) {
	 		wins[i] = 0;
	 	}
	 	// startTime is saved with the settings record and restarts with each reset of the wins.
	 	startTime = System.currentTimeMillis();
	}
	

    /**
     * Shows one of the error messages.
     * 
     * @param messageIdx
     *            The index of the message text.
     * @param timeOut
     *            The timeout passed to the message form.
     */
    void showMessage(int messageIdx, int timeOut) {
    	MessageForm alert = new MessageForm(this, null);
        // messageIdx must be a valid index of Texts.errorMessages (0 to 5).
        alert.append(new StringItem(null, Texts.errorMessages[messageIdx]));
        alert.showWithReturn(timeOut, null);
    }


    void showAlert(String title, String message, int timeOut, Displayable returnScreen)
    {
    	MessageForm alert = new MessageForm(this, title);
        alert.append(new StringItem(null, message));
        alert.showWithReturn(timeOut, returnScreen);
    }
}
