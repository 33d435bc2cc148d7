/*
 * Drives Stage directly, and the whole canvas through GameHarness, to pin down the keypad drill
 * and the round around it. lightUp ticks a stage until a cell lights; the static helpers onMap,
 * confirm, playDrill and pageStory wait for a screen, press keys and bound their loops so they end
 * even when the expected screen never comes, and SaveTest and TextsTest reuse them. newRound and
 * result set the canvas fields a test needs before it enters a state through nextState. Key codes
 * 49 to 57 are the digit keys 1 to 9, so 49 plus litCell strikes the lit cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/** The keypad drill's rules, a level played from the map, the result screen and a round. */
public class StageTest {
    GameCanvas canvas;

    @Before
    public void toMenu() throws Exception {
        canvas = GameHarness.menu();
    }

    static void lightUp(Stage stage, int level) {
        // Each update before a cell lights must return -1; the loop ends once litCell holds a cell
        // index.
        while (stage.litCell < 0) {
            assertEquals(-1, stage.update(level));
        }
    }

    @Test
    public void hitWrongKeyAndTimeoutScoreByTheRules() {
        Stage stage = new Stage(canvas);
        lightUp(stage, 0);
        // Two ticks pass before the hit, so the score is 10 plus the window less those 2 ticks: 10
        // + WINDOWS[0] - 2.
        stage.update(0);
        stage.update(0);
        stage.keyPressed(0, 49 + stage.litCell);
        assertEquals(10 + Stage.WINDOWS[0] - 2, stage.score);
        assertEquals(1, stage.hits);
        lightUp(stage, 0);
        // Pressing the next cell's digit, wrapping from cell 9 back to 1, is a wrong key: no
        // points, yet the target still counts as done, so targetsDone is 2.
        stage.keyPressed(0, 49 + (stage.litCell + 1) % 9);
        assertEquals("a wrong key scores nothing", 10 + Stage.WINDOWS[0] - 2, stage.score);
        assertEquals(2, stage.targetsDone);
        lightUp(stage, 0);
        // Forcing litCell to indices 4 and 1 and sending codes 5 and 2 checks those non-digit
        // codes; hits rises to 3 and targetsDone to 4.
        stage.litCell = 4;
        stage.keyPressed(0, 5);
        lightUp(stage, 0);
        stage.litCell = 1;
        stage.keyPressed(0, 2);
        assertEquals("fire and up strike cells 5 and 2", 3, stage.hits);
        // On level 4 the lit cell is left alone for WINDOWS[4] ticks; the target then expires,
        // which counts as done (5) but not as a hit.
        lightUp(stage, 4);
        for (int i = 0; i < Stage.WINDOWS[4]; i++) {
            stage.update(4);
        }
        assertEquals("the window ran out", 5, stage.targetsDone);
        assertEquals(-1, stage.litCell);
        assertEquals(3, stage.hits);
    }

    @Test
    public void lastTargetEndsRoundWithScoreAndGrade() {
        // Pairs of hits after the last target and the expected commentIndex: 20 gives 0, 15 gives
        // 1, 14 and 10 give 2, 9 gives 3.
        int[][] grades = { { 20, 0 }, { 15, 1 }, { 14, 2 }, { 10, 2 }, { 9, 3 } };
        for (int i = 0; i < grades.length; i++) {
            Stage stage = new Stage(canvas);
            // With 19 targets done the hit below finishes the 20th, so the next update returns -22
            // and maxScore is 300 + 10 + WINDOWS[2], the hit coming on the tick the cell lit and
            // losing no window.
            stage.targetsDone = 19;
            stage.hits = grades[i][0] - 1;
            stage.score = 300;
            lightUp(stage, 2);
            stage.keyPressed(2, 49 + stage.litCell);
            assertEquals(-22, stage.update(2));
            assertEquals(300 + 10 + Stage.WINDOWS[2], GameCanvas.maxScore);
            assertEquals(grades[i][1], stage.commentIndex);
        }
    }

