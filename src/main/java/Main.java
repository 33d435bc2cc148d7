/*
 * Starts the game: the first startApp builds the canvas, makes it the current screen and runs it
 * on its own thread; openUrl hands an address to the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: startApp builds the canvas once, shows it and starts its frame thread.
 */
public class Main extends MIDlet {
    public GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause, so this check keeps a single canvas and a single
        // frame thread.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this, Display.getDisplay(this));
            Display.getDisplay(this).setCurrent(this.canvas);
            new Thread(this.canvas).start();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean paramBoolean) {
        notifyDestroyed();
    }

    public void openUrl(String paramString) {
        try {
            platformRequest(paramString);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
