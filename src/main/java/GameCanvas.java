/*
 * Runs a game's whole screen flow on one Canvas. Each frame, a thread loop calls leaveState,
 * handleKeys, enterState and updateState, then repaints, and paint draws whichever screen
 * currentState names. Screens are negative int codes: an update returns the next code or -1, and
 * handlers also write nextState directly, so a switch takes effect on the next frame's
 * leaveState/enterState pair. Key events arrive on the platform thread into a five-slot queue that
 * handleKeys drains under the same lock. Shared statics (stage, player, currentLevel, difficulty,
 * the text renderer and fonts) tie the screens together, and settings, story progress, statistics
 * and per-level score tables live in SaveStore records 1, 2, 3 and 4 onward.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so a thread can drive run(); keyPressed, keyReleased, hideNotify, showNotify
 * and paint are called by the platform while run advances the game, which is why the key queue and
 * the paused flag are guarded.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Used for app properties (WAP-LINK and MIDlet-Version), for destroyApp when the exit prompt
     * is confirmed, and for openUrl on the link screen.
     */
    public Main midlet;
    Display display;
    public static Random random;
    /**
     * run keeps looping while this is true; clearRunning ends the loop after the current frame, as
     * the exit path does before destroyApp.
     */
    public boolean running;
    /**
     * Written by hideNotify and showNotify on the platform thread and read by run's loop, hence
     * volatile. While it is true, run keeps looping without sleeping, updating or repainting.
     */
    public volatile boolean paused;
    /**
     * Counts frames in the current screen: enterState zeroes it on every state change, updateState
     * adds one per frame and wraps it to 0 after 2520. Screens use its parity for two-frame
     * blinking.
     */
    public static int frameCounter;
    /**
     * Per-screen counter whose meaning depends on the state: splash step in updateLogo, blink
     * phase on the press-key and story screens, scroll offset in help and dialogs, and the armed
     * value 20 on the exit prompt.
     */
    public static int stateTimer;
    public Image logoImage;
    public Image backgroundTile;
    /**
     * Frame index 0..8 into the eight-frame backgroundTile strip. At 7 or more the logo itself is
     * hidden, and at 8 no tile frame falls inside a cell's clip, so only the white background
     * remains.
     */
    public int logoFade;
    public Image cachedImage;
    public Image uiImage;
    public Image selectImage;
    public Image talkImage;
    public Image bossImage;
    /**
     * Set to 1 by any key on the press-key screen; updatePressKey then returns state -4.
     */
    public byte finishFlag;
    /**
     * nextState is the requested screen and currentState the one whose handlers run. A change
     * takes effect on the next frame, when leaveState and enterState see the two differ.
     */
    public static int nextState;
    public static int currentState;
    /**
     * Screen to return to after the app is hidden and shown again; hideNotify stores it and the
     * resume screen's key handler restores it.
     */
    public int previousState;
    /**
     * Shared statics: resourceLoader and soundPlayer are created in the constructor, saveStore and
     * player in loadResources, and stage by startStage, which also replaces it between levels.
     */
    public static ResourceLoader resourceLoader;
    public static Stage stage;
    public static Player player;
    public static SoundPlayer soundPlayer;
    public static SaveStore saveStore;
    /**
     * progressWidth is progressCount * 212 / progressMax pixels, drawn inside the 216-pixel
     * outline of the loading bar.
     */
    public int progressMax;
    public int progressCount;
    public int progressWidth;
    /**
     * Fixed queue of up to five key events per frame. Each row is {kind, category}, with kind 1
     * for press and 2 for release; keyEventCount is both the fill level and the next insertion
     * index.
     */
    private int keyIndex;
    private int keyEventCount;
    private int[][] keyEvents;
    public boolean unusedFlagA;
    /**
     * soundOn is the user's choice, soundVolume the stored level 0..10 and editedVolume the value
     * being changed in the sound menu. soundState 1 means music was started; 0 and 2 both mean
     * stopped, so a screen that wants music restarts it whenever the value is not 1.
     */
    public boolean soundOn;
    public byte soundState;
    public byte soundVolume;
    public byte editedVolume;
    /**
     * True from startStage until the quit or result path releases the stage. While it is set,
     * leaving state -5 keeps the Stage alive so the pause, help and sound screens can draw its
     * background and -5 resumes the same stage.
     */
    public static boolean inStage;
    private static long frameStartTime;
    /**
     * Page of the current story line inside dialogBox; reset to 0 for every new row.
     */
    public int storyPage;
    public int unusedCounter;
    public int resetValue;
    /**
     * Text boxes created with 9x17 cells, the same glyph size passed to every drawString call.
     * menuList holds titles and single texts; dialogBox holds dialog, level descriptions and story
     * lines.
     */
    public MenuList menuList;
    public MenuList dialogBox;
    public MenuList panelBox;
    /**
     * Pause-menu choice 0..3, wrapping both ways: 0 returns to state -5, 1 opens help, 2 the sound
     * menu and 3 the quit prompt.
     */
    public int selectedIndex;
    public int unusedValue;
    /**
     * Sound-question choice: true highlights the yesText option and turns sound on when confirmed.
     */
    public boolean isSelected;
    public int savedMenuIndex;
    /**
     * Active sound-menu row: 0 is the volume row, 1 the on/off row.
     */
    public byte subMenuState;
    public boolean soundToggle;
    /**
     * Six top-five tables indexed by the levelOrder value of a map position, not by the position
     * itself. Names and scores move together on insertion and each table is saved as record 4 +
     * index.
     */
    public String[][] scoreNames = { { "COM", "COM", "COM", "COM", "COM" },
            { "COM", "COM", "COM", "COM", "COM" },
            { "COM", "COM", "COM", "COM", "COM" },
            { "COM", "COM", "COM", "COM", "COM" },
            { "COM", "COM", "COM", "COM", "COM" },
            { "COM", "COM", "COM", "COM", "COM" } };
    /**
     * Three characters from GameData.nameChars, built when the name screen is confirmed; also
     * written to record 2 and into the score tables.
     */
    public String playerName;
    /**
     * Per-character index into GameData.nameChars; nameCursor picks which of the three the
     * vertical keys change.
     */
    public int[] nameCharIndex = { 0, 0, 0 };
    public int nameCursor;
    public int[][] scores = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0 } };
    /**
     * newScore is maxScore at the end of a stage; insertIndex is the 0-based rank it took in the
     * level's table, or -1 when it beat no entry.
     */
    public int newScore;
    public int insertIndex;
    /**
     * Loaded by loadResources for the chosen language. Screens draw the highlighted entry with
     * fontImage and the others with fontImage1, and use the L faces for the three reel rows.
     */
    public static TextRenderer textRenderer;
    public static Image fontImage;
    public static Image fontImageL;
    public static Image fontImageXL;
    public static Image fontImage1;
    public static Image fontImageL1;
    /**
     * Either 0 or 2; updateNameInput flips it and drawNameInput moves the cursor arrows apart by
     * that many pixels.
     */
    public int nameBlinkState;
    /**
     * Set when a name is entered; it is the first field of record 2.
     */
    public boolean hasSave;
    /**
     * Number of unlocked map positions; see the unlock rule above drawMap. Story rows that start
     * or extend a run set it to 5.
     */
    public int levelCount;
    public int unusedIntY;
    public int unusedIntX;
    /**
     * Index into GameData.languages, 0..5, chosen on the language screen and used for the text
     * file and the font images.
     */
    public int langIndex;
    /**
     * Scrolling state for help and dialogs: scrollUp and scrollDown are held-key flags,
     * scrollLength the visible height in pixels and scrollSteps the scroll-bar thumb length
     * computed by startScroll.
     */
    public boolean scrollUp;
    public boolean scrollDown;
    public int scrollSteps;
    public int scrollLength;
    public Image loadingImage0;
    public Image loadingImage1;
    /**
     * Fade protocol for overlay screens: the opener sets stageActive true and transitionCount 0;
     * updateTransitionFade raises the count to 3 and then sets transitionDone; a closing key
     * clears stageActive and transitionDone, the count falls back to 0, and the screen's update
     * then switches state.
     */
    public boolean stageActive;
    public int transitionCount;
    public boolean transitionDone;
    /**
     * When set, enterPauseMenu puts the pause reel back to its first entry and clears the flag.
     */
    public boolean needsReset;
    /**
     * Map position 0..5, always passed through levelOrder before indexing tables, strings or
     * Stage. Positions 4 and 5 are handled apart from the four regular ones.
     */
    public static int currentLevel;
    /**
     * Browse position on the high-score screen, 0..5, wrapping.
     */
    public int menuCursor;
    /**
     * Horizontal offset of the map's title, icon and description panels: 240 keeps them off-screen
     * and 0 shows them fully; updateMap changes it by 32 pixels per frame.
     */
    public int slideX;
    /**
     * Crosshair direction flags, set by handleMapKey when a new target is chosen.
     */
    public boolean movingDown;
    public boolean movingRight;

    /**
     * Six level icons; a position's icon is icons[levelPositions[3 * index + 2] - 1].
     */
    public Image[] icons;
    public Image lockIcon;
    public Image pointImage;
    public Image pointImage1;
    /**
     * How closed the map is, in steps of 5 pixels cut from top and bottom. With a map 150 high the
     * closed value is 150 / 5 / 2 + 2 = 17, so the clip height 150 - 170 is negative and nothing
     * shows; at 0 the whole map is visible.
     */
    public int bobOffset;
    public Image mapImage;
    /**
     * Triples {x, y, icon number} in map pixels, one per levelOrder index: entry 3*i is x, 3*i+1
     * is y and 3*i+2 a 1-based icon number.
     */
    public int[] levelPositions;
    /**
     * Maps a map position (currentLevel) to the index used for levelPositions, the score tables,
     * the level strings and Stage. Positions 0..3 are the regular levels; itemLevels, levelMissed
     * and checkWin cover only those four.
     */
    public static int[] levelOrder = { 0, 2, 4, 5, 1, 3 };
    /**
     * Crosshair position and its destination in map coordinates; drawMap adds mapTop to the y
     * values.
     */
    public int mapX;
    public int mapY;
    public int targetX;
    public int targetY;
    /**
     * Target-ring size, stepped 0, 8, 12, 0 on each paint once the crosshair has arrived.
     */
    public int circleRadius;
    /**
     * Map screen phase: 0 opening, 1 browsing, 2 closing; updateMap acts on the outcome at the end
     * of phase 2.
     */
    public byte slidePhase;
    /**
     * atTarget is set when mapX reaches targetX and gates horizontal moves and the ring; atTargetY
     * records the same for y.
     */
    public boolean atTarget;
    public boolean atTargetY;
    /**
     * Result layout: 0 a top-five place at a regular position, 1 no place, 2 and 3 the position-4
     * and position-5 outcomes for endingMode 2 and 3, and 4 the result reached from the story
     * outside a stage.
     */
    public int resultType;
    public Image resultTitle;
    public Image backImage;
    public Image groundImage;
    public Image resultSubtitle;
    public Image resultBanner;
    /**
     * bannerFrame picks one of the two side-by-side frames of resultBanner; bannerSlide is the
     * title banner's offset from centre (240 is off-screen right); bannerX is the subtitle
     * banner's left edge, hidden at -120; bannerDelay holds both still for that many frames.
     */
    public int bannerFrame;
    public int bannerX;
    public int bannerDelay;
    public int bannerSlide;
    /**
     * Ground scroll position 0..groundImage width, advanced one pixel by every
     * drawScrollBackground call.
     */
    public int scrollOffset;
    /**
     * Highlighted result option, 0..2 - resultType for types 0 and 1, otherwise 0.
     */
    public int menuSelect;
    /**
     * True when the high-score screen was opened from the results; it then shows the current level
     * with the new entry highlighted and returns to -20 instead of fading back to -4.
     */
    public boolean inSubMenu;
    /**
     * 0-based rank of the new entry, highlighted in the high-score table.
     */
    public int pickedIndex;
    /**
     * Score of the finished stage; enterResultScreen inserts it into the level's table and
     * enterComment compares it with the table's top entry.
     */
    public static int maxScore;
    public Image titleImage;
    /**
     * dialogSlide is the dialog panels' horizontal offset, 240 off-screen, moved 32 pixels per
     * frame; dialogClosing starts the slide out; dialogPending stays true until the player
     * confirms with code 10, so a close without confirmation can route elsewhere.
     */
    public int dialogY;
    public int dialogSlide;
    public boolean dialogClosing;
    public boolean dialogPending;
    /**
     * New-game choice; false, the noText option, is the default.
     */
    public boolean confirmYes;
    /**
     * Set by hideNotify and cleared when the sound menu is entered.
     */
    public boolean firstRun;
    /**
     * Extra height in pixels for talk frames and dialog viewports, set to 30 in loadResources;
     * those frames sit at y 220 - offsetY.
     */
    public int offsetY;
    public Image wapLinkImage;
    /**
     * portraits[0] is drawn on the left (a Master or Boss image), portraits[1] on the right (a
     * Player image); both stand on the talk frame.
     */
    public Image[] portraits;
    /**
     * Row of GameData.storyScript and Strings.storyLines; stored in record 2 so the story
     * continues where it stopped.
     */
    public int storyRow;
    /**
     * Cell 0..24 of the 5x5 achievement grid: row = cursor / 5, column = cursor % 5.
     */
    public int gridCursor;
    public boolean gridDialog;
    public Image gridItemImage;
    /**
     * Frames left to show the award badge; set to 30 on each award and counted down by every
     * paint.
     */
    public int achievementFlash;
    /**
     * 25 flags, 0 or 1, one per grid cell; the value also selects the frame of gridItemImage, so
     * earned cells show the second frame.
     */
    public int[] achievements;
    /**
     * Frames spent in state -5, capped at 72000. At the loop's minimum of about 72 ms per frame,
     * 3000 ticks is at least 216 seconds.
     */
    public int playTicks;
    /**
     * Frames since the pause menu was entered, capped at 3000; checked for achievements 1 and 2.
     */
    public int idleTicks;
    /**
     * Lifetime statistics saved in record 3 and checked by checkAchievements; medal counts stop at
     * 10, missCount at 100 and missStreak at 4.
     */
    public int goldMedals;
    public int silverMedals;
    public int bronzeMedals;
    public int missCount;
    public int levelsWithMiss;
    public int streak;
    public int modesFinished;
    public int finishedEasy;
    public int finishedNormal;
    public int missStreak;
    public int firstChallengerBeaten;
    public int secondChallengerBeaten;
    public int finisherCount;
    /**
     * Per regular position 0..3, levelMissed becomes 1 once the position ended without a place;
     * modeFinished holds one such flag per gameMode once the story was finished in it.
     */
    public int[] levelMissed;
    public int[] modeFinished;
    /**
     * Name of the first player to finish the story; the text null after a reset.
     */
    public String firstFinisher;
    /**
     * 1..3 during play. checkWin and the default score tables index rows with difficulty - 1, so
     * it must be at least 1 there; name entry sets it to 1 and a type-4 result raises it.
     */
    public static int difficulty;
    /**
     * One row per difficulty: the needed counts of first, second and third places across the four
     * regular positions, compared in that order by checkWin.
     */
    public int[][] difficultyThresholds;
    /**
     * Best result per regular position as rank + 1 (1 first, 2 second, 3 third), 0 when none; only
     * a lower value replaces a stored one.
     */
    public int[] itemLevels;
    /**
     * Set with endingMode 1 by story rows 19, 37 or 56 and cleared when a run starts; while set,
     * checkWin no longer sends the results screen to the story.
     */
    public boolean bonusFlag;
    /**
     * 0 during the regular levels; 1 after story rows 19, 37 or 56; 2 after a story action 2; 3
     * once the position-4 result moves play to position 5. It changes which map points and
     * positions are unlocked.
     */
    public byte endingMode;
    /**
     * 0, 1 or 2 from the reel screen; scales the default scores at run start and records which
     * mode was finished.
     */
    public int gameMode;
    public Image overlayImage;
    public boolean introDone;
    /**
     * One image per entry of GameData.languages, drawn as the language list.
     */
    public Image[] langImages;
    /**
     * hasWapLink is false when the WAP-LINK property is absent; wapLinkOk is false when it reads
     * NO, which swaps the link screen's image and stops code 10 from opening the link.
     */
    public boolean hasWapLink;
    public boolean wapLinkOk;
    public String wapLinkUrl;

    /**
     * Builds the fixed tables and shared helpers, then sets currentState -1 and nextState -2 so
     * the first frame enters the logo screen, and marks the loop runnable. Images, text and
     * records come later in loadResources.
     */
    public GameCanvas(Main paramMidlet, Display paramDisplay) {
        this.icons = new Image[6];
        // Six {x, y, icon} triples; levelOrder index 2, for example, reads x 128, y 66 and icon 3.
        this.levelPositions = new int[] { 174, 82, 1, 144, 41, 2, 128, 66, 3,
                144, 41, 4, 152, 52, 5, 76, 69, 6 };
        this.levelMissed = new int[4];
        this.modeFinished = new int[3];
        this.firstFinisher = new String();
        this.difficultyThresholds = new int[][] { { 1, 1, 2 }, { 2, 1, 1 },
                { 3, 1, 0 } };
        this.itemLevels = new int[4];
        this.langImages = new Image[6];
        this.hasWapLink = true;
        this.wapLinkOk = true;
        this.wapLinkUrl = null;
        this.portraits = new Image[2];
        this.achievements = new int[25];
        this.display = paramDisplay;
        this.midlet = paramMidlet;
        this.resetValue = 0;
        currentState = -1;
        nextState = -2;
        this.keyEventCount = 0;
        // Room for five events per frame; further events before handleKeys runs are dropped.
        this.keyEvents = new int[5][2];
        resourceLoader = new ResourceLoader();
        this.menuList = new MenuList(9, 17);
        this.dialogBox = new MenuList(9, 17);
        this.panelBox = new MenuList(9, 17);
        soundPlayer = new SoundPlayer();
        // The menu screens below all start track 0; the result screen uses tracks 1 and 2.
        soundPlayer.setTrack(0);
        inStage = false;
        setFullScreenMode(true);
        this.soundState = 0;
        this.firstRun = false;
        this.introDone = false;
        setRunning();
    }

    /**
     * Frees the Stage only when no stage session is open; while inStage is set it does nothing, so
     * a stage shown behind the pause screens stays intact.
     */
    public void releaseStage() {
        if (!inStage) {
            if (stage != null) {
                stage.release(levelOrder[currentLevel]);
                stage = null;
            }
        }
    }

    public void setRunning() {
        this.running = true;
        this.paused = false;
    }

    public void clearRunning() {
        this.running = false;
    }

    /**
     * Called when the canvas is hidden. It pauses the loop, stops music unless the requested
     * screen is the logo (-2) or language (-21) one, and remembers nextState for the resume
     * screen; a second hide while -16 is pending keeps the earlier target.
     */
    protected void hideNotify() {
        this.paused = true;
        if ((nextState != -2) && (nextState != -21) && (this.soundOn)) {
            if (soundPlayer != null) {
                soundPlayer.stop();
            }
            this.soundState = 0;
        }
        this.firstRun = true;
        if (nextState != -16) {
            this.previousState = nextState;
        }
    }

    /**
     * Sends every screen except the logo and language ones to the resume screen -16 before
     * unpausing, so play waits for a key after the app comes back.
     */
    protected void showNotify() {
        if ((nextState != -2) && (nextState != -21)) {
            nextState = -16;
        }
        this.paused = false;
    }

    /**
     * One frame: leave the old screen, dispatch keys, enter the new screen, update, paint. Keys
     * are dispatched between leaveState and enterState, so in a frame that switches screens they
     * still reach the old screen's handlers.
     */
    public void run() {
        while (this.running) {
            if (!this.paused) {
                frameStartTime = System.currentTimeMillis();
                leaveState();
                handleKeys();
                enterState();
                updateState();
                repaint();
                // serviceRepaints waits for paint to finish before the frame is timed; in state -7
                // the repaint is only queued.
                if (currentState != -7) {
                    serviceRepaints();
                }
                // keep each frame at least 62 ms long
                while (System.currentTimeMillis() - frameStartTime < 62L) {
                    Thread.yield();
                }
                try {
                    // The extra 10 ms sleep makes each frame at least 72 ms, so at most about 14
                    // frames per second.
                    Thread.sleep(10L);
                } catch (Exception localException) {
                }
            }
        }
    }

    /**
     * Runs the entry hook when nextState differs from currentState and then makes it current. The
     * WAP-LINK check and the stage.prepare call above the comparison run on every frame, not only
     * on entry.
     */
    public void enterState() {
        try {
            // A missing property leaves wapLinkUrl null and clears hasWapLink; the value NO in any
            // letter case clears wapLinkOk.
            if (this.midlet.getAppProperty("WAP-LINK") != null) {
                this.wapLinkUrl = this.midlet.getAppProperty("WAP-LINK")
                        .trim();
            }
            if (this.wapLinkUrl == null) {
                this.hasWapLink = false;
            } else if (this.wapLinkUrl.toUpperCase().equals("NO")) {
                this.wapLinkOk = false;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // While -5 is requested and a stage exists, prepare runs every frame, including frames
        // after the state was entered.
        if ((nextState == -5) && (stage != null)) {
            stage.prepare(levelOrder[currentLevel]);
        }
        if (nextState == currentState) {
            return;
        }
        // frameCounter restarts at 0 for every new screen.
        frameCounter = 0;
        switch (nextState) {
        case -28:
            enterReelSetup();
            break;
        case -27:
            enterGridScreen();
            break;
        case -26:
            loadWapImage();
            break;
        case -25:
            enterStory();
            break;
        case -24:
            enterNewGameConfirm();
            break;
        case -23:
            enterMasterIntro();
            break;
        case -22:
            enterComment();
            break;
        case -21:
            loadLanguageImages();
            break;
        case -20:
            enterResultScreen();
            break;
        case -18:
            enterHighScores();
            break;
        case -17:
            enterNameInput();
            break;
        case -16:
            enterResume();
            break;
        case -15:
            enterMap();
            break;
        case -14:
            enterSoundQuestion();
            break;
        case -13:
            enterPauseMenu();
            break;
        case -11:
            enterHelp();
            break;
        case -10:
            enterSoundMenu();
            break;
        case -9:
            enterPressKey();
            break;
        case -8:
            enterVersion();
            break;
        case -7:
            enterExitConfirm();
            break;
        case -6:
            enterQuitConfirm();
            break;
        case -5:
            startStage();
            break;
        case -4:
            player.enter();
            break;
        case -3:
            resetProgress();
            break;
        case -2:
            resetStateTimer();
        }

        // Set only after the hook, so the hook still sees the previous currentState.
        currentState = nextState;
    }

    /**
     * Advances the current screen by one frame. An update returns the next state or -1 to stay;
     * many handlers write nextState themselves and return -1.
     */
    public void updateState() {
        int i = -1;
        if (frameCounter < 2520) {
            frameCounter += 1;
        } else {
            frameCounter = 0;
        }
        switch (currentState) {
        case -28:
            i = updateReelWait();
            break;
        case -27:
            i = updateGridScreen();
            break;
        case -26:
            i = updateWapWait();
            break;
        case -25:
            i = updateStory();
            break;
        case -24:
            i = updateNewGameConfirm();
            break;
        case -23:
            i = updateMasterIntro();
            break;
        case -22:
            i = updateComment();
            break;
        case -21:
            i = updateLoadLang();
            break;
        case -20:
            i = updateResultBanner();
            break;
        case -18:
            i = updateHighScores();
            break;
        case -17:
            i = updateNameInput();
            break;
        case -16:
            i = updateResume();
            break;
        case -15:
            i = updateMap();
            break;
        case -14:
            i = updateSoundQuestion();
            break;
        case -13:
            i = updatePauseMenu();
            break;
        case -11:
            i = updateHelp();
            break;
        case -10:
            i = updateSoundMenu();
            break;
        case -9:
            i = updatePressKey();
            break;
        case -8:
            i = updateVersion();
            break;
        case -7:
            i = updateExitConfirm();
            break;
        case -6:
            i = updateQuitConfirm();
            break;
        case -5:
            i = stageNextState();
            break;
        case -4:
            i = player.update();
            break;
        case -3:
            i = loadAndContinue();
            break;
        case -2:
            i = updateLogo();
        }

        if (i != -1) {
            nextState = i;
        }
        // Runs every frame after the state update, whatever the screen.
        checkAchievements();
    }

    /**
     * Draws the current screen into the fixed 240x320 area, then the achievement badge on top. The
     * outline uses the same colour value most screens fill with.
     */
    protected void paint(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.drawRect(0, 0, 240, 320);
        paramGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.SIZE_SMALL));
        switch (currentState) {
        case -28:
            drawReelScreen(paramGraphics);
            break;
        case -27:
            drawGridScreen(paramGraphics);
            break;
        case -26:
            drawWapScreen(paramGraphics);
            break;
        case -25:
            drawStory(paramGraphics);
            break;
        case -24:
            drawNewGameConfirm(paramGraphics);
            break;
        case -23:
            drawMasterScreen(paramGraphics);
            break;
        case -22:
            drawComment(paramGraphics);
            break;
        case -21:
            drawLanguageMenu(paramGraphics);
            break;
        case -20:
            drawResultBanner(paramGraphics);
            break;
        case -18:
            drawHighScores(paramGraphics);
            break;
        case -17:
            drawNameInput(paramGraphics);
            break;
        case -16:
            drawResume(paramGraphics);
            break;
        case -15:
            drawMap(paramGraphics);
            break;
        case -14:
            drawSoundQuestion(paramGraphics);
            break;
        case -13:
            drawPauseMenu(paramGraphics);
            break;
        case -11:
            drawHelp(paramGraphics);
            break;
        case -10:
            drawSoundMenu(paramGraphics);
            break;
        case -9:
            drawPressKey(paramGraphics);
            break;
        case -8:
            drawVersion(paramGraphics);
            break;
        case -7:
            drawExitConfirm(paramGraphics);
            break;
        case -6:
            drawQuitConfirm(paramGraphics);
            break;
        case -5:
            drawStage(paramGraphics);
            break;
        case -4:
            player.paint(paramGraphics);
            break;
        case -3:
            drawProgressBar(paramGraphics);
            break;
        case -2:
            drawLogoScreen(paramGraphics);
        }

        drawAchievementFlash(paramGraphics);
    }

    /**
     * Runs the exit hook of the screen being left. It is called before handleKeys and enterState
     * in the same frame, while currentState still names the old screen.
     */
    public void leaveState() {
        if (nextState == currentState) {
            return;
        }
        switch (currentState) {
        case -27:
            leaveGrid();
            break;
        case -26:
            unloadWapImage();
            break;
        case -25:
            clearStoryImages();
            break;
        case -7:
            leaveExitConfirm();
            break;
        case -6:
            leaveQuitConfirm();
            break;
        case -5:
            stopStage();
            break;
        case -4:
            player.leave();
            break;
        case -3:
            leaveProgress();
            break;
        case -2:
            leaveSplash();
        }

    }

    /**
     * Called on the platform's event thread; stores the mapped category with kind 1. It shares the
     * canvas lock with handleKeys, so no event is added while the queue is being drained and
     * cleared.
     */
    public synchronized void keyPressed(int paramInt) {
        if (this.keyEventCount < 5) {
            this.keyEvents[this.keyEventCount][0] = 1;
            this.keyEvents[(this.keyEventCount++)][1] = TypeCodeMapper
                    .toCategory(paramInt);
        }
    }

    /**
     * Same as keyPressed with kind 2; screens use releases to stop held scrolling.
     */
    public synchronized void keyReleased(int paramInt) {
        if (this.keyEventCount < 5) {
            this.keyEvents[this.keyEventCount][0] = 2;
            this.keyEvents[(this.keyEventCount++)][1] = TypeCodeMapper
                    .toCategory(paramInt);
        }
    }

    // dispatches the queued key events (1 = pressed, 2 = released) to the current state
    public synchronized void handleKeys() {
        // Each queued event goes to the current screen's press or release handler in arrival
        // order. States without a case, such as -3, drop their events when the count is reset
        // below.
        this.keyIndex = 0;
        switch (currentState) {
        case -28:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleReelKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleReelKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -27:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleGridKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleGridKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -26:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleWapKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleWapKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -25:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleStoryKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleStoryKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -24:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleNewGameKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleNewGameKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -23:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleMasterKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleMasterKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -22:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleCommentKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleCommentKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -21:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleLanguageKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleLanguageKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -20:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleResultMenuKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleResultMenuKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -18:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleHighScoresKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleHighScoresKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -17:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleNameKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleNameKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -16:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleResumeKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleResumeKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -15:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleMapKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleMapKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -14:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleSoundQuestionKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleSoundQuestionKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -13:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handlePauseMenuKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handlePauseMenuKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -11:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleScrollKeyPressed(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleScrollKeyReleased(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -10:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleSoundKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleSoundKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -9:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handlePressKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handlePressKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -8:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleVersionKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleVersionKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -7:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleExitKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleExitKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -6:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleQuitKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleQuitKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -5:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    stageKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    stageKeyReleased(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -4:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    player.keyPressed(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    player.keyReleased(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        case -2:
            while (this.keyIndex < this.keyEventCount) {
                if (this.keyEvents[this.keyIndex][0] == 1) {
                    handleSplashKey(this.keyEvents[(this.keyIndex++)][1]);
                } else {
                    handleSplashKeyUp(this.keyEvents[(this.keyIndex++)][1]);
                }
            }

            break;
        default:
            break;
        }
        // Cleared after dispatch even if a handler changed nextState mid-batch; the rest of that
        // batch still went to the same screen.
        this.keyEventCount = 0;
    }

    /**
     * Entry hook of the logo screen; updateLogo drives its whole sequence from stateTimer starting
     * at 0.
     */
    private void resetStateTimer() {
        stateTimer = 0;
    }

    /**
     * Shows two logo images, each revealed and then covered by the tile animation. stateTimer 0
     * and 40 load a logo with logoFade 7; within 0..20 and 40..60 the fade counts down to 0,
     * within 21..39 and 61..80 it climbs to 8. At 80 with fade 8 it returns -21 without advancing
     * the timer.
     */
    private int updateLogo() {
        if (stateTimer == 0) {
            this.logoFade = 7;
            this.logoImage = resourceLoader.loadImage("Logo1");
            this.backgroundTile = resourceLoader.loadImage("touming");
        } else if (stateTimer == 40) {
            this.logoFade = 7;
            this.logoImage = resourceLoader.loadImage("Logo3");
        }
        // Example: timer 0 starts at fade 7, which reaches 0 by timer 7 and holds; from timer 21
        // it climbs back to 8 by timer 28. With no logo image only the climbing branch runs.
        if ((this.logoImage != null)
                && ((stateTimer <= 20) || (stateTimer >= 40))
                && ((stateTimer <= 60) || (stateTimer > 80))) {
            if (this.logoFade > 0) {
                this.logoFade -= 1;
            }
        } else if (this.logoFade < 8) {
            this.logoFade += 1;
        } else if (stateTimer == 80) {
            return -21;
        }
        stateTimer += 1;
        return -1;
    }

    /**
     * White background, the logo centred while logoFade is below 7, then a grid of tile cells,
     * each clipped to one eighth of backgroundTile's width.
     */
    private void drawLogoScreen(Graphics paramGraphics) {
        if (this.logoImage == null) {
            return;
        }
        paramGraphics.setColor(16777215);
        paramGraphics.fillRect(0, 0, 240, 320);
        if (this.logoFade < 7) {
            paramGraphics.drawImage(this.logoImage,
                    240 - this.logoImage.getWidth() >> 1, 320 - this.logoImage
                            .getHeight() >> 1, 20);
        }
        // Each cell shows frame logoFade of the horizontal strip by shifting the image left by
        // that many frame widths. For a 160-pixel strip a frame is 20 wide and 240 / 20 + 1 = 13
        // columns cover the screen.
        for (int i = 0; i < 240 / (this.backgroundTile.getWidth() / 8) + 1; i++) {
            for (int j = 0; j < 320 / this.backgroundTile.getHeight() + 1; j++) {
                paramGraphics.setClip(i * (this.backgroundTile.getWidth() / 8),
                        j * this.backgroundTile.getHeight(), this.backgroundTile
                                .getWidth() / 8, this.backgroundTile.getHeight());
                paramGraphics.drawImage(this.backgroundTile, i
                        * (this.backgroundTile.getWidth() / 8)
                        - this.logoFade * (this.backgroundTile.getWidth() / 8),
                        j * this.backgroundTile.getHeight(), 0);
            }
        }
    }

    private void leaveSplash() {
    }

    private void handleSplashKey(int paramInt) {
    }

    private void handleSplashKeyUp(int paramInt) {
    }

    /**
     * progressMax 8 equals the number of advanceProgress calls in loadResources, so the bar fills
     * exactly once.
     */
    private void resetProgress() {
        this.progressMax = 8;
        this.progressCount = 0;
        this.progressWidth = 0;
    }

    /**
     * Loads everything within one update call, then goes to the sound question the first time or
     * to state -4 once introDone is set.
     */
    private int loadAndContinue() {
        loadResources();
        if (!this.introDone) {
            return -14;
        }
        return -4;
    }

    private void drawProgressBar(Graphics paramGraphics) {
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        paramGraphics.setColor(16777215);
        paramGraphics.drawRect(12, 162, 216, 12);
        for (int i = 0; i < this.progressWidth; i++) {
            // Shade 64 + 4 * |32 - (i mod 64)| repeats every 64 columns, from 192 at column 0 down
            // to 64 at column 32, giving a banded bar.
            int j = 64 + (Math.abs(32 - (i & 0x3F)) << 2);
            paramGraphics.setColor(j, j, j);
            paramGraphics.fillRect(14 + i, 164, 1, 9);
        }
    }

    private void leaveProgress() {
    }

    /**
     * Example: after the third call progressWidth is 3 * 212 / 8 = 79 pixels.
     */
    public void advanceProgress() {
        this.progressCount += 1;
        this.progressWidth = (this.progressCount * 212 / this.progressMax);
        repaint();
    }

    /**
     * Eight steps, each ending with advanceProgress. Language text and fonts are loaded on every
     * call; images, the store, statistics and the player only while introDone is false. Records
     * are read before the player is created, and the score tables are written back at the end.
     */
    public void loadResources() {
        byte[] arrayOfByte = null;
        advanceProgress();
        onLoadStart();
        // Extra talk-frame height shared by all dialog screens.
        this.offsetY = 30;
        if (!this.introDone) {
            this.logoImage = null;
            this.logoImage = resourceLoader.loadImage("title");
        }
        advanceProgress();
        // Strings are parsed before any screen draws text; the language comes from the language
        // screen.
        parseStrings(loadTextFile(GameData.languages[this.langIndex], 1));
        advanceProgress();
        if (!this.introDone) {
            saveStore = new SaveStore("Game");
            this.uiImage = resourceLoader.loadImage("aj");
            this.selectImage = resourceLoader.loadImage("aj1");
            this.titleImage = resourceLoader.loadImage("xuantiao");
            for (int i = 0; i < this.icons.length; i++) {
                this.icons[i] = resourceLoader.loadImage(new StringBuffer().append(
                        "icon").append(i + 1).toString());
            }
            this.lockIcon = resourceLoader.loadImage("icon7");
            this.pointImage = resourceLoader.loadImage("liangdian");
            this.pointImage1 = resourceLoader.loadImage("liangdian1");
            this.mapImage = resourceLoader.loadImage("world");
            this.backImage = resourceLoader.loadImage("baseMap2");
            this.groundImage = resourceLoader.loadImage("baseMap3");
            this.scrollOffset = 0;
        }
        advanceProgress();
        // A fresh renderer is created on each call and bound to the normal face with 9x17 cells.
        textRenderer = new TextRenderer();
        fontImage = resourceLoader.loadImage(GameData.languages[this.langIndex]);
        fontImageL = resourceLoader.loadImage(new StringBuffer().append(
                GameData.languages[this.langIndex]).append("L").toString());
        // The XL face always comes from the first language.
        fontImageXL = resourceLoader.loadImage(new StringBuffer().append(
                GameData.languages[0]).append("XL").toString());
        fontImage1 = resourceLoader.loadImage(new StringBuffer().append(
                GameData.languages[this.langIndex]).append("1").toString());
        fontImageL1 = resourceLoader.loadImage(new StringBuffer().append(
                GameData.languages[this.langIndex]).append("L1").toString());
        textRenderer.setFont(fontImage, 9, 17);
        textRenderer.setCharset(0, 26, 36, GameData.charsets[this.langIndex]);
        if (!this.introDone) {
            this.talkImage = resourceLoader.loadImage("talk");
        }
        advanceProgress();
        if (!this.introDone) {
            this.loadingImage0 = resourceLoader.loadImage("loading0");
            this.loadingImage1 = resourceLoader.loadImage("loading1");
            this.gridItemImage = resourceLoader.loadImage("jinpai");
            // Defaults for a first start; the record reads below overwrite them when data exists.
            currentLevel = 0;
            this.storyRow = 0;
            difficulty = 0;
            this.playTicks = 0;
            this.idleTicks = 0;
            this.goldMedals = 0;
            this.silverMedals = 0;
            this.bronzeMedals = 0;
            this.missCount = 0;
            this.levelsWithMiss = 0;
            this.streak = 0;
            this.modesFinished = 0;
            this.finishedEasy = 0;
            this.finishedNormal = 0;
            this.missStreak = 0;
            this.firstChallengerBeaten = 0;
            this.secondChallengerBeaten = 0;
            this.finisherCount = 0;
            this.firstFinisher = "null";
            for (int j = 0; j < this.levelMissed.length; j++) {
                this.levelMissed[j] = 0;
            }
            for (int j = 0; j < this.modeFinished.length; j++) {
                this.modeFinished[j] = 0;
            }
            for (int j = 0; j < this.achievements.length; j++) {
                this.achievements[j] = 0;
            }
        }
        advanceProgress();
        if (!this.introDone) {
            // Record 1 holds one byte, the volume. When it is missing, sound is on at volume 4 and
            // the record is created; a stored 0 means sound off, so the on/off state is rebuilt
            // from the volume.
            arrayOfByte = saveStore.read(1);
            if (arrayOfByte == null) {
                arrayOfByte = new byte[1];
                this.soundOn = true;
                this.soundVolume = 4;
                arrayOfByte[0] = this.soundVolume;
                soundPlayer.setVolume(this.soundVolume);
                saveStore.write(1, arrayOfByte);
            } else {
                this.soundVolume = arrayOfByte[0];
                if (this.soundVolume > 0) {
                    this.soundOn = true;
                    soundPlayer.setVolume(this.soundVolume);
                } else {
                    this.soundOn = false;
                }
            }
        }
        advanceProgress();
        if (!this.introDone) {
            // Record 2 layout: boolean, UTF name, four ints, itemLevels ints, boolean, byte, int.
            // The writers here, in handleQuitKey and in updateMap must keep this order.
            arrayOfByte = saveStore.read(2);
            // On a read error the fields read so far keep their new values and the rest keep the
            // defaults set above.
            if (arrayOfByte != null) {
                DataInputStream localDataInputStream = new DataInputStream(
                        new ByteArrayInputStream(arrayOfByte));
                try {
                    this.hasSave = localDataInputStream.readBoolean();
                    this.playerName = localDataInputStream.readUTF();
                    this.levelCount = localDataInputStream.readInt();
                    currentLevel = localDataInputStream.readInt();
                    this.storyRow = localDataInputStream.readInt();
                    difficulty = localDataInputStream.readInt();
                    for (int l = 0; l < this.itemLevels.length; l++) {
                        this.itemLevels[l] = localDataInputStream
                                .readInt();
                    }
                    this.bonusFlag = localDataInputStream.readBoolean();
                    this.endingMode = localDataInputStream.readByte();
                    this.gameMode = localDataInputStream.readInt();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            } else {
                // No record yet: the current values are written so later reads find one.
                ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream localDataOutputStream = new DataOutputStream(
                        localByteArrayOutputStream);
                try {
                    localDataOutputStream.writeBoolean(this.hasSave);
                    localDataOutputStream.writeUTF(this.playerName);
                    localDataOutputStream.writeInt(this.levelCount);
                    localDataOutputStream.writeInt(currentLevel);
                    localDataOutputStream.writeInt(this.storyRow);
                    localDataOutputStream.writeInt(difficulty);
                    for (int l = 0; l < this.itemLevels.length; l++) {
                        localDataOutputStream.writeInt(this.itemLevels[l]);
                    }
                    localDataOutputStream.writeBoolean(this.bonusFlag);
                    localDataOutputStream.writeByte(this.endingMode);
                    localDataOutputStream.writeInt(this.gameMode);
                    localDataOutputStream.close();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                byte[] settingsBytes = localByteArrayOutputStream.toByteArray();
                saveStore.write(2, settingsBytes);
            }
            // Record 3 holds the statistics in the layout written by saveProgress.
            byte[] statsBytes = saveStore.read(3);
            if (statsBytes != null) {
                DataInputStream statsStream = new DataInputStream(
                        new ByteArrayInputStream(statsBytes));
                try {
                    this.playTicks = statsStream.readInt();
                    this.goldMedals = statsStream.readInt();
                    this.silverMedals = statsStream.readInt();
                    this.bronzeMedals = statsStream.readInt();
                    this.missCount = statsStream.readInt();
                    this.levelsWithMiss = statsStream.readInt();
                    this.modesFinished = statsStream.readInt();
                    this.finishedEasy = statsStream.readInt();
                    this.finishedNormal = statsStream.readInt();
                    this.firstChallengerBeaten = statsStream.readInt();
                    this.secondChallengerBeaten = statsStream.readInt();
                    this.finisherCount = statsStream.readInt();
                    this.firstFinisher = statsStream.readUTF();
                    for (int l = 0; l < this.levelMissed.length; l++) {
                        this.levelMissed[l] = statsStream.readInt();
                    }
                    for (int l = 0; l < this.modeFinished.length; l++) {
                        this.modeFinished[l] = statsStream.readInt();
                    }
                    for (int l = 0; l < this.achievements.length; l++) {
                        this.achievements[l] = statsStream.readInt();
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            } else {
                // Missing statistics record: the defaults just set are written.
                saveProgress();
            }
            // Each table reads record 4 + index when present; writing all six back afterwards
            // creates missing records with the default names and zero scores.
            for (int l = 0; l < levelOrder.length; l++) {
                loadScores(l);
            }
            this.savedMenuIndex = this.resetValue;
            random = new Random();
            player = new Player(this);
            for (int l = 0; l < levelOrder.length; l++) {
                saveScores(l);
            }
        }
        advanceProgress();
    }

    /**
     * Entry hook of state -5. With inStage already set (returning from pause, help or sound) the
     * existing stage carries on; otherwise any old stage is released, music stops and a new Stage
     * is built and prepared for the current position.
     */
    private void startStage() {
        // Result images are dropped on every entry, including resumes.
        clearResultImages();
        if (inStage) {
            return;
        }
        if (stage != null) {
            stage.release(levelOrder[currentLevel]);
            stage = null;
            // Garbage collection is requested between releasing the old stage and building the new
            // one.
            System.gc();
        }
        if ((this.soundOn) && (this.soundState != 0)) {
            soundPlayer.stop();
            this.soundState = 0;
        }
        stage = new Stage(this);
        stage.prepare(levelOrder[currentLevel]);
        inStage = true;
    }

    /**
     * The stage's update gives the next state code, or -1 to stay.
     */
    private int stageNextState() {
        return stage.update(levelOrder[currentLevel]);
    }

    private void drawStage(Graphics paramGraphics) {
        stage.paint(levelOrder[currentLevel], paramGraphics);
    }

    /**
     * Exit hook of -5: a stage left while inStage is set survives for the pause screens; otherwise
     * it is released here.
     */
    private void stopStage() {
        if (inStage) {
            return;
        }
        stage.release(levelOrder[currentLevel]);
        stage = null;
    }

    /**
     * Stage methods take the levelOrder index first; every call in this class passes
     * levelOrder[currentLevel].
     */
    private void stageKey(int paramInt) {
        stage.keyPressed(levelOrder[currentLevel], paramInt);
    }

    private void stageKeyReleased(int paramInt) {
        stage.keyReleased(levelOrder[currentLevel], paramInt);
    }

    public void enterQuitConfirm() {
    }

    /**
     * Waits for the closing fade: once stageActive is false and the count is back at 0, the pause
     * menu -13 returns.
     */
    public int updateQuitConfirm() {
        if ((!this.stageActive) && (this.transitionCount == 0)) {
            nextState = -13;
        }
        return -1;
    }

    public void leaveQuitConfirm() {
    }

    /**
     * The stage background stays visible behind the fade; the prompt and soft keys appear only
     * after the fade completes.
     */
    public void drawQuitConfirm(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        stage.drawBackground(levelOrder[currentLevel], paramGraphics);
        updateTransitionFade(paramGraphics, this.stageActive);
        if (this.transitionDone) {
            textRenderer.drawString(paramGraphics, Strings.quitPrompt, 120, 140,
                    17, fontImage, 9, 17);
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[1], 2);
        }
    }

    /**
     * Code 3 starts the closing fade back to the pause menu; code 10 ends the stage, saves record
     * 2 and goes to state -4 with a fresh Player.
     */
    public void handleQuitKey(int paramInt) {
        switch (paramInt) {
        case 3:
            if (this.transitionDone) {
                this.stageActive = false;
                this.transitionDone = false;
            }
            break;
        case 10:
            // inStage is cleared before the save so releaseStage and stopStage later treat the
            // stage as gone.
            if (inStage) {
                if (stage != null) {
                    stage.release(levelOrder[currentLevel]);
                    stage = null;
                }
                inStage = false;
                // Same record 2 layout as loadResources and updateMap, so position and story row
                // survive.
                ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream localDataOutputStream = new DataOutputStream(
                        localByteArrayOutputStream);
                try {
                    localDataOutputStream.writeBoolean(this.hasSave);
                    localDataOutputStream.writeUTF(this.playerName);
                    localDataOutputStream.writeInt(this.levelCount);
                    localDataOutputStream.writeInt(currentLevel);
                    localDataOutputStream.writeInt(this.storyRow);
                    localDataOutputStream.writeInt(difficulty);
                    for (int b = 0; b < this.itemLevels.length; b++) {
                        localDataOutputStream.writeInt(this.itemLevels[b]);
                    }
                    localDataOutputStream.writeBoolean(this.bonusFlag);
                    localDataOutputStream.writeByte(this.endingMode);
                    localDataOutputStream.writeInt(this.gameMode);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
                saveStore.write(2, arrayOfByte);
            }
            // A new Player is built for state -4, and selectedIndex and Player.menuIndex go back
            // to 0.
            player = null;
            player = new Player(this);
            this.selectedIndex = 0;
            Player.menuIndex = 0;
            nextState = -4;
            break;
        default:
            break;
        }
    }

    public void handleQuitKeyUp(int paramInt) {
    }

    /**
     * stateTimer 20 marks the prompt as armed but unconfirmed; any other value tells
     * updateExitConfirm to quit.
     */
    private void enterExitConfirm() {
        stateTimer = 20;
        this.menuList.setText(Strings.exitPrompt);
        this.menuList.setSize(240, 320);
    }

    /**
     * Once handleExitKey moves stateTimer off 20, it saves statistics, frees the stage, stops the
     * loop and destroys the MIDlet. If the fade is closed instead while the timer is still 20,
     * state -4 returns.
     */
    private int updateExitConfirm() {
        if ((this.soundOn) && (this.soundState != 0)) {
            soundPlayer.stop();
            this.soundState = 0;
        }
        if (stateTimer != 20) {
            saveProgress();
            releaseStage();
            clearRunning();
            this.midlet.destroyApp(true);
        }
        player.animate();
        if ((!this.stageActive) && (this.transitionCount == 0)
                && (stateTimer == 20)) {
            nextState = -4;
        }
        return -1;
    }

    /**
     * Record 3 layout: 12 ints, the UTF firstFinisher, then the levelMissed, modeFinished and
     * achievements ints. The reader in loadResources depends on this order.
     */
    public void saveProgress() {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(
                localByteArrayOutputStream);
        try {
            localDataOutputStream.writeInt(this.playTicks);
            localDataOutputStream.writeInt(this.goldMedals);
            localDataOutputStream.writeInt(this.silverMedals);
            localDataOutputStream.writeInt(this.bronzeMedals);
            localDataOutputStream.writeInt(this.missCount);
            localDataOutputStream.writeInt(this.levelsWithMiss);
            localDataOutputStream.writeInt(this.modesFinished);
            localDataOutputStream.writeInt(this.finishedEasy);
            localDataOutputStream.writeInt(this.finishedNormal);
            localDataOutputStream.writeInt(this.firstChallengerBeaten);
            localDataOutputStream.writeInt(this.secondChallengerBeaten);
            localDataOutputStream.writeInt(this.finisherCount);
            localDataOutputStream.writeUTF(this.firstFinisher);
            for (int b = 0; b < this.levelMissed.length; b++) {
                localDataOutputStream.writeInt(this.levelMissed[b]);
            }
            for (int b = 0; b < this.modeFinished.length; b++) {
                localDataOutputStream.writeInt(this.modeFinished[b]);
            }
            for (int b = 0; b < this.achievements.length; b++) {
                localDataOutputStream.writeInt(this.achievements[b]);
            }
            localDataOutputStream.close();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        saveStore.write(3, arrayOfByte);
    }

    /**
     * Draws the player's background under the fade, then the prompt with both soft keys once the
     * fade has finished.
     */
    private void drawExitConfirm(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        player.drawBackground(paramGraphics);
        updateTransitionFade(paramGraphics, this.stageActive);
        if (this.transitionDone) {
            this.menuList.draw(paramGraphics, 0, 0, 16777215, 0,
                    fontImage);
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[1], 2);
        }
    }

    private void leaveExitConfirm() {
    }

    /**
     * Code 3 closes the fade; code 10, after the fade, drops stateTimer to 19, which
     * updateExitConfirm acts on later in the same frame.
     */
    private void handleExitKey(int paramInt) {
        switch (paramInt) {
        case 3:
            if (this.transitionDone) {
                this.stageActive = false;
                this.transitionDone = false;
            }
            break;
        case 10:
            if ((this.transitionDone) && (stateTimer == 20)) {
                stateTimer -= 1;
            }
            break;
        default:
            break;
        }
    }

    private void handleExitKeyUp(int paramInt) {
    }

    /**
     * Builds one scrolling text from a fixed header, the MIDlet-Version property and
     * Strings.aboutText. scrollLength 100 is the extra run after the text before the scroll
     * restarts.
     */
    private void enterVersion() {
        String str1 = "KUNGFU/NMASTERCLASS/NVERSION:";
        String str2 = this.midlet.getAppProperty("MIDlet-Version");
        this.menuList.setText(new StringBuffer().append(str1).append(str2)
                .append(Strings.aboutText).toString());
        this.menuList.setSize(220, this.menuList.getTextHeight());
        stateTimer = 0;
        this.scrollLength = 100;
    }

    /**
     * After the fade completes, stateTimer advances one pixel per frame up to textHeight + 100 and
     * wraps. drawVersion places the text at 214 - stateTimer, so a 300-pixel text takes 401 frames
     * per cycle.
     */
    private int updateVersion() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        if (this.transitionDone) {
            if (stateTimer < this.menuList.getTextHeight() + this.scrollLength) {
                stateTimer += 1;
            } else {
                stateTimer = 0;
            }
        }
        player.animate();
        if ((!this.stageActive) && (this.transitionCount == 0)) {
            nextState = -4;
        }
        return -1;
    }

    private void drawVersion(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        player.drawBackground(paramGraphics);
        updateTransitionFade(paramGraphics, this.stageActive);
        if (this.transitionDone) {
            this.menuList.drawScrolled(paramGraphics, 10, 214 - stateTimer,
                    16777215, 100, 210);
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
    }

    /**
     * Code 10 closes the fade; updateVersion then returns to -4.
     */
    private void handleVersionKey(int paramInt) {
        switch (paramInt) {
        case 10:
            if (this.transitionDone) {
                this.stageActive = false;
                this.transitionDone = false;
            }
            break;
        default:
            break;
        }
    }

    private void handleVersionKeyUp(int paramInt) {
    }

    /**
     * Blink counter starts at 0 and the key flag is cleared.
     */
    private void enterPressKey() {
        stateTimer = 0;
        this.finishFlag = 0;
        this.menuList.setText(Strings.pressKeyText);
        this.menuList.setSize(220, 320);
    }

    /**
     * Drops the logo and cached image references and requests garbage collection.
     */
    public void releaseImages() {
        this.logoImage = null;
        this.cachedImage = null;
        System.gc();
    }

    private int updatePressKey() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        // stateTimer cycles 0..10, and drawPressKey shows the prompt for values 0..4.
        if (stateTimer < 10) {
            stateTimer += 1;
        } else {
            stateTimer = 0;
        }
        if (this.finishFlag == 1) {
            return -4;
        }
        return -1;
    }

    /**
     * Black background and the title image that loadResources put into logoImage; the prompt shows
     * only during the first half of the blink cycle.
     */
    private void drawPressKey(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, 240, 320);
        if (this.logoImage == null) {
            return;
        }
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.drawImage(this.logoImage, 0, 0, 0);
        if (stateTimer < 5) {
            this.menuList.draw(paramGraphics, 10, 0, 16777215, 0,
                    fontImage);
        }
    }

    /**
     * Any mapped key other than -1 counts.
     */
    private void handlePressKey(int paramInt) {
        if (paramInt != -1) {
            this.finishFlag = 1;
        }
    }

    private void handlePressKeyUp(int paramInt) {
    }

    /**
     * Help text in menuList with a 120-pixel viewport.
     */
    public void enterHelp() {
        this.menuList.setText(Strings.helpText);
        this.menuList.setSize(220, this.menuList.getTextHeight());
        startScroll(this.menuList, 120);
    }

    /**
     * Resets the scroll offset and flags and computes scrollSteps, the thumb length. When overflow
     * = textHeight - viewport exceeds 10, the quotient-and-remainder form equals viewport -
     * overflow / 10, so the thumb moves overflow / 10 pixels and ends flush with the bar's bottom.
     */
    public void startScroll(MenuList paramList, int paramInt) {
        stateTimer = 0;
        this.scrollSteps = 0;
        this.scrollLength = paramInt;
        this.scrollUp = false;
        this.scrollDown = false;
        // Example: viewport 120, text 420: overflow 300, q 30, i 4, steps 0 + 3 * 30 = 90. When
        // overflow / 10 exceeds the viewport, i is 0, steps becomes negative and drawScrollList
        // draws the text unscrolled.
        if (paramList.getTextHeight() - this.scrollLength > 10) {
            int i = this.scrollLength
                    / ((paramList.getTextHeight() - this.scrollLength) / 10);
            this.scrollSteps = (this.scrollLength
                    % ((paramList.getTextHeight() - this.scrollLength) / 10) + (i - 1)
                    * ((paramList.getTextHeight() - this.scrollLength) / 10));
        } else {
            // Small or negative overflow: steps = viewport - overflow. A 125-pixel text in 120
            // gives 115 and scrolls; text that fits, or overflows by 1, gives at least viewport -
            // 1, which drawScrollList treats as not scrollable.
            this.scrollSteps = (this.scrollLength - (paramList.getTextHeight() - this.scrollLength));
        }
    }

    /**
     * Moves the text 10 pixels per frame while a flag is held: scrollUp raises stateTimer up to
     * the overflow, scrollDown lowers it to 0.
     */
    public void updateScroll(MenuList paramList) {
        if (this.scrollUp) {
            stateTimer += 10;
            if (stateTimer > paramList.getTextHeight() - this.scrollLength) {
                stateTimer = (paramList.getTextHeight() - this.scrollLength);
            }
        }
        if (this.scrollDown) {
            stateTimer -= 10;
            if (stateTimer < 0) {
                stateTimer = 0;
            }
        }
    }

    /**
     * When scrollable, clips to the viewport, draws the text raised by stateTimer and a scroll bar
     * of the viewport's height at barX; otherwise draws the text vertically centred between textY
     * and bottom.
     */
    public void drawScrollList(Graphics paramGraphics, MenuList paramList,
            int textX, int textY, int barX, int barY,
            int barWidth, int top, int bottom) {
        if ((this.scrollSteps > 0) && (this.scrollSteps < this.scrollLength - 1)) {
            paramGraphics.setClip(0, textY, 240, this.scrollLength);
            paramList.drawFitted(paramGraphics, textX, textY - stateTimer,
                    fontImage, top, bottom);
            paramGraphics.setClip(0, 0, 240, 320);
            paramGraphics.setColor(16777215);
            paramGraphics.drawRect(barX, barY, barWidth,
                    this.scrollLength);
            // For large overflows the thumb moves one pixel per 10 pixels of scroll, matching the
            // thumb length from startScroll.
            if (paramList.getTextHeight() - this.scrollLength > 10) {
                paramGraphics
                        .fillRect(barX, barY + stateTimer / 10,
                                barWidth, this.scrollSteps);
            } else {
                paramGraphics.fillRect(barX, barY + stateTimer % 10,
                        barWidth, this.scrollSteps);
            }
        } else {
            paramGraphics.setClip(0, 0, 240, 320);
            // Centred position: textY + (bottom - textY + 5 - textHeight) / 2.
            paramList.drawFitted(paramGraphics, textX, textY
                    + (bottom - textY + 5 - paramList.getTextHeight() >> 1),
                    fontImage, top, bottom);
        }
    }

    /**
     * Shared by the menu and pause paths: outside a stage music plays and the closed fade returns
     * to -4; inside a stage it returns to the pause menu -13.
     */
    public int updateHelp() {
        if ((!inStage) && (this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        updateScroll(this.menuList);
        if (!inStage) {
            player.animate();
        }
        if ((!this.stageActive) && (this.transitionCount == 0)) {
            if (!inStage) {
                nextState = -4;
            } else {
                nextState = -13;
            }
        }
        return -1;
    }

    public void drawHelp(Graphics paramGraphics) {
        if (!inStage) {
            player.drawBackground(paramGraphics);
        } else {
            stage.drawBackground(levelOrder[currentLevel], paramGraphics);
        }
        updateTransitionFade(paramGraphics, this.stageActive);
        if (this.transitionDone) {
            // Viewport from y 100, 120 pixels high; the bar sits at x 232 and is 4 wide.
            drawScrollList(paramGraphics, this.menuList, 10, 100, 232, 100, 4,
                    90, 210);
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
        }
    }

    /**
     * Vertical keys set held flags that updateScroll applies each frame until the release arrives;
     * code 10 closes the fade.
     */
    public void handleScrollKeyPressed(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (this.transitionDone) {
                this.scrollDown = true;
            }
            break;
        case 8:
        case 56:
            if (this.transitionDone) {
                this.scrollUp = true;
            }
            break;
        case 10:
            if (this.transitionDone) {
                this.stageActive = false;
                this.transitionDone = false;
            }
            break;
        default:
            break;
        }
    }

    public void handleScrollKeyReleased(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            this.scrollDown = false;
            break;
        case 8:
        case 56:
            this.scrollUp = false;
            break;
        default:
            break;
        }
    }

    /**
     * Copies the stored settings into soundToggle and editedVolume so changes stay provisional
     * until code 10; music starts if sound is on, so volume changes are heard.
     */
    public void enterSoundMenu() {
        this.subMenuState = 0;
        this.soundToggle = this.soundOn;
        this.editedVolume = this.soundVolume;
        if (this.firstRun) {
            this.firstRun = false;
        }
        if ((this.soundToggle) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
    }

    /**
     * Same exit rule as updateHelp: -4 outside a stage, -13 inside.
     */
    public int updateSoundMenu() {
        if (!inStage) {
            player.animate();
        }
        if ((!this.stageActive) && (this.transitionCount == 0)) {
            if (!inStage) {
                nextState = -4;
            } else {
                nextState = -13;
            }
        }
        return -1;
    }

    /**
     * The active row uses fontImage and yellow arrows, the other row fontImage1 and grey arrows.
     */
    public void drawSoundMenu(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        if (!inStage) {
            player.drawBackground(paramGraphics);
        } else {
            stage.drawBackground(levelOrder[currentLevel], paramGraphics);
        }
        updateTransitionFade(paramGraphics, this.stageActive);
        if (this.transitionDone) {
            if (this.subMenuState == 0) {
                textRenderer.drawString(paramGraphics, Strings.soundLabels[1], 40, 130,
                        0, fontImage, 9, 17);
                textRenderer.drawString(paramGraphics, Strings.soundLabels[2], 40, 180,
                        0, fontImage1, 9, 17);
                UiDrawer.drawArrow(paramGraphics, 155, 135, 0, 16776960);
                UiDrawer.drawArrow(paramGraphics, 215, 135, 1, 16776960);
                UiDrawer.drawArrow(paramGraphics, 110, 185, 0, 9737364);
                UiDrawer.drawArrow(paramGraphics, 205, 185, 1, 9737364);
                if (this.soundToggle) {
                    textRenderer.drawString(paramGraphics, Strings.soundLabels[3],
                            160, 180, 17, fontImage1, 9, 17);
                } else {
                    textRenderer.drawString(paramGraphics, Strings.soundLabels[4],
                            160, 180, 17, fontImage1, 9, 17);
                }
                // The volume shows as editedVolume * 10, shifted by digit count: 0 at x 181,
                // 10..90 at 177, 100 at 173.
                if ((this.editedVolume > 0) && (this.editedVolume < 10)) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.editedVolume * 10).append("")
                            .toString(), 177, 130, 0, fontImage, 9,
                            17);
                } else if (this.editedVolume == 0) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.editedVolume * 10).append("")
                            .toString(), 181, 130, 0, fontImage, 9,
                            17);
                } else if (this.editedVolume == 10) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.editedVolume * 10).append("")
                            .toString(), 173, 130, 0, fontImage, 9,
                            17);
                }
            } else {
                textRenderer.drawString(paramGraphics, Strings.soundLabels[1], 40, 130,
                        0, fontImage1, 9, 17);
                textRenderer.drawString(paramGraphics, Strings.soundLabels[2], 40, 180,
                        0, fontImage, 9, 17);
                UiDrawer.drawArrow(paramGraphics, 150, 135, 0, 9737364);
                UiDrawer.drawArrow(paramGraphics, 215, 135, 1, 9737364);
                UiDrawer.drawArrow(paramGraphics, 110, 185, 0, 16776960);
                UiDrawer.drawArrow(paramGraphics, 205, 185, 1, 16776960);
                if (this.soundToggle) {
                    textRenderer.drawString(paramGraphics, Strings.soundLabels[3],
                            160, 180, 17, fontImage, 9, 17);
                } else {
                    textRenderer.drawString(paramGraphics, Strings.soundLabels[4],
                            160, 180, 17, fontImage, 9, 17);
                }
                if ((this.editedVolume > 0) && (this.editedVolume < 10)) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.editedVolume * 10).append("")
                            .toString(), 177, 130, 0, fontImage1, 9,
                            17);
                } else if (this.editedVolume == 0) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.editedVolume * 10).append("")
                            .toString(), 181, 130, 0, fontImage1, 9,
                            17);
                } else if (this.editedVolume == 10) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.editedVolume * 10).append("")
                            .toString(), 173, 130, 0, fontImage1, 9,
                            17);
                }
            }
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
        }
    }

    /**
     * Codes 2/50 select the volume row and 8/56 the on/off row. On the on/off row both horizontal
     * directions flip sound and start or stop music at once; on the volume row they change
     * editedVolume by 2 within 0..10 and apply it live.
     */
    public void handleSoundKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if ((this.transitionDone) && (this.subMenuState == 1)) {
                this.subMenuState = 0;
            }
            break;
        case 4:
        case 52:
            if (this.transitionDone) {
                if (this.subMenuState == 1) {
                    if (!this.soundToggle) {
                        this.soundToggle = true;
                        soundPlayer.play(-1);
                        this.soundState = 1;
                        break;
                    }
                    this.soundToggle = false;
                    soundPlayer.stop();
                    this.soundState = 0;
                    break;
                }
                // From the default 4 the reachable values are 0, 2, 4, 6, 8 and 10.
                if (this.editedVolume > 0) {
                    this.editedVolume -= 2;
                    soundPlayer.setVolume(this.editedVolume);
                }
            }
            break;
        case 6:
        case 54:
            if (this.transitionDone) {
                if (this.subMenuState == 1) {
                    if (this.soundToggle) {
                        this.soundToggle = false;
                        soundPlayer.stop();
                        this.soundState = 0;
                        break;
                    }
                    this.soundToggle = true;
                    soundPlayer.play(-1);
                    this.soundState = 1;
                    break;
                }
                if (this.editedVolume < 10) {
                    this.editedVolume += 2;
                    soundPlayer.setVolume(this.editedVolume);
                }
            }
            break;
        case 8:
        case 56:
            if ((this.transitionDone) && (this.subMenuState == 0)) {
                this.subMenuState = 1;
            }
            break;
        // Commits the copies, writes only the volume to record 1, then starts the closing fade.
        case 10:
            if (this.transitionDone) {
                this.soundVolume = this.editedVolume;
                this.soundOn = this.soundToggle;
                byte[] arrayOfByte = new byte[1];
                arrayOfByte[0] = this.soundVolume;
                saveStore.write(1, arrayOfByte);
                this.stageActive = false;
                this.transitionDone = false;
            }
            break;
        default:
            break;
        }
    }

    public void handleSoundKeyUp(int paramInt) {
    }

    /**
     * Resets the idle counter each time the pause menu opens; the reel is reset only when
     * needsReset is set.
     */
    private void enterPauseMenu() {
        if (this.needsReset) {
            player.menuSlots[0] = 3;
            player.menuSlots[1] = 0;
            player.menuSlots[2] = 1;
            this.selectedIndex = 0;
            this.needsReset = false;
        }
        this.idleTicks = 0;
    }

    /**
     * Keeps music stopped and counts idle frames toward achievements 1 (1200) and 2 (3000).
     */
    private int updatePauseMenu() {
        if (this.soundOn) {
            soundPlayer.stop();
            this.soundState = 0;
        }
        if (this.idleTicks < 3000) {
            this.idleTicks += 1;
        }
        return -1;
    }

    /**
     * Three reel rows: menuSlots[0] above, [1] in the centre with the large face, [2] below, each
     * an index into Strings.pauseItems. drawFadeBars with 0 draws only the centre bar.
     */
    public void drawPauseMenu(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, 240, 320);
        stage.drawBackground(levelOrder[currentLevel], paramGraphics);
        drawFadeBars(paramGraphics, 0);
        textRenderer.drawString(paramGraphics, Strings.pauseItems[player.menuSlots[0]],
                120, (320 - this.titleImage.getHeight() >> 1) - 25 - 1, 17, fontImageL1, 9, 17);
        textRenderer.drawString(paramGraphics, Strings.pauseItems[player.menuSlots[1]],
                120, (320 - this.titleImage.getHeight() >> 1) - 1, 17, fontImageL, 9, 17);
        textRenderer.drawString(paramGraphics, Strings.pauseItems[player.menuSlots[2]],
                120, (320 - this.titleImage.getHeight() >> 1) + 27 - 1, 17, fontImageL1, 9, 17);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[1], 2);
    }

    /**
     * selectedIndex and the three slots rotate together through 0..3, so the centre slot stays
     * equal to selectedIndex once they start aligned, as the {3, 0, 1} reset with index 0 does.
     */
    private void handlePauseMenuKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (this.selectedIndex > 0) {
                this.selectedIndex -= 1;
            } else {
                this.selectedIndex = 3;
            }
            for (int b = 0; b < 3; b++) {
                if (player.menuSlots[b] > 0) {
                    player.menuSlots[b]--;
                } else {
                    player.menuSlots[b] = 3;
                }
            }
            break;
        // Code 3 goes straight back to the stage.
        case 3:
            nextState = -5;
            break;
        case 8:
        case 56:
            if (this.selectedIndex < 3) {
                this.selectedIndex += 1;
            } else {
                this.selectedIndex = 0;
            }
            for (int b = 0; b < 3; b++) {
                if (player.menuSlots[b] < 3) {
                    player.menuSlots[b]++;
                } else {
                    player.menuSlots[b] = 0;
                }
            }
            break;
        // Choices 1..3 open overlays with the fade started from 0; choice 0 resumes the stage.
        case 10:
            switch (this.selectedIndex) {
            case 0:
                nextState = -5;
                break;
            case 1:
                this.stageActive = true;
                this.transitionCount = 0;
                this.transitionDone = false;
                nextState = -11;
                break;
            case 2:
                this.stageActive = true;
                this.transitionCount = 0;
                this.transitionDone = false;
                nextState = -10;
                break;
            case 3:
                this.stageActive = true;
                this.transitionCount = 0;
                this.transitionDone = false;
                nextState = -6;
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    private void handlePauseMenuKeyUp(int paramInt) {
    }

    /**
     * The yesText option is preselected, and introDone is set so later loadResources calls skip
     * the one-time work.
     */
    private void enterSoundQuestion() {
        this.isSelected = true;
        if (!this.introDone) {
            this.introDone = true;
        }
    }

    private int updateSoundQuestion() {
        return -1;
    }

    public void drawSoundQuestion(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        if (!this.isSelected) {
            textRenderer.drawString(paramGraphics, Strings.yesText,
                    120, 160, 17, fontImage1, 9, 17);
            textRenderer.drawString(paramGraphics, Strings.noText, 120, 190,
                    17, fontImage, 9, 17);
        } else {
            textRenderer.drawString(paramGraphics, Strings.yesText,
                    120, 160, 17, fontImage, 9, 17);
            textRenderer.drawString(paramGraphics, Strings.noText, 120, 190,
                    17, fontImage1, 9, 17);
        }
        textRenderer.drawString(paramGraphics, Strings.soundLabels[0],
                120, 130, 17, fontImage, 9, 17);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
    }

    /**
     * On confirm, with a stored volume the choice sets soundOn; with volume 0, choosing the first
     * option also restores volume 4. The press-key screen -9 follows either way.
     */
    private void handleSoundQuestionKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (!this.isSelected) {
                this.isSelected = true;
            }
            break;
        case 8:
        case 56:
            if (this.isSelected) {
                this.isSelected = false;
            }
            break;
        case 10:
            if (this.soundVolume > 0) {
                this.soundOn = this.isSelected;
            } else if (this.isSelected) {
                this.soundVolume = 4;
                this.soundOn = this.isSelected;
            }
            nextState = -9;
            break;
        default:
            break;
        }
    }

    private void handleSoundQuestionKeyUp(int paramInt) {
    }

    /**
     * Starts the map closed, with the panels off-screen and the crosshair already at the current
     * position's target.
     */
    private void enterMap() {
        this.movingDown = false;
        this.movingRight = false;
        this.circleRadius = 0;
        this.mapX = this.levelPositions[(3 * levelOrder[currentLevel])];
        this.mapY = this.levelPositions[(3 * levelOrder[currentLevel] + 1)];
        this.targetX = this.mapX;
        this.targetY = this.mapY;
        this.bobOffset = ((this.mapImage.getHeight() / 5 >> 1) + 2);
        this.slideX = 240;
        this.atTarget = false;
        this.atTargetY = false;
        this.slidePhase = 0;
        this.dialogPending = true;
        this.menuList.setText(Strings.levelNames[levelOrder[currentLevel]]);
        this.menuList.setSize(210, 40);
        this.dialogBox.setText(Strings.levelDescriptions[levelOrder[currentLevel]]);
        this.dialogBox.setSize(150, 60);
    }

    /**
     * Phase 0 slides the panels in and opens the map, phase 1 moves the crosshair, and phase 2
     * slides everything out, closes the map and then acts on the outcome.
     */
    private int updateMap() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        if (this.slidePhase == 0) {
            // slideX steps 240, 208, ..., 16, -16, then 0, so it can sit below 0 for one frame
            // before it is set to 0.
            if (this.slideX > 0) {
                this.slideX -= 32;
            } else {
                this.slideX = 0;
            }
            // bobOffset falls by 2 per frame; once it is at or below 0 it is set to 0 and phase 1
            // starts.
            if (this.bobOffset > 0) {
                this.bobOffset -= 2;
            } else {
                this.bobOffset = 0;
                this.slidePhase = 1;
            }
        } else if (this.slidePhase == 1) {
            if (this.slideX > 0) {
                this.slideX -= 32;
            } else {
                this.slideX = 0;
            }
            // x moves 10 pixels per frame and clamps to targetX, setting atTarget. After enterMap
            // mapX already equals targetX, so the first phase-1 frame passes it by 10, clamps and
            // sets atTarget.
            if (this.movingRight) {
                this.mapX += 10;
                if (this.mapX > this.targetX) {
                    this.mapX = this.targetX;
                    this.atTarget = true;
                }
            } else {
                this.mapX -= 10;
                if (this.mapX < this.targetX) {
                    this.mapX = this.targetX;
                    this.atTarget = true;
                }
            }
            // Both y branches clamp to targetY once they pass it and set atTargetY.
            if (this.movingDown) {
                this.mapY -= 5;
                if (this.mapY < this.targetY) {
                    this.mapY = this.targetY;
                    this.atTargetY = true;
                }
            } else {
                this.mapY += 5;
                if (this.mapY > this.targetY) {
                    this.mapY = this.targetY;
                    this.atTargetY = true;
                }
            }
        } else if (this.slidePhase == 2) {
            if (this.slideX < 240) {
                this.slideX += 32;
            } else {
                this.slideX = 240;
            }
            if (this.bobOffset < (this.mapImage.getHeight() / 5 >> 1) + 2) {
                this.bobOffset += 2;
            } else {
                this.bobOffset = ((this.mapImage.getHeight() / 5 >> 1) + 2);
                // Back was pressed: save record 2 and the statistics, then return to -4.
                if (this.dialogPending) {
                    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                    DataOutputStream localDataOutputStream = new DataOutputStream(
                            localByteArrayOutputStream);
                    try {
                        localDataOutputStream.writeBoolean(this.hasSave);
                        localDataOutputStream.writeUTF(this.playerName);
                        localDataOutputStream.writeInt(this.levelCount);
                        localDataOutputStream
                                .writeInt(currentLevel);
                        localDataOutputStream
                                .writeInt(this.storyRow);
                        localDataOutputStream
                                .writeInt(difficulty);
                        for (int b = 0; b < this.itemLevels.length; b++) {
                            localDataOutputStream.writeInt(this.itemLevels[b]);
                        }
                        localDataOutputStream
                                .writeBoolean(this.bonusFlag);
                        localDataOutputStream
                                .writeByte(this.endingMode);
                        localDataOutputStream.writeInt(this.gameMode);
                        localDataOutputStream.close();
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                    byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
                    saveStore.write(2, arrayOfByte);
                    saveProgress();
                    nextState = -4;
                } else {
                    // A regular position opens the master intro; for positions 4 and 5, endingMode
                    // 1 opens the story, endingMode 3 forces position 5 before the intro, and
                    // other modes open the intro directly.
                    if (currentLevel < 4) {
                        nextState = -23;
                    } else {
                        if (this.endingMode == 1) {
                            nextState = -25;
                        } else if (this.endingMode == 3) {
                            currentLevel = 5;
                            nextState = -23;
                        } else {
                            nextState = -23;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Layout: the map at y 60, the level icon 40 pixels below it at x 20, the description at x 95
     * ten pixels higher; the panels are offset by slideX.
     */
    public void drawMap(Graphics paramGraphics) {
        int left = 0;
        int mapTop = 60;
        int titleY = 20;
        int iconX = 20;
        int iconY = mapTop + this.mapImage.getHeight() + 40;
        int descX = 95;
        int descY = iconY - 10;
        drawScrollBackground(paramGraphics);
        // The clip opens from the middle: bobOffset * 5 pixels are cut from the top and from the
        // bottom.
        paramGraphics.setClip(left, mapTop + this.bobOffset * 5, this.mapImage
                .getWidth(), this.mapImage.getHeight() - (this.bobOffset << 1)
                * 5);
        paramGraphics.drawImage(this.mapImage, left, mapTop, 0);
        if (this.slidePhase == 1) {
            // Unlocked positions get a point: with endingMode above 0 those below levelCount, and
            // with 3 the last also gets pointImage1; with 0 only those below levelCount - 1.
            for (int b = 0; b < this.levelPositions.length / 3; b++) {
                if (this.endingMode > 0) {
                    if (b < this.levelCount) {
                        paramGraphics.drawImage(this.pointImage,
                                this.levelPositions[(3 * levelOrder[b])]
                                        - (this.pointImage.getWidth() >> 1),
                                this.levelPositions[(3 * levelOrder[b] + 1)]
                                        + mapTop
                                        - (this.pointImage.getHeight() >> 1), 0);
                    }
                    if ((this.endingMode == 3)
                            && (b == this.levelCount - 1)) {
                        paramGraphics.drawImage(this.pointImage1,
                                this.levelPositions[(3 * levelOrder[b])]
                                        - (this.pointImage.getWidth() >> 1),
                                this.levelPositions[(3 * levelOrder[b] + 1)]
                                        + mapTop
                                        - (this.pointImage.getHeight() >> 1), 0);
                    }
                } else if (b < this.levelCount - 1) {
                    paramGraphics.drawImage(this.pointImage,
                            this.levelPositions[(3 * levelOrder[b])]
                                    - (this.pointImage.getWidth() >> 1),
                            this.levelPositions[(3 * levelOrder[b] + 1)] + mapTop
                                    - (this.pointImage.getHeight() >> 1), 0);
                }
            }
            // Red crosshair lines through mapX and mapY span the map, and the difficulty label
            // sits at its top-left.
            paramGraphics.setClip(0, 0, 240, 320);
            paramGraphics.setColor(16711680);
            paramGraphics.drawLine(this.mapX, mapTop, this.mapX, mapTop
                    + this.mapImage.getHeight());
            paramGraphics.drawLine(left, mapTop + this.mapY, this.mapImage.getWidth(),
                    mapTop + this.mapY);
            textRenderer.drawString(paramGraphics, new StringBuffer().append(
                    Strings.difficultyLabel).append(difficulty).append("").toString(),
                    left + 5, mapTop, 20, fontImage, 9, 17);
        }
        if ((this.atTarget) && (this.slidePhase == 1)) {
            paramGraphics.setClip(0, 0, 240, 320);
            // The ring's size advances on every paint, not on every update.
            if (this.circleRadius == 0) {
                this.circleRadius = 8;
            } else if (this.circleRadius == 8) {
                this.circleRadius = 12;
            } else if (this.circleRadius == 12) {
                this.circleRadius = 0;
            }
            paramGraphics.drawArc(this.mapX - (this.circleRadius >> 1), mapTop
                    + this.mapY - (this.circleRadius >> 1), this.circleRadius,
                    this.circleRadius, 0, 360);
        }
        this.menuList.draw(paramGraphics, 15, titleY - this.slideX, 0, 0,
                fontImage);
        paramGraphics.setClip(iconX - this.slideX,
                iconY,
                this.icons[(this.levelPositions[(3 * levelOrder[currentLevel] + 2)] - 1)]
                        .getWidth(),
                this.icons[(this.levelPositions[(3 * levelOrder[currentLevel] + 2)] - 1)]
                        .getHeight());
        // The unlock rule, shared with handleMapKey: endingMode 0 allows positions below
        // levelCount - 1; otherwise positions up to levelCount. Locked positions show lockIcon and
        // no description.
        if (((this.endingMode == 0) && (currentLevel < this.levelCount - 1))
                || ((this.endingMode > 0) && (currentLevel <= this.levelCount))) {
            paramGraphics.drawImage(this.icons[(this.levelPositions[(3 * levelOrder[currentLevel] + 2)] - 1)],
                    iconX - this.slideX,
                    iconY,
                    0);
        } else {
            paramGraphics.drawImage(this.lockIcon, iconX
                    - this.slideX, iconY, 0);
        }
        paramGraphics.setClip(0, 0, 240, 320);
        if (((this.endingMode == 0) && (currentLevel < this.levelCount - 1))
                || ((this.endingMode > 0) && (currentLevel <= this.levelCount))) {
            this.dialogBox.draw(paramGraphics, descX + this.slideX,
                    descY, 0, 0, fontImage);
        }
        // Arrows show only where handleMapKey allows a move.
        if (this.slidePhase == 1) {
            if (currentLevel > 0) {
                UiDrawer.drawArrow(paramGraphics, 10, titleY + 16, 0, 12840432);
            }
            if (currentLevel < this.levelCount - 1) {
                UiDrawer.drawArrow(paramGraphics, 225, titleY + 16, 1, 12840432);
            }
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[1], 2);
    }

    /**
     * Horizontal keys change the position only once the crosshair has arrived in phase 1, then set
     * the new target and slide the panels in again; code 10 picks only an unlocked position.
     */
    private void handleMapKey(int paramInt) {
        switch (paramInt) {
        // Back closes the map with dialogPending still set, which updateMap treats as returning
        // to state -4.
        case 3:
            this.slidePhase = 2;
            break;
        case 4:
        case 52:
            if ((this.atTarget) && (this.slidePhase == 1)
                    && (currentLevel > 0)) {
                currentLevel -= 1;
                // With endingMode 3 position 4 is skipped, so moving left from 5 lands on 3.
                if ((this.endingMode == 3) && (currentLevel == 4)) {
                    currentLevel -= 1;
                }
                this.menuList.setText(Strings.levelNames[levelOrder[currentLevel]]);
                this.dialogBox.setText(Strings.levelDescriptions[levelOrder[currentLevel]]);
                this.targetX = this.levelPositions[(3 * levelOrder[currentLevel])];
                this.targetY = this.levelPositions[(3 * levelOrder[currentLevel] + 1)];
                // Direction comes from comparing the crosshair with the new target.
                if (this.mapX < this.targetX) {
                    this.movingRight = true;
                } else {
                    this.movingRight = false;
                }
                if (this.mapY < this.targetY) {
                    this.movingDown = true;
                } else {
                    this.movingDown = false;
                }
                this.atTarget = false;
                this.atTargetY = false;
                this.slideX = 240;
            }
            break;
        case 6:
        case 54:
            if ((this.atTarget) && (this.slidePhase == 1)
                    && (currentLevel < this.levelCount - 1)) {
                currentLevel += 1;
                // With endingMode 3, moving right from 3 lands on 5.
                if ((this.endingMode == 3) && (currentLevel == 4)) {
                    currentLevel = 5;
                }
                this.menuList.setText(Strings.levelNames[levelOrder[currentLevel]]);
                this.dialogBox.setText(Strings.levelDescriptions[levelOrder[currentLevel]]);
                this.targetX = this.levelPositions[(3 * levelOrder[currentLevel])];
                this.targetY = this.levelPositions[(3 * levelOrder[currentLevel] + 1)];
                if (this.mapX < this.targetX) {
                    this.movingRight = true;
                } else {
                    this.movingRight = false;
                }
                if (this.mapY < this.targetY) {
                    this.movingDown = true;
                } else {
                    this.movingDown = false;
                }
                this.atTarget = false;
                this.atTargetY = false;
                this.slideX = 240;
            }
            break;
        case 10:
            // Same unlock rule as drawMap; clearing dialogPending tells updateMap to act on the
            // choice.
            if (((this.endingMode == 0) && (currentLevel < this.levelCount - 1))
                    || ((this.endingMode > 0) && (currentLevel <= this.levelCount))) {
                this.slidePhase = 2;
                this.dialogPending = false;
            }
            break;
        default:
            break;
        }
    }

    private void handleMapKeyUp(int paramInt) {
    }

    /**
     * Resume prompt; nothing advances until code 10 returns to previousState.
     */
    private void enterResume() {
        this.menuList.setText(Strings.resumeText);
        this.menuList.setSize(200, 320);
    }

    private int updateResume() {
        return -1;
    }

    public void drawResume(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        this.menuList.draw(paramGraphics, 20, 0, 16777215, 0,
                fontImage);
    }

    private void handleResumeKey(int paramInt) {
        switch (paramInt) {
        case 10:
            // previousState was set by hideNotify.
            nextState = this.previousState;
            break;
        default:
            break;
        }
    }

    private void handleResumeKeyUp(int paramInt) {
    }

    /**
     * Clears the name and the three character indices; the cursor starts on the first character.
     */
    private void enterNameInput() {
        this.nameBlinkState = 0;
        this.nameCursor = 0;
        this.playerName = new String();
        for (int b = 0; b < 3; b++) {
            this.nameCharIndex[b] = 0;
        }
        this.menuList.setText(Strings.namePrompt);
        this.menuList.setSize(220, 30);
    }

    private int updateNameInput() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        // The blink flips on even frameCounter values, so each arrow offset lasts two frames.
        if (frameCounter % 2 == 0) {
            if (this.nameBlinkState == 0) {
                this.nameBlinkState = 2;
            } else {
                this.nameBlinkState = 0;
            }
        }
        return -1;
    }

    public void drawNameInput(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        drawScrollBackground(paramGraphics);
        this.menuList.draw(paramGraphics, 10, 110, 16777215, 0,
                fontImage);
        if (this.nameCursor <= 2) {
            paramGraphics.setColor(11842740);
        }
        // Characters sit 12 pixels apart from x 105; the arrows above and below the cursor spread
        // by nameBlinkState.
        for (int b = 0; b < 3; b++) {
            textRenderer.drawString(paramGraphics, GameData.nameChars[this.nameCharIndex[b]],
                    105 + 12 * b, 177,
                    20, fontImage,
                    9, 17);
        }
        UiDrawer.drawVerticalArrow(paramGraphics, 107 + 12 * this.nameCursor, 167
                - this.nameBlinkState + 3, 0, 16777215);
        UiDrawer.drawVerticalArrow(paramGraphics, 107 + 12 * this.nameCursor, 187
                + this.nameBlinkState + 6, 1, 16777215);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
    }

    /**
     * Vertical keys cycle the cursor's character through GameData.nameChars with wrap; horizontal
     * keys move the cursor over 0..2 with wrap.
     */
    private void handleNameKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (this.nameCursor <= 2) {
                if (this.nameCharIndex[this.nameCursor] > 0) {
                    this.nameCharIndex[this.nameCursor] -= 1;
                } else {
                    this.nameCharIndex[this.nameCursor] = (GameData.nameChars.length - 1);
                }
            }
            break;
        case 4:
        case 52:
            if (this.nameCursor > 0) {
                this.nameCursor -= 1;
            } else {
                this.nameCursor = 2;
            }
            break;
        case 6:
        case 54:
            if (this.nameCursor < 2) {
                this.nameCursor += 1;
            } else {
                this.nameCursor = 0;
            }
            break;
        case 8:
        case 56:
            if (this.nameCursor <= 2) {
                if (this.nameCharIndex[this.nameCursor] < GameData.nameChars.length - 1) {
                    this.nameCharIndex[this.nameCursor] += 1;
                } else {
                    this.nameCharIndex[this.nameCursor] = 0;
                }
            }
            break;
        // Confirm: appends the three characters, marks a save, sets the main reel slots to {9, 0,
        // 1}, starts difficulty 1 at story row 0 and goes to the comment screen, which shows the
        // story intro because no stage exists yet.
        case 10:
            for (int b = 0; b < 3; b++) {
                this.playerName = new StringBuffer().append(this.playerName).append(
                        GameData.nameChars[this.nameCharIndex[b]]).toString();
            }
            this.hasSave = true;
            player.menuSlots[0] = 9;
            player.menuSlots[1] = 0;
            player.menuSlots[2] = 1;
            Player.menuIndex = 0;
            difficulty = 1;
            this.storyRow = 0;
            nextState = -22;
            break;
        default:
            break;
        }
    }

    private void handleNameKeyUp(int paramInt) {
    }

    /**
     * Browsing starts at the first table; from the results the title names the current level
     * instead.
     */
    private void enterHighScores() {
        this.menuCursor = 0;
        if (!this.inSubMenu) {
            this.menuList.setText(Strings.levelNames[levelOrder[this.menuCursor]]);
        } else {
            this.menuList.setText(Strings.levelNames[levelOrder[currentLevel]]);
        }
        this.menuList.setSize(240, 40);
    }

    /**
     * In browsing mode music plays and the screen leaves through the fade to -4; from the results
     * it stays until code 10.
     */
    private int updateHighScores() {
        if (!this.inSubMenu) {
            player.animate();
            if ((this.soundOn) && (this.soundState != 1)) {
                soundPlayer.setTrack(0);
                soundPlayer.setVolume(this.soundVolume);
                soundPlayer.play(-1);
                this.soundState = 1;
            }
        }
        if ((!this.stageActive) && (this.transitionCount == 0)
                && (!this.inSubMenu)) {
            nextState = -4;
        }
        return -1;
    }

    public void drawHighScores(Graphics paramGraphics) {
        if (!this.inSubMenu) {
            player.drawBackground(paramGraphics);
            updateTransitionFade(paramGraphics, this.stageActive);
        } else {
            drawScrollBackground(paramGraphics);
        }
        if ((this.inSubMenu) || (this.transitionDone)) {
            // Top of the table: screen centre minus three title-image heights minus 5; rows follow
            // 20 pixels apart, starting 40 below.
            int i = (320 - this.titleImage.getHeight() >> 1) - 3
                    * this.titleImage.getHeight() - 5;
            this.menuList.draw(paramGraphics, 0, i + 10, 0, 0,
                    fontImage);
            if (this.inSubMenu) {
                // From the results the new entry is drawn in fontImage and the others in
                // fontImage1.
                for (int b = 0; b < this.scores[levelOrder[currentLevel]].length; b++) {
                    if (this.pickedIndex == b) {
                        textRenderer.drawString(paramGraphics, new StringBuffer()
                                .append(b + 1).append("").toString(), 35,
                                i + 40 + 20 * b, 0, fontImage, 9, 17);
                        textRenderer.drawString(paramGraphics,
                                this.scoreNames[levelOrder[currentLevel]][b],
                                50, i + 40 + 20 * b, 0, fontImage, 9, 17);
                        textRenderer.drawString(paramGraphics, new StringBuffer()
                                .append(this.scores[levelOrder[currentLevel]][b]).append("").toString(),
                                205, i + 40 + 20 * b, 24,
                                fontImage, 9, 17);
                    } else {
                        textRenderer.drawString(paramGraphics, new StringBuffer()
                                .append(b + 1).append("").toString(), 35,
                                i + 40 + 20 * b, 0, fontImage1, 9, 17);
                        textRenderer.drawString(paramGraphics,
                                this.scoreNames[levelOrder[currentLevel]][b],
                                50, i + 40 + 20 * b, 0, fontImage1, 9, 17);
                        textRenderer.drawString(paramGraphics, new StringBuffer()
                                .append(this.scores[levelOrder[currentLevel]][b]).append("").toString(),
                                205, i + 40 + 20 * b, 24,
                                fontImage1, 9, 17);
                    }
                }
            } else {
                for (int b = 0; b < this.scores[levelOrder[this.menuCursor]].length; b++) {
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(b + 1).append("").toString(), 35,
                            i + 40 + 20 * b, 0, fontImage, 9, 17);
                    textRenderer.drawString(paramGraphics,
                            this.scoreNames[levelOrder[this.menuCursor]][b],
                            50, i + 40 + 20 * b, 0, fontImage, 9, 17);
                    textRenderer.drawString(paramGraphics, new StringBuffer()
                            .append(this.scores[levelOrder[this.menuCursor]][b]).append("").toString(),
                            205, i + 40 + 20 * b, 24, fontImage, 9, 17);
                }
                UiDrawer.drawArrow(paramGraphics, 10, 160, 0, 16777215);
                UiDrawer.drawArrow(paramGraphics, 225, 160, 1, 16777215);
            }
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
    }

    /**
     * Horizontal keys browse the six tables in levelOrder order with wrap; code 10 closes the
     * fade, or from the results returns to -20.
     */
    private void handleHighScoresKey(int paramInt) {
        switch (paramInt) {
        case 4:
        case 52:
            if ((this.transitionDone) && (!this.inSubMenu)) {
                if (this.menuCursor > 0) {
                    this.menuCursor -= 1;
                } else {
                    this.menuCursor = (levelOrder.length - 1);
                }
                this.menuList.setText(Strings.levelNames[levelOrder[this.menuCursor]]);
            }
            break;
        case 6:
        case 54:
            if ((this.transitionDone) && (!this.inSubMenu)) {
                if (this.menuCursor < levelOrder.length - 1) {
                    this.menuCursor += 1;
                } else {
                    this.menuCursor = 0;
                }
                this.menuList.setText(Strings.levelNames[levelOrder[this.menuCursor]]);
            }
            break;
        case 10:
            if (!this.inSubMenu) {
                if (this.transitionDone) {
                    this.stageActive = false;
                    this.transitionDone = false;
                }
                break;
            }
            nextState = -20;
            break;
        default:
            break;
        }
    }

    private void handleHighScoresKeyUp(int paramInt) {
    }

    /**
     * Writes one table as five (int score, UTF name) pairs to record 4 + index; loadScores reads
     * the same order.
     */
    public void saveScores(int paramInt) {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(
                localByteArrayOutputStream);
        try {
            for (int b = 0; b < this.scores[paramInt].length; b++) {
                localDataOutputStream.writeInt(this.scores[paramInt][b]);
                localDataOutputStream.writeUTF(this.scoreNames[paramInt][b]);
            }
            localDataOutputStream.close();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        saveStore.write(4 + paramInt, arrayOfByte);
    }

    /**
     * A missing record leaves the defaults; a short or bad record keeps the rows read before the
     * error.
     */
    public void loadScores(int paramInt) {
        byte[] arrayOfByte = saveStore.read(4 + paramInt);
        if (arrayOfByte != null) {
            DataInputStream localDataInputStream = new DataInputStream(
                    new ByteArrayInputStream(arrayOfByte));
            try {
                for (int b = 0; b < this.scores[paramInt].length; b++) {
                    this.scores[paramInt][b] = localDataInputStream.readInt();
                    this.scoreNames[paramInt][b] = localDataInputStream.readUTF();
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    // draws a frame from a 3x3 tile image stretched to the given size
    public void drawTiledImage(Graphics paramGraphics, Image paramImage,
            int x, int y, int width, int height) {
        paramGraphics.setClip(0, 0, 240, 320);
        // Tiles are square with side width / 3; the nine tiles are the corners, edges and centre.
        int tile = paramImage.getWidth() / 3;
        int cols = width / tile;
        // cols is width / tile rounded up, and xRemainder is how far the last column would
        // overhang. Example: tile 16, width 232 gives 14 full columns and remainder 8, so 15
        // columns with xRemainder 8.
        int xRemainder = tile - width % tile;
        if (xRemainder == tile) {
            xRemainder = 0;
        } else {
            cols++;
        }
        int rows = height / tile;
        int yRemainder = tile - height % tile;
        if (yRemainder == tile) {
            yRemainder = 0;
        } else {
            rows++;
        }
        // Each cell is clipped to one tile and the image is offset so the right tile shows: the
        // first column and row use the left and top tiles, middle ones the centre tile (offset
        // -tile), the last the right and bottom tiles shifted back by the remainder.
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if (col == 0) {
                    if (row == 0) {
                        paramGraphics.setClip(x, y, tile,
                                tile);
                        paramGraphics.drawImage(paramImage, x,
                                y, 0);
                    } else if (row == rows - 1) {
                        paramGraphics.setClip(x, y + row * tile, tile,
                                tile);
                        paramGraphics.drawImage(paramImage, x, y
                                + row * tile - yRemainder - (tile << 1), 0);
                    } else {
                        paramGraphics.setClip(x, y + row * tile, tile,
                                tile);
                        paramGraphics.drawImage(paramImage, x, y
                                + row * tile - tile, 0);
                    }
                } else if (col < cols - 1) {
                    if (row == 0) {
                        paramGraphics.setClip(x + col * tile, y, tile,
                                tile);
                        paramGraphics.drawImage(paramImage, x + col * tile - tile,
                                y, 0);
                    } else if (row == rows - 1) {
                        paramGraphics.setClip(x + col * tile,
                                y + row * tile, tile, tile);
                        paramGraphics.drawImage(paramImage, x + col * tile - tile,
                                y + row * tile - yRemainder - (tile << 1), 0);
                    } else {
                        paramGraphics.setClip(x + col * tile,
                                y + row * tile, tile, tile);
                        paramGraphics.drawImage(paramImage, x + col * tile - tile,
                                y + row * tile - tile, 0);
                    }
                } else if (col == cols - 1) {
                    if (row == 0) {
                        paramGraphics.setClip(x + col * tile, y, tile,
                                tile);
                        // Continuing the example, the last cell clips x+224..x+240 and the image
                        // is drawn at x+224-8-32, so the right edge tile covers x+216..x+232 and
                        // only its last 8 pixels show; the frame ends at x+width.
                        paramGraphics.drawImage(paramImage, x + col * tile
                                - xRemainder - (tile << 1), y, 0);
                    } else if (row == rows - 1) {
                        paramGraphics.setClip(x + col * tile,
                                y + row * tile, tile, tile);
                        paramGraphics.drawImage(paramImage, x + col * tile
                                - xRemainder - (tile << 1), y + row * tile - yRemainder - (tile << 1),
                                0);
                    } else {
                        paramGraphics.setClip(x + col * tile,
                                y + row * tile, tile, tile);
                        paramGraphics.drawImage(paramImage, x + col * tile
                                - xRemainder - (tile << 1), y + row * tile - tile, 0);
                    }
                }
            }
        }
    }

    /**
     * Reads text/<name>.txt from the class's resources, strips zero bytes and decodes the rest
     * with the platform default encoding; an IOException yields an empty string.
     */
    public String loadTextFile(String paramString, int paramInt) {
        String str = null;
        InputStream localInputStream = getClass()
                .getResourceAsStream(
                        new StringBuffer().append("text/").append(paramString)
                                .append(".txt").toString());
        try {
            // The stream is read until it ends: available() and a single read call may give
            // fewer bytes than the resource holds.
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int count;
            while ((count = localInputStream.read(chunk)) != -1) {
                localByteArrayOutputStream.write(chunk, 0, count);
            }
            byte[] rawBytes = localByteArrayOutputStream.toByteArray();
            // drop zero bytes
            int j = 0;
            // j is the write index and order is kept, so {72, 0, 105} becomes {72, 105} with j =
            // 2.
            for (int k = 0; k < rawBytes.length; k++) {
                if (rawBytes[k] != 0) {
                    rawBytes[j] = rawBytes[k];
                    j++;
                }
            }
            byte[] textBytes = new byte[j];
            for (int k = 0; k < textBytes.length; k++) {
                textBytes[k] = rawBytes[k];
            }
            localInputStream.close();
            str = new String(textBytes);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            return "";
        }
        if (str != null) {
            return str;
        }
        return "";
    }

    // '$' ends an item, ';' ends a section; other whitespace except spaces is skipped
    public void parseStrings(String paramString) {
        // Fills a fixed table of 30 sections by 70 items; the Strings fields below read sections
        // 0..29 by position.
        int length = paramString.length();
        int start = 0;
        String[][] arrayOfString = new String[30][70];
        int section = 0;
        int item = 0;
        for (int m = 0; m < length; m++) {
            String str = paramString.substring(m, m + 1);
            // A line break, tab or other blank that is not a space moves the item start past it,
            // dropping any text before it in the same item: ab, a line break, then cd$ yields cd.
            if ((str.trim().equals("")) && (str.indexOf(" ") == -1)) {
                start = m + 1;
            } else if (str.equals("$")) {
                arrayOfString[section][item] = paramString.substring(start, m);
                start = m + 1;
                item++;
            } else if (str.equals(";")) {
                // A section's last item needs only ';'; text after the final ';' is ignored.
                arrayOfString[section][item] = paramString.substring(start, m);
                start = m + 1;
                item = 0;
                section++;
            }
        }
        // The section order in the language file must match these assignments; whole sections
        // become arrays and single-text sections use item 0.
        Strings.menuItems = arrayOfString[0];
        Strings.pauseItems = arrayOfString[1];
        Strings.noteText = arrayOfString[2][0];
        Strings.quitPrompt = arrayOfString[3][0];
        Strings.yesText = arrayOfString[4][0];
        Strings.noText = arrayOfString[5][0];
        Strings.hintText = arrayOfString[6][0];
        Strings.exitPrompt = arrayOfString[7][0];
        Strings.pressKeyText = arrayOfString[8][0];
        Strings.resumeText = arrayOfString[9][0];
        Strings.newGamePrompt = arrayOfString[10][0];
        Strings.difficultyLabel = arrayOfString[11][0];
        Strings.softKeys = arrayOfString[12];
        Strings.masterIntros = arrayOfString[13];
        Strings.helpText = arrayOfString[14][0];
        Strings.aboutText = arrayOfString[15][0];
        Strings.soundLabels = arrayOfString[16];
        Strings.namePrompt = arrayOfString[17][0];
        Strings.resultTexts = arrayOfString[18];
        Strings.noteLines = arrayOfString[19];
        Strings.resultOptions = arrayOfString[20];
        Strings.hintLines = arrayOfString[21];
        Strings.footerText = arrayOfString[22][0];
        Strings.storyIntro = arrayOfString[23][0];
        Strings.levelNames = arrayOfString[24];
        Strings.levelDescriptions = arrayOfString[25];
        Strings.masterComments = arrayOfString[26];
        Strings.extraLines = arrayOfString[27];
        Strings.storyLines = arrayOfString[28];
        Strings.achievementTexts = arrayOfString[29];
        arrayOfString = null;
    }

    /**
     * Builds the results in three cases: a stage just ended at a regular position, whose score is
     * ranked and stored; a stage just ended at position 4 or 5, which records that outcome; or the
     * screen was reached from the story at position 4 or above, which shows a difficulty result.
     */
    private void enterResultScreen() {
        // Coming from a stage: music stops with soundState 2 and the stage is freed and its
        // session closed before ranking.
        if (inStage) {
            if (this.soundOn) {
                soundPlayer.stop();
                this.soundState = 2;
            }
            if (stage != null) {
                stage.release(levelOrder[currentLevel]);
                stage = null;
            }
            inStage = false;
            this.newScore = maxScore;
            this.insertIndex = -1;
            // Sorted insertion: the first entry with a lower score is replaced after shifting the
            // rest down and dropping the last. Example: {500, 400, 300, 200, 100} with 350 gives
            // {500, 400, 350, 300, 200} and insertIndex 2; a tie beats no entry.
            for (int b = 0; b < this.scores[levelOrder[currentLevel]].length; b++) {
                if (this.newScore > this.scores[levelOrder[currentLevel]][b]) {
                    for (int i = this.scores[levelOrder[currentLevel]].length - 1; i > b; i--) {
                        this.scores[levelOrder[currentLevel]][i] = this.scores[levelOrder[currentLevel]][(i - 1)];
                        this.scoreNames[levelOrder[currentLevel]][i] = this.scoreNames[levelOrder[currentLevel]][(i - 1)];
                    }
                    this.scores[levelOrder[currentLevel]][b] = this.newScore;
                    this.insertIndex = b;
                    break;
                }
            }
            stateTimer = 0;
            this.menuSelect = 0;
            this.resultBanner = resourceLoader.loadImage("yaodai");
            // No place: title only, subtitle parked at -120; counts a miss up to 100, marks the
            // position missed once, ends the first-place streak and extends the miss streak up to
            // 4.
            if (this.insertIndex == -1) {
                this.resultType = 1;
                this.resultTitle = resourceLoader.loadImage("item6");
                this.bannerSlide = 0;
                this.bannerX = -120;
                this.dialogBox.setText(Strings.resultTexts[3]);
                if (this.missCount < 100) {
                    this.missCount += 1;
                }
                if ((currentLevel < 4) && (this.levelMissed[currentLevel] == 0)) {
                    this.levelsWithMiss += 1;
                    this.levelMissed[currentLevel] = 1;
                }
                this.streak = 0;
                if (this.missStreak < 4) {
                    this.missStreak += 1;
                }
            } else if (currentLevel < 4) {
                this.resultType = 0;
                this.pickedIndex = this.insertIndex;
                // Only regular positions store the name and save the table.
                this.scoreNames[levelOrder[currentLevel]][this.insertIndex] = this.playerName;
                saveScores(levelOrder[currentLevel]);
                if (this.pickedIndex < 3) {
                    this.resultTitle = resourceLoader.loadImage("item5");
                    // Keeps the best rank: stored 3 and a new first place (pickedIndex 0) becomes
                    // 1; 0 means none yet.
                    if ((this.pickedIndex + 1 < this.itemLevels[currentLevel])
                            || (this.itemLevels[currentLevel] == 0)) {
                        this.itemLevels[currentLevel] = (this.pickedIndex + 1);
                    }
                    // The subtitle image is item plus the rank 0..2; its banner starts centred
                    // while the title waits off-screen at 240 for 50 frames.
                    this.resultSubtitle = resourceLoader.loadImage(new StringBuffer()
                            .append("item").append(this.pickedIndex)
                            .append("").toString());
                    this.bannerFrame = 0;
                    this.bannerX = (240 - (this.resultBanner.getWidth() >> 1) >> 1);
                    this.bannerSlide = 240;
                    this.bannerDelay = 50;
                    this.dialogBox.setText(Strings.resultTexts[this.pickedIndex]);
                    // streak counts consecutive first places (capped at 10); second and third
                    // places reset it. The medal counts are capped at 10 and missCount at 100, so
                    // the exact-value achievement checks can still be reached.
                    if (this.pickedIndex == 0) {
                        if (this.goldMedals < 10) {
                            this.goldMedals += 1;
                        }
                        if (this.streak < 10) {
                            this.streak += 1;
                        }
                    } else if (this.pickedIndex == 1) {
                        if (this.silverMedals < 10) {
                            this.silverMedals += 1;
                        }
                        this.streak = 0;
                    } else if (this.pickedIndex == 2) {
                        if (this.bronzeMedals < 10) {
                            this.bronzeMedals += 1;
                        }
                        this.streak = 0;
                    }
                    this.missStreak = 0;
                } else {
                    // Fourth or fifth place counts like no place, but resultType stays 0 so the
                    // score table can still be viewed.
                    this.resultTitle = resourceLoader.loadImage("item6");
                    this.bannerSlide = 0;
                    this.bannerX = -120;
                    this.dialogBox.setText(Strings.resultTexts[3]);
                    if (this.missCount < 100) {
                        this.missCount += 1;
                    }
                    if ((currentLevel < 4) && (this.levelMissed[currentLevel] == 0)) {
                        this.levelsWithMiss += 1;
                        this.levelMissed[currentLevel] = 1;
                    }
                    this.streak = 0;
                    if (this.missStreak < 4) {
                        this.missStreak += 1;
                    }
                }
            } else {
                // Positions 4 and 5 set the matching beaten flag and result type; difficulty 3
                // with endingMode 3 uses another title image and sets no dialog text.
                if (this.endingMode == 2) {
                    this.firstChallengerBeaten = 1;
                    this.resultType = 2;
                    this.dialogBox.setText(Strings.resultTexts[7]);
                } else if (this.endingMode == 3) {
                    this.secondChallengerBeaten = 1;
                    this.resultType = 3;
                    if (difficulty < 3) {
                        this.dialogBox.setText(Strings.resultTexts[8]);
                    }
                }
                if ((difficulty == 3) && (this.endingMode == 3)) {
                    this.resultTitle = resourceLoader.loadImage("over4");
                } else {
                    this.resultTitle = resourceLoader.loadImage("item5");
                }
                this.bannerSlide = 0;
                this.bannerX = -120;
            }
        } else if (currentLevel >= 4) {
            this.menuSelect = 0;
            this.resultBanner = resourceLoader.loadImage("yaodai");
            this.resultType = 4;
            if (difficulty == 1) {
                this.resultTitle = resourceLoader.loadImage("item3");
                this.dialogBox.setText(Strings.resultTexts[9]);
            } else {
                this.resultTitle = resourceLoader.loadImage("item4");
                this.dialogBox.setText(Strings.resultTexts[10]);
            }
            this.bannerSlide = 0;
            this.bannerX = -120;
        }
        // All cases share the 220x50 dialog size.
        this.dialogBox.setSize(220, 50);
    }

    /**
     * Plays track 2 once for no place, otherwise track 1. After bannerDelay frames the title
     * banner slides in from the right and the subtitle banner slides out to the left, 32 pixels
     * per frame.
     */
    private int updateResultBanner() {
        if ((this.soundOn) && (this.soundState != 1)) {
            if (this.insertIndex == -1) {
                soundPlayer.setTrack(2);
            } else {
                soundPlayer.setTrack(1);
            }
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(1);
            this.soundState = 1;
        }
        // Flipping the frame on even frameCounter values animates the banner.
        if (frameCounter % 2 == 0) {
            if (this.bannerFrame == 0) {
                this.bannerFrame = 1;
            } else {
                this.bannerFrame = 0;
            }
        }
        if (this.bannerDelay > 0) {
            this.bannerDelay -= 1;
        } else {
            this.bannerSlide -= 32;
            if (this.bannerSlide < 0) {
                this.bannerSlide = 0;
            }
            this.bannerX -= 32;
            if (this.bannerX < -120) {
                this.bannerX = -120;
            }
        }
        return -1;
    }

    public void clearResultImages() {
        this.resultTitle = null;
        this.resultSubtitle = null;
        this.resultBanner = null;
    }

    /**
     * resultBanner holds two frames side by side, each half its width; the clip shows one and
     * bannerFrame shifts the image by one frame width.
     */
    private void drawResultBanner(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        drawScrollBackground(paramGraphics);
        if (this.bannerSlide < 240) {
            paramGraphics.setClip((240 - (this.resultBanner.getWidth() >> 1) >> 1)
                    + this.bannerSlide, 115,
                    this.resultBanner.getWidth() >> 1,
                    this.resultBanner.getHeight());
            paramGraphics.drawImage(this.resultBanner, (240 - (this.resultBanner
                    .getWidth() >> 1) >> 1)
                    + this.bannerSlide
                    - (this.resultBanner.getWidth() >> 1) * this.bannerFrame,
                    115, 0);
            paramGraphics.drawImage(this.resultTitle,
                    (240 - this.resultTitle.getWidth() >> 1) + this.bannerSlide, 115 + (this.resultBanner
                            .getHeight() - this.resultTitle.getHeight() >> 1), 0);
        }
        if (this.bannerX > -120) {
            paramGraphics.setClip(this.bannerX, 115,
                    this.resultBanner.getWidth() >> 1,
                    this.resultBanner.getHeight());
            paramGraphics.drawImage(this.resultBanner, this.bannerX - (this.resultBanner
                    .getWidth() >> 1)
                    * this.bannerFrame, 115, 0);
            paramGraphics.drawImage(this.resultSubtitle,
                    this.bannerX + ((240 - this.resultSubtitle.getWidth() >> 1)
                    - (240 - (this.resultBanner.getWidth() >> 1) >> 1)),
                    115 + (this.resultBanner.getHeight() - this.resultSubtitle
                            .getHeight() >> 1), 0);
        }
        // The dialog text is hidden only for difficulty 3 with endingMode 3.
        if ((difficulty < 3)
                || ((difficulty == 3) && (this.endingMode < 3))) {
            paramGraphics.setClip(0, 0, 240, 320);
            this.dialogBox.draw(paramGraphics, 10, 40, 16777215, 0,
                    fontImage);
        }
        // Types 0 and 1 list options resultType..2 from y 220 and redraw the highlighted one in
        // fontImage; other types show one option: index 2 for type 2, 3 or 4 for type 3 by
        // difficulty, and 5 for type 4.
        if (this.resultType < 2) {
            for (int b = this.resultType; b < 3; b++) {
                textRenderer.drawString(paramGraphics, new StringBuffer()
                        .append(Strings.resultOptions[b]).append("").toString(),
                        120, 220 + 20 * (b - this.resultType),
                        17, fontImage1, 9, 17);
            }
            textRenderer.drawString(paramGraphics, new StringBuffer()
                    .append(Strings.resultOptions[(this.menuSelect + this.resultType)]).append("").toString(),
                    120, 220 + 20 * this.menuSelect, 17, fontImage, 9, 17);
        } else if (this.resultType == 2) {
            textRenderer.drawString(paramGraphics, new StringBuffer()
                    .append(Strings.resultOptions[this.resultType])
                    .append("").toString(), 120, 220 + 20 * this.menuSelect,
                    17, fontImage, 9, 17);
        } else if (this.resultType == 3) {
            if (difficulty < 3) {
                textRenderer.drawString(paramGraphics, new StringBuffer()
                        .append(Strings.resultOptions[this.resultType])
                        .append("").toString(), 120, 220 + 20 * this.menuSelect,
                        17, fontImage, 9, 17);
            } else {
                textRenderer.drawString(paramGraphics, new StringBuffer()
                        .append(Strings.resultOptions[(this.resultType + 1)])
                        .append("").toString(), 120, 220 + 20 * this.menuSelect,
                        17, fontImage, 9, 17);
            }
        } else if (this.resultType == 4) {
            textRenderer.drawString(paramGraphics, new StringBuffer()
                    .append(Strings.resultOptions[(this.resultType + 1)])
                    .append("").toString(), 120, 220 + 20 * this.menuSelect,
                    17, fontImage, 9, 17);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, Strings.softKeys[0], 1);
    }

    /**
     * Moves menuSelect within the listed options and acts on code 10; for types 0 and 1 the option
     * index is menuSelect + resultType.
     */
    private void handleResultMenuKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if ((this.resultType < 2) && (this.menuSelect > 0)) {
                this.menuSelect -= 1;
            }
            break;
        case 8:
        case 56:
            if ((this.resultType < 2) && (this.menuSelect < 2 - this.resultType)) {
                this.menuSelect += 1;
            }
            break;
        case 10:
            switch (this.menuSelect) {
            // First option: type 1 restarts the same position (-5), type 0 opens the table view,
            // type 2 moves to position 5 with endingMode 3 on the map, and types 3 and 4 go to the
            // story, type 4 raising difficulty first.
            case 0:
                if (this.resultType == 1) {
                    nextState = -5;
                } else if (this.resultType == 0) {
                    this.inSubMenu = true;
                    nextState = -18;
                } else if (this.resultType == 2) {
                    this.endingMode = 3;
                    currentLevel = 5;
                    nextState = -15;
                } else if ((this.resultType == 3)
                        || (this.resultType == 4)) {
                    if (this.resultType == 4) {
                        difficulty += 1;
                    }
                    nextState = -25;
                }
                break;
            // Second option: type 1 continues; type 0 restarts the same position.
            case 1:
                if (this.resultType == 1) {
                    if (this.soundOn) {
                        soundPlayer.stop();
                        this.soundState = 2;
                    }
                    // Continuing goes to the story when checkWin passes and bonusFlag is clear,
                    // otherwise back to the map.
                    if ((checkWin()) && (!this.bonusFlag)) {
                        nextState = -25;
                    } else {
                        nextState = -15;
                    }
                } else {
                    nextState = -5;
                }
                break;
            case 2:
                if (this.soundOn) {
                    soundPlayer.stop();
                    this.soundState = 2;
                }
                if ((checkWin()) && (!this.bonusFlag)) {
                    nextState = -25;
                } else {
                    nextState = -15;
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    private void handleResultMenuKeyUp(int paramInt) {
    }

    /**
     * Entry hook of -21: loads the soft-key image and one name image per language, and puts the
     * cursor on the first language.
     */
    private void loadLanguageImages() {
        this.uiImage = resourceLoader.loadImage("aj");
        System.out.println("1");
        for (int b = 0; b < GameData.languages.length; b++) {
            this.langImages[b] = resourceLoader
                    .loadImage(new StringBuffer().append(GameData.languages[b])
                            .append("LAN").toString());
        }
        System.out.println("2");
        this.langIndex = 0;
    }

    private int updateLoadLang() {
        return -1;
    }

    private void onLoadStart() {
    }

    /**
     * A highlight bar 20 high at y 97 + 20 * langIndex lies behind the images, which are centred
     * at x 120 and 20 apart.
     */
    private void drawLanguageMenu(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, 240, 320);
        paramGraphics.setColor(16711680);
        paramGraphics
                .fillRect(0, 100 + 20
                        * this.langIndex - 3, 240, 20);
        paramGraphics.setColor(16777215);
        for (int b = 0; b < GameData.languages.length; b++) {
            paramGraphics.drawImage(this.langImages[b], 120, 100 + 20
                    * b, 17);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
    }

    /**
     * The cursor stays within 0..5 without wrapping; code 10 starts loading (-3) in the chosen
     * language.
     */
    private void handleLanguageKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (this.langIndex > 0) {
                this.langIndex -= 1;
            }
            break;
        case 8:
        case 56:
            if (this.langIndex < 5) {
                this.langIndex += 1;
            }
            break;
        case 10:
            nextState = -3;
            break;
        default:
            break;
        }
    }

    private void handleLanguageKeyUp(int paramInt) {
    }

    /**
     * Chooses portrait and text: before any stage, the story intro; after a regular position, the
     * master comment picked by stage.commentIndex; at positions 4 and 5, Boss0 with the endingMode
     * text when maxScore beat the table's top, or Boss6 with resultTexts[4] otherwise.
     */
    private void enterComment() {
        this.bossImage = null;
        if (stage == null) {
            this.dialogBox.setText(Strings.storyIntro);
        } else if (currentLevel < 4) {
            this.bossImage = resourceLoader.loadImage("Master0");
            this.dialogBox.setText(Strings.masterComments[stage.commentIndex]);
        } else if (maxScore > this.scores[levelOrder[currentLevel]][0]) {
            this.bossImage = resourceLoader.loadImage("Boss0");
            if (this.endingMode == 2) {
                this.dialogBox.setText(Strings.resultTexts[5]);
            } else if (this.endingMode == 3) {
                this.dialogBox.setText(Strings.resultTexts[6]);
            }
        } else {
            this.bossImage = resourceLoader.loadImage("Boss6");
            this.dialogBox.setText(Strings.resultTexts[4]);
        }
        this.dialogBox.setSize(210, this.dialogBox.getTextHeight());
        // The visible dialog height 65 + offsetY + 5 matches the talk frame drawn in
        // drawComment.
        startScroll(this.dialogBox, 65 + this.offsetY + 5);
        this.dialogY = 20;
        this.dialogSlide = 240;
        this.dialogClosing = false;
        this.dialogPending = true;
    }

    /**
     * Music plays only before the first stage and stops once one exists. The panel slides in 32
     * pixels per frame; once closed past 240, the story follows when no stage exists and the
     * results -20 otherwise.
     */
    private int updateComment() {
        if (stage == null) {
            if ((this.soundOn) && (this.soundState != 1)) {
                soundPlayer.setTrack(0);
                soundPlayer.setVolume(this.soundVolume);
                soundPlayer.play(-1);
                this.soundState = 1;
            }
        } else if ((this.soundOn) && (this.soundState != 0)) {
            soundPlayer.stop();
            this.soundState = 0;
        }
        if (this.dialogClosing) {
            this.dialogSlide += 32;
            if (this.dialogSlide > 240) {
                if (this.dialogPending) {
                    nextState = -4;
                } else if (stage == null) {
                    nextState = -25;
                } else {
                    nextState = -20;
                }
            }
        } else if (this.dialogSlide > 0) {
            this.dialogSlide -= 32;
        } else {
            this.dialogSlide = 0;
        }
        updateScroll(this.dialogBox);
        return -1;
    }

    /**
     * Draws the back image and two copies of the ground strip side by side, moving left one pixel
     * per call and wrapping at the strip's width, so a strip at least 240 wide always covers the
     * screen.
     */
    public void drawScrollBackground(Graphics paramGraphics) {
        if (this.scrollOffset < this.groundImage.getWidth()) {
            this.scrollOffset += 1;
        } else {
            this.scrollOffset = 0;
        }
        paramGraphics.drawImage(this.backImage, 0, 0, 0);
        for (int b = 0; b < 2; b++) {
            paramGraphics.drawImage(this.groundImage, b
                    * this.groundImage.getWidth() - this.scrollOffset, 320
                    - this.groundImage.getHeight(), 0);
        }
    }

    /**
     * Talk frame at x 4 + dialogSlide and y 220 - offsetY, 232 wide and 78 + offsetY + 5 high; the
     * portrait stands on it at the left and slides the opposite way; text appears once the slide
     * ends.
     */
    private void drawComment(Graphics paramGraphics) {
        int i = 4;
        int j = 220 - this.offsetY;
        int k = 4;
        int m = 0;
        if (this.bossImage != null) {
            m = j - this.bossImage.getHeight();
        }
        paramGraphics.setClip(0, 0, 240, 320);
        if (stage == null) {
            drawScrollBackground(paramGraphics);
        } else {
            stage.drawBackground(levelOrder[currentLevel], paramGraphics);
        }
        drawTiledImage(paramGraphics, this.talkImage, i + this.dialogSlide, j, 232,
                78 + this.offsetY + 5);
        if (this.dialogSlide == 0) {
            drawScrollList(paramGraphics, this.dialogBox, i + 11, j + 5, 226, j + 7,
                    4, j, j + 70 + this.offsetY);
        }
        if (this.bossImage != null) {
            paramGraphics.setClip(k - this.dialogSlide, m, this.bossImage
                    .getWidth(), this.bossImage.getHeight());
            paramGraphics.drawImage(this.bossImage, k - this.dialogSlide, m, 0);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
    }

    /**
     * Scrolling starts only after the panel has arrived and when the text is scrollable; code 10
     * closes the panel and clears dialogPending.
     */
    private void handleCommentKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if ((this.dialogSlide == 0) && (!this.dialogClosing)
                    && (this.scrollSteps > 0)
                    && (this.scrollSteps < this.scrollLength)) {
                this.scrollDown = true;
            }
            break;
        case 8:
        case 56:
            if ((this.dialogSlide == 0) && (!this.dialogClosing)
                    && (this.scrollSteps > 0)
                    && (this.scrollSteps < this.scrollLength)) {
                this.scrollUp = true;
            }
            break;
        case 10:
            if ((this.dialogSlide == 0) && (!this.dialogClosing)) {
                this.dialogClosing = true;
                this.dialogPending = false;
            }
            break;
        default:
            break;
        }
    }

    private void handleCommentKeyUp(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            this.scrollDown = false;
            break;
        case 8:
        case 56:
            this.scrollUp = false;
            break;
        default:
            break;
        }
    }

    /**
     * Master portrait, level title and intro text for the position; the viewport is 65 + offsetY,
     * 5 pixels shorter than the comment screen's.
     */
    private void enterMasterIntro() {
        this.bossImage = resourceLoader.loadImage("Master0");
        this.menuList.setText(Strings.levelNames[levelOrder[currentLevel]]);
        this.menuList.setSize(240, 40);
        this.dialogBox.setText(Strings.masterIntros[levelOrder[currentLevel]]);
        this.dialogBox.setSize(210, this.dialogBox.getTextHeight());
        startScroll(this.dialogBox, 65 + this.offsetY);
        this.dialogY = 20;
        this.dialogSlide = 240;
        this.dialogClosing = false;
        this.dialogPending = true;
    }

    /**
     * Closing returns to the map when back was pressed outside a stage, so dialogPending is still
     * true; otherwise the stage starts.
     */
    private int updateMasterIntro() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        if (this.dialogClosing) {
            this.dialogSlide += 32;
            if (this.dialogSlide > 240) {
                if (!inStage) {
                    if (this.dialogPending) {
                        nextState = -15;
                    } else {
                        nextState = -5;
                    }
                } else {
                    nextState = -5;
                }
            }
        } else if (this.dialogSlide > 0) {
            this.dialogSlide -= 32;
        } else {
            this.dialogSlide = 0;
        }
        updateScroll(this.dialogBox);
        return -1;
    }

    /**
     * The level's top-five table is drawn from y 62 in 24-pixel rows, sliding up with dialogSlide
     * above the talk frame and portrait.
     */
    private void drawMasterScreen(Graphics paramGraphics) {
        int k = 4;
        int m = 220 - this.offsetY;
        int n = 4;
        int bossY = m - this.bossImage.getHeight();
        int listX = 97;
        int listY = 23;
        drawScrollBackground(paramGraphics);
        for (int b = 0; b < 5; b++) {
            textRenderer.drawString(paramGraphics, new StringBuffer()
                    .append(b + 1).append("").toString(),
                    listX - 30 + 40, listY + 32 + 10 - 3
                    + 24 * b - this.dialogSlide,
                    0, fontImage, 9, 17);
            textRenderer.drawString(paramGraphics,
                    this.scoreNames[levelOrder[currentLevel]][b],
                    listX - 10 + 40, listY + 35 + 10 - 6
                    + 24 * b - this.dialogSlide, 0,
                    fontImage, 9, 17);
            textRenderer.drawString(paramGraphics, new StringBuffer()
                    .append(this.scores[levelOrder[currentLevel]][b]).append("").toString(),
                    listX + 70 + 40, listY + 35 + 10 - 6
                    + 24 * b - this.dialogSlide, 24,
                    fontImage, 9, 17);
        }
        drawTiledImage(paramGraphics, this.talkImage, k + this.dialogSlide, m, 232,
                78 + this.offsetY);
        if (this.dialogSlide == 0) {
            drawScrollList(paramGraphics, this.dialogBox, k + 11, m + 5, 226, m + 7,
                    4, m, m + 60 + this.offsetY);
        }
        paramGraphics.setClip(n - this.dialogSlide, bossY, this.bossImage.getWidth(),
                this.bossImage.getHeight());
        paramGraphics.drawImage(this.bossImage, n - this.dialogSlide, bossY, 0);
        paramGraphics.setClip(0, 0, 240, 320);
        this.menuList.draw(paramGraphics, 0, listY - this.dialogSlide, 0, 0,
                fontImage);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
        if (!inStage) {
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "1", 2);
        }
    }

    /**
     * Code 3 returns to the map only outside a stage; code 10 confirms and clears dialogPending.
     */
    private void handleMasterKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if ((this.dialogSlide == 0) && (!this.dialogClosing)
                    && (this.scrollSteps > 0)
                    && (this.scrollSteps < this.scrollLength)) {
                this.scrollDown = true;
            }
            break;
        case 3:
            if ((!inStage) && (this.dialogSlide == 0) && (!this.dialogClosing)) {
                this.dialogClosing = true;
            }
            break;
        case 8:
        case 56:
            if ((this.dialogSlide == 0) && (!this.dialogClosing)
                    && (this.scrollSteps > 0)
                    && (this.scrollSteps < this.scrollLength)) {
                this.scrollUp = true;
            }
            break;
        case 10:
            if ((this.dialogSlide == 0) && (!this.dialogClosing)) {
                this.dialogClosing = true;
                this.dialogPending = false;
            }
            break;
        default:
            break;
        }
    }

    private void handleMasterKeyUp(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            this.scrollDown = false;
            break;
        case 8:
        case 56:
            this.scrollUp = false;
            break;
        default:
            break;
        }
    }

    private void enterNewGameConfirm() {
        this.confirmYes = false;
        this.dialogBox.setText(Strings.newGamePrompt);
        this.dialogBox.setSize(230, 60);
    }

    private int updateNewGameConfirm() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        return -1;
    }

    public void drawNewGameConfirm(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        drawScrollBackground(paramGraphics);
        paramGraphics.setClip(0, 0, 240, 320);
        this.dialogBox.draw(paramGraphics, 5, 100, 16777215, 0,
                fontImage);
        if (!this.confirmYes) {
            textRenderer.drawString(paramGraphics, Strings.yesText,
                    120, 170, 17, fontImage1, 9, 17);
            textRenderer.drawString(paramGraphics, Strings.noText, 120, 200,
                    17, fontImage, 9, 17);
        } else {
            textRenderer.drawString(paramGraphics, Strings.yesText,
                    120, 170, 17, fontImage, 9, 17);
            textRenderer.drawString(paramGraphics, Strings.noText, 120, 200,
                    17, fontImage1, 9, 17);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
    }

    /**
     * Up selects the yesText option and down the noText one; confirming the first opens the mode
     * reel -28, the second returns to -4.
     */
    private void handleNewGameKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (!this.confirmYes) {
                this.confirmYes = true;
            }
            break;
        case 8:
        case 56:
            if (this.confirmYes) {
                this.confirmYes = false;
            }
            break;
        case 10:
            if (this.confirmYes) {
                nextState = -28;
                break;
            }
            nextState = -4;
            break;
        default:
            break;
        }
    }

    private void handleNewGameKeyUp(int paramInt) {
    }

    /**
     * Picks one of two images by wapLinkOk; a load failure leaves the image null and drawWapScreen
     * skips it.
     */
    private void loadWapImage() {
        try {
            if (this.wapLinkOk) {
                this.wapLinkImage = Image.createImage("/WapLink1.png");
            } else {
                this.wapLinkImage = Image.createImage("/NoWapLink1.png");
                System.out.println("no");
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private int updateWapWait() {
        return -1;
    }

    private void unloadWapImage() {
        this.wapLinkImage = null;
    }

    private void drawWapScreen(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        if (this.wapLinkImage != null) {
            paramGraphics.drawImage(this.wapLinkImage, 0, 0, 0);
        }
        paramGraphics.setColor(16777215);
        if (this.wapLinkOk) {
            textRenderer.drawText(paramGraphics, Strings.yesText,
                    5, 300, 20);
            textRenderer.drawText(paramGraphics, Strings.noText, 235, 300,
                    24);
        } else {
            UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "1", 2);
        }
    }

    /**
     * Code 3 leaves to -4; code 10 asks the MIDlet to open the link only when wapLinkOk.
     */
    private void handleWapKey(int paramInt) {
        switch (paramInt) {
        case 3:
            nextState = -4;
            break;
        case 10:
            if (this.wapLinkOk) {
                this.midlet
                        .openUrl("http://portal.example/0/accueil/Retour?SA=EXTJEUXMOBI");
            }
            break;
        default:
            break;
        }
    }

    private void handleWapKeyUp(int paramInt) {
    }

    private void enterGridScreen() {
        this.gridCursor = 0;
        this.gridDialog = false;
    }

    /**
     * Music plays, and an open achievement text scrolls while its keys are held.
     */
    private int updateGridScreen() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        updateScroll(this.dialogBox);
        return -1;
    }

    private void leaveGrid() {
    }

    /**
     * 5x5 grid with pitch = half the image width + 10 and left margin (240 - 5 * pitch) / 2 + 5.
     * For a 60-pixel image the pitch is 40 and the margin 25, so cell 7 sits at x 105, y 60.
     */
    private void drawGridScreen(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        drawScrollBackground(paramGraphics);
        paramGraphics.setColor(16711680);
        // Cursor frame: three red squares 32, 34 and 36 wide, each one pixel further out.
        for (int b = 1; b < 4; b++) {
            paramGraphics.drawRect((240
                    - ((this.gridItemImage.getWidth() >> 1) + 10) * 5 >> 1)
                    + 5
                    - b
                    + this.gridCursor
                    % 5
                    * ((this.gridItemImage.getWidth() >> 1) + 10), 20
                    - b
                    + this.gridCursor
                    / 5
                    * ((this.gridItemImage.getWidth() >> 1) + 10), 30 + b * 2,
                    30 + b * 2);
        }
        for (int b = 0; b < this.achievements.length; b++) {
            paramGraphics.setClip((240 - ((this.gridItemImage.getWidth() >> 1) + 10)
                    * 5 >> 1)
                    + 5
                    + b
                    % 5
                    * ((this.gridItemImage.getWidth() >> 1) + 10), 20 + b
                    / 5
                    * ((this.gridItemImage.getWidth() >> 1) + 10),
                    this.gridItemImage.getWidth() >> 1,
                    this.gridItemImage.getHeight());
            // achievements[b] shifts the image by one frame width, so an earned cell shows the
            // second frame.
            paramGraphics
                    .drawImage(
                            this.gridItemImage,
                            (240
                            - ((this.gridItemImage.getWidth() >> 1) + 10) * 5 >> 1)
                            + 5
                            + b
                            % 5
                            * ((this.gridItemImage.getWidth() >> 1) + 10)
                            - this.achievements[b]
                            * (this.gridItemImage.getWidth() >> 1), 20 + b
                            / 5
                            * ((this.gridItemImage.getWidth() >> 1) + 10), 0);
        }
        // An open achievement text is drawn in a talk frame over the grid.
        if (this.gridDialog) {
            int i = 4;
            int j = 220 - this.offsetY;
            drawTiledImage(paramGraphics, this.talkImage, i, j, 232,
                    78 + this.offsetY + 5);
            drawScrollList(paramGraphics, this.dialogBox, i + 6, j + 5, 226,
                    j + 7, 4, j, j + 70 + this.offsetY);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "1", 2);
    }

    /**
     * With no text open, the keys move the cursor with wrap: vertically by 5 modulo 25,
     * horizontally by 1 between 0 and 24. With a text open, vertical keys scroll it. Codes 5 and
     * 10 open or close the text only for earned cells; code 3 leaves.
     */
    private void handleGridKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (!this.gridDialog) {
                this.gridCursor -= 5;
                if (this.gridCursor < 0) {
                    this.gridCursor = (25 + this.gridCursor);
                }
                break;
            }
            this.scrollDown = true;
            break;
        case 3:
            nextState = -4;
            break;
        case 4:
        case 52:
            if (!this.gridDialog) {
                this.gridCursor -= 1;
                if (this.gridCursor < 0) {
                    this.gridCursor = 24;
                }
            }
            break;
        case 5:
        case 10:
            if (this.achievements[this.gridCursor] == 1) {
                if (!this.gridDialog) {
                    this.dialogBox.setText(Strings.achievementTexts[this.gridCursor]);
                    this.dialogBox.setSize(220, this.dialogBox.getTextHeight());
                    startScroll(this.dialogBox, 65 + this.offsetY + 5);
                    this.gridDialog = true;
                    break;
                }
                this.gridDialog = false;
            }
            break;
        case 6:
        case 54:
            if (!this.gridDialog) {
                this.gridCursor += 1;
                if (this.gridCursor > 24) {
                    this.gridCursor = 0;
                }
            }
            break;
        case 8:
        case 56:
            if (!this.gridDialog) {
                this.gridCursor += 5;
                if (this.gridCursor > 24) {
                    this.gridCursor -= 25;
                }
                break;
            }
            this.scrollUp = true;
            break;
        default:
            break;
        }
    }

    private void handleGridKeyUp(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            this.scrollDown = false;
            break;
        case 8:
        case 56:
            this.scrollUp = false;
            break;
        default:
            break;
        }
    }

    /**
     * Red and yellow frames around the earned frame of gridItemImage at the top centre; the
     * counter drops on every paint, so 30 gives 30 painted frames.
     */
    public void drawAchievementFlash(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        if ((this.gridItemImage != null) && (this.achievementFlash > 0)) {
            paramGraphics.setColor(16711680);
            paramGraphics.fillRect((240 - (this.gridItemImage.getWidth() >> 1) >> 1)
                    - 3, 7, (this.gridItemImage.getWidth() >> 1) + 6,
                    this.gridItemImage.getHeight() + 6);
            paramGraphics.setColor(16776960);
            paramGraphics.fillRect((240 - (this.gridItemImage.getWidth() >> 1) >> 1)
                    - 1, 9, (this.gridItemImage.getWidth() >> 1) + 2,
                    this.gridItemImage.getHeight() + 2);
            paramGraphics.setClip(240 - (this.gridItemImage.getWidth() >> 1)
                    >> 1, 10, this.gridItemImage.getWidth() >> 1,
                    this.gridItemImage.getHeight());
            paramGraphics.drawImage(this.gridItemImage,
                    (240 - (this.gridItemImage.getWidth() >> 1) >> 1)
                    - (this.gridItemImage.getWidth() >> 1), 10, 0);
            this.achievementFlash -= 1;
        }
    }

    /**
     * A storyScript row is read as: [0] the left speaker kind (1 Master, 2 Boss) with image number
     * [1]; [2] equal to 0 shows Player image [3] on the right; [4] the action on confirm. Row 60
     * also shows an overlay.
     */
    private void enterStory() {
        this.portraits[0] = null;
        this.portraits[1] = null;
        this.overlayImage = null;
        if (GameData.storyScript[this.storyRow][0] == 1) {
            this.portraits[0] = resourceLoader.loadImage(new StringBuffer().append("Master")
                    .append(GameData.storyScript[this.storyRow][1])
                    .append("").toString());
        } else if (GameData.storyScript[this.storyRow][0] == 2) {
            this.portraits[0] = resourceLoader.loadImage(new StringBuffer().append("Boss")
                    .append(GameData.storyScript[this.storyRow][1])
                    .append("").toString());
        }
        if (GameData.storyScript[this.storyRow][2] == 0) {
            this.portraits[1] = resourceLoader.loadImage(new StringBuffer().append("Player")
                    .append(GameData.storyScript[this.storyRow][3])
                    .append("").toString());
        }
        if (this.storyRow == 60) {
            this.overlayImage = resourceLoader.loadImage("over3");
        }
        stateTimer = 0;
        this.storyPage = 0;
        this.dialogBox.setText(Strings.storyLines[this.storyRow]);
        // The text box takes the talk frame's height, so getPageCount counts pages of that size.
        this.dialogBox.setSize(210, 78 + this.offsetY + 5);
    }

    /**
     * Blink counter 0..10 for the continue marker.
     */
    private int updateStory() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        if (stateTimer < 10) {
            stateTimer += 1;
        } else {
            stateTimer = 0;
        }
        return -1;
    }

    private void clearStoryImages() {
        this.portraits[0] = null;
        this.portraits[1] = null;
        this.overlayImage = null;
    }

    /**
     * Both portraits stand on the talk frame; when both exist, m comes from the right portrait's
     * height and is used for both.
     */
    private void drawStory(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        int i = 4;
        int j = 220 - this.offsetY;
        int k = 4;
        int m = 0;
        if (this.portraits[0] != null) {
            m = j - this.portraits[0].getHeight();
        }
        if (this.portraits[1] != null) {
            m = j - this.portraits[1].getHeight();
        }
        int mapLeft = 0;
        int mapTop = 30;
        drawScrollBackground(paramGraphics);
        // Rows 8..12 also show the map with the four regular positions marked.
        if ((this.storyRow > 7) && (this.storyRow < 13)) {
            paramGraphics.setClip(mapLeft, mapTop + this.bobOffset * 5, this.mapImage
                    .getWidth(), this.mapImage.getHeight() - (this.bobOffset << 1)
                    * 5);
            paramGraphics.drawImage(this.mapImage, mapLeft, mapTop, 0);
            for (int b = 0; b < this.levelPositions.length / 3; b++) {
                if (b < 4) {
                    paramGraphics.drawImage(this.pointImage,
                            this.levelPositions[(3 * levelOrder[b])]
                            - (this.pointImage.getWidth() >> 1),
                            this.levelPositions[(3 * levelOrder[b] + 1)]
                            + mapTop
                            - (this.pointImage.getHeight() >> 1), 0);
                }
            }
        }
        drawTiledImage(paramGraphics, this.talkImage, i, j, 232,
                78 + this.offsetY + 5);
        this.dialogBox.draw(paramGraphics, i + 11, j, 16777215,
                this.storyPage, fontImage);
        if (this.portraits[0] != null) {
            paramGraphics.setClip(k, m, this.portraits[0].getWidth(), this.portraits[0]
                    .getHeight());
            paramGraphics.drawImage(this.portraits[0], k, m, 0);
        }
        if (this.portraits[1] != null) {
            paramGraphics.setClip(240 - this.portraits[1].getWidth() - k,
                    m, this.portraits[1].getWidth(),
                    this.portraits[1].getHeight());
            paramGraphics.drawImage(this.portraits[1], 240 - this.portraits[1]
                    .getWidth()
                    - k, m, 0);
        }
        if (this.overlayImage != null) {
            paramGraphics.setClip(240 - this.overlayImage.getWidth() >> 1,
                    140 - this.overlayImage.getHeight(),
                    this.overlayImage.getWidth(),
                    this.overlayImage.getHeight());
            paramGraphics.drawImage(this.overlayImage, 240
                    - this.overlayImage.getWidth() >> 1, 140
                    - this.overlayImage.getHeight(), 0);
        }
        // Continue marker, shown in the first half of the blink cycle.
        if (stateTimer < 5) {
            paramGraphics.setClip(0, 0, 240, 320);
            paramGraphics.setColor(16777215);
            paramGraphics.fillRect(210, 290, 15, 3);
        }
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
    }

    /**
     * Code 5 or 10 acts on the row's action [4]: 0 pages then advances, 1 advances and opens the
     * map, 2 sets endingMode 2 and opens the master intro, 3 opens the results, 4 finishes the
     * story.
     */
    private void handleStoryKey(int paramInt) {
        switch (paramInt) {
        case 5:
        case 10:
            if (GameData.storyScript[this.storyRow][4] == 0) {
                // Pages are shown in turn; after the last one, the next row's portraits, overlay
                // and text are set up.
                if (this.storyPage < this.dialogBox.getPageCount() - 1) {
                    this.storyPage += 1;
                } else {
                    this.storyPage = 0;
                    this.storyRow += 1;
                    this.portraits[0] = null;
                    this.portraits[1] = null;
                    if (GameData.storyScript[this.storyRow][0] == 1) {
                        this.portraits[0] = resourceLoader
                                .loadImage(new StringBuffer()
                                        .append("Master")
                                        .append(GameData.storyScript[this.storyRow][1])
                                        .append("").toString());
                    } else if (GameData.storyScript[this.storyRow][0] == 2) {
                        this.portraits[0] = resourceLoader
                                .loadImage(new StringBuffer()
                                        .append("Boss")
                                        .append(GameData.storyScript[this.storyRow][1])
                                        .append("").toString());
                    }
                    if (GameData.storyScript[this.storyRow][2] == 0) {
                        this.portraits[1] = resourceLoader
                                .loadImage(new StringBuffer()
                                        .append("Player")
                                        .append(GameData.storyScript[this.storyRow][3])
                                        .append("").toString());
                    }
                    if (this.storyRow == 61) {
                        this.overlayImage = resourceLoader.loadImage("over2");
                    } else if (this.storyRow == 62) {
                        this.overlayImage = resourceLoader.loadImage("over1");
                    }
                    // Row 2's text ends with the player's name.
                    if (this.storyRow == 2) {
                        this.dialogBox.setText(new StringBuffer().append(
                                Strings.storyLines[this.storyRow])
                                .append(this.playerName).toString());
                    } else {
                        this.dialogBox
                                .setText(Strings.storyLines[this.storyRow]);
                    }
                }
            } else if (GameData.storyScript[this.storyRow][4] == 1) {
                this.storyRow += 1;
                // Rows 13, 32 and 51 start a run: five positions unlocked, the cursor at 0, tables
                // reset to COM with defaultScores for the difficulty, and best ranks cleared.
                if ((this.storyRow == 13) || (this.storyRow == 32)
                        || (this.storyRow == 51)) {
                    this.levelCount = 5;
                    currentLevel = 0;
                    for (int b = 0; b < this.scoreNames.length; b++) {
                        for (int i = 0; i < this.scoreNames[b].length; i++) {
                            this.scoreNames[b][i] = "COM";
                            this.scores[b][i] = GameData.defaultScores[(difficulty - 1)][b][i];
                        }
                    }
                    // gameMode 1 keeps the defaults, 0 lowers each score by a fifth, and any
                    // other value raises it. 500 becomes 400 or 600; integer division turns 7 into
                    // 6.
                    if (this.gameMode != 1) {
                        for (int b = 0; b < this.scores.length; b++) {
                            for (int i = 0; i < this.scores[b].length; i++) {
                                if (this.gameMode == 0) {
                                    this.scores[b][i] -= this.scores[b][i] / 5;
                                } else {
                                    this.scores[b][i] += this.scores[b][i] / 5;
                                }
                            }
                        }
                    }
                    for (int b = 0; b < this.itemLevels.length; b++) {
                        this.itemLevels[b] = 0;
                    }
                    this.bonusFlag = false;
                    this.endingMode = 0;
                } else if ((this.storyRow == 19) || (this.storyRow == 37)
                        || (this.storyRow == 56)) {
                    // Rows 19, 37 and 56 set endingMode 1 and bonusFlag, which opens positions 4
                    // and 5 on the map.
                    this.levelCount = 5;
                    this.bonusFlag = true;
                    this.endingMode = 1;
                }
                nextState = -15;
            } else if (GameData.storyScript[this.storyRow][4] == 2) {
                // Action 2 leads to the master intro with endingMode 2.
                this.storyRow += 1;
                this.endingMode = 2;
                nextState = -23;
            } else if (GameData.storyScript[this.storyRow][4] == 3) {
                this.storyRow += 1;
                nextState = -20;
            } else if (GameData.storyScript[this.storyRow][4] == 4) {
                // Action 4 closes the story. It records which gameMode was finished and counts
                // each mode once in modesFinished, up to 3.
                if (this.gameMode == 0) {
                    this.finishedEasy = 1;
                } else if (this.gameMode == 1) {
                    this.finishedNormal = 1;
                }
                if (this.modeFinished[this.gameMode] == 0) {
                    this.modesFinished += 1;
                    this.modeFinished[this.gameMode] = 1;
                }
                // finisherCount 1 remembers the first finishing name. It becomes 2 once a
                // different name finishes.
                if (this.finisherCount == 0) {
                    this.finisherCount = 1;
                    this.firstFinisher = this.playerName;
                } else if (!this.firstFinisher.equals(this.playerName)) {
                    this.finisherCount = 2;
                }
                // Finishing returns to -4.
                nextState = -4;
            }
            break;
        default:
            break;
        }
    }

    private void handleStoryKeyUp(int paramInt) {
    }

    /**
     * Invariant: the middle slot is 10 + gameMode, and all slots cycle 10..12. Starting at
     * gameMode 1 matches {10,11,12}.
     */
    private void enterReelSetup() {
        this.gameMode = 1;
        player.menuSlots[0] = 10;
        player.menuSlots[1] = 11;
        player.menuSlots[2] = 12;
    }

    /**
     * Starts menu music when sound is on and it is not already playing.
     */
    private int updateReelWait() {
        if ((this.soundOn) && (this.soundState != 1)) {
            soundPlayer.setTrack(0);
            soundPlayer.setVolume(this.soundVolume);
            soundPlayer.play(-1);
            this.soundState = 1;
        }
        return -1;
    }

    private void leaveResult() {
    }

    private void drawReelScreen(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        drawScrollBackground(paramGraphics);
        paramGraphics
                .drawImage(
                        this.titleImage,
                        0,
                        (320 - this.titleImage.getHeight() >> 1) + 1, 0);
        textRenderer.drawString(paramGraphics, Strings.menuItems[player.menuSlots[0]],
                120, (320 - this.titleImage.getHeight() >> 1) - 25,
                17, fontImageL1, 9, 17);
        textRenderer.drawString(paramGraphics, Strings.menuItems[player.menuSlots[1]],
                120, 320 - this.titleImage.getHeight() >> 1, 17, fontImageL, 9, 17);
        textRenderer.drawString(paramGraphics, Strings.menuItems[player.menuSlots[2]],
                120, (320 - this.titleImage.getHeight() >> 1) + 27,
                17, fontImageL1, 9, 17);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "0", 1);
        UiDrawer.drawSoftKey(paramGraphics, this.uiImage, "1", 2);
    }

    /**
     * Vertical keys move gameMode over 0..2 with wrap and rotate the three slots through 10..12 in
     * step, keeping the invariant above; code 3 rebuilds the Player and goes to -4; 5 or 10
     * proceed to name input.
     */
    private void handleReelKey(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            if (this.gameMode > 0) {
                this.gameMode -= 1;
            } else {
                this.gameMode = 2;
            }
            for (int b = 0; b < 3; b++) {
                if (player.menuSlots[b] > 10) {
                    player.menuSlots[b]--;
                } else {
                    player.menuSlots[b] = 12;
                }
            }
            break;
        case 3:
            player = null;
            player = new Player(this);
            nextState = -4;
            break;
        case 5:
        case 10:
            nextState = -17;
            break;
        case 8:
        case 56:
            if (this.gameMode < 2) {
                this.gameMode += 1;
            } else {
                this.gameMode = 0;
            }
            for (int b = 0; b < 3; b++) {
                if (player.menuSlots[b] < 12) {
                    player.menuSlots[b]++;
                } else {
                    player.menuSlots[b] = 10;
                }
            }
            break;
        default:
            break;
        }
    }

    private void handleReelKeyUp(int paramInt) {
    }

    /**
     * Called from draw methods, so it advances once per paint. Opening, the count goes 1, 2, 3 and
     * the following call sets transitionDone; closing, it drops by one per call to 0.
     */
    public void updateTransitionFade(Graphics paramGraphics, boolean paramBoolean) {
        if (paramBoolean) {
            if (this.transitionCount < 3) {
                this.transitionCount += 1;
            } else {
                this.transitionDone = true;
            }
        } else if (this.transitionCount > 0) {
            this.transitionCount -= 1;
        }
        drawFadeBars(paramGraphics, this.transitionCount);
    }

    /**
     * Draws the title bar centred, then paramInt copies stacked upward (bottom-left anchor) and
     * paramInt downward (top-left anchor). With a 30-pixel bar and count 3 the bars cover y 55 to
     * 265.
     */
    public void drawFadeBars(Graphics paramGraphics, int paramInt) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics
                .drawImage(
                        this.titleImage,
                        0,
                        320 - this.titleImage.getHeight() >> 1,
                        0);
        for (int b = 0; b < paramInt; b++) {
            paramGraphics.drawImage(this.titleImage, 0, (320
                    - this.titleImage.getHeight() >> 1)
                    - b * this.titleImage.getHeight(), 36);
            paramGraphics.drawImage(this.titleImage, 0, (320
                    - this.titleImage.getHeight() >> 1) + (b + 1)
                    * this.titleImage.getHeight(), 20);
        }
    }

    /**
     * True only when all four regular positions have a place and the counts of firsts, seconds and
     * thirds meet the difficulty's row in order: more firsts pass outright; equal firsts need more
     * seconds, or equal seconds and exactly the required thirds.
     */
    public boolean checkWin() {
        boolean bool = false;
        int i = 0;
        int j = 0;
        int k = 0;
        int m = 0;
        for (int n = 0; n < this.itemLevels.length; n++) {
            if (this.itemLevels[n] == 0)
                i = 1;
            else if (this.itemLevels[n] == 1)
                j++;
            else if (this.itemLevels[n] == 2)
                k++;
            else if (this.itemLevels[n] == 3) {
                m++;
            }
        }
        // Example at difficulty 1, row {1, 1, 2}: {1, 1, 3, 2} has two firsts and passes; {1, 2,
        // 3, 3} passes on the exact match; {2, 2, 2, 2} fails. At difficulty 3, row {3, 1, 0},
        // three firsts and a third fail.
        if ((i == 0)
                && ((j > this.difficultyThresholds[(difficulty - 1)][0])
                || ((j == this.difficultyThresholds[(difficulty - 1)][0]) && (k > this.difficultyThresholds[(difficulty - 1)][1]))
                || ((j == this.difficultyThresholds[(difficulty - 1)][0]) && (k == this.difficultyThresholds[(difficulty - 1)][1]) && (m == this.difficultyThresholds[(difficulty - 1)][2])))) {
            bool = true;
        }
        return bool;
    }

    /**
     * Counts stage frames, then, outside the resume and stage screens, awards each of the 25
     * achievements once when its condition holds, starting the badge and saving record 3 at once.
     */
    public void checkAchievements() {
        if ((currentState == -5) && (this.playTicks < 72000)) {
            this.playTicks += 1;
        }
        // Several awards in one frame each save, and each restarts the badge at 30.
        if ((currentState != -16) && (currentState != -5)) {
            if ((this.missCount == 100) && (this.achievements[0] == 0)) {
                this.achievementFlash = 30;
                this.achievements[0] = 1;
                saveProgress();
            }
            if ((this.idleTicks >= 1200) && (this.achievements[1] == 0)) {
                this.achievementFlash = 30;
                this.achievements[1] = 1;
                saveProgress();
            }
            if ((this.idleTicks >= 3000) && (this.achievements[2] == 0)) {
                this.achievementFlash = 30;
                this.achievements[2] = 1;
                saveProgress();
            }
            if ((this.levelsWithMiss == 4) && (this.achievements[3] == 0)) {
                this.achievementFlash = 30;
                this.achievements[3] = 1;
                saveProgress();
            }
            if ((this.playTicks >= 3000) && (this.achievements[4] == 0)) {
                this.achievementFlash = 30;
                this.achievements[4] = 1;
                saveProgress();
            }
            if ((this.playTicks >= 6000) && (this.achievements[5] == 0)) {
                this.achievementFlash = 30;
                this.achievements[5] = 1;
                saveProgress();
            }
            if ((this.playTicks >= 18000) && (this.achievements[6] == 0)) {
                this.achievementFlash = 30;
                this.achievements[6] = 1;
                saveProgress();
            }
            if ((this.goldMedals >= 10) && (this.achievements[7] == 0)) {
                this.achievementFlash = 30;
                this.achievements[7] = 1;
                saveProgress();
            }
            if ((this.silverMedals >= 10) && (this.achievements[8] == 0)) {
                this.achievementFlash = 30;
                this.achievements[8] = 1;
                saveProgress();
            }
            if ((this.bronzeMedals >= 10) && (this.achievements[9] == 0)) {
                this.achievementFlash = 30;
                this.achievements[9] = 1;
                saveProgress();
            }
            // Streak checks use exact values, so each of 1..4 is met as the streak passes through
            // it while the results screen is shown.
            if ((this.streak == 4) && (this.achievements[10] == 0)) {
                this.achievementFlash = 30;
                this.achievements[10] = 1;
                saveProgress();
            }
            if ((this.streak == 3) && (this.achievements[11] == 0)) {
                this.achievementFlash = 30;
                this.achievements[11] = 1;
                saveProgress();
            }
            if ((this.streak == 2) && (this.achievements[12] == 0)) {
                this.achievementFlash = 30;
                this.achievements[12] = 1;
                saveProgress();
            }
            if ((this.streak == 1) && (this.achievements[13] == 0)) {
                this.achievementFlash = 30;
                this.achievements[13] = 1;
                saveProgress();
            }
            if ((this.playTicks >= 36000) && (this.achievements[14] == 0)) {
                this.achievementFlash = 30;
                this.achievements[14] = 1;
                saveProgress();
            }
            if ((this.playTicks >= 72000) && (this.achievements[15] == 0)) {
                this.achievementFlash = 30;
                this.achievements[15] = 1;
                saveProgress();
            }
            if ((this.modesFinished == 3) && (this.achievements[16] == 0)) {
                this.achievementFlash = 30;
                this.achievements[16] = 1;
                saveProgress();
            }
            if ((this.finishedEasy == 1) && (this.achievements[17] == 0)) {
                this.achievementFlash = 30;
                this.achievements[17] = 1;
                saveProgress();
            }
            if ((this.finishedNormal == 1) && (this.achievements[18] == 0)) {
                this.achievementFlash = 30;
                this.achievements[18] = 1;
                saveProgress();
            }
            if ((this.missStreak == 2) && (this.achievements[19] == 0)) {
                this.achievementFlash = 30;
                this.achievements[19] = 1;
                saveProgress();
            }
            if ((this.missStreak == 3) && (this.achievements[20] == 0)) {
                this.achievementFlash = 30;
                this.achievements[20] = 1;
                saveProgress();
            }
            if ((this.missStreak == 4) && (this.achievements[21] == 0)) {
                this.achievementFlash = 30;
                this.achievements[21] = 1;
                saveProgress();
            }
            if ((this.firstChallengerBeaten == 1) && (this.achievements[22] == 0)) {
                this.achievementFlash = 30;
                this.achievements[22] = 1;
                saveProgress();
            }
            if ((this.secondChallengerBeaten == 1) && (this.achievements[23] == 0)) {
                this.achievementFlash = 30;
                this.achievements[23] = 1;
                saveProgress();
            }
            if ((this.finisherCount == 2) && (this.achievements[24] == 0)) {
                this.achievementFlash = 30;
                this.achievements[24] = 1;
                saveProgress();
            }
        }
    }
}
