/*
 * Drives RulesScreen, opened with the main menu's * key, and checks which edits Accept saves into
 * app.storage and which it refuses with an error message. It also checks how Cancel and the 0 key
 * put values back. DOWN and UP move between rows, LEFT and RIGHT step the selected row's value,
 * and # and * make larger jumps. Row indices used here: 0 Same bid, 1 Computer w/2H, 2
 * Games/match, 3 Speed, 4 Flashes min, 5 holds 200 by default, 6 Extend last, 7 Sound volume.
 */
package com.calnozo.tlightz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class RulesTest {
    private TLightz app;

    @After
    public void quit() {
        Phone.quit();
    }

    /** Opens the rules from the main menu's * key and selects the given row. */
    private RulesScreen openRules(int row) throws Exception {
        Phone.mainMenu();
        app = Phone.app;
        // The selection starts on row 0 and each DOWN moves it one row, so row n takes n presses.
        Phone.key(Canvas.KEY_STAR);
        RulesScreen rules = Phone.waitFor(RulesScreen.class);
        for (int i = 0; i < row; i++) {
            Phone.action(Canvas.DOWN);
        }
        return rules;
    }

    @Test
    public void acceptedRulesAreSavedAndCancelKeepsTheOldOnes() throws Exception {
        RulesScreen rules = openRules(1);
        Phone.action(Canvas.LEFT); // Computer w/2H: Yes -> No
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.RIGHT); // Games/match: 4 -> 6
        Phone.key(Canvas.KEY_POUND); // ten steps of two -> 20
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.key(Canvas.KEY_STAR); // Sound volume: 2 -> 0
        // There are eight rows, 0 to 7. The edit ends on row 7, the row remembered below.
        assertEquals(8, rules.options.length);
        Phone.command("Accept [5]");
        // A confirmation form is shown first, then the menu comes back without a key press.
        Phone.waitForText("New rules are now active.");
        Phone.waitFor(GameCanvas2.class, 3000);
        assertFalse(app.storage.computerWithTwoHumans);
        assertEquals(20, app.storage.gamesPerMatch);
        assertEquals(0, app.storage.soundVolume);
        // selectedRule keeps the row that was selected at Accept, and the next RulesScreen opens
        // on that row.
        assertEquals("the selected row is remembered", 7, app.selectedRule);

        Phone.key(Canvas.KEY_STAR);
        rules = Phone.waitFor(RulesScreen.class);
        assertEquals(7, rules.selected);
        Phone.action(Canvas.UP);
        Phone.action(Canvas.LEFT); // Extend last: Yes -> No
        // Cancel discards the Extend last edit, so storage still holds Yes.
        Phone.command("Cancel");
        Phone.waitFor(GameCanvas2.class, 3000);
        assertTrue(app.storage.extendLast);
    }

    @Test
    public void flashesMinAboveFlashesMaxShowsMessage4AndSavesNothing() throws Exception {
        RulesScreen rules = openRules(4);
        // Each # moves Flashes min by 10, so eighteen presses take it from 30 to 210, above row
        // 5's 200.
        for (int i = 0; i < 18; i++) {
            Phone.key(Canvas.KEY_POUND); // Flashes min: 30 -> 210
        }
        Phone.command("Accept [5]");
        Phone.waitForText(Texts.errorMessages[4]);
        // The refusal returns to the same RulesScreen, which still shows the edited 210; storage
        // keeps 30.
        assertSame(rules, Phone.waitFor(RulesScreen.class, 3000));
        assertEquals(30, app.storage.minFlash);
        assertEquals(210, rules.options[4].getValue());

        Phone.command("Accept [5]");
        Phone.waitForText(Texts.errorMessages[4]);
        // Back leaves the message early. The 2.5 s sleep then checks that the message's timer no
        // longer moves the phone once Cancel has reached the menu.
        Phone.command("Back");
        Phone.waitFor(RulesScreen.class, 1000);
        Phone.command("Cancel");
        Phone.waitFor(GameCanvas2.class, 1000);
        Thread.sleep(2500);
        assertTrue("Back stops the message's timer", Phone.current() instanceof GameCanvas2);
    }

    @Test
    public void unregisteredSpeedChangeShowsMessage2AndPutsSpeedAndFlashesBack() throws Exception {
        RulesScreen rules = openRules(2);
        Phone.action(Canvas.RIGHT); // Games/match: 4 -> 6
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.RIGHT); // Speed: Average -> Fast
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.LEFT); // Flashes min: 30 -> 29
        // Key 5 works as Accept [5].
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitForText(Texts.errorMessages[2]);
        Phone.waitFor(RulesScreen.class, 3000);
        // Speed and both flash rows go back to their stored values, while Games/match keeps the
        // edited 6 on screen and 4 in storage.
        assertEquals("Average", rules.options[3].getDisplayText());
        assertEquals(30, rules.options[4].getValue());
        assertEquals(200, rules.options[5].getValue());
        assertEquals("nothing is saved", 4, app.storage.gamesPerMatch);
        assertEquals(6, rules.options[2].getValue());
    }

    @Test
    public void zeroResetsTheRowsToTheDefaults() throws Exception {
        RulesScreen rules = openRules(0);
        Phone.action(Canvas.RIGHT); // Same bid: Allow -> NoWay
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.key(Canvas.KEY_POUND); // Games/match: 4 -> 20
        // Key 0 does what the Default [0] command does below: Same bid, Games/match and Sound
        // volume return to Allow, 4 and 2.
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitForText("Values are set to default.");
        assertSame(rules, Phone.waitFor(RulesScreen.class, 3000));
        assertEquals("Allow", rules.options[0].getDisplayText());
        assertEquals(4, rules.options[2].getValue());
        assertEquals(2, rules.options[7].getValue());
        Phone.command("Default [0]");
        Phone.waitForText("Values are set to default.");
        Phone.waitFor(RulesScreen.class, 3000);
    }
}
