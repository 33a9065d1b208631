/*
 * Drives the unregistered main menu, a GameCanvas2, through Phone's headless emulator. It checks
 * what the menu paints, which soft-key commands it lists, and how keys and commands change TLightz
 * state. Each test reaches the menu through Phone.mainMenu, which starts the MIDlet and leaves the
 * registration form with Later, and keeps the running TLightz in app. The @After hook quits it, so
 * the next test's start finds a new MIDlet. Phone.painted records each drawString call as one
 * line, so each expected string lists the drawn strings in paint order.
 */
package com.calnozo.tlightz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class MainMenuTest {
    private TLightz app;

    @After
    public void quit() {
        Phone.quit();
    }

    /**
     * Reading Phone.app is only valid after mainMenu has run, because start sets it once it has
     * found the new MIDlet.
     */
    private GameCanvas2 open() throws Exception {
        GameCanvas2 menu = Phone.mainMenu();
        app = Phone.app;
        return menu;
    }

    @Test
    public void oneHumanShowsTheWinsSinceTheStartDateAndQuitEnds() throws Exception {
        GameCanvas2 menu = open();
        // wins is painted as Human, Computer, Draws in that order, so {3, 1, 2} shows 3, 1 and 2
        // under those headings.
        app.wins = new int[] {3, 1, 2};
        assertEquals("From \n" + Texts.formatDate(app.startTime) + "\n:\nHuman:\n3\nComputer:\n1\nDraws:\n2\nUNREGISTERED\n",
                Phone.painted(menu));
        // With one human the mode command is Two Humans and the fourth slot is Reset Score. The
        // bracketed digit or symbol names the key the menu also accepts for that command.
        assertEquals("Quit|Start [5]|Two Humans [2]|Rules [*]|Reset Score|Help|About|", Phone.commands());
        Phone.command("Quit");
        Phone.waitForQuit();
    }

    @Test
    public void keys1And2SwitchTheModeAndTheMenusCommands() throws Exception {
        GameCanvas2 menu = open();
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(2, app.humanCount);
        assertEquals("First\nSecond\nComputer\nUNREGISTERED\n", Phone.painted(menu));
        assertEquals("Quit|Start [5]|One Human [1]|Rules [*]|Who Plays [#]|Help|About|", Phone.commands());
        // The next paint reads the flag directly: with it off, the two-human menu shows First vs
        // Second instead of the three-name list, with no key press between.
        app.storage.computerWithTwoHumans = false;
        assertEquals("First\nvs\nSecond\nUNREGISTERED\n", Phone.painted(menu));
        Phone.key(Canvas.KEY_NUM2);
        assertEquals("2 again keeps the mode", 2, app.humanCount);
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(1, app.humanCount);
        assertEquals("Quit|Start [5]|Two Humans [2]|Rules [*]|Reset Score|Help|About|", Phone.commands());
        Phone.command("Two Humans [2]");
        assertEquals(2, app.humanCount);
    }

    @Test
    public void whoPlaysEditsTheNamesAndABlankNameBecomesNoName() throws Exception {
        open();
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_POUND);
        assertEquals("Who Plays\nFirst\nSecond\nComputer\n", Phone.text(Phone.waitForText("Who Plays")));
        // The fields are filled in the order First, Second, Computer. The blank second field is
        // what the menu turns into No name.
        Phone.submit("Accept", "Ann", "  ", "Robot");
        GameCanvas2 menu = Phone.waitFor(GameCanvas2.class, 3000);
        assertArrayEquals(new String[] {"Ann", "No name", "Robot"}, app.playerNames);
        assertTrue(Phone.painted(menu).startsWith("Ann\nNo name\nRobot\n"));
        Phone.command("Who Plays [#]");
        // Cancel leaves playerNames as Accept left them, so Bob is never stored.
        Phone.submit("Cancel", "Bob");
        Phone.waitFor(GameCanvas2.class, 3000);
        assertEquals("Ann", app.playerNames[0]);
    }

    @Test
    public void resetScoreIsOnlyForRegisteredCopies() throws Exception {
        GameCanvas2 menu = open();
        app.wins = new int[] {3, 1, 2};
        long startTime = app.startTime;
        Phone.command("Reset Score");
        // An unregistered copy answers Reset Score with error message 3 and returns to the same
        // menu instance, with wins and startTime untouched.
        Phone.waitForText(Texts.errorMessages[3]);
        assertSame(menu, Phone.waitFor(GameCanvas2.class, 3000));
        assertArrayEquals(new int[] {3, 1, 2}, app.wins);
        assertEquals(startTime, app.startTime);
    }

    @Test
    public void helpAndAboutOpenAndBackReturns() throws Exception {
        GameCanvas2 menu = open();
        Phone.command("Help");
        assertTrue(Phone.text(Phone.waitForText("Watch the lights")).startsWith("Help\n"));
        Phone.command("Back");
        assertSame(menu, Phone.waitFor(GameCanvas2.class, 3000));
        Phone.command("About");
        assertTrue(Phone.text(Phone.waitForText("v 1.1.0")).startsWith("About\n[image]\nT-LightZ\n"));
        Phone.command("Back");
        assertSame(menu, Phone.waitFor(GameCanvas2.class, 3000));
    }
}
