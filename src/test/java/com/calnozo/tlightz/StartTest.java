package com.calnozo.tlightz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        assertEquals(24, app.screenInfo.lightWidth);
        Player[] players = (Player[]) Phone.field(app.mainMenu, "players");
        assertNotNull("ended", players[0]);
        assertNotNull("win", players[1]);
    }
}
