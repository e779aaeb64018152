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

    /** Goes back to the main menu, as the loop does after a game. */
    public static void toMainMenu() throws InterruptedException {
        canvas.screens.loadScreen(Display2.MAIN);
        GameCanvas.gameState = 3;
        Thread.sleep(100);
    }
}
