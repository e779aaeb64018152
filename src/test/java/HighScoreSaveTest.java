/*
 * Tests the saving of the game's data to the record store: one plays a game to a high score, types
 * initials, exits and reads the entry back with loadGame; the other makes every record store call
 * throw and checks that loading and saving go past the failure with no store kept open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;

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
        // Key 2 twice gives B, right (-4) moves to the second initial where 3 gives D, 0 moves on
        // to the third where 9 gives W, and the left soft key confirms: BDW.
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(-4);
        GameHarness.press(Canvas.KEY_NUM3);
        GameHarness.press(Canvas.KEY_NUM0);
        GameHarness.press(Canvas.KEY_NUM9);
        GameHarness.press(-6);
        // continues are left: the continue screen, then the menu
        assertEquals(9, GameCanvas.gameState);
        // The right soft key on the continue screen gives up the continues and returns to the
        // menu.
        GameHarness.press(-7);
        assertEquals(3, GameCanvas.gameState);

        // Exit
        GameHarness.press(-1);
        GameHarness.press(-5);
        // The record is written after the loop stops, so it is polled for instead of read at once.
        GameHarness.waitFor(() -> GameHarness.savedRecord() != null, 5000);

        // Overwriting the first entry's initials and a score digit in memory means the assertions
        // below hold only if loadGame reads them from the saved record.
        GameCanvas.initials[0][0] = GameCanvas.initials[1][0] = GameCanvas.initials[2][0] = 'A';
        GameCanvas.highScores[3][0] = 0;
        GameHarness.midlet.loadGame();
        assertEquals("BDW", "" + GameCanvas.initials[0][0] + GameCanvas.initials[1][0] + GameCanvas.initials[2][0]);
        // 1234 as six decimal digits, most significant first, one byte per row of the entry's
        // column.
        final byte[] digits = { 0, 0, 1, 2, 3, 4 };
        for (int i = 0; i < 6; ++i) {
            assertEquals(digits[i], GameCanvas.highScores[i][0]);
        }
    }

    @Test
    public void aStoreThatCannotBeOpenedIsPassedOverByLoadAndSave() throws Exception {
        GameHarness.start();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        final ClassLoader loader = getClass().getClassLoader();
        // A record store manager whose every method throws RecordStoreFullException; the emulator
        // proxy below hands it out and forwards every other call to the real emulator.
        final Object full = Proxy.newProxyInstance(loader, new Class[] { RecordStoreManager.class }, (proxy, method, args) -> {
            throw new RecordStoreFullException();
        });
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(loader, new Class[] { MicroEmulator.class },
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? full : method.invoke(emulator, args)));
        // as at a first start, before any store was opened
        CodenameMIDlet.recordStore = null;
        try {
            GameHarness.midlet.loadGame();
            CodenameMIDlet.saveGame(new byte[CodenameMIDlet.RMS_DATA_LENGTH]);
        } finally {
            // The real emulator goes back even if a call throws, so later tests in the same JVM
            // still reach a working store.
            MIDletBridge.setMicroEmulator(emulator);
        }
        // Both calls returned without throwing, and neither left a store open.
        assertNull(CodenameMIDlet.recordStore);
    }
}
