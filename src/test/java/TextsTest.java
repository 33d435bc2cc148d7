/*
 * Checks the text data: each language file parsed by parseStrings fills the Strings arrays and
 * single strings checked here and uses only glyphs its font has, the story script's action column
 * matches a fixed list of rows, a new game's story leads to the map, the language picked at start
 * loads its file, and loadTextFile returns the whole file even when the resource stream delivers
 * it 100 bytes at a time. The first test parses the current language again at the end so the
 * shared Strings fields hold it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** The six language files, their fonts' charsets, the story script and the language switch. */
public class TextsTest {

    /** Items 0..count-1 are filled and nothing follows them. */
    static void assertItems(String name, String[] items, int count) {
        // items[count] must exist too, so each array needs room past its last used entry or the
        // check throws.
        for (int i = 0; i < count; i++) {
            assertTrue(name + " item " + i, (items[i] != null) && (items[i].length() > 0));
        }
        assertTrue(name + " has more than " + count, (items[count] == null) || (items[count].length() == 0));
    }

    @Test
    public void everyLanguageFileFillsAllFields() throws Exception {
        GameCanvas canvas = GameHarness.menu();
        for (int l = 0; l < GameData.languages.length; l++) {
            String text = canvas.loadTextFile(GameData.languages[l], 1);
            // Each file is parsed over the same static Strings fields, so the checks below see
            // only this language's values.
            canvas.parseStrings(text);
            String lang = GameData.languages[l];
            assertItems(lang + " menuItems", Strings.menuItems, 13);
            assertItems(lang + " pauseItems", Strings.pauseItems, 4);
            assertItems(lang + " softKeys", Strings.softKeys, 2);
            assertItems(lang + " masterIntros", Strings.masterIntros, 6);
            assertItems(lang + " soundLabels", Strings.soundLabels, 5);
            assertItems(lang + " resultTexts", Strings.resultTexts, 11);
            assertItems(lang + " resultOptions", Strings.resultOptions, 6);
            assertItems(lang + " levelNames", Strings.levelNames, 6);
            assertItems(lang + " levelDescriptions", Strings.levelDescriptions, 6);
            assertItems(lang + " masterComments", Strings.masterComments, 4);
            assertItems(lang + " storyLines", Strings.storyLines, 63);
            assertItems(lang + " achievementTexts", Strings.achievementTexts, 25);
            String[] single = { Strings.quitPrompt, Strings.yesText, Strings.noText, Strings.exitPrompt,
                    Strings.pressKeyText, Strings.resumeText, Strings.newGamePrompt, Strings.difficultyLabel,
                    Strings.helpText, Strings.aboutText, Strings.namePrompt, Strings.storyIntro };
            for (int i = 0; i < single.length; i++) {
                assertTrue(lang + " single string " + i, single[i].length() > 0);
            }
            // Row 2 must end in a space because the player's name is shown right after it.
            assertTrue(lang + " name follows row 2", Strings.storyLines[2].endsWith(" "));
            // Every character the texts show is in the font: A-Z, 0-9 or the language's charset.
            String shown = text.replace("/N", "").replace("$", "").replace(";", "");
            for (int i = 0; i < shown.length(); i++) {
                char c = shown.charAt(i);
                assertTrue(lang + " has no glyph for " + c, (c <= ' ') || ((c >= 'A') && (c <= 'Z'))
                        || ((c >= '0') && (c <= '9')) || (GameData.charsets[l].indexOf(c) >= 0));
            }
        }
        // Parses the current language again so the shared Strings fields do not keep the last
        // language of the loop.
        canvas.parseStrings(canvas.loadTextFile(GameData.languages[canvas.langIndex], 1));
    }

