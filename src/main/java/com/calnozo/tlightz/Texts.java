package com.calnozo.tlightz;

import java.util.Calendar;
import java.util.Date;

/**
 * A set of constant strings for screen texts.
 *
 */
class Texts {

	/**
	 * Prevents instantiation of this class.  
	 */
	private Texts() {}

	/** Labels for the parameter fields on the Registration Screen. */
    static final String[] registrationLabels = {"User name:", "Code:"};
    /**
     * Error messages that can be displayed.
     */
    static final String[] errorMessages = {
        "User name must be at least 6 chrs long ",
        "Invalid reg. code",
        "Sorry, registration is needed for "
            +"'Flashes Min', 'Flashes Max', 'Speed'",
        "Sorry, only for registered users",
        "'Flashes Min' must not exceed 'Flashes Max'",
        "No colour, get generic version to run"
   };

    static final String[] registerButtons = {"Later", "Register" };

    /**
     * Index 1 ("Stop") is the command GameCanvas adds with priority 2.
     */
    static final String[] commandLabels = {
        "Accept", "Stop", "Next", "Leave", "Play", "New", "Quit"
    };


    static final String[] mainMenuItems = {
        "One Human [1]", "Two Humans [2]",
        "Start [5]", "Rules [*]", "Who Plays [#]",
        "Reset Score", "Help", "About", "Quit"
    };
    
    /** Default custom player names. */
    static final String[] defaultPlayerNames = {"First", "Second", "Computer"};

    /**
     * Indexed by winner in one-human games: 0 the human, 1 the computer.
     */
    static final String[] playerTypes = {"Human", "Computer"};
    
    static final String[] rulesCommands = {"Cancel", "Accept [5]", "Default [0]"};
    
    static final String[] cancelAccept = {"Cancel", "Accept"};
    static final String[] noAllow = {"NoWay", "Allow"};
    static final String[] noYes = {"No", "Yes"};

    /**
     * Labels of the settings.
     */
    static final String[] settingLabels = {
        "Same bid:", "Computer w/2H:", "Games/match:", "Speed:",
        "Flashes min:", "Flashes max:", "Extend last:", "Sound volume:"
        };

    /**
     * Indexed by storage.speed, in step with GameCanvas.delays: "Slowest" is 240 ms, "Fastest" 50
     * ms.
     */
    static final String[] speedNames = { "Slowest", "Slow", "Average", "Fast", "Fastest" };

    static final String[] nameLabels = { "Player 1", "Player 2", "Computer" };


    static final String[] versionNotes = { "", "Demo version\n\n", "Full version\n\n"};

    static final String aboutText = "T-LightZ\nv 1.1.0 Sep. 2003\nby "
        + "Sample Studio\nwww.samplestudio.example\n\n" + versionNotes[0];

    /**
     * Order matches Calendar.MONTH, which runs from 0 for January to 11.
     */
    static final String[] monthNames = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
        "Nov", "Dec" };

    /**
     * Converts the given time (in milliseconds since Jan 1, 1970) to a text with 'd-Mon-yy' format.
     * @param  time     time in millis since 1/1/1970
     */
    static String formatDate(long time) {
        String yy;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // Year in two digits: 2003 gives "03", 2005 gives "05".
        yy = String.valueOf(cal.get(Calendar.YEAR) % 100);
        if ( yy.length() <= 1 ) {
            yy = "0" + yy;
        }
        // The day is not padded: the 5th of September 2003 gives "5-Sep-03", in the default time
        // zone.
        return (String.valueOf(cal.get(Calendar.DATE))
            + "-" + monthNames[cal.get(Calendar.MONTH)]
            + "-" + yy);
    }
}
