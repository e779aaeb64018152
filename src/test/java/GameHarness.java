import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;

/**
 * Starts CodenameMIDlet in MicroEmulator without a window, once a JVM, and presses its keys the
 * way the phone does: a key stays down until the game loop has read it.
 */
public final class GameHarness {

    public static CodenameMIDlet midlet;
    public static GameCanvas canvas;

    private GameHarness() {
    }

    public static synchronized void start() throws Exception {
        if (midlet != null) {
            return;
        }
        // a fresh JVM may fail the first image it decodes headless unless AWT is up first
        java.awt.Toolkit.getDefaultToolkit();
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "CodenameMIDlet" });
        waitFor(() -> GameCanvas.gameState == 3, 60000);
        midlet = (CodenameMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms, game state " + GameCanvas.gameState);
            }
            Thread.sleep(5);
        }
    }

    /** Holds the key until the loop has taken it, or for a few frames where it ignores it. */
    public static void press(int key) throws InterruptedException {
        canvas.keyPressed(key);
        final long end = System.currentTimeMillis() + 400;
        while (GameCanvas.lastKey == key && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        canvas.keyReleased(key);
        Thread.sleep(20);
    }

    /** From the main menu: New game at the given difficulty, through loading and help into play. */
    public static void newGame(int difficulty) throws InterruptedException {
        // auto-fire stays as the last game left it
        GameCanvas.autoFire = false;
        toMainMenu();
        press(-5);
        for (int i = 0; i < difficulty; ++i) {
            press(-2);
        }
        press(-5);
        waitFor(() -> GameCanvas.gameState == 4 && GameCanvas.getLoadStep() == 100, 5000);
        press(-5);
        waitFor(() -> GameCanvas.gameState == 5, 2000);
        press(-5);
        waitFor(() -> GameCanvas.gameState == 6, 2000);
    }

    /**
     * Moves the scroll position and the ship forward to the given row, two rows a frame, so that
     * the enemies on the way come and go in turn; the ship is kept alive meanwhile.
     */
    public static void scrollTo(int row) throws InterruptedException {
        while (GameCanvas.scrollTileY < row && GameCanvas.gameState == 6) {
            GameCanvas.scrollTileY += 2;
            GameCanvas.playerY += 2 * 38;
            GameCanvas.health = GameCanvas.maxHealth;
            Thread.sleep(100);
        }
    }

    /** Moves the scroll position and the ship to the given row at once. */
    public static void jumpTo(int row) {
        GameCanvas.scrollTileY = row;
        GameCanvas.playerY = row * 38 + 40;
    }

    /** Puts enemy shots around the ship, which fly into it, until its health is gone. */
    public static void shootShipDown() throws InterruptedException {
        while (GameCanvas.health > 0 && GameCanvas.gameState == 6) {
            for (int dy = -8; dy <= 4; dy += 4) {
                canvas.addEffect(0, GameCanvas.playerX, GameCanvas.playerY + dy, 0);
            }
            Thread.sleep(100);
        }
    }

    /** The save record in the store "codename" once the game has written it, else null. */
    public static byte[] savedRecord() {
        try {
            final javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("codename", false);
            try {
                final javax.microedition.rms.RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    final byte[] record = records.nextRecord();
                    if (record.length == CodenameMIDlet.RMS_DATA_LENGTH) {
                        return record;
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // not written yet
        }
        return null;
    }

    /** Loses every life left: the last loss leads to the game-over check of state 10. */
    public static void loseAllLives() throws InterruptedException {
        while (GameCanvas.gameState == 6) {
            shootShipDown();
            waitFor(() -> GameCanvas.gameState == 6 || GameCanvas.gameState == 10, 10000);
        }
    }

    /**
     * Waits for the state that the game-over check goes to; the check then holds the loop for
     * 1.5 seconds, in which keys go unread.
     */
    public static void afterGameOverCheck(int state) throws InterruptedException {
        waitFor(() -> GameCanvas.gameState == state, 10000);
        Thread.sleep(1700);
    }

    /** Goes back to the main menu, as the loop does after a game. */
    public static void toMainMenu() throws InterruptedException {
        canvas.screens.loadScreen(Display2.MAIN);
        GameCanvas.gameState = 3;
        Thread.sleep(100);
    }
}
