import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM in MicroEmulator's headless host, as the host starts it, then
 * stops its frame thread so that tests drive frames themselves.
 */
public class GameHarness {
    static GameCanvas canvas;
    static Main midlet;
    static boolean sawLogo;
    static boolean sawLanguage;
    static Image screen;

    static synchronized GameCanvas canvas() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader",
                    "system", "Main", "--propertiesjad", "game.jad" });
            long end = System.currentTimeMillis() + 60000;
            while ((!sawLanguage) && (System.currentTimeMillis() < end)) {
                if (MIDletBridge.getCurrentMIDlet() instanceof Main) {
                    midlet = (Main) MIDletBridge.getCurrentMIDlet();
                    if (Display.getDisplay(midlet).getCurrent() instanceof GameCanvas) {
                        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
                        sawLogo |= GameCanvas.currentState == -2;
                        sawLanguage = GameCanvas.currentState == -21;
                    }
                }
                Thread.sleep(5);
            }
            canvas.clearRunning();
            Thread.sleep(300);
            screen = Image.createImage(240, 320);
        }
        return canvas;
    }

    /** One frame as the game's run loop makes it, painted into an off-screen image. */
    static void frame() {
        canvas.leaveState();
        canvas.handleKeys();
        canvas.enterState();
        canvas.updateState();
        canvas.paint(screen.getGraphics());
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Runs frames until the state is reached; fails after the given number. */
    static void until(int state, int max) {
        for (int i = 0; (i < max) && (GameCanvas.currentState != state); i++) {
            frame();
        }
        if (GameCanvas.currentState != state) {
            throw new AssertionError("state " + state + " not reached, at " + GameCanvas.currentState);
        }
    }

    /** Presses and releases a key, then runs one frame. */
    static void press(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        frame();
    }

    /** From the language screen through loading and the sound question to the main menu. */
    static synchronized GameCanvas menu() throws Exception {
        canvas();
        if (Strings.menuItems == null) {
            press(-5);
            until(-14, 20);
            press(-5);
            until(-9, 5);
            press(49);
            until(-4, 5);
        }
        GameCanvas.nextState = -4;
        until(-4, 60);
        return canvas;
    }
}
