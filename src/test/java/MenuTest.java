/*
 * Drives the main menu and the pause menu with key presses on the running game, checking which
 * Display2 screen is current after each choice, the settings and music each choice changes, and
 * how the selection wraps. All tests share one emulated game started once for the class, so each
 * begins by putting it back on the main menu. Text screens are checked to roll by themselves and
 * to return to the menu with no key pressed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static Display2 screens;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        screens = GameHarness.canvas.screens;
    }

    /** Chooses the main menu entry at the given index. */
    private static void choose(int entry) throws InterruptedException {
        GameHarness.toMainMenu();
        for (int i = 0; i < entry; ++i) {
            GameHarness.press(-2);
        }
        // Key 5 selects, as -5 and -6 do in Display2.update.
        GameHarness.press(Canvas.KEY_NUM5);
    }

    @Test
    public void newGameLoadsTheTablesOfTheChosenDifficultyAndStartsStageOne() throws Exception {
        // Cleared first, so the stage of 1 asserted below can only come from choosing a
        // difficulty.
        GameCanvas.stage = 0;
        choose(0);
        assertEquals(Display2.DIFFICULTY, Display2.currentScreen.index);
        // Up from the first difficulty wraps to the last one, the third.
        GameHarness.press(-1);
        GameHarness.press(-6);

        GameHarness.waitFor(() -> GameCanvas.gameState == 4, 2000);
        assertEquals(1, GameCanvas.stage);
        assertEquals(3, GameCanvas.continuesLeft);
        // the third column of the tables: hard
        assertEquals(3, GameCanvas.enemyHealthTable[0]);
        // Choosing a difficulty stops all sound, so the menu music player is no longer started.
        assertNotEquals(Player.STARTED, SoundManager.players[0].getState());
        assertSame(screens.pauseScreen, Display2.currentScreen);
    }

    @Test
    public void optionsToggleSoundWithTheMusicAndVibration() throws Exception {
        choose(1);
        assertSame(screens.optionsScreen, Display2.currentScreen);
        // The first option is sound: turning it off stops the players, and turning it on plays cue
        // 0, which starts player 0 again.
        GameHarness.press(-5);
        assertEquals(false, GameCanvas.soundEnabled);
        assertNotEquals(Player.STARTED, SoundManager.players[0].getState());
        GameHarness.press(-5);
        assertEquals(true, GameCanvas.soundEnabled);
        assertEquals(Player.STARTED, SoundManager.players[0].getState());

        final boolean vibrate = GameCanvas.vibrateEnabled;
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(!vibrate, GameCanvas.vibrateEnabled);
        GameHarness.press(-5);
        assertEquals(vibrate, GameCanvas.vibrateEnabled);

        // the right soft key goes back
        GameHarness.press(-7);
        assertSame(screens.menuScreen, Display2.currentScreen);
    }

    @Test
    public void helpScrollsItsTextAndGoesBackWithTheRightSoftKey() throws Exception {
        choose(2);
        assertSame(screens.helpScreen, Display2.currentScreen);
        // No key is pressed: the help text rolls upward by itself, making scrollY negative.
        GameHarness.waitFor(() -> screens.scrollY < -5, 2000);
        GameHarness.press(-7);
        assertSame(screens.menuScreen, Display2.currentScreen);
    }

    @Test
    public void highScoresGoBackToTheScreenTheyWereOpenedFromAtTheEndOfTheirScroll() throws Exception {
        choose(3);
        assertSame(screens.highScoresScreen, Display2.currentScreen);
        // At the end of its roll the screen returns by itself to the one it was opened from, and
        // loadScreen resets scrollY to 0.
        GameHarness.waitFor(() -> Display2.currentScreen != screens.highScoresScreen, 10000);
        assertSame(screens.menuScreen, Display2.currentScreen);
        assertEquals(0, screens.scrollY);
    }

    @Test
    public void creditsEndInTheMainMenu() throws Exception {
        choose(4);
        assertSame(screens.creditsScreen, Display2.currentScreen);
        GameHarness.waitFor(() -> Display2.currentScreen == screens.menuScreen, 10000);
        assertEquals(3, GameCanvas.gameState);
    }

    @Test
    public void theSelectionWrapsAtBothEnds() throws Exception {
        GameHarness.toMainMenu();
        // With six entries, up from 0 gives (0 + 6 - 1) % 6 = 5, and down from 5 gives (5 + 1) % 6
        // = 0.
        GameHarness.press(-1);
        assertEquals(5, screens.menuScreen.selected);
        GameHarness.press(-2);
        assertEquals(0, screens.menuScreen.selected);
    }

    @Test
    public void pauseMenuContinuesOrQuitsToTheMainMenu() throws Exception {
        GameHarness.newGame(0);
        // The right soft key during play pauses the game on the pause screen that choosing a
        // difficulty had loaded.
        GameHarness.press(-7);
        assertEquals(7, GameCanvas.gameState);
        assertSame(screens.pauseScreen, Display2.currentScreen);
        GameHarness.press(-5);
        assertEquals(6, GameCanvas.gameState);

        GameHarness.press(-7);
        // Down to the second entry, quit: the main menu is loaded, state 3 set and the music
        // started again, while the loop keeps running.
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(3, GameCanvas.gameState);
        assertSame(screens.menuScreen, Display2.currentScreen);
        assertEquals(Player.STARTED, SoundManager.players[0].getState());
        assertTrue(GameCanvas.running);
    }
}