    @Test
    public void softKeysOpenPauseMenu() {
        Stage stage = new Stage(canvas);
        // Code 3 on a stage sets needsReset and asks for state -13; the lines after put nextState
        // and needsReset back.
        stage.keyPressed(0, 3);
        assertTrue(canvas.needsReset);
        assertEquals(-13, GameCanvas.nextState);
        GameCanvas.nextState = -4;
        canvas.needsReset = false;
    }

    /** A saved game at the start of round 1 with all tables at their defaults. */
    void newRound(int difficulty) {
        canvas.hasSave = true;
        canvas.playerName = "ABC";
        canvas.levelCount = 5;
        canvas.endingMode = 0;
        canvas.bonusFlag = false;
        canvas.gameMode = 1;
        GameCanvas.currentLevel = 0;
        GameCanvas.difficulty = difficulty;
        // Each of the six boards gets the five default scores for the given difficulty; the table
        // is indexed by difficulty - 1, so difficulty must be at least 1.
        for (int b = 0; b < 6; b++) {
            for (int i = 0; i < 5; i++) {
                canvas.scores[b][i] = GameData.defaultScores[difficulty - 1][b][i];
                canvas.scoreNames[b][i] = "COM";
            }
        }
        for (int b = 0; b < 4; b++) {
            canvas.itemLevels[b] = 0;
        }
    }

    /** Waits for the map's cross-hair, then presses the key. */
    static void onMap(int key) {
        // Gives the map at most 40 frames to reach slide phase 1 with the cross-hair at its
        // target; the key is pressed even if that never happens.
        for (int i = 0; (i < 40) && !((GameHarness.canvas.slidePhase == 1) && GameHarness.canvas.atTarget); i++) {
            GameHarness.frame();
        }
        GameHarness.press(key);
    }

    /** Lets a sliding dialog arrive, then presses OK. */
    static void confirm() {
        GameHarness.frames(10);
        GameHarness.press(-5);
    }

    /** Strikes every lit cell at once until the master's comment. */
    static void playDrill() {
        // At most 2000 steps; each step either strikes the lit cell with its digit key or advances
        // one frame, and the assertion after fails if the comment state -22 never came.
        for (int i = 0; (i < 2000) && (GameCanvas.currentState != -22); i++) {
            if ((GameCanvas.stage != null) && (GameCanvas.stage.litCell >= 0)) {
                GameHarness.press(49 + GameCanvas.stage.litCell);
            } else {
                GameHarness.frame();
            }
        }
        assertEquals(-22, GameCanvas.currentState);
    }

    static void pageStory() {
        // Presses OK and runs a frame for as long as the story state -25 lasts, at most 300 times,
        // leaving whatever state the story hands over to.
        for (int i = 0; (i < 300) && (GameCanvas.currentState == -25); i++) {
            GameHarness.press(-5);
            GameHarness.frame();
        }
    }

