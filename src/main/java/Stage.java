import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One level's play (state -5): a keypad drill. One cell of a 3 x 3 pad, keys 1..9, is lit at a
 * time; the right key scores 10 plus the frames left, a wrong key or the window running out is a
 * miss. The level argument is the levelOrder value.
 */
public class Stage {
    public static final int TARGETS = 20;
    /** Frames a cell stays lit, per level: 0 slowest, then 2, 4, 5, and the challengers 1, 3. */
    public static final int[] WINDOWS = { 30, 14, 26, 12, 22, 18 };
    /** Frames between two targets. */
    public static final int GAP = 4;
    public int commentIndex;
    private GameCanvas canvas;
    private Image background;
    public int litCell;
    public int framesLeft;
    public int gapFrames;
    public int targetsDone;
    public int hits;
    public int score;

    public Stage(GameCanvas paramCanvas) {
        this.canvas = paramCanvas;
        this.litCell = -1;
        this.gapFrames = GAP;
    }

    public void prepare(int paramLevel) {
        if (this.background == null) {
            this.background = GameCanvas.resourceLoader.loadImage(new StringBuffer()
                    .append("bg").append(paramLevel).toString());
        }
    }

    public void release(int paramLevel) {
        this.background = null;
    }

    /**
     * One frame of the drill; -22 once the last target is done, with maxScore and commentIndex
     * set.
     */
    public int update(int paramLevel) {
        if (this.litCell >= 0) {
            this.framesLeft -= 1;
            if (this.framesLeft <= 0) {
                endTarget(false);
            }
        } else if (this.targetsDone == TARGETS) {
            GameCanvas.maxScore = this.score;
            // Hits graded all, most, half, fewer.
            if (this.hits == TARGETS) {
                this.commentIndex = 0;
            } else if (this.hits * 4 >= TARGETS * 3) {
                this.commentIndex = 1;
            } else if (this.hits * 2 >= TARGETS) {
                this.commentIndex = 2;
            } else {
                this.commentIndex = 3;
            }
            return -22;
        } else if (this.gapFrames > 0) {
            this.gapFrames -= 1;
        } else {
            this.litCell = GameCanvas.random.nextInt(9);
            this.framesLeft = WINDOWS[paramLevel];
        }
        return -1;
    }

    public void paint(int paramLevel, Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);
        drawBackground(paramLevel, paramGraphics);
        for (int b = 0; b < 9; b++) {
            int x = 24 + b % 3 * 66;
            int y = 90 + b / 3 * 66;
            if (b == this.litCell) {
                paramGraphics.setColor(16776960);
                paramGraphics.fillRect(x, y, 60, 60);
            }
            paramGraphics.setColor(16777215);
            paramGraphics.drawRect(x, y, 60, 60);
        }
        GameCanvas.textRenderer.drawString(paramGraphics, new StringBuffer()
                .append(this.score).toString(), 120, 20, 17, GameCanvas.fontImageXL, 18, 34);
        GameCanvas.textRenderer.drawString(paramGraphics, new StringBuffer()
                .append(TARGETS - this.targetsDone).toString(), 230, 20, 24,
                GameCanvas.fontImage, 9, 17);
    }

    /**
     * Keys 1..9 (and the D-pad and fire as 2, 4, 6, 8, 5) strike a pad cell; the soft keys open
     * the pause menu.
     */
    public void keyPressed(int paramLevel, int paramInt) {
        int cell = -1;
        if ((paramInt == 10) || (paramInt == 3)) {
            this.canvas.needsReset = true;
            GameCanvas.nextState = -13;
        } else if ((paramInt >= 49) && (paramInt <= 57)) {
            cell = paramInt - 49;
        } else if ((paramInt == 2) || (paramInt == 4) || (paramInt == 5)
                || (paramInt == 6) || (paramInt == 8)) {
            cell = paramInt - 1;
        }
        if ((cell >= 0) && (this.litCell >= 0)) {
            endTarget(cell == this.litCell);
        }
    }

    public void keyReleased(int paramLevel, int paramInt) {
    }

    public void drawBackground(int paramLevel, Graphics paramGraphics) {
        paramGraphics.drawImage(this.background, 0, 0, 0);
    }

    private void endTarget(boolean paramHit) {
        if (paramHit) {
            this.hits += 1;
            this.score += 10 + this.framesLeft;
        }
        this.litCell = -1;
        this.gapFrames = GAP;
        this.targetsDone += 1;
    }
}
