/*
 * Checks what a start decides from the phone's screen. The default device gets the S40 image set
 * and its layout sizes, and a canvas under 96 high gets the S30 images. A mono display still loads
 * from the colour directory, and a screen under 80x54 gets a refusal screen. An unregistered start
 * shows Reg. Details until Later.
 */
package com.calnozo.tlightz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    @After
    public void quit() {
        Phone.quit();
    }

    @Test
    public void unregisteredStartShowsRegistrationThenLaterLeadsToMainMenu() throws Exception {
        TLightz app = Phone.start("memory");
        Form form = Phone.waitFor(Form.class);
        assertEquals("Reg. Details", form.getTitle());
        Phone.command("Later");
        GameCanvas2 menu = Phone.waitFor(GameCanvas2.class);
        assertTrue(Phone.painted(menu).contains("UNREGISTERED"));
    }

    @Test
    public void theBoardIsLaidOutFromTheS40ImagesAndBothSoundsLoad() throws Exception {
        TLightz app = Phone.start("memory");
        assertEquals("/S40/colour/", app.imagePath);
        assertEquals(75, app.screenInfo.imageWidth);
        assertEquals(90, app.screenInfo.imageHeight);
        assertEquals(24, app.screenInfo.symbolWidth);
        // players[0] is the ended sound and players[1] the win sound, as the match tests also
        // assert.
        Player[] players = (Player[]) Phone.field(app.sound, "players");
        assertNotNull("ended", players[0]);
        assertNotNull("win", players[1]);
    }

    @Test
    public void canvasesUnder96HighGetTheS30ImagesAndAMonoDisplayFallsBackToTheColourDirectory() throws Exception {
        // 80 is under 96, so the S30 images are chosen.
        TLightz app = Phone.startOnScreen("128x80-mono");
        assertFalse(app.colour);
        assertEquals("/S30/colour/", app.imagePath);
        assertEquals(37, app.screenInfo.imageWidth);
        assertEquals(48, app.screenInfo.imageHeight);
        assertEquals("Reg. Details", Phone.waitFor(Form.class).getTitle());
    }

    @Test
    public void aScreenUnder80x54IsRefusedAndExitQuitsWithoutSaving() throws Exception {
        // 78 wide is under 80, so the start stops before storage is created and it stays null.
        // Exit is the only command.
        TLightz app = Phone.startOnScreen("78x60");
        Phone.waitForText("Sorry, this application requires screen size 80x54, or more.");
        assertEquals("Exit|", Phone.commands());
        assertNull(app.storage);
        Phone.command("Exit");
        Phone.waitForQuit();
    }
}
