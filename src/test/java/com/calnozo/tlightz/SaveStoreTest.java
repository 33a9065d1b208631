/*
 * Checks what SaveStore and TLightz keep across a quit and restart with the file record store, and
 * the defaults a start without saved records uses. The first test changes state in two ways. It
 * uses the UI for two humans, player names and Games/match, and it sets round, startTime, wins and
 * names directly. It then quits with the Quit command, starts again and compares each value.
 */
package com.calnozo.tlightz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class SaveStoreTest {

    @After
    public void quit() {
        Phone.quit();
    }

    @Test
    public void whatQuitSavesComesBackAtTheNextStart() throws Exception {
        Phone.deleteSavedRecords();
        TLightz app = Phone.start("file");
        Phone.command("Later");
        Phone.waitFor(GameCanvas2.class);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_POUND);
        Phone.waitForText("Who Plays");
        Phone.submit("Accept", "Ann", "Bob", "Robot");
        Phone.waitFor(GameCanvas2.class, 3000);
        Phone.key(Canvas.KEY_STAR);
        Phone.waitFor(RulesScreen.class);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // Row 2 is Games/match, and RIGHT takes it from 4 to 6, the value read back after the
        // restart.
        Phone.action(Canvas.RIGHT);
        Phone.command("Accept [5]");
        Phone.waitForText("New rules are now active.");
        Phone.waitFor(GameCanvas2.class, 3000);
        app.round = 1;
        app.startTime = 1000;
        app.wins = new int[] {4, 5, 6};
        app.names[0] = "Player One";
        app.names[1] = "AAAAAAAAAAAA";
        Phone.command("Quit");
        Phone.waitForQuit();

        app = Phone.start("file");
        assertEquals(6, app.storage.gamesPerMatch);
        assertEquals(2, app.humanCount);
        assertEquals(1, app.round);
        assertEquals(1000, app.startTime);
        // selectedRule is 2 because that row was selected when Accept was fired.
        assertEquals("the selected rule row", 2, app.selectedRule);
        assertArrayEquals(new int[] {4, 5, 6}, app.wins);
        assertArrayEquals(new String[] {"Player One", "AAAAAAAAAAAA"}, app.names);
        assertArrayEquals(new String[] {"Ann", "Bob", "Robot"}, app.playerNames);
        // With names saved, the restart opens the Reg. Details form again, filled with Player One.
        assertTrue(Phone.text(Phone.waitForText("Reg. Details")).contains("Player One"));
    }

    @Test
    public void aMissingStoreLeavesTheDefaults() throws Exception {
        // The memory store starts with nothing saved, so these values are the defaults: 4 games,
        // speed 2, flashes 30 to 200 and one human.
        TLightz app = Phone.start("memory");
        SaveStore storage = app.storage;
        assertEquals(4, storage.gamesPerMatch);
        assertEquals(2, storage.speed);
        assertEquals(30, storage.minFlash);
        assertEquals(200, storage.maxFlash);
        assertEquals(1, app.humanCount);
        assertArrayEquals(new int[3], app.wins);
        assertArrayEquals(new String[] {"Unknown", "---"}, app.names);
        assertArrayEquals(new String[] {"First", "Second", "Computer"}, app.playerNames);
    }
}
