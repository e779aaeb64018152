/*
 * Checks that choosing Exit stops the game loop and writes the save record, and that loading the
 * record brings back the vibration setting turned off before the exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheGameAndTheOptionsAreReadBackAtTheNextStart() throws Exception {
        GameHarness.start();
        GameHarness.toMainMenu();
        // Options, vibration off
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertFalse(GameCanvas.vibrateEnabled);
        GameHarness.press(-7);

        // Exit
        GameHarness.press(-1);
        GameHarness.press(-5);
        assertFalse(GameCanvas.running);
        GameHarness.waitFor(() -> GameHarness.savedRecord() != null, 5000);

        // Vibration is set on in memory first, so only loadGame can turn it off for the assert
        // below.
        GameCanvas.vibrateEnabled = true;
        GameHarness.midlet.loadGame();
        assertFalse(GameCanvas.vibrateEnabled);
        assertEquals(true, GameCanvas.soundEnabled);
    }
}
