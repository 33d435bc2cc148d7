import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box of word-wrapped text. "/N" in the text forces a line break; words wrap at width / char
 * width characters. Lines are drawn centred in the box width.
 */
public class MenuList {
    private int charWidth;
    private int lineHeight;
    private int width;
    private int height;
    private String text;
    private String[] lines;

    public MenuList(int paramCharWidth, int paramLineHeight) {
        this.charWidth = paramCharWidth;
        this.lineHeight = paramLineHeight;
        this.text = "";
        this.lines = new String[0];
    }

    public void setText(String paramString) {
        this.text = paramString;
        wrap();
    }

    public void setSize(int paramWidth, int paramHeight) {
        this.width = paramWidth;
        this.height = paramHeight;
        wrap();
    }

    public int getTextHeight() {
        return this.lines.length * this.lineHeight;
    }

    /**
     * Pages of height / line height lines; at least one.
     */
    public int getPageCount() {
        int i = linesPerPage();
        return Math.max(1, (this.lines.length + i - 1) / i);
    }

    /**
     * Draws one page, centred in the width x height box at x, y, with the whole screen as clip:
     * callers such as drawStory draw it straight after drawTiledImage, which leaves the clip on
     * its last tile.
     */
    public void draw(Graphics paramGraphics, int x, int y, int color, int page,
            Image paramFont) {
        paramGraphics.setClip(0, 0, 240, 320);
        paramGraphics.setColor(color);
        int first = page * linesPerPage();
        int count = Math.min(linesPerPage(), this.lines.length - first);
        int top = y + (this.height - count * this.lineHeight >> 1);
        for (int i = 0; i < count; i++) {
            drawLine(paramGraphics, this.lines[first + i], x, top + i * this.lineHeight,
                    paramFont);
        }
    }

    /**
     * Draws every line from y on in the renderer's own font, only those inside top..bottom.
     */
    public void drawScrolled(Graphics paramGraphics, int x, int y, int color,
            int top, int bottom) {
        paramGraphics.setColor(color);
        drawFitted(paramGraphics, x, y, null, top, bottom);
    }

    /**
     * Draws every line from y on, only those inside top..bottom.
     */
    public void drawFitted(Graphics paramGraphics, int x, int y, Image paramFont,
            int top, int bottom) {
        for (int i = 0; i < this.lines.length; i++) {
            int lineY = y + i * this.lineHeight;
            if ((lineY >= top) && (lineY + this.lineHeight <= bottom)) {
                drawLine(paramGraphics, this.lines[i], x, lineY, paramFont);
            }
        }
    }

    private void drawLine(Graphics paramGraphics, String paramString, int x, int y,
            Image paramFont) {
        if (paramFont == null) {
            GameCanvas.textRenderer.drawText(paramGraphics, paramString,
                    x + (this.width >> 1), y, 17);
        } else {
            GameCanvas.textRenderer.drawString(paramGraphics, paramString,
                    x + (this.width >> 1), y, 17, paramFont, this.charWidth, this.lineHeight);
        }
    }

    private int linesPerPage() {
        return Math.max(1, this.height / this.lineHeight);
    }

    private void wrap() {
        int max = this.width / this.charWidth;
        String[] result = new String[this.text.length() + 1];
        int count = 0;
        int start = 0;
        while (start <= this.text.length()) {
            int end = this.text.indexOf("/N", start);
            if (end == -1) {
                end = this.text.length();
            }
            // Words of this paragraph are added while the line stays within max characters; a
            // longer word stands alone.
            StringBuffer line = new StringBuffer();
            int word = start;
            while (word < end) {
                int space = this.text.indexOf(' ', word);
                if ((space == -1) || (space > end)) {
                    space = end;
                }
                String w = this.text.substring(word, space);
                if ((line.length() > 0) && (line.length() + 1 + w.length() > max)) {
                    result[count++] = line.toString();
                    line = new StringBuffer();
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(w);
                word = space + 1;
            }
            result[count++] = line.toString();
            start = end + 2;
        }
        this.lines = new String[count];
        System.arraycopy(result, 0, this.lines, 0, count);
    }
}
