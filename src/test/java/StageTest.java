/*
 * Plays stages of the running game through the harness and checks the stage states: the enemy
 * records loaded from a stage's resource, scoring with auto-fire, a weapon pickup, losing a life
 * and respawning, restarting the enemies from a position, the score screen between stages, stage
 * four's shot tables, and the boss and credits at the end of stage five. The tests move the scroll
 * position and the ship by setting the game's static fields, and refill the ship's health where it
 * must survive. Later stages are reached by overwriting the stage number at the end of stage 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    /**
     * Scroll position in pixels, with tile rows 38 pixels high: row 10 with a fraction of 5 gives
     * 385.
     */
    private static int scrollPosition() {
        return GameCanvas.scrollFracY + 38 * GameCanvas.scrollTileY;
    }

    private static boolean anyEnemyActive() {
        for (int i = 0; i < GameCanvas.enemyActive.length; ++i) {
            if (GameCanvas.enemyActive[i]) {
                return true;
            }
        }
        return false;
    }

    /** Plays stage 1 to its end and leaves the score screen with the given stage as the one done. */
    private static void nextStageAfter(int done) throws InterruptedException {
        GameHarness.newGame(0);
        // Row 377 lies near the end of stage 1, so the score screen, state 8, follows within the
        // wait.
        GameHarness.jumpTo(377);
        GameHarness.waitFor(() -> GameCanvas.gameState == 8, 15000);
        // The next load takes the stage after this number, so later stages are reached without
        // playing them.
        GameCanvas.stage = done;
        GameHarness.press(Canvas.KEY_NUM5);
        GameHarness.waitFor(() -> GameCanvas.gameState == 4 && GameCanvas.getLoadStep() == 100, 5000);
        GameHarness.press(Canvas.KEY_NUM5);
        GameHarness.waitFor(() -> GameCanvas.gameState == 6, 2000);
    }

    @Test
    public void aStageLoadsFromItsResourceAndItsEnemiesAppear() throws Exception {
        GameHarness.newGame(0);
        assertEquals(1, GameCanvas.stage);
        // the first record is a formation of five, 36 pixels apart
        for (int i = 1; i < 5; ++i) {
            assertEquals(GameCanvas.levelTypes[0], GameCanvas.levelTypes[i]);
            assertEquals(GameCanvas.levelParams[0] + 36 * i, GameCanvas.levelParams[i]);
        }
        // a bomber (file type 18) is followed by its turret
        boolean owner = false;
        for (int i = 0; i + 1 < GameCanvas.levelTypes.length; ++i) {
            owner |= GameCanvas.levelTypes[i] == 21 && GameCanvas.levelTypes[i + 1] == 51;
        }
        assertTrue(owner);
        GameHarness.waitFor(StageTest::anyEnemyActive, 10000);
        // A scroll range that is not empty shows that the stage's limits were set.
        assertTrue(GameCanvas.maxScroll > GameCanvas.minScroll);
    }

    @Test
    public void autoFireDestroysEnemiesAndScores() throws Exception {
        GameHarness.newGame(0);
        // Key 0 switches auto-fire on, and the press at the end switches it off again.
        GameHarness.press(Canvas.KEY_NUM0);
        assertTrue(GameCanvas.autoFire);
        GameHarness.waitFor(() -> GameCanvas.score > 0 && GameCanvas.killCount > 0, 60000);
        GameHarness.press(Canvas.KEY_NUM0);
    }

    @Test
    public void aWeaponUpgradePickedUpFiresTwoShotsAVolley() throws Exception {
        GameHarness.newGame(0);
        assertEquals(0, GameCanvas.weaponLevel);
        // Placed at the ship's position, the kind 6 pickup is collected within the wait, which
        // sets its kind to -1.
        GameCanvas.powerupX[0] = GameCanvas.playerX;
        GameCanvas.powerupY[0] = GameCanvas.playerY + 2 * GameCanvas.maxScroll;
        GameCanvas.powerupKind[0] = 6;
        GameHarness.waitFor(() -> GameCanvas.powerupKind[0] == -1, 2000);
        assertEquals(1, GameCanvas.weaponLevel);
        assertTrue(GameCanvas.powerFlags[1]);

        // One press of 5 fires one volley; at weapon level 1 it holds two projectiles of type 0.
        GameHarness.press(Canvas.KEY_NUM5);
        int shots = 0;
        for (int i = 0; i < GameCanvas.projType.length; ++i) {
            shots += GameCanvas.projType[i] == 0 ? 1 : 0;
        }
        assertEquals(2, shots);
    }

    @Test
    public void losingAllHealthCostsALifeAndRespawnsAtTheLastQuarterPassed() throws Exception {
        GameHarness.newGame(0);
        GameHarness.scrollTo(100);
        // A stage of 384 rows of 38 pixels has its first quarter end at 38 * 384 / 4 = 3648
        // pixels; row 100 is 3800 pixels, past it, so the respawn must bring the scroll back to
        // exactly 3648.
        final int quarter = 38 * 384 / 4;
        assertTrue(scrollPosition() > quarter);
        GameHarness.shootShipDown();
        // One of the three lives is already gone in state 13; state 14 has put the scroll back,
        // and play then resumes at full health.
        GameHarness.waitFor(() -> GameCanvas.gameState == 13, 2000);
        assertEquals(2, GameCanvas.lives);
        GameHarness.waitFor(() -> GameCanvas.gameState == 14, 5000);
        assertEquals(quarter, scrollPosition());
        GameHarness.waitFor(() -> GameCanvas.gameState == 6, 5000);
        assertEquals(GameCanvas.maxHealth, GameCanvas.health);
        assertEquals(2, GameCanvas.lives);
    }

    @Test
    public void aRestartSkipsOnlyTheEnemiesAlreadyPassed() throws Exception {
        GameHarness.newGame(0);
        // paused, the loop leaves the enemies alone
        GameHarness.press(-7);
        // stage 1's first nine entries lie at or before the ninth's position, the tenth after it
        GameHarness.canvas.restartLevel(GameCanvas.levelParams[8]);
        // The first enemy slot holds the tenth entry, so the nine entries at or before the
        // position were skipped and none after it.
        assertEquals(GameCanvas.levelParams[9], GameCanvas.enemyParam[0]);
    }

    @Test
    public void theEndOfAStageShowsTheScoreScreenThenTheNextStage() throws Exception {
        GameHarness.newGame(0);
        GameHarness.jumpTo(377);
        GameHarness.waitFor(() -> GameCanvas.gameState == 8, 15000);
        // Player 2 is started while the score screen shows.
        assertEquals(Player.STARTED, SoundManager.players[2].getState());
        GameHarness.press(Canvas.KEY_NUM5);
        GameHarness.waitFor(() -> GameCanvas.gameState == 4 && GameCanvas.getLoadStep() == 100, 5000);
        assertEquals(2, GameCanvas.stage);
        // from stage 2 on there is no help screen before play
        GameHarness.press(Canvas.KEY_NUM5);
        GameHarness.waitFor(() -> GameCanvas.gameState == 6, 2000);
        // The next stage starts at its first row.
        assertEquals(0, scrollPosition() / 38);
    }

    @Test
    public void stageFourTakesItsShotTables() throws Exception {
        nextStageAfter(3);
        assertEquals(4, GameCanvas.stage);
        // From stage four the first fire rate is 30 and the first bullet damage 2.
        assertEquals(30, GameCanvas.fireRates[0]);
        assertEquals(2, GameCanvas.bulletDamage[0]);
    }

    @Test
    public void stageFiveEndsWithTheBossThenTheCredits() throws Exception {
        nextStageAfter(4);
        assertEquals(5, GameCanvas.stage);
        GameHarness.scrollTo(180);
        // the boss stops the scroll short of the end of the stage
        GameHarness.waitFor(() -> {
            GameCanvas.health = GameCanvas.maxHealth;
            // Health is refilled each time the condition is checked, every 5 ms, so the ship
            // survives until the boss is active in state 1 with the scroll stopped.
            return GameCanvas.scrollSpeed == 0 && boss() >= 0 && GameCanvas.enemyState[boss()] == 1;
        }, 40000);
        // Player 3 is started once the boss fight begins.
        assertEquals(Player.STARTED, SoundManager.players[3].getState());
        Thread.sleep(500);
        assertEquals(6, GameCanvas.gameState);

        // auto-fire, since the side guns' seeking shots can take single shots away
        GameCanvas.enemyHealth[boss()] = 1;
        GameHarness.press(Canvas.KEY_NUM0);
        GameHarness.waitFor(() -> {
            GameCanvas.health = GameCanvas.maxHealth;
            return GameCanvas.gameState == 8;
        }, 30000);
        // Leaving the score screen after stage five opens the credits in the menu state instead of
        // loading a stage, and the credits then roll back to the main menu.
        GameHarness.press(Canvas.KEY_NUM5);
        assertEquals(3, GameCanvas.gameState);
        assertSame(GameHarness.canvas.screens.creditsScreen, Display2.currentScreen);
        GameHarness.waitFor(() -> Display2.currentScreen == GameHarness.canvas.screens.menuScreen, 15000);
    }

    /**
     * Slot of the first active enemy of type 44, the boss, or -1 while there is none; the wait
     * above checks for -1 before indexing enemyState with it.
     */
    private static int boss() {
        for (int i = 0; i < GameCanvas.enemyType.length; ++i) {
            if (GameCanvas.enemyType[i] == 44 && GameCanvas.enemyActive[i]) {
                return i;
            }
        }
        return -1;
    }
}
