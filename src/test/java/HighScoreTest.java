import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreTest {

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    /** Fills the table with the given scores, from the first entry down, under the initials ZZZ. */
    private static void table(int... scores) {
        for (int j = 0; j < 5; ++j) {
            for (int i = 0; i < 3; ++i) {
                GameCanvas.initials[i][j] = 'Z';
            }
            for (int i = 0; i < 6; ++i) {
                GameCanvas.highScores[i][j] = (byte) (scores[j] / (int) Math.pow(10, 5 - i) % 10);
            }
        }
    }

    private static int entry(int j) {
        int value = 0;
        for (int i = 0; i < 6; ++i) {
            value = value * 10 + GameCanvas.highScores[i][j];
        }
        return value;
    }

    private static String initials(int j) {
        return "" + GameCanvas.initials[0][j] + GameCanvas.initials[1][j] + GameCanvas.initials[2][j];
    }

    /** The game-over check of state 10 for a score, with no continues left. */
    private static void gameOver(int score) throws InterruptedException {
        GameCanvas.continuesLeft = 0;
        GameCanvas.score = score;
        GameCanvas.gameState = 10;
        GameHarness.waitFor(() -> GameCanvas.gameState != 10, 5000);
        Thread.sleep(1700);
    }

    @Test
    public void aScoreTooLowForTheTableOffersTheContinuesThenTheMenu() throws Exception {
        table(500, 400, 300, 200, 100);
        GameHarness.newGame(0);
        GameHarness.loseAllLives();
        GameHarness.afterGameOverCheck(9);
        assertEquals(100, entry(4));
        assertEquals(3, GameCanvas.continuesLeft);

        // left soft key: the stage again with three lives and one continue less
        GameHarness.press(-6);
        GameHarness.waitFor(() -> GameCanvas.gameState == 6, 5000);
        assertEquals(3, GameCanvas.lives);
        assertEquals(2, GameCanvas.continuesLeft);

        // right soft key: the main menu
        GameHarness.loseAllLives();
        GameHarness.afterGameOverCheck(9);
        GameHarness.press(-7);
        assertEquals(3, GameCanvas.gameState);
        assertSame(GameHarness.canvas.screens.menuScreen, Display2.currentScreen);
    }

    @Test
    public void aTieGoesBelowTheEntryItTiesAndTheLowerEntriesMoveDown() throws Exception {
        table(500, 400, 300, 200, 100);
        gameOver(300);
        assertEquals(11, GameCanvas.gameState);
        assertEquals(3, GameCanvas.highSlot);
        assertEquals(300, entry(2));
        assertEquals(300, entry(3));
        assertEquals("AAA", initials(3));
        assertEquals(200, entry(4));
        GameHarness.press(-6);
        assertEquals(3, GameCanvas.gameState);

        // a tie with the last entry does not enter
        gameOver(200);
        assertEquals(3, GameCanvas.gameState);
        assertEquals(200, entry(4));
        assertEquals("ZZZ", initials(4));
    }

    @Test
    public void lettersCycleOnTheirKeyAndTheCursorMovesAndWraps() throws Exception {
        table(500, 400, 300, 200, 100);
        gameOver(450);
        assertEquals(1, GameCanvas.highSlot);
        // 2 three times: C, a fourth time wraps to A; the key 7 has four letters
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(Canvas.KEY_NUM2);
        assertEquals("CAA", initials(1));
        GameHarness.press(Canvas.KEY_NUM2);
        assertEquals("AAA", initials(1));
        GameHarness.press(Canvas.KEY_NUM7);
        GameHarness.press(Canvas.KEY_NUM7);
        GameHarness.press(Canvas.KEY_NUM7);
        GameHarness.press(Canvas.KEY_NUM7);
        assertEquals("SAA", initials(1));

        // a second without a key moves on to the next initial
        Thread.sleep(1300);
        GameHarness.press(Canvas.KEY_NUM3);
        assertEquals("SDA", initials(1));

        // left wraps from the first initial to the last, right from the last to the first
        GameHarness.press(-3);
        GameHarness.press(-3);
        GameHarness.press(Canvas.KEY_NUM9);
        assertEquals("SDW", initials(1));
        GameHarness.press(Canvas.KEY_NUM0);
        GameHarness.press(Canvas.KEY_NUM8);
        assertEquals("TDW", initials(1));
        GameHarness.press(-4);
        GameHarness.press(Canvas.KEY_NUM6);
        assertEquals("TMW", initials(1));

        GameHarness.press(-6);
        assertEquals(3, GameCanvas.gameState);
        assertEquals("TMW", initials(1));
        assertEquals(450, entry(1));
    }
}
