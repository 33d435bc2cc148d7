/*
 * Runs the main menu frame by frame. keyPressed steps the static menuIndex around ten entries, and
 * enter lines up the three visible slots around it. Fire calls choose, which maps the entry to a
 * state but only records it. The next update returns that state once and resets it to -1, after
 * starting the menu track if needed and scrolling the ground strip. paint draws logo, ground,
 * title picture and the three slots.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The main menu (state -4): a ring of menuItems 0..9 shown as three entries around the selected
 * one, over the title picture.
 */
public class Player {
    /** The states of menu entries 0..9; 0 marks an entry that depends on the game. */
    private static final int[] ENTRY_STATES = { 0, 0, -18, -27, -11, -10, -21, -8, -26, -7 };
    /**
     * Static, so the selection outlives any one Player and tests can read it directly.
     */
    public static int menuIndex;
    public int[] menuSlots;
    private GameCanvas canvas;
    /**
     * -1 means no choice; a state set by choose is returned by the next update only.
     */
    private int chosenState;
    private int groundOffset;

    public Player(GameCanvas paramCanvas) {
        this.canvas = paramCanvas;
        this.menuSlots = new int[3];
        this.chosenState = -1;
        enter();
    }

    /**
     * Lines the three visible slots up around menuIndex.
     */
    public void enter() {
        // Adding 9 modulo 10 steps back without a negative remainder: menuIndex 0 gives slot 9.
        this.menuSlots[0] = (menuIndex + 9) % 10;
        this.menuSlots[1] = menuIndex;
        this.menuSlots[2] = (menuIndex + 1) % 10;
    }

    public void leave() {
    }

    public int update() {
        // soundState 1 marks the menu track as playing, so it is started once rather than every
        // frame.
        if ((this.canvas.soundOn) && (this.canvas.soundState != 1)) {
            GameCanvas.soundPlayer.setTrack(0);
            GameCanvas.soundPlayer.setVolume(this.canvas.soundVolume);
            GameCanvas.soundPlayer.play(-1);
            this.canvas.soundState = 1;
        }
        animate();
        int i = this.chosenState;
        this.chosenState = -1;
        return i;
    }

    public void paint(Graphics paramGraphics) {
        // Shift binds looser than minus, so this is (320 - height) / 2: a 100-pixel title gives y
        // 110.
        int y = 320 - this.canvas.titleImage.getHeight() >> 1;
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(1971015);
        paramGraphics.fillRect(0, 0, 240, 320);
        drawBackground(paramGraphics);
        paramGraphics.drawImage(this.canvas.titleImage, 0, y + 1, 0);
        GameCanvas.textRenderer.drawString(paramGraphics, Strings.menuItems[this.menuSlots[0]],
                120, y - 25, 17, GameCanvas.fontImageL1, 9, 17);
        GameCanvas.textRenderer.drawString(paramGraphics, Strings.menuItems[this.menuSlots[1]],
                120, y, 17, GameCanvas.fontImageL, 9, 17);
        GameCanvas.textRenderer.drawString(paramGraphics, Strings.menuItems[this.menuSlots[2]],
                120, y + 27, 17, GameCanvas.fontImageL1, 9, 17);
        UiDrawer.drawSoftKey(paramGraphics, this.canvas.uiImage, "0", 1);
    }

    public void keyPressed(int paramInt) {
        switch (paramInt) {
        case 2:
        case 50:
            menuIndex = (menuIndex + 9) % 10;
            enter();
            break;
        case 8:
        case 56:
            menuIndex = (menuIndex + 1) % 10;
            enter();
            break;
        case 5:
        case 10:
            choose();
            break;
        default:
            break;
        }
    }

    public void keyReleased(int paramInt) {
    }

    /**
     * Steps the ground strip under the title picture by one pixel.
     */
    public void animate() {
        // The offset climbs to the image width and restarts at 0, shifting both ground copies left
        // one pixel a frame.
        if (this.groundOffset < this.canvas.groundImage.getWidth()) {
            this.groundOffset += 1;
        } else {
            this.groundOffset = 0;
        }
    }

    public void drawBackground(Graphics paramGraphics) {
        paramGraphics.drawImage(this.canvas.logoImage, 0, 0, 0);
        for (int b = 0; b < 2; b++) {
            paramGraphics.drawImage(this.canvas.groundImage, b
                    * this.canvas.groundImage.getWidth() - this.groundOffset, 320
                    - this.canvas.groundImage.getHeight(), 0);
        }
    }

    private void choose() {
        // Entries 0 and 1 hold 0 in the table and are decided below; without a save both give -28.
        // When hasWapLink is false, entry 8 does nothing and chosenState stays -1.
        int i = ENTRY_STATES[menuIndex];
        if (menuIndex <= 1) {
            // CONTINUE opens the map and NEW GAME asks first, when there is a save.
            if (!this.canvas.hasSave) {
                i = -28;
            } else if (menuIndex == 0) {
                i = -15;
            } else {
                i = -24;
            }
        } else if ((i == -26) && (!this.canvas.hasWapLink)) {
            return;
        }
        // These are the states of entries 2, 4, 5, 7 and 9.
        if ((i == -7) || (i == -8) || (i == -10) || (i == -11) || (i == -18)) {
            this.canvas.stageActive = true;
            this.canvas.transitionCount = 0;
            this.canvas.transitionDone = false;
        }
        if (i == -18) {
            this.canvas.inSubMenu = false;
        }
        this.chosenState = i;
    }
}
