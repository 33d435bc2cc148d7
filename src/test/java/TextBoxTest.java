import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** MenuList's wrapping, breaks and pages through the screens that use them, and drawString. */
public class TextBoxTest {
    GameCanvas canvas;

    @Before
    public void toMenu() throws Exception {
        canvas = GameHarness.menu();
    }

    @After
    public void reloadTexts() {
        canvas.parseStrings(canvas.loadTextFile(GameData.languages[canvas.langIndex], 1));
    }

    /**
     * Returns count copies of WORD joined by single spaces, 5 * count - 1 characters, so 30 words
     * give 149.
     */
    static String words(int count) {
        StringBuffer text = new StringBuffer("WORD");
        for (int i = 1; i < count; i++) {
            text.append(" WORD");
        }
        return text.toString();
    }

    @Test
    public void storyPagesFollowBreaksAndWrapping() {
        Strings.storyLines[4] = "ONE PAGE";
        Strings.storyLines[5] = "A/NB/NC/ND/NE/NF/NG";
        Strings.storyLines[6] = words(30);
        canvas.storyRow = 4;
        GameCanvas.nextState = -25;
        GameHarness.until(-25, 3);
        // The probe at (85, 240), that is 120 - 36 + 1 and 190 + ((113 - 17) >> 1) + 2 since >>
        // binds looser than -, must be white, the text colour, over the frame.
        assertEquals("story text drawn over the talk frame", 0xFFFFFF,
                pixel(GameHarness.screen, 120 - 36 + 1, 190 + (113 - 17 >> 1) + 2));
        // One OK leaves the one-page row 4 for row 5; row 5's seven /N lines fill six on the first
        // page and one on the second, so the next OK turns the page instead of the row.
        GameHarness.press(-5);
        assertEquals(5, canvas.storyRow);
        assertEquals("seven /N lines make two pages of six", 2, canvas.dialogBox.getPageCount());
        GameHarness.press(-5);
        assertEquals(1, canvas.storyPage);
        GameHarness.press(-5);
        assertEquals(6, canvas.storyRow);
        // Four WORDs take 19 characters and a fifth would need 24, so 30 words wrap into 8 lines:
        // 8 * 17 = 136 px, still two pages.
        assertEquals("four words a 23-character line", 8 * 17, canvas.dialogBox.getTextHeight());
        assertEquals(2, canvas.dialogBox.getPageCount());
    }

    @Test
    public void helpScrollBarFollowsTextHeight() {
        Strings.helpText = "1/N2/N3/N4/N5/N6/N7/N8/N9/N10/N11/N12/N13/N14/N15/N16/N17/N18/N19/N20";
        canvas.enterHelp();
        // Twenty /N lines at 17 px make 340 px.
        assertEquals(340, canvas.menuList.getTextHeight());
        assertEquals("thumb of 120 over 220 px of overflow", 98, canvas.scrollSteps);
        Strings.helpText = words(30);
        canvas.enterHelp();
        // Five WORDs need exactly 24 characters, so 30 words make 6 lines, 102 px, and scrollSteps
        // comes to 120 + 120 - 102 = 138.
        assertEquals("five words a 24-character line", 6 * 17, canvas.menuList.getTextHeight());
        assertEquals("short text has no bar", 120 + 120 - 6 * 17, canvas.scrollSteps);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so the result compares to plain RGB values.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void drawStringAnchorsAndKeepsTheCallersClip() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Glyph blocks are white, one pixel in from each side of their 9-px cell.
        GameCanvas.textRenderer.drawString(g, "AB", 120, 10, 17, GameCanvas.fontImage, 9, 17);
        // With anchor 17, Graphics.TOP | HCENTER, the two 9-px cells centred on 120 span 111 to
        // 128, so white runs from 112 through 127.
        assertEquals(0, pixel(image, 111, 12));
        assertEquals(0xFFFFFF, pixel(image, 112, 12));
        assertEquals(0xFFFFFF, pixel(image, 127, 12));
        assertEquals(0, pixel(image, 128, 12));
        GameCanvas.textRenderer.drawString(g, "AB", 120, 40, 24, GameCanvas.fontImage, 9, 17);
        // Anchor 24, TOP | RIGHT, ends the text at 120: the cells span 102 to 119, so 103 is lit
        // and 119, the last column of B's cell, is not.
        assertEquals(0xFFFFFF, pixel(image, 103, 42));
        assertEquals(0, pixel(image, 119, 42));
        GameCanvas.textRenderer.drawString(g, "A B", 120, 70, 20, GameCanvas.fontImage, 9, 17);
        // Anchor 20, TOP | LEFT, starts at 120: A lights 121, the space cell 129 to 137 stays dark
        // at 131, and B lights 139.
        assertEquals(0xFFFFFF, pixel(image, 121, 72));
        assertEquals("a space is an empty advance", 0, pixel(image, 131, 72));
        assertEquals(0xFFFFFF, pixel(image, 139, 72));
        g.setClip(0, 0, 125, 320);
        GameCanvas.textRenderer.drawString(g, "AB", 120, 100, 20, GameCanvas.fontImage, 9, 17);
        // With the clip ending at 125, A is drawn up to 124 and nothing at 130, and the clip reads
        // the same after the call.
        assertEquals(0xFFFFFF, pixel(image, 124, 102));
        assertEquals("drawn only inside the caller's clip", 0, pixel(image, 130, 102));
        assertEquals(0, g.getClipX());
        assertEquals(125, g.getClipWidth());
        assertEquals(320, g.getClipHeight());
    }
}
