/*
 * Checks that fields saved through the game's own save paths come back after loadResources, that a
 * missing logo image loads as null without stopping the logo screen, and that SoundPlayer calls
 * complete without throwing when no sound device is present. The first test saves through
 * saveScores and through quitting the map, then overwrites the fields before reloading. The image
 * test swaps the static resourceLoader and puts it and logoImage back in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Records across starts, a missing image, and sound without a sound device. */
public class SaveTest {

    @Test
    public void recordsWrittenByOneStartAreReadByTheNext() throws Exception {
        GameCanvas canvas = GameHarness.menu();
        canvas.hasSave = true;
        canvas.playerName = "KIM";
        canvas.levelCount = 5;
        canvas.endingMode = 0;
        GameCanvas.difficulty = 2;
        GameCanvas.currentLevel = 1;
        canvas.itemLevels[3] = 2;
        canvas.playTicks = 4321;
        canvas.achievements[24] = 1;
        canvas.scores[2][0] = 777;
        canvas.scoreNames[2][0] = "KIM";
        canvas.saveScores(2);
        GameCanvas.nextState = -10;
        GameHarness.until(-10, 3);
        GameHarness.frames(5);
        GameHarness.press(-3);
        GameHarness.press(-5);
        GameHarness.until(-4, 10);
        // The volume is read only after the keys pressed on screen -10, so the check compares
        // against whatever those keys left it at.
        byte volume = canvas.soundVolume;
        // Quitting the map saves records 2 and 3.
        GameCanvas.nextState = -15;
        GameHarness.until(-15, 3);
        StageTest.onMap(-7);
        GameHarness.until(-4, 20);

        // The fields are cleared before the reload so the asserts show the values came from the
        // stored records, not from memory.
        canvas.playerName = "---";
        canvas.soundVolume = 0;
        GameCanvas.difficulty = 0;
        canvas.itemLevels[3] = 0;
        canvas.scores[2][0] = 0;
        canvas.introDone = false;
        // loadResources is run with introDone false, and the flag is set back right after.
        canvas.loadResources();
        canvas.introDone = true;
        assertEquals(volume, canvas.soundVolume);
        assertEquals("KIM", canvas.playerName);
        assertEquals(2, GameCanvas.difficulty);
        assertEquals(1, GameCanvas.currentLevel);
        assertEquals(2, canvas.itemLevels[3]);
        assertEquals(4321, canvas.playTicks);
        assertEquals(1, canvas.achievements[24]);
        assertEquals(777, canvas.scores[2][0]);
        assertEquals("KIM", canvas.scoreNames[2][0]);
        // Clears achievement 24 again so the flag set at the top does not stay on the canvas after
        // this test.
        canvas.achievements[24] = 0;
    }

    @Test
    public void missingImageIsNullAndLogoScreenGoesOn() throws Exception {
        GameCanvas canvas = GameHarness.menu();
        final ResourceLoader loader = GameCanvas.resourceLoader;
        // A name with no image resource yields null rather than an exception.
        assertNull(loader.loadImage("NoSuchImage"));
        // Wraps the loader so each name starting with Logo is asked for as NoSuch plus that name,
        // making the logo images missing while other images load as before.
        GameCanvas.resourceLoader = new ResourceLoader() {
            public Image loadImage(String name) {
                return super.loadImage(name.startsWith("Logo") ? "NoSuch" + name : name);
            }
        };
        try {
            GameCanvas.nextState = -2;
            GameHarness.until(-2, 3);
            // Reaching -21 within 200 frames shows the logo screen -2 moves on to the language
            // screen without its images.
            GameHarness.until(-21, 200);
        } finally {
            // Restores the shared loader and reloads logoImage from title so later tests draw with
            // real images.
            GameCanvas.resourceLoader = loader;
            canvas.logoImage = loader.loadImage("title");
        }
    }

    @Test
    public void soundPlayerNeverThrows() {
        SoundPlayer player = new SoundPlayer();
        player.setTrack(1);
        player.setVolume(10);
        player.play(1);
        player.setVolume(2);
        player.stop();
        player.stop();
        player.setTrack(3);
        player.play(-1);
        player.stop();
    }
}
