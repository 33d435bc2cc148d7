import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Soft key icons and the small arrows of the menus.
 */
public class UiDrawer {

    /**
     * Draws icon number label of the strip of square icons in the bottom-left (side 1) or
     * bottom-right (side 2) corner.
     */
    public static void drawSoftKey(Graphics paramGraphics, Image paramImage,
            String paramString, int side) {
        int size = paramImage.getHeight();
        int x = side == 1 ? 0 : 240 - size;
        int clipX = paramGraphics.getClipX();
        int clipY = paramGraphics.getClipY();
        int clipWidth = paramGraphics.getClipWidth();
        int clipHeight = paramGraphics.getClipHeight();
        paramGraphics.clipRect(x, 320 - size, size, size);
        paramGraphics.drawImage(paramImage, x - Integer.parseInt(paramString) * size,
                320 - size, 20);
        paramGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * A 6 x 10 triangle at x, y pointing left (0) or right (1).
     */
    public static void drawArrow(Graphics paramGraphics, int x, int y, int dir, int color) {
        paramGraphics.setColor(color);
        if (dir == 0) {
            paramGraphics.fillTriangle(x, y + 5, x + 6, y, x + 6, y + 10);
        } else {
            paramGraphics.fillTriangle(x + 6, y + 5, x, y, x, y + 10);
        }
    }

    /**
     * A 6 x 5 triangle at x, y pointing up (0) or down (1).
     */
    public static void drawVerticalArrow(Graphics paramGraphics, int x, int y, int dir,
            int color) {
        paramGraphics.setColor(color);
        if (dir == 0) {
            paramGraphics.fillTriangle(x + 3, y, x, y + 5, x + 6, y + 5);
        } else {
            paramGraphics.fillTriangle(x, y, x + 6, y, x + 3, y + 5);
        }
    }
}
