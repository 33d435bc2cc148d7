/*
 * Checks each main menu entry against the one game that GameHarness runs for the whole JVM. Before
 * each test, GameHarness.menu forces the canvas back to the menu state -4, so a test may end on
 * any screen. choose walks the static menuIndex to an entry and fires. Tests drive frames one at a
 * time, except the resume test, which starts the canvas's own thread and stops it again. The class
 * teardown confirms exit and so ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Each main menu entry, chosen with the keys, and where it leads. */
public class MainMenuTest {
    /**
     * The same canvas in every test, held by GameHarness.
     */
    GameCanvas canvas;

    @Before
    public void toMenu() throws Exception {
        canvas = GameHarness.menu();
    }

    /** Moves the ring down to the entry and presses fire. */
    static void choose(int item) {
        // The ring wraps after ten entries, so this loop ends within ten presses.
        while (Player.menuIndex != item) {
            GameHarness.press(-2);
        }
        GameHarness.press(-5);
        // Callers assert currentState straight after, so one frame more than the press is run.
        GameHarness.frame();
    }

    @Test
    public void continueOpensMapWhenSavedElseModeReel() {
        // Without a save, entry 0 gives -28, the same state NEW GAME reaches below after its
        // question.
        canvas.hasSave = false;
        choose(0);
        assertEquals(-28, GameCanvas.currentState);
        GameHarness.press(-7);
        GameHarness.until(-4, 3);
        canvas.hasSave = true;
        canvas.levelCount = 5;
        choose(0);
        assertEquals(-15, GameCanvas.currentState);
        GameHarness.frames(10);
        GameHarness.press(-7);
        GameHarness.until(-4, 20);
    }

    @Test
    public void newGameAsksWhenSavedThenReelNameAndStory() {
        canvas.hasSave = true;
        choose(1);
        assertEquals(-24, GameCanvas.currentState);
        GameHarness.press(-5);
        assertEquals(-4, GameCanvas.nextState);
        GameHarness.frame();
        choose(1);
        // With -1 pressed first, fire on the question leads on to -28 instead of back to the menu.
        GameHarness.press(-1);
        GameHarness.press(-5);
        GameHarness.frame();
        assertEquals(-28, GameCanvas.currentState);
        GameHarness.press(-2);
        assertEquals(2, canvas.gameMode);
        GameHarness.press(-5);
        GameHarness.frame();
        assertEquals(-17, GameCanvas.currentState);
        GameHarness.press(-2);
        GameHarness.press(-4);
        GameHarness.press(-1);
        GameHarness.press(-5);
        GameHarness.frame();
        assertEquals("BZA", canvas.playerName);
        assertEquals(-22, GameCanvas.currentState);
        assertEquals(1, GameCanvas.difficulty);
    }

    @Test
    public void highScoresBrowseTablesAndClose() {
        choose(2);
        assertEquals(-18, GameCanvas.currentState);
        GameHarness.frames(5);
        GameHarness.press(-4);
        // -4 moves the table cursor to 1, and the two -3 presses below bring it to 5.
        assertEquals(1, canvas.menuCursor);
        GameHarness.press(-3);
        GameHarness.press(-3);
        assertEquals(5, canvas.menuCursor);
        GameHarness.press(-5);
        GameHarness.until(-4, 10);
    }

    @Test
    public void achievementsGridMovesAndOpensUnlockedText() {
        choose(3);
        assertEquals(-27, GameCanvas.currentState);
        GameHarness.press(-4);
        GameHarness.press(-2);
        assertEquals(6, canvas.gridCursor);
        GameHarness.press(-5);
        assertFalse("a locked cell stays closed", canvas.gridDialog);
        // The unlock is undone below because the canvas, and its achievements array, carry over
        // into later tests.
        canvas.achievements[6] = 1;
        GameHarness.press(-5);
        assertTrue(canvas.gridDialog);
        canvas.achievements[6] = 0;
        GameHarness.press(-7);
        GameHarness.until(-4, 3);
    }

    @Test
    public void helpScrollsAndCloses() {
        choose(4);
        assertEquals(-11, GameCanvas.currentState);
        GameHarness.frames(5);
        // The key is held over three frames and released before the timer is checked.
        canvas.keyPressed(-2);
        GameHarness.frames(3);
        canvas.keyReleased(-2);
        assertEquals(30, GameCanvas.stateTimer);
        GameHarness.press(-5);
        GameHarness.until(-4, 10);
    }

