/*
 * Builds the canvas through GameHarness and checks that start-up passed the logo screen -2 and
 * reached the language screen -21.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {

    @Test
    public void hostStartsOnLogoThenLanguageScreen() throws Exception {
        GameHarness.canvas();
        assertTrue("logo screen -2 shown", GameHarness.sawLogo);
        assertTrue("language screen -21 reached", GameHarness.sawLanguage);
    }
}