    @Test
    public void storyActionsSitOnTheRowsGameCanvasTests() {
        // Rows and their action codes in column 4; each other row of the 63 must be 0, and found
        // reaching 12 confirms each listed row lies inside the script.
        int[] rows = { 12, 18, 21, 30, 31, 36, 39, 49, 50, 55, 59, 62 };
        int[] actions = { 1, 1, 2, 3, 1, 1, 2, 3, 1, 1, 2, 4 };
        assertEquals(63, GameData.storyScript.length);
        int found = 0;
        for (int r = 0; r < GameData.storyScript.length; r++) {
            int expected = 0;
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] == r) {
                    expected = actions[i];
                    found++;
                }
            }
            assertEquals("row " + r, expected, GameData.storyScript[r][4]);
        }
        assertEquals(rows.length, found);
    }

    @Test
    public void newGameStoryPagesToTheMap() throws Exception {
        GameCanvas canvas = GameHarness.menu();
        GameCanvas.stage = null;
        canvas.playerName = "XYZ";
        canvas.storyRow = 0;
        canvas.gameMode = 1;
        GameCanvas.difficulty = 1;
        // From the comment state -22, OK leads to the story -25; OK is pressed until row 2, at
        // most 100 times, before pageStory runs the rest.
        GameCanvas.nextState = -22;
        GameHarness.until(-22, 3);
        StageTest.confirm();
        GameHarness.until(-25, 20);
        for (int i = 0; (i < 100) && (canvas.storyRow < 2); i++) {
            GameHarness.press(-5);
        }
        assertTrue(canvas.storyRow == 2);
        StageTest.pageStory();
        // The story ends on the map at row 13 with five levels and the difficulty 1 default
        // boards.
        assertEquals(-15, GameCanvas.currentState);
        assertEquals(13, canvas.storyRow);
        assertEquals(5, canvas.levelCount);
        assertEquals(GameData.defaultScores[0][0][0], canvas.scores[0][0]);
    }

    @Test
    public void languageChosenAtStartLoadsItsTexts() throws Exception {
        GameCanvas canvas = GameHarness.menu();
        canvas.introDone = false;
        GameCanvas.nextState = -21;
        GameHarness.until(-21, 3);
        // Five -2 presses move the language choice to index 5, the RU file.
        for (int i = 0; i < 5; i++) {
            GameHarness.press(-2);
        }
        GameHarness.press(-5);
        GameHarness.until(-14, 5);
        assertEquals(5, canvas.langIndex);
        // The first menu item must be the start of the RU file, and the difficulty label must
        // start with the Cyrillic letter Р.
        assertEquals(canvas.loadTextFile("RU", 1).substring(0, Strings.menuItems[0].length()), Strings.menuItems[0]);
        assertEquals('Р', Strings.difficultyLabel.charAt(0));
        GameHarness.press(-5);
        GameHarness.until(-9, 3);
        // The 1 key, code 49, on screen -9 leads back to -4.
        GameHarness.press(49);
        GameHarness.until(-4, 3);
        GameCanvas.nextState = -21;
        GameHarness.until(-21, 3);
        // OK on the language screen reached again, with no -2 presses, ends at -4 with
        // menuItems[0] back to CONTINUE.
        GameHarness.press(-5);
        GameHarness.until(-4, 5);
        assertEquals("CONTINUE", Strings.menuItems[0]);
    }

    /** A resource stream may report fewer bytes available, and give fewer per read, than it holds. */
    @Test
    public void languageFileIsReadWholeFromAStreamThatGivesItInPieces() throws Exception {
        GameCanvas canvas = GameHarness.menu();
        // The bytes of GameCanvas.class are defined again in a child loader, so that copy's
        // resource lookups go through that loader's getResourceAsStream.
        final byte[] code = Files.readAllBytes(Paths.get(GameCanvas.class.getResource("GameCanvas.class").toURI()));
        ClassLoader pieces = new ClassLoader(GameCanvas.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals("GameCanvas")) {
                    return defineClass(name, code, 0, code.length);
                }
                return super.loadClass(name, resolve);
            }

            public InputStream getResourceAsStream(String name) {
                // Each stream reports at most 100 bytes available and gives at most 100 per read,
                // so a reader that trusts available() or a single read call gets only part of the
                // file.
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    public int available() throws IOException {
                        return Math.min(super.available(), 100);
                    }

                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        // Classes other than GameCanvas come from the parent; the copy is built with null Main and
        // Display, and its loadTextFile result must equal the normal canvas's for RU.
        Class<?> loaded = pieces.loadClass("GameCanvas");
        Object other = loaded.getConstructor(Main.class, Display.class).newInstance(null, null);
        assertEquals(canvas.loadTextFile("RU", 1),
                loaded.getMethod("loadTextFile", String.class, int.class).invoke(other, "RU", 1));
    }
}
