import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu system: the main menu with its sub-screens and the in-game menu, built from the text
 * tables of "r". GameCanvas updates and draws it in the menu state (3) and the pause state (7).
 */
public final class Display2 {

    // Screen indexes, as loadScreen takes them.
    public static final int MAIN = 0;
    public static final int DIFFICULTY = 1;
    public static final int OPTIONS = 2;
    public static final int HELP = 3;
    public static final int HIGH_SCORES = 4;
    public static final int CREDITS = 5;
    public static final int PAUSE = 6;

    // Text tables of the screens in TextResources.texts, in the order of the screen indexes.
    private static final int[] SCREEN_TEXTS = { 0, 1, 2, 4, 6, 5, 7 };
    private static final int ON_OFF_TEXT = 3;
    // The screens that the main menu's entries open; the last entry, Exit, opens none.
    private static final int[] MENU_TARGETS = { DIFFICULTY, OPTIONS, HELP, HIGH_SCORES, CREDITS };
    // Text screens show six rows at a time and roll up through the rest.
    private static final int TEXT_WINDOW_ROWS = 6;
    // Table rows on the high scores screen where the five entries stand.
    private static final int FIRST_ENTRY_ROW = 2;

    public static Screen currentScreen;
    public static int scale;
    public static int lineHeight;
    // The screen that a text screen was opened from, and goes back to at its end.
    public static int screenIndex;

    public Screen menuScreen;
    public Screen optionsScreen;
    public Screen helpScreen;
    public Screen highScoresScreen;
    public Screen creditsScreen;
    public Screen pauseScreen;
    public int scrollY;

    private final GameCanvas game;
    private final Screen[] screens;

    /** One screen: its rows start with the TextRow of its text table. */
    public static final class Screen {
        public final Vector rows = new Vector();
        public final int index;
        public int selected;

        Screen(final int index) {
            this.index = index;
            rows.addElement(new TextRow(SCREEN_TEXTS[index]));
        }

        // Lists are chosen from; the help, high scores and credits screens roll their text.
        final boolean isList() {
            return index != HELP && index != HIGH_SCORES && index != CREDITS;
        }

        final int itemCount() {
            return ((TextRow) rows.elementAt(0)).itemCount;
        }
    }

    public Display2(final GameCanvas game) {
        this.game = game;
        lineHeight = TextRow.font.getHeight();
        scale = GameCanvas.screenHeight / 10;
        screens = new Screen[SCREEN_TEXTS.length];
        for (int i = 0; i < screens.length; ++i) {
            screens[i] = new Screen(i);
        }
        menuScreen = screens[MAIN];
        optionsScreen = screens[OPTIONS];
        helpScreen = screens[HELP];
        highScoresScreen = screens[HIGH_SCORES];
        creditsScreen = screens[CREDITS];
        pauseScreen = screens[PAUSE];
        loadScreen(MAIN);
    }

    public final void loadScreen(final int index) {
        currentScreen = screens[index];
        currentScreen.selected = 0;
        scrollY = 0;
    }

    /** Takes the key of this frame, if any: up and down move the selection, select chooses. */
    public final void update() {
        final int key = GameCanvas.lastKey;
        final Screen screen = currentScreen;
        if (key == 0) {
            return;
        }
        GameCanvas.lastKey = 0;
        final int count = screen.itemCount();

        switch (key) {
            case -1:
            case Canvas.KEY_NUM2:
                if (screen.isList()) {
                    screen.selected = (screen.selected + count - 1) % count;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (screen.isList()) {
                    screen.selected = (screen.selected + 1) % count;
                }
                break;
            case -5:
            case -6:
            case Canvas.KEY_NUM5:
                if (screen.isList()) {
                    choose(screen.index, screen.selected);
                }
                break;
            case -7:
                // back from a sub-screen of the main menu
                if (screen != menuScreen && screen != pauseScreen) {
                    loadScreen(MAIN);
                }
                break;
        }
    }

    private void choose(final int index, final int item) {
        switch (index) {
            case MAIN:
                if (item < MENU_TARGETS.length) {
                    screenIndex = index;
                    loadScreen(MENU_TARGETS[item]);
                } else {
                    // the loop saves the settings and ends the MIDlet
                    GameCanvas.running = false;
                }
                break;
            case DIFFICULTY:
                game.loadEnemyTables(item);
                GameCanvas.stage = 1;
                GameCanvas.score = 0;
                // one continue for each of the continue screen's texts 37 to 39
                GameCanvas.continuesLeft = 3;
                SoundManager.stopAll();
                loadScreen(PAUSE);
                GameCanvas.gameState = 4;
                break;
            case OPTIONS:
                if (item == 0) {
                    GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                    if (GameCanvas.soundEnabled) {
                        SoundManager.playCue(0);
                    } else {
                        SoundManager.stopAll();
                    }
                } else {
                    GameCanvas.vibrateEnabled = !GameCanvas.vibrateEnabled;
                }
                break;
            case PAUSE:
                if (item == 0) {
                    GameCanvas.gameState = 6;
                } else {
                    loadScreen(MAIN);
                    GameCanvas.gameState = 3;
                    SoundManager.playCue(0);
                }
                break;
        }
    }

    public final void drawScreen(final Graphics g) {
        final Screen screen = currentScreen;
        final TextRow row = (TextRow) screen.rows.elementAt(0);
        final int width = GameCanvas.screenWidth;
        final int height = GameCanvas.screenHeight;

        if (screen.isList()) {
            final int top = (height - row.itemCount * scale) / 2;
            if (screen == pauseScreen) {
                // drawn over the game
                g.setColor(0x000000);
                g.fillRect(0, top, width, row.itemCount * scale);
            } else {
                g.drawImage(game.menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0x0000A0);
            g.fillRect(0, top + screen.selected * scale, width, scale);

            final int textTop = top + (scale - lineHeight) / 2;
            g.translate(0, textTop);
            if (screen == optionsScreen) {
                final boolean[] states = { GameCanvas.soundEnabled, GameCanvas.vibrateEnabled };
                for (int i = 0; i < states.length; ++i) {
                    final String text = TextResources.texts[row.tableIndex][i]
                            + TextResources.texts[ON_OFF_TEXT][states[i] ? 0 : 1];
                    TextResources.drawTextAt(text, (width - TextResources.measureText(text, 0, 0)) / 2, i * scale, 0, 0, g);
                }
            } else {
                row.drawItems(g, scale, true);
            }
            g.translate(0, -textTop);
            return;
        }

        g.drawImage(game.menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        final int top = (height - TEXT_WINDOW_ROWS * scale) / 2;
        final int textTop = top + scrollY;
        g.setClip(0, top, width, TEXT_WINDOW_ROWS * scale);
        g.translate(0, textTop);
        row.drawItems(g, scale, true);
        if (screen == highScoresScreen) {
            for (int j = 0; j < 5; ++j) {
                final StringBuffer entry = new StringBuffer();
                for (int i = 0; i < 3; ++i) {
                    entry.append(GameCanvas.initials[i][j]);
                }
                entry.append("  ");
                for (int i = 0; i < 6; ++i) {
                    entry.append(GameCanvas.highScores[i][j]);
                }
                final String text = entry.toString();
                TextResources.drawTextAt(text, (width - TextResources.measureText(text, 0, 0)) / 2,
                        (FIRST_ENTRY_ROW + j) * scale, 0, 0, g);
            }
        }
        g.translate(0, -textTop);
        g.setClip(0, 0, width, height);
    }
}