    @Test
    public void soundStepsVolumeAndStoresIt() {
        canvas.soundVolume = 4;
        choose(5);
        assertEquals(-10, GameCanvas.currentState);
        GameHarness.frames(5);
        GameHarness.press(-4);
        GameHarness.press(-4);
        GameHarness.press(-4);
        GameHarness.press(-4);
        assertEquals(10, canvas.editedVolume);
        GameHarness.press(-2);
        GameHarness.press(-3);
        assertFalse(canvas.soundToggle);
        GameHarness.press(-3);
        assertTrue(canvas.soundToggle);
        GameHarness.press(-5);
        // Fire stores the edited volume as the first byte of record 1.
        assertEquals(10, GameCanvas.saveStore.read(1)[0]);
        GameHarness.until(-4, 10);
    }

    @Test
    public void languageReloadsTextsThroughLoading() {
        choose(6);
        assertEquals(-21, GameCanvas.currentState);
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.until(-3, 2);
        GameHarness.until(-4, 3);
        assertEquals(1, canvas.langIndex);
        assertEquals("CONTINUER", Strings.menuItems[0]);
        choose(6);
        GameHarness.press(-5);
        GameHarness.until(-4, 5);
        assertEquals("CONTINUE", Strings.menuItems[0]);
    }

    @Test
    public void aboutScrollsCredits() {
        choose(7);
        assertEquals(-8, GameCanvas.currentState);
        GameHarness.frames(10);
        assertTrue(GameCanvas.stateTimer > 0);
        GameHarness.press(-5);
        GameHarness.until(-4, 10);
    }

    @Test
    public void moreGamesHandsAddressToHost() throws Exception {
        // A one-element array lets the anonymous listener hand the message text back to the test.
        final String[] shown = new String[1];
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                shown[0] = text;
            }
        });
        choose(8);
        assertEquals(-26, GameCanvas.currentState);
        GameHarness.press(-5);
        // Polls up to 100 times 20 ms, two seconds, for the host's message.
        for (int i = 0; (i < 100) && (shown[0] == null); i++) {
            Thread.sleep(20);
        }
        assertTrue(shown[0], shown[0].indexOf("http://portal.example/") >= 0);
        GameHarness.press(-7);
        GameHarness.until(-4, 3);
    }

    @Test
    public void exitBackReturnsToMenu() {
        choose(9);
        assertEquals(-7, GameCanvas.currentState);
        GameHarness.frames(5);
        GameHarness.press(-7);
        GameHarness.until(-4, 10);
    }

    /** Hidden and shown again while the game's own frame thread runs, as Main starts it. */
    @Test
    public void resumeScreenReturnsToHiddenScreen() throws Exception {
        choose(4);
        // The running flag is set before the thread starts, since GameHarness cleared it.
        canvas.setRunning();
        Thread frames = new Thread(canvas);
        frames.start();
        try {
            canvas.hideNotify();
            Thread.sleep(1000);
            canvas.showNotify();
            waitFor(-16);
            canvas.keyPressed(-5);
            canvas.keyReleased(-5);
            Thread.sleep(300);
            // Fire is ignored on the resume screen; only -6 below returns to the hidden help state
            // -11.
            assertEquals("fire does not resume", -16, GameCanvas.currentState);
            canvas.keyPressed(-6);
            canvas.keyReleased(-6);
            waitFor(-11);
        } finally {
            // Stopping and joining the thread leaves frame driving to the harness for the tests
            // that follow.
            canvas.clearRunning();
            frames.join(2000);
        }
    }

    void waitFor(int state) throws Exception {
        // Waits up to two seconds for the frame thread to reach the state.
        for (int i = 0; (i < 100) && (GameCanvas.currentState != state); i++) {
            Thread.sleep(20);
        }
        assertEquals(state, GameCanvas.currentState);
    }

    /** Runs after every test of this class: it ends the MIDlet, and the host with it. */
    @AfterClass
    public static void exitConfirmedSavesStatisticsAndEndsMidlet() throws Exception {
        // The menu is reached once more, the play time set and exit confirmed. Fire must clear
        // running, write the time as the first int of record 3 and let the host replace the
        // MIDlet.
        GameCanvas canvas = GameHarness.menu();
        canvas.playTicks = 1234;
        choose(9);
        GameHarness.frames(5);
        GameHarness.press(-5);
        assertFalse(canvas.running);
        assertEquals(1234, new DataInputStream(new ByteArrayInputStream(
                GameCanvas.saveStore.read(3))).readInt());
        // Polls up to two seconds for the host to drop the MIDlet.
        for (int i = 0; (i < 100) && (MIDletBridge.getCurrentMIDlet() == GameHarness.midlet); i++) {
            Thread.sleep(20);
        }
        assertNotSame("the host took the MIDlet down", GameHarness.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
