import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HighScoreSaveTest {

    @Test
    public void aHighScoreWithTypedInitialsIsSavedAtExitAndReadBackAtTheNextStart() throws Exception {
        GameHarness.start();
        GameHarness.newGame(0);
        GameCanvas.score = 1234;
        GameHarness.loseAllLives();
        // the game-over message, then the initials entry for the first entry of the table
        GameHarness.afterGameOverCheck(11);
        assertEquals(0, GameCanvas.highSlot);
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(-4);
        GameHarness.press(Canvas.KEY_NUM3);
        GameHarness.press(Canvas.KEY_NUM0);
        GameHarness.press(Canvas.KEY_NUM9);
        GameHarness.press(-6);
        // continues are left: the continue screen, then the menu
        assertEquals(9, GameCanvas.gameState);
        GameHarness.press(-7);
        assertEquals(3, GameCanvas.gameState);

        // Exit
        GameHarness.press(-1);
        GameHarness.press(-5);
        GameHarness.waitFor(() -> GameHarness.savedRecord() != null, 5000);

        GameCanvas.initials[0][0] = GameCanvas.initials[1][0] = GameCanvas.initials[2][0] = 'A';
        GameCanvas.highScores[3][0] = 0;
        GameHarness.midlet.loadGame();
        assertEquals("BDW", "" + GameCanvas.initials[0][0] + GameCanvas.initials[1][0] + GameCanvas.initials[2][0]);
        final byte[] digits = { 0, 0, 1, 2, 3, 4 };
        for (int i = 0; i < 6; ++i) {
            assertEquals(digits[i], GameCanvas.highScores[i][0]);
        }
    }
}
