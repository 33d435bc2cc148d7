import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap fonts: a font image is one row of glyph cells, A-Z from letterCell, 0-9 from digitCell
 * and the language's own characters from charsCell. Any other character (a space) is an empty
 * advance.
 */
public class TextRenderer {
    private Image font;
    private int fontWidth;
    private int fontHeight;
    private int letterCell;
    private int digitCell;
    private int charsCell;
    private String chars;

    public void setFont(Image paramImage, int paramWidth, int paramHeight) {
        this.font = paramImage;
        this.fontWidth = paramWidth;
        this.fontHeight = paramHeight;
    }

    public void setCharset(int paramLetterCell, int paramDigitCell, int paramCharsCell,
            String paramString) {
        this.letterCell = paramLetterCell;
        this.digitCell = paramDigitCell;
        this.charsCell = paramCharsCell;
        this.chars = paramString;
    }

    /**
     * Anchor 17 centres the text on x, 24 ends it at x; 0 and 20 start it at x. Each glyph is
     * drawn through a clip inside the caller's, which is restored afterwards.
     */
    public void drawString(Graphics paramGraphics, String paramString, int x, int y,
            int anchor, Image paramFont, int paramWidth, int paramHeight) {
        if (anchor == 17) {
            x -= paramString.length() * paramWidth >> 1;
        } else if (anchor == 24) {
            x -= paramString.length() * paramWidth;
        }
        int clipX = paramGraphics.getClipX();
        int clipY = paramGraphics.getClipY();
        int clipWidth = paramGraphics.getClipWidth();
        int clipHeight = paramGraphics.getClipHeight();
        for (int i = 0; i < paramString.length(); i++) {
            int cell = cellOf(paramString.charAt(i));
            if (cell >= 0) {
                paramGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                paramGraphics.clipRect(x + i * paramWidth, y, paramWidth, paramHeight);
                paramGraphics.drawImage(paramFont, x + (i - cell) * paramWidth, y, 20);
            }
        }
        paramGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void drawText(Graphics paramGraphics, String paramString, int x, int y,
            int anchor) {
        drawString(paramGraphics, paramString, x, y, anchor, this.font, this.fontWidth,
                this.fontHeight);
    }

    private int cellOf(char paramChar) {
        if ((paramChar >= 'A') && (paramChar <= 'Z')) {
            return this.letterCell + paramChar - 'A';
        }
        if ((paramChar >= '0') && (paramChar <= '9')) {
            return this.digitCell + paramChar - '0';
        }
        int i = this.chars.indexOf(paramChar);
        return i < 0 ? -1 : this.charsCell + i;
    }
}
