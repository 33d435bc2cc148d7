import javax.microedition.lcdui.Image;

public class ResourceLoader {

    /**
     * Loads /name.png from the class path root; null when it cannot be read.
     */
    public Image loadImage(String paramString) {
        try {
            return Image.createImage(new StringBuffer().append("/").append(paramString)
                    .append(".png").toString());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }
}
