/*
 * Checks the game after GameHarness.start has loaded it once for the whole class: the state
 * number, the current menu screen, text tables, every image pack, the music player and the sound
 * effects. The two later tests share that static state, so each first calls
 * GameHarness.toMainMenu. The drawing test paints the canvas into an offscreen image and reads
 * single pixels. The input test sends key codes and watches the menu's selected index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Test
    public void loadsEverythingAndShowsTheMainMenuWithItsMusic() throws Exception {
        final GameCanvas canvas = GameHarness.canvas;
        assertEquals(3, GameCanvas.gameState);
        assertSame(canvas.screens.menuScreen, Display2.currentScreen);
        assertEquals("Stage 1", TextResources.texts[29][0]);
        assertEquals(4, TextResources.texts[43].length);

        final javax.microedition.lcdui.Image[][] packs = { canvas.terrainImages, canvas.hudImages, canvas.shotImages,
                canvas.groundImages, canvas.menuImages };
        // Every slot of each pack is checked, and the message names the pack and index so a null
        // image can be found at once.
        for (int i = 0; i < packs.length; ++i) {
            for (int j = 0; j < packs[i].length; ++j) {
                assertNotNull("pack " + i + " image " + j, packs[i][j]);
            }
        }
        assertNotNull(canvas.spriteImages[97]);
        assertNotNull(canvas.effectImages[11]);
        assertEquals(128, canvas.menuImages[0].getWidth());
        assertEquals(160, canvas.menuImages[0].getHeight());
        assertEquals(38, canvas.terrainImages[2].getWidth());
        // the player's three poses are cut from one strip
        assertEquals(canvas.hudImages[0].getHeight(), canvas.hudImages[2].getHeight());

        assertEquals(Player.STARTED, SoundManager.players[0].getState());
        // the three effects load, and vibration has the MIDlet to reach the phone through
        for (int i = 0; i < 3; ++i) {
            assertNotNull(SoundManager.sounds[i]);
        }
        assertSame(GameHarness.midlet, SoundPlayer.midlet);
    }

    @Test
    public void theMenuDrawsItsEntriesWithTheSelectionMarked() throws Exception {
        GameHarness.toMainMenu();
        final Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        final int[] pixel = new int[1];
        GameHarness.canvas.paint(screen.getGraphics());
        // six entries of Display2.scale pixels each, centred on the screen
        final int top = (GameCanvas.screenHeight - 6 * Display2.scale) / 2;
        // getRGB returns ARGB, so the alpha byte is masked off. The pixel at x 1, one row into the
        // first entry, has the selected entry's colour, and the second entry has a different one.
        screen.getRGB(pixel, 0, 1, 1, top + 1, 1, 1);
        assertEquals(0x0000A0, pixel[0] & 0xFFFFFF);
        screen.getRGB(pixel, 0, 1, 1, top + Display2.scale + 1, 1, 1);
        assertEquals(0x0A143C, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void upAndDownMoveTheSelection() throws Exception {
        GameHarness.toMainMenu();
        final Display2.Screen menu = GameHarness.canvas.screens.menuScreen;
        // The selection starts at 0, so -2 and KEY_NUM8 each move it down one entry.
        GameHarness.press(-2);
        assertEquals(1, menu.selected);
        GameHarness.press(javax.microedition.lcdui.Canvas.KEY_NUM8);
        assertEquals(2, menu.selected);
        // -1 and KEY_NUM2 each move it up one entry, taking it from 2 back to 0.
        GameHarness.press(-1);
        GameHarness.press(javax.microedition.lcdui.Canvas.KEY_NUM2);
        assertEquals(0, menu.selected);
    }
}
