/*
 * Plays matches through the headless phone and checks scoring, match decisions and end-of-match
 * sounds. Some tests follow the real screen flow from the main menu: BidResultCanvas standings,
 * then PlayCanvas picks. Others first set TLightz fields such as scores, litLight and gamesPlayed.
 * They then show a PlayCanvas or BidResultCanvas with Phone.show, or call computeWinner, so each
 * case starts from a known state. The sound helpers read app.sound's private players and
 * currentPlayer fields by reflection; players[0] is asserted as the ended sound and players[1] as
 * the win sound.
 */
package com.calnozo.tlightz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class MatchTest {
    private TLightz app;

    @After
    public void quit() {
        Phone.quit();
    }

    /**
     * This is null while no sound has started, which is how the volume-0 test sees that nothing
     * played.
     */
    private Player soundStarted() throws Exception {
        return (Player) Phone.field(app.sound, "currentPlayer");
    }

    private Player sound(int event) throws Exception {
        return ((Player[]) Phone.field(app.sound, "players"))[event];
    }

    @Test
    public void aOneHumanMatchIsPlayedToTheFinalStandings() throws Exception {
        Phone.mainMenu();
        app = Phone.app;
        Phone.key(Canvas.KEY_NUM5);
        BidResultCanvas standings;
        // The loop runs while the standings title starts with Game. A decided match shows its
        // winner instead, which ends the loop with standings holding the final screen.
        for (int game = 1; Phone.painted(standings = Phone.waitFor(BidResultCanvas.class)).startsWith("Game "); game++) {
            assertTrue(Phone.painted(standings), Phone.painted(standings).startsWith("Game " + game + " of 4\nHuman\n"));
            Phone.command("Play");
            PlayCanvas play = Phone.waitFor(PlayCanvas.class);
            // Moving down litLight rows puts the cursor on the light that flashed last, so every
            // pick is right and is recorded as result 0.
            for (int row = 0; row < app.litLight; row++) {
                Phone.action(Canvas.DOWN);
            }
            Phone.key(Canvas.KEY_NUM5);
            assertEquals("the human picked the last flash", 0, app.lastChoice);
            assertTrue(Phone.painted(play).startsWith("Human  won"));
            Phone.command("Next");
        }
        // A right pick alone is worth 2 points, so after three games the score is 6 to 0. The one
        // game left gives the computer at most 2. The standings show points halved, so 6 paints as
        // 3.
        assertEquals("after three games the computer cannot catch up", 3, app.gamesPlayed);
        assertTrue(Phone.painted(standings).startsWith("Human won\nHuman\n3\nComputer\n0\n"));
        // The decided one-human match adds one to wins[0], the human column.
        assertArrayEquals(new int[] {1, 0, 0}, app.wins);
        assertSame("the win sound", sound(1), soundStarted());
        assertEquals("New|Quit|", Phone.commands());
        Phone.command("New");
        Phone.waitFor(GameCanvas2.class, 3000);
    }

    @Test
    public void stopLeaveAndTheFiveSecondWaitGoWhereTheySay() throws Exception {
        Phone.mainMenu();
        app = Phone.app;
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitFor(BidResultCanvas.class);
        Phone.key(Canvas.KEY_NUM5);
        // Pressing 5 on the standings starts the game as Play would. Stop returns to the standings
        // of the same game, still Game 1 of 4.
        Phone.waitFor(GameCanvas.class, 3000);
        Phone.command("Stop");
        assertTrue(Phone.painted(Phone.waitFor(BidResultCanvas.class, 3000)).startsWith("Game 1 of 4"));
        Phone.show(new PlayCanvas(app));
        Phone.key(Canvas.KEY_NUM5);
        // Nothing is pressed after the pick, so the game's own timer moves on. The 7 s wait and
        // the 4.5 s lower bound bracket the 5 s delay.
        long picked = System.currentTimeMillis();
        assertTrue(Phone.painted(Phone.waitFor(BidResultCanvas.class, 7000)).startsWith("Game 2 of 4"));
        assertTrue("the next game opens after 5 s", System.currentTimeMillis() - picked > 4500);
        Phone.command("Leave");
        Phone.waitFor(GameCanvas2.class, 3000);
        // Leave returns to the main menu both from the standings and from a play screen.
        Phone.show(new PlayCanvas(app));
        Phone.command("Leave");
        Phone.waitFor(GameCanvas2.class, 3000);
    }

    /** Plays one pick: each human moves down to the given row and presses 5; returns the result. */
    private int pick(int humans, int lastFlash, int... rows) throws Exception {
        // Every field the result depends on is set here, so one pick does not carry into the next.
        // litLight is the row that flashed last, and lastChoice -1 marks no result yet.
        app.setPlayerCount(humans);
        app.scores = new int[3];
        app.litLight = lastFlash;
        app.lastChoice = -1;
        app.firstBidder = 0;
        PlayCanvas play = Phone.show(new PlayCanvas(app));
        for (int i = 0; i < rows.length; i++) {
            for (int row = 0; row < rows[i]; row++) {
                Phone.action(Canvas.DOWN);
            }
            Phone.key(Canvas.KEY_NUM5);
        }
        // Next scores the pick and opens the standings. After that, lastChoice holds the result
        // the caller compares.
        Phone.command("Next");
        Phone.waitFor(BidResultCanvas.class, 3000);
        return app.lastChoice;
    }

    @Test
    public void eachPickResultIsScored() throws Exception {
        // Phone.start leaves the registration form up; the picks replace it with PlayCanvas
        // through Phone.show.
        app = Phone.start("memory");
        assertEquals("one human, right", 0, pick(1, 2, 2));
        assertArrayEquals(new int[] {2, 0, 0}, app.scores);
        assertEquals("one human, wrong: the computer scores", 1, pick(1, 2, 1));
        assertArrayEquals(new int[] {0, 2, 0}, app.scores);
        // The result is the index of the player who scores, or 3 when both humans are right and
        // share the 2 points as 1 each. With one human, index 1 is the computer. With two humans,
        // index 1 is the second human and index 2 the computer.
        assertEquals("two humans, both right", 3, pick(2, 1, 1, 1));
        assertArrayEquals(new int[] {1, 1, 0}, app.scores);
        // The standings show each score halved, so a score of 1 paints as 0.5.
        assertTrue("halves show as .5", Phone.painted((Canvas) Phone.current()).contains("\n0.5\n"));
        assertEquals("two humans, the second right", 1, pick(2, 1, 0, 1));
        assertArrayEquals(new int[] {0, 2, 0}, app.scores);
        assertEquals("two humans, none right: the computer scores", 2, pick(2, 1, 0, 2));
        assertArrayEquals(new int[] {0, 0, 2}, app.scores);
        app.storage.sameBid = false;
        // The second human presses 5 without moving and is still scored right on flash 2. Without
        // Same bid, the row the first human took is stepped over.
        assertEquals("without Same bid the second human steps past the first's row", 1, pick(2, 2, 1, 0));
    }

    /** Scores a game of a four-game match and asks computeWinner for the result. */
    private int decide(int humans, boolean computerPlays, int gamesPlayed, int... scores) {
        // computeWinner reads humanCount, computerWithTwoHumans, scores and gamesPlayed. winner
        // starts at -1 for each case, the same value the open-match case expects back.
        app.setPlayerCount(humans);
        app.storage.computerWithTwoHumans = computerPlays;
        app.scores = scores;
        app.gamesPlayed = gamesPlayed;
        app.winner = -1;
        return app.computeWinner();
    }

    @Test
    public void computeWinnerDecidesWhenTheLeaderCannotBeCaught() throws Exception {
        app = Phone.start("memory");
        // Four games per match, 2 points per game. After 2 games, 4 to 0 leaves 4 points to play,
        // so the computer can still tie. After 3 games, 6 to 0 leaves only 2. At 4 games, 4 to 4
        // is a draw, result 2.
        assertEquals("not yet", -1, decide(1, false, 2, 4, 0, 0));
        assertEquals("human and computer", 0, decide(1, false, 3, 6, 0, 0));
        assertEquals("draw", 2, decide(1, false, 4, 4, 4, 0));
        assertArrayEquals("wins tallied with one human", new int[] {1, 0, 1}, app.wins);
        assertEquals("three players, against the runner-up", 0, decide(2, true, 2, 6, 0, 0));
        // With three players the leader is compared with the runner-up, and 3 means no single
        // winner. With the computer left out, 2 to 2 is a tie despite its 6.
        assertEquals("three players, tied leaders", 3, decide(2, true, 4, 3, 3, 2));
        assertEquals("two humans alone: the computer's score is left out", 3, decide(2, false, 4, 2, 2, 6));
        // Two-human matches leave wins unchanged, so the tally still holds only the one-human win
        // and draw above.
        assertArrayEquals("no wins tallied with two humans", new int[] {1, 0, 1}, app.wins);
    }

    /** Shows the standings of a decided match, which starts the end-of-match sound. */
    private Player endOfMatchSound(int humans, int volume, int... scores) throws Exception {
        // Each call starts a new MIDlet, so the sound state is fresh. gamesPlayed 4 decides the
        // match before BidResultCanvas is shown.
        app = Phone.start("memory");
        app.storage.soundVolume = volume;
        decide(humans, true, 4, scores);
        Phone.show(new BidResultCanvas(app));
        return soundStarted();
    }

    @Test
    public void theEndedSoundPlaysWhenTheComputerWins() throws Exception {
        Player started = endOfMatchSound(1, 9, 0, 2, 0);
        assertSame(sound(0), started);
    }

    @Test
    public void theWinSoundPlaysWhenEitherHumanWinsBesideTheComputer() throws Exception {
        // Scores 0, 2, 0 with two humans mean the second human won. That plays the win sound
        // although the computer also played.
        Player started = endOfMatchSound(2, 2, 0, 2, 0);
        assertSame(sound(1), started);
    }

    @Test
    public void soundVolume0Mutes() throws Exception {
        // At volume 0 no player is started, and currentPlayer stays null.
        assertNull(endOfMatchSound(1, 0, 2, 0, 0));
    }
}
