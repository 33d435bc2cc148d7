/**
 * The texts of the current language, filled by GameCanvas.parseStrings in the section order of
 * text/<language>.txt.
 */
public class Strings {
    /**
     * Needs at least ten entries, since Player indexes it 0..9. It stays null until a language has
     * been parsed, and GameHarness.menu uses that to decide whether to walk through the startup
     * screens first.
     */
    public static String[] menuItems;
    public static String[] pauseItems;
    public static String noteText;
    public static String quitPrompt;
    public static String yesText;
    public static String noText;
    public static String hintText;
    public static String exitPrompt;
    public static String pressKeyText;
    public static String resumeText;
    public static String newGamePrompt;
    public static String difficultyLabel;
    public static String[] softKeys;
    public static String[] masterIntros;
    public static String helpText;
    public static String aboutText;
    public static String[] soundLabels;
    public static String namePrompt;
    public static String[] resultTexts;
    public static String[] noteLines;
    public static String[] resultOptions;
    public static String[] hintLines;
    public static String footerText;
    public static String storyIntro;
    public static String[] levelNames;
    public static String[] levelDescriptions;
    public static String[] masterComments;
    public static String[] extraLines;
    public static String[] storyLines;
    public static String[] achievementTexts;
}
