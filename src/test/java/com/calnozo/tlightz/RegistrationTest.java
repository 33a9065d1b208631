/*
 * Checks the Reg. Details form that an unregistered start shows. A well-formed code is stored in
 * names and shown again by the next start from the file record store. A short user name gives
 * error message 0 and leaves names alone. Malformed codes give message 1, and the third attempt
 * quits the MIDlet.
 */
package com.calnozo.tlightz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class RegistrationTest {

    @After
    public void quit() {
        Phone.quit();
    }

    @Test
    public void aWellFormedCodeIsRecordedAndCheckedAtTheNextStart() throws Exception {
        // Clearing the file store first means this start finds no names saved by an earlier run.
        Phone.deleteSavedRecords();
        TLightz app = Phone.start("file");
        Phone.waitFor(Form.class);
        Phone.submit("Register", "Player One", "aaaaaaaaaaaa");
        Phone.waitForText("quit and restart the application");
        assertEquals("Player One", app.names[0]);
        // The code typed in lower case is stored in upper case.
        assertEquals("AAAAAAAAAAAA", app.names[1]);
        Phone.command("Exit");
        Phone.waitForQuit();

        app = Phone.start("file");
        assertFalse("a code that does not match the name does not register", app.firstRun);
        Form form = Phone.waitFor(Form.class);
        assertTrue(Phone.text(form).startsWith("Reg. Details\nPlayer One\nAAAAAAAAAAAA\n"));
    }

    @Test
    public void aUserNameUnderSixCharactersShowsMessage0() throws Exception {
        TLightz app = Phone.start("memory");
        Form form = Phone.waitFor(Form.class);
        // Alex has four characters, under the six the form asks for.
        Phone.submit("Register", "Alex", "AAAAAAAAAAAA");
        Phone.waitForText(Texts.errorMessages[0]);
        assertSame(form, Phone.waitForText("Reg. Details"));
        assertEquals("Unknown", app.names[0]);
    }

    @Test
    public void aMalformedCodeShowsMessage1AndTheThirdQuits() throws Exception {
        TLightz app = Phone.start("memory");
        Phone.waitFor(Form.class);
        Phone.submit("Register", "Alexander", "AAAAAAAAAAAB");
        Phone.waitForText(Texts.errorMessages[1]);
        Phone.waitForText("Reg. Details");
        Phone.submit("Register", "Alexander", "AAAA");
        Phone.waitForText(Texts.errorMessages[1]);
        Phone.waitForText("Reg. Details");
        // After two failed codes, names[1] still holds its default ---.
        assertEquals("---", app.names[1]);
        Phone.submit("Register", "Alexander", "A-AAAAAAAAAA");
        Phone.waitForQuit();
    }
}
