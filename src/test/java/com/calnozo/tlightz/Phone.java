package com.calnozo.tlightz;

import static org.junit.Assert.fail;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts T-LightZ in MicroEmulator's Headless phone and drives it as a player would. */
class Phone {
    static TLightz app;

    /** Starts the MIDlet with the "memory" or "file" record store and waits for its first screen. */
    static TLightz start(String rms) throws Exception {
        return start(rms, "device");
    }

    /** Starts the MIDlet on a phone whose screen is the given size, "78x60" or "128x80-mono". */
    static TLightz startOnScreen(String size) throws Exception {
        return start("memory", "screen-" + size);
    }

    /** The emulator keeps the last device it was given, so each start names its own. */
    private static TLightz start(String rms, String device) throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", rms, "--device", "org/microemu/device/default/" + device + ".xml",
                "--appclassloader", "system", TLightz.class.getName()});
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == before || !(MIDletBridge.getCurrentMIDlet() instanceof TLightz)
                || ((TLightz) MIDletBridge.getCurrentMIDlet()).display == null || current() == null) {
            if (System.currentTimeMillis() > end) fail("the MIDlet did not start");
            Thread.sleep(20);
        }
        return app = (TLightz) MIDletBridge.getCurrentMIDlet();
    }

    /** Deletes the records that the "file" record store keeps under user.home. */
    static void deleteSavedRecords() {
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            new File(suites[i], "tlightz.db.rs").delete();
        }
    }

    /** Quits the MIDlet unless it has ended. */
    static void quit() {
        if (MIDletBridge.getCurrentMIDlet() == app) {
            app.quit();
        }
    }

    /** Waits until the MIDlet has ended and the emulator is back on its launcher. */
    static void waitForQuit() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == app) {
            if (System.currentTimeMillis() > end) fail("the MIDlet did not quit");
            Thread.sleep(20);
        }
    }

    /** Starts unregistered and leaves the "Reg. Details" form by "Later" for the main menu. */
    static GameCanvas2 mainMenu() throws Exception {
        start("memory");
        waitFor(Form.class);
        command("Later");
        return waitFor(GameCanvas2.class);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess access = access();
        return access == null ? null : access.getCurrent();
    }

    /** Waits, at most 40 s, for a screen of the given type to be shown. */
    static <T> T waitFor(Class<T> type) throws Exception {
        return waitFor(type, 40000);
    }

    static <T> T waitFor(Class<T> type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Displayable shown;
        while (!type.isInstance(shown = current())) {
            if (System.currentTimeMillis() > end) fail("waited for " + type.getSimpleName() + ", shown: " + shown);
            Thread.sleep(20);
        }
        return type.cast(shown);
    }

    /** Shows a screen as the game does, and waits until the phone shows it. */
    static <T extends Startable> T show(T screen) throws Exception {
        app.setScreen(screen);
        long end = System.currentTimeMillis() + 5000;
        while (current() != screen) {
            if (System.currentTimeMillis() > end) fail("not shown: " + screen);
            Thread.sleep(20);
        }
        return screen;
    }

    /** Reads a private field. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits for a form that shows the given text. */
    static Form waitForText(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!text(current()).contains(text)) {
            if (System.currentTimeMillis() > end) fail("waited for \"" + text + "\", shown: " + text(current()));
            Thread.sleep(20);
        }
        return (Form) current();
    }

    /** Fires the command with the given label on the current screen, as its soft key does. */
    static void command(String label) throws InterruptedException {
        Displayable screen = current();
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                access().commandAction(command, screen);
                sync();
                return;
            }
        }
        fail("no command \"" + label + "\" on " + screen);
    }

    static String commands() {
        StringBuffer labels = new StringBuffer();
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            labels.append(((CommandUI) commands.elementAt(i)).getCommand().getLabel()).append('|');
        }
        return labels.toString();
    }

    /** Presses a key and waits until the phone has handled it. */
    static void key(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        sync();
    }

    /** Waits until the events queued before it on the phone's event thread have run. */
    static void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        app.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE). */
    static void action(int gameAction) throws InterruptedException {
        key(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Types into the text fields of the current form and fires the command. */
    static void submit(String command, String... values) throws InterruptedException {
        Form form = (Form) current();
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
        command(command);
    }

    /** The text of a form: title, text fields and strings, with "[image]" for each image. */
    static String text(Displayable screen) {
        StringBuffer text = new StringBuffer();
        if (screen instanceof Form) {
            Form form = (Form) screen;
            text.append(form.getTitle()).append('\n');
            for (int i = 0; i < form.size(); i++) {
                if (form.get(i) instanceof StringItem) text.append(((StringItem) form.get(i)).getText());
                else if (form.get(i) instanceof TextField) text.append(((TextField) form.get(i)).getString());
                else text.append("[image]");
                text.append('\n');
            }
        }
        return text.toString();
    }

    /** The strings that a canvas paints, each on a line of its own. */
    static String painted(Canvas canvas) throws Exception {
        final StringBuffer text = new StringBuffer();
        Graphics recorder = new Graphics() {
            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
            }

            public void drawImage(Image image, int x, int y, int anchor) {}
            public void setColor(int rgb) {}
            public void setFont(Font font) {}
            public void fillRect(int x, int y, int width, int height) {}
            public void setClip(int x, int y, int width, int height) {}
            public int getClipX() { return 0; }
            public int getClipY() { return 0; }
            public int getClipWidth() { return 0; }
            public int getClipHeight() { return 0; }
        };
        canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, recorder);
        return text.toString();
    }
}