    @Test
    public void levelFromMapToResultScreen() throws Exception {
        newRound(1);
        Player.menuIndex = 0;
        GameCanvas.nextState = -15;
        GameHarness.until(-15, 3);
        // From level 0, key -4 on the map moves to level 1.
        onMap(-4);
        assertEquals(1, GameCanvas.currentLevel);
        // -3 and then OK on the map lead to the -23 dialog, whose confirm gives way to the drill
        // state -5.
        onMap(-3);
        onMap(-5);
        GameHarness.until(-23, 20);
        confirm();
        GameHarness.until(-5, 20);
        playDrill();
        // Striking each target at once gives commentIndex 0, the top grade in the table of
        // lastTargetEndsRoundWithScoreAndGrade.
        assertEquals(0, GameCanvas.stage.commentIndex);
        confirm();
        GameHarness.until(-20, 20);
        assertEquals(0, canvas.insertIndex);
        assertEquals(0, canvas.resultType);
        assertEquals(1, canvas.itemLevels[0]);
        assertEquals("ABC", canvas.scoreNames[0][0]);
        // Record 4 of the save store already holds the level's score as its first int once the
        // result screen is up.
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(GameCanvas.saveStore.read(4)));
        assertEquals(GameCanvas.maxScore, record.readInt());
        // OK opens the sub-menu state -18 and OK again returns to -20; two -2 presses and OK then
        // lead back to the map.
        GameHarness.press(-5);
        GameHarness.frame();
        assertEquals(-18, GameCanvas.currentState);
        assertTrue(canvas.inSubMenu);
        GameHarness.press(-5);
        GameHarness.frame();
        assertEquals(-20, GameCanvas.currentState);
        GameHarness.press(-2);
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.until(-15, 3);
    }

    @Test
    public void pauseMenuResumesHelpsAndQuits() {
        newRound(1);
        GameCanvas.nextState = -5;
        GameHarness.until(-5, 3);
        Stage stage = GameCanvas.stage;
        GameHarness.frames(8);
        // After a few frames, key -6 in the drill opens the pause menu -13, and OK resumes the
        // very same Stage object.
        GameHarness.press(-6);
        GameHarness.frame();
        assertEquals(-13, GameCanvas.currentState);
        GameHarness.press(-5);
        GameHarness.frame();
        assertEquals(-5, GameCanvas.currentState);
        assertSame("the same round goes on", stage, GameCanvas.stage);
        // -7 and then -2 moves with OK visit -11, then -10, each returning to -13 on OK, and then
        // -6, whose OK ends at -4 with inStage false and the stage dropped.
        GameHarness.press(-7);
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.until(-11, 3);
        GameHarness.frames(5);
        GameHarness.press(-5);
        GameHarness.until(-13, 10);
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.until(-10, 3);
        GameHarness.frames(5);
        GameHarness.press(-5);
        GameHarness.until(-13, 10);
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.until(-6, 3);
        GameHarness.frames(5);
        GameHarness.press(-5);
        GameHarness.until(-4, 3);
        assertFalse(GameCanvas.inStage);
        assertNull(GameCanvas.stage);
    }

    /** Enters the result screen for a finished stage that scored the given points. */
    void result(int score) {
        // Passing through -4 first makes the switch to -20 a fresh entry; inStage and maxScore are
        // set between the two frames as a finished stage would leave them.
        GameCanvas.nextState = -4;
        GameHarness.frame();
        GameCanvas.inStage = true;
        GameCanvas.maxScore = score;
        GameCanvas.nextState = -20;
        GameHarness.frame();
    }

    @Test
    public void resultScreenInsertsInOrderAndGivesMedals() {
        newRound(1);
        GameCanvas.currentLevel = 1;
        // Board 2 is the one level 1 writes to, as the asserts on scores[2] show; its entries run
        // high to low.
        canvas.scores[2] = new int[] { 900, 700, 500, 300, 100 };
        // 600 fits between 700 and 500 at index 2 and sets medal 1 to 3; 700 then ties and goes
        // below the old 700, so 100 and then 300 fall off the board.
        result(600);
        assertEquals(2, canvas.insertIndex);
        assertEquals(3, canvas.itemLevels[1]);
        result(700);
        assertEquals("a tie ranks below", 2, canvas.insertIndex);
        assertEquals("[900, 700, 700, 600, 500]", java.util.Arrays.toString(canvas.scores[2]));
        // 950 takes index 0 and medal 1; 800 lands at index 1, and the medal stays 1 because the
        // lower number is kept.
        result(950);
        result(800);
        assertEquals("rank 2 does not replace rank 1", 1, canvas.itemLevels[1]);
        int misses = canvas.missCount;
        // 750 lands at index 3: resultType stays 0 but missCount grows by one, while 10 misses the
        // board entirely (-1) and gives resultType 1.
        result(750);
        assertEquals(3, canvas.insertIndex);
        assertEquals(0, canvas.resultType);
        assertEquals("a 4th place counts as a miss", misses + 1, canvas.missCount);
        result(10);
        assertEquals(-1, canvas.insertIndex);
        assertEquals(1, canvas.resultType);
    }

    @Test
    public void checkWinAtEachDifficulty() {
        // Seven medal sets for itemLevels 0 to 3; wins[d] lists for difficulty d + 1 whether
        // checkWin is true for each set, e.g. {1, 2, 3, 3} wins only at difficulty 1, {1, 1, 1, 2}
        // at all three, and {1, 2, 3, 0} at none.
        int[][] medals = { { 1, 2, 3, 3 }, { 1, 3, 3, 3 }, { 1, 2, 3, 0 }, { 1, 1, 2, 3 },
                { 1, 1, 3, 3 }, { 1, 1, 1, 2 }, { 1, 1, 1, 3 } };
        boolean[][] wins = { { true, false, false, true, true, true, true },
                { false, false, false, true, false, true, true },
                { false, false, false, false, false, true, false } };
        for (int d = 0; d < 3; d++) {
            GameCanvas.difficulty = d + 1;
            for (int m = 0; m < medals.length; m++) {
                System.arraycopy(medals[m], 0, canvas.itemLevels, 0, 4);
                assertEquals("difficulty " + (d + 1) + " medals " + m, wins[d][m], canvas.checkWin());
            }
        }
    }

    @Test
    public void roundLeadsThroughChallengersToNextRoundAndStoryEnd() {
        newRound(1);
        // Story row 13 with medals 1, 1, 2, 3 and a losing result: -2 and OK from the result
        // screen run the story, after which the map opens with endingMode 1.
        canvas.storyRow = 13;
        canvas.itemLevels[0] = 1;
        canvas.itemLevels[1] = 1;
        canvas.itemLevels[2] = 2;
        canvas.itemLevels[3] = 3;
        result(10);
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.until(-25, 3);
        pageStory();
        assertEquals(-15, GameCanvas.currentState);
        assertEquals(1, canvas.endingMode);
        // Four -4 presses move from level 0 to level 4, whose OK runs more story, sets endingMode
        // 2 and leads to the -23 dialog before the drill.
        for (int i = 0; i < 4; i++) {
            onMap(-4);
        }
        assertEquals(4, GameCanvas.currentLevel);
        onMap(-5);
        GameHarness.until(-25, 20);
        pageStory();
        assertEquals(-23, GameCanvas.currentState);
        assertEquals(2, canvas.endingMode);
        confirm();
        GameHarness.until(-5, 20);
        playDrill();
        confirm();
        GameHarness.until(-20, 20);
        // resultType 2 after level 4 returns to the map at level 5; level 5's drill gives
        // resultType 3, and the story after it leads to another result screen with resultType 4.
        assertEquals(2, canvas.resultType);
        GameHarness.press(-5);
        GameHarness.until(-15, 3);
        assertEquals(5, GameCanvas.currentLevel);
        onMap(-5);
        GameHarness.until(-23, 20);
        confirm();
        GameHarness.until(-5, 20);
        playDrill();
        confirm();
        GameHarness.until(-20, 20);
        assertEquals(3, canvas.resultType);
        GameHarness.press(-5);
        GameHarness.until(-25, 3);
        pageStory();
        assertEquals(-20, GameCanvas.currentState);
        assertEquals(4, canvas.resultType);
        GameHarness.press(-5);
        GameHarness.until(-25, 3);
        pageStory();
        assertEquals(-15, GameCanvas.currentState);
        // The last story step raises difficulty to 2, moves storyRow to 32, refills the boards
        // with difficulty 2 defaults and marks both challengers beaten.
        assertEquals(2, GameCanvas.difficulty);
        assertEquals(32, canvas.storyRow);
        assertEquals(GameData.defaultScores[1][5][0], canvas.scores[5][0]);
        assertEquals(1, canvas.firstChallengerBeaten);
        assertEquals(1, canvas.secondChallengerBeaten);
        // Achievement 18 is cleared first so the final assert shows the story run from row 60,
        // ending at state -4, set it.
        canvas.achievements[18] = 0;
        canvas.storyRow = 60;
        GameHarness.frames(60);
        GameCanvas.nextState = -25;
        GameHarness.until(-25, 3);
        pageStory();
        assertEquals(-4, GameCanvas.currentState);
        assertEquals("finishing in NORMAL unlocks achievement 18", 1, canvas.achievements[18]);
    }
}
