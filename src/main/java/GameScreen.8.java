/*
 * Runs the game on a MIDP Canvas: startLoop starts a thread that, on each tick, switches on the
 * static gameState to load resources, scroll scripted text, build a level, run play, play the
 * death sequence or wipe back in, and then repaints and sleeps to fill a fixed frame budget. Most
 * world state sits in static parallel arrays indexed by slot, where -1 in a type array marks a
 * free slot. prepareLevel frees and rebuilds those arrays for a level, and restartAt resets them
 * to a scroll position when a life remains after a death. drawAnimations and drawHud paint effect
 * strips and the status overlay through drawImageRegion. Once running turns false, the thread
 * saves progress, stops sound, drops image arrays and asks the MIDlet to destroy itself.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas {
    /**
     * True until the first prepareLevel call, which clears it and uses it to run a one-time
     * off-screen warm-up pass.
     */
    public boolean active = true;
    public static boolean bossAlert = false;
    /**
     * Added to checkpoint % 5 to give the number of HUD icons drawn; restartAt sets it back to 0.
     */
    public int bonusCount = 0;
    /**
     * Frame column used for the last HUD icon only; every other icon is drawn with column 1.
     */
    public int playerFrame = 1;
    public int animationStep = -1;
    public int missileShotCount = 0;
    /**
     * The warm-up buffer in prepareLevel is created with the same literal 176 by 208 size, not
     * from these fields.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public CodenameMIDlet midlet;
    public GameData gameData;
    /**
     * The loop handles 1 (resource loading), 3 and 7 (scene update and text scroll), 4 (level
     * build), 6 (play), 13 (death sequence) and 14 (respawn wipe); 5, 8, 9, 10 and 11 each pass
     * the tick to one update method, and other values only repaint.
     */
    public static int gameState = 1;
    /**
     * During play, entries 0 and 1 step facing up and down; while neither is held, facing settles
     * or keeps rolling.
     */
    public static boolean[] keyPressed = new boolean[4];
    /**
     * Any nonzero value clears pauseHandled at the start of a tick, except in state 3.
     */
    public static int currentKey;
    /**
     * Loop condition of the game thread; setting it false ends the loop and runs the shutdown
     * steps.
     */
    public static boolean running = true;
    /**
     * Reused in each tick: it first holds the tick's start time and then the milliseconds left in
     * the frame budget.
     */
    public static long lastFrameTime;
    public static boolean pauseHandled = false;
    /**
     * Negative values count up during the death effects; from zero it grows by 6 per tick until it
     * reaches screenWidth / 2.
     */
    public static int blinkCounter = 0;
    /**
     * nextInt() % 6 keeps the sign of the drawn value, so the death effect jitter falls in -5 to
     * 5.
     */
    public static Random random = new Random(System.currentTimeMillis());
    public boolean altFrame;
    /**
     * Value 4 makes prepareLevel call loadTables first; value 5 hides the section banner and
     * always restarts at position 0.
     */
    public static int mode = 1;
    /**
     * Stage marker set by prepareLevel as it works, ending at 100.
     */
    private static int loadProgress = 0;
    public static int levelIndex = 0;
    public static int loadStep = 0;
    public int levelSlot = 0;
    /**
     * restartAt counts entries below the restart position to choose levelSlot, then reads
     * levelTypes[levelSlot] to choose the scroll base.
     */
    public int[] levelThresholds;
    public int[] levelTypes;
    /**
     * Written with scrollBase by restartAt and copied back into scrollBase when the respawn wipe
     * in state 14 ends.
     */
    public int savedScroll = 0;
    public static long frameCount = 0L;
    public Image[] blockImages;
    public Image[] effectImages;
    public Image[] bulletImages;
    public Image[] characterImages;
    public Image[] uiImages;
    public Image[] tileImages;
    public Image[] coinImages;
    public Image[] hudImages;
    public Image logoImage;
    public Image[] bigTileImages;
    /**
     * Halves of each effect strip's size; the full strip width is twice the value and is split
     * evenly into frames.
     */
    public int[] effectHalfWidths;
    public int[] effectHalfHeights;
    /**
     * Indexed by image id, with UI ids 11 and 16 among them; the code doubles these values to get
     * drawn sizes.
     */
    public int[] entityWidths;
    public int[] entityHeights;
    /**
     * Also the limit at which facing wraps back to 0 in the play state.
     */
    public static int tileSize = 8;
    /**
     * Number of ticks a direction key must stay held at facing plus or minus 1 before facing keeps
     * stepping past it.
     */
    public static int comboThreshold = 6;
    public static int playerX;
    public static int playerY;
    public static int bonusX;
    public static int bonusY;
    public static int startX;
    public static int startY;
    /**
     * The HUD bar width is 49 * health / maxHealth, so maxHealth must be nonzero whenever drawHud
     * runs.
     */
    public static int health;
    public static int maxHealth;
    public static int targetX;
    public static int targetY;
    public static int targetWidth;
    public static int targetHeight;
    public static int targetState;
    public static int bonusTimer = 0;
    public static int lives = 0;
    public static int hitCount = 0;
    public static int killCount = 0;
    public static int markerX;
    public static int markerY;
    public static int markerWidth;
    public static int markerHeight;
    /**
     * Signed step in -7 to 7; values beyond plus or minus 1 keep moving away from zero each tick
     * until they reach tileSize and wrap to 0.
     */
    public static int facing = 0;
    public static int comboCount = 0;
    public static int rollTimer = 0;
    /**
     * Zero when idle; crossing a section sets it to 1, it then rises by one per tick and goes back
     * to 0 after reaching 20.
     */
    public static int fadeStep = 0;
    /**
     * Counts section boundaries already crossed during play; the next boundary is (pendingScore +
     * 1) * 5184 world units.
     */
    public static int pendingScore = 0;
    public static int score = 0;
    public int cursorSlot = 0;
    /**
     * checkpoint % 5 gives part of the HUD icon count, and restartAt uses checkpoint as an index
     * into weaponFlags.
     */
    public static int checkpoint;
    /**
     * restartAt and the game-over path clear only indices 0 to 14; restartAt clears 15 and 16
     * separately.
     */
    public static boolean[] weaponFlags = new boolean[17];
    public static int[] achievementCounts = new int[17];
    /**
     * While true, every play tick calls spawnBurst with checkpoint and the player and bonus
     * coordinates.
     */
    public static boolean paused;
    public static int[] levelStats = new int[11];
    public static int[] enemyTypes = null;
    public static int[] enemySpawnX = null;
    public static int[] enemySpawnY = null;
    public static int[] objectTypes = null;
    public static int[] enemyDx = null;
    public static int[] enemyDy = null;
    public static int[] enemyRadii = null;
    /**
     * Upper bound of restartAt's loop that skips spawns lying behind the restart position.
     */
    private static int maxSpawnSlots = 0;
    public static int[] entityTicks = null;
    public static int[] entityStates = null;
    public static int spawnIndex;
    /**
     * restartAt uses slot 0 to skip past spawns and then refills slots 1 to unitCapacity - 1.
     */
    private static int unitCapacity = 30;
    public static int[] unitType = null;
    public static int[] unitX = null;
    public static int[] unitY = null;
    public static int[] attackRange = null;
    public static int[] bulletDx = null;
    public static int[] bulletDy = null;
    public static int[] angle = null;
    public static int[] bulletTurnRate = null;
    /**
     * restartAt reads spikeY[0] after each respawn into slot 0 to learn where that spawn lies.
     */
    public static int[] spikeY = null;
    public static int[] unitRadius = null;
    public static int[] unitStates = null;
    public static int[] enemyX = null;
    public static int[] enemyFlags = null;
    public static boolean[] enemyDirs = null;
    public static int[] bulletKinds = null;
    public static int[] bulletXs = null;
    public static int[] unitHealth = null;
    public static int[] shotTypes = null;
    public static int[] bulletX = null;
    public static int[] bulletY = null;
    public static int[] bulletDirs = null;
    public static int[] bulletRadii = null;
    public static int[] bulletOwners = null;
    public static int[] effectOrigins = null;
    /**
     * All 1000 slots are scanned on every draw; -1 marks a free slot, and only types 0 to 6 and 9
     * draw anything.
     */
    public static int[] effectTypes = null;
    public static int[] effectX = null;
    public static int[] effectY = null;
    public static int[] effectDx = null;
    public static int[] effectDy = null;
    public static int[] effectAges = null;
    public static int[] effectFrames = null;
    public static int[] effectDurations = null;
    private static int maxItems = 1000;
    private static int walkerCapacity = 60;
    public static int[] itemX = null;
    public static int[] itemY = null;
    /**
     * restartAt stops advancing itemCursor at the first entry beyond the restart position, so
     * entries are taken in ascending order.
     */
    public static int[] itemSpawnX = null;
    public static int itemCursor;
    public static int[] walkerTypes = null;
    public static int[] walkerX = null;
    public static int[] walkerY = null;
    private static int slotCapacity = 20;
    public static int[] slotTypes = null;
    public static int[] slotX = null;
    public static int[] slotY = null;
    /**
     * The camera's world x is cameraX + scrollTileX * 54 and its world y is cameraY + cameraYShift
     * * 54; each coordinate is kept as remainder and quotient of 54.
     */
    public static int cameraX;
    public static int cameraY;
    public static int scrollTileX;
    public static int cameraYShift;
    /**
     * Added to playerY when death effects are placed; held at 0 during the respawn wipe and then
     * restored from savedScroll.
     */
    public static int scrollBase;
    public static int primaryScroll;
    public static int alternateScroll;

    /**
     * Draws each live effect slot centred on its world position, with y flipped so that world y
     * grows upward on screen: screen y is screenHeight minus the distance above the camera, minus
     * half the height. Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void drawAnimations(Graphics graphics) {
        for (int i = 0; i < 1000; i++) {
            switch (effectTypes[i]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    {
                        // five animation frames laid out side by side in the strip
                        int frame = 5 * effectFrames[i] / effectDurations[i];
                        // One frame is 2 * half / 5 wide, so frame 2 of a strip with half width 50
                        // starts at source x 40 and is 20 wide; subtracting half / 5 centres that
                        // frame horizontally.
                        drawImageRegion(graphics, effectImages[effectTypes[i]],
                                effectHalfWidths[effectTypes[i]] * 2 / 5 * frame, 0,
                                effectHalfWidths[effectTypes[i]] * 2 / 5, effectHalfHeights[effectTypes[i]] * 2, 0,
                                effectX[i] - (cameraX + scrollTileX * 54) - effectHalfWidths[effectTypes[i]] / 5,
                                screenHeight - (effectY[i] - (cameraY + cameraYShift * 54)) - effectHalfHeights[effectTypes[i]],
                                20);
                        break;
                    }
                // Four-frame strip that cycles with effectFrames % 4 instead of scaling by
                // duration, so it loops for as long as the slot stays live.
                case 6:
                    drawImageRegion(graphics, effectImages[effectTypes[i]],
                            effectHalfWidths[effectTypes[i]] * 2 / 4 * (effectFrames[i] % 4), 0,
                            effectHalfWidths[effectTypes[i]] * 2 / 4, effectHalfHeights[effectTypes[i]] * 2, 0,
                            effectX[i] - (cameraX + scrollTileX * 54) - effectHalfWidths[effectTypes[i]] / 4,
                            screenHeight - (effectY[i] - (cameraY + cameraYShift * 54)) - effectHalfHeights[effectTypes[i]],
                            20);
                    break;
                // Reuses type 4's image and sizes, showing each frame for two ticks: effectFrames
                // 0 to 9 map to columns 4 down to 0.
                case 9:
                    // strip 4 played backwards
                    drawImageRegion(graphics, effectImages[4], effectHalfWidths[4] * 2 / 5 * (4 - effectFrames[i] / 2), 0,
                            effectHalfWidths[4] * 2 / 5, effectHalfHeights[4] * 2, 0,
                            effectX[i] - (cameraX + scrollTileX * 54) - effectHalfWidths[4] / 5,
                            screenHeight - (effectY[i] - (cameraY + cameraYShift * 54)) - effectHalfHeights[4],
                            20);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Paints the two top panels, the lives icons, the health bar, the checkpoint icons, the score
     * and, during play, the centred section banner, then resets the clip to the full screen.
     */
    public final void drawHud(Graphics graphics) {
        graphics.drawImage(uiImages[10], 0, 0, 20);
        graphics.drawImage(uiImages[11], screenWidth - entityWidths[11] * 2, 0, 20);
        for (int i = 0; i < lives; i++) {
            // Life icons step 9 pixels leftward from screenWidth - 10.
            graphics.drawImage(uiImages[13], screenWidth - 10 - i * 9, 8, 20);
        }
        int barWidth = 49 * health / maxHealth;
        // The bar is cut from the right of its 49-pixel source and right-aligned on screen; health
        // 50 of 100 gives width 24, source x 25 and screen x screenWidth - 24.
        drawImageRegion(graphics, uiImages[12], 49 - barWidth, 0, barWidth, 7, 0, screenWidth - barWidth, 0, 20);
        // Icons run leftward from screenWidth - 16, one frame width apart; only the last one uses
        // playerFrame.
        for (int slot = 0; slot < checkpoint % 5 + bonusCount; slot++) {
            int frame;
            if (slot == checkpoint % 5 + bonusCount - 1) {
                frame = this.playerFrame;
            } else {
                frame = 1;
            }
            drawImageRegion(graphics, uiImages[16], entityWidths[16] * 2 / 3 * frame, 0, entityWidths[16] * 2 / 3,
                    entityHeights[16] * 2, 0, screenWidth - 16 - slot * (entityWidths[16] * 2 / 3), 21, 20);
        }
        int scoreWidth = Text.stringWidth(Integer.toString(score), 1, 0);
        // Right-aligns the score so that it ends at x = 44.
        Text.drawString(Integer.toString(score), 44 - scoreWidth, 4, 1, 0, graphics);
        if (mode != 5) {
            // Text 41 appears only in state 6, while fadeStep is nonzero and mode is not 5.
            if (fadeStep != 0) {
                int textWidth = Text.textWidth(41, 0);
                if (gameState == 6) {
                    Text.drawText(41, 0, (screenWidth - textWidth) / 2, (screenHeight - Text.lineHeights[0]) / 2, graphics);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Single path for sprite drawing; arguments go straight to Graphics.drawRegion.
     */
    public final void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height,
            int transform, int destX, int destY, int anchor) {
        graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
    }

    /**
     * Switches to full-screen mode before loading the logo; if the load throws, the trace is
     * printed and logoImage stays unset.
     */
    public GameScreen(CodenameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        try {
            logoImage = Image.createImage("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startLoop() {
        // Paints once synchronously before the thread starts, so the first screen shows before any
        // loading.
        repaint();
        serviceRepaints();
        new Thread() {
            public final void run() {
                while (running) {
                    if (isShown()) {
                        lastFrameTime = System.currentTimeMillis();
                        if (gameState != 3 && currentKey != 0 && pauseHandled) {
                            pauseHandled = false;
                        }
                        switch (gameState) {
                            case 1:
                                // One loading step per tick, so the screen repaints between steps;
                                // after step 12 the logo is dropped, state 3 begins and sound cue
                                // 0 plays.
                                loadResources(loadStep);
                                if (++loadStep > 12) {
                                    logoImage = null;
                                    gameState = 3;
                                    SoundManager.playCue(0);
                                    currentKey = 0;
                                    pauseHandled = false;
                                }
                                break;
                            case 3:
                            case 7:
                                {
                                    // The scene is updated each tick; only the three scroll scenes
                                    // also scroll their first entry's text.
                                    gameData.update();
                                    frameCount++;
                                    if (GameData.currentScene != gameData.rollScene
                                            && GameData.currentScene != gameData.leadInScene
                                            && GameData.currentScene != gameData.leadOutScene) {
                                        break;
                                    }
                                    int rows = ((ScriptEntry) GameData.currentScene.entries.elementAt(0)).rowCount;
                                    // scroll the text until it has left the screen
                                    if (gameData.scrollOffset < -(rows - 6) * GameData.scale) {
                                        if (GameData.currentScene == gameData.leadInScene) {
                                            GameData.currentScene = gameData.followScene;
                                        } else if (GameData.currentScene == gameData.leadOutScene) {
                                            gameData.enterScene(GameData.sceneId);
                                        }
                                        gameData.scrollOffset = 0;
                                        break;
                                    }
                                    gameData.scrollOffset--;
                                    break;
                                }
                            case 4:
                                // A loadingStatus of 0 builds the level for the current mode; any
                                // other value advances the loading screen instead.
                                if (loadingStatus() == 0) {
                                    prepareLevel(mode);
                                    break;
                                }
                                updateLoading();
                                break;
                            case 5:
                                updateMainMenu();
                                break;
                            case 6:
                                handleMovement();
                                bossAlert = false;
                                altFrame = !altFrame;
                                // Holding key 0 from rest gives facing 1, then waits until
                                // comboCount exceeds comboThreshold, then steps 2 to 7 and wraps
                                // at 8; comboCount is not reset while the key stays held, so the
                                // roll repeats.
                                if (keyPressed[0] && (facing != 1 || comboCount > comboThreshold)) {
                                    facing++;
                                } else if (keyPressed[1] && (facing != -1 || comboCount > comboThreshold)) {
                                    facing--;
                                } else if (!keyPressed[0] && !keyPressed[1]) {
                                    // On release, a roll already past plus or minus 1 runs on to
                                    // the wrap; otherwise facing snaps to 0.
                                    if (facing != 0 && facing != 1 && facing != -1) {
                                        if (facing < 0) {
                                            facing--;
                                        } else if (facing > 0) {
                                            facing++;
                                        }
                                    } else {
                                        facing = 0;
                                    }
                                    comboCount = 0;
                                } else {
                                    // Reached only while a key is held and facing is already at
                                    // its limit of plus or minus 1.
                                    comboCount++;
                                }
                                if (facing >= tileSize) {
                                    facing = 0;
                                } else if (facing <= -tileSize) {
                                    facing = 0;
                                }
                                if (paused) {
                                    spawnBurst(checkpoint, playerX, playerY, bonusX, bonusY);
                                }
                                advanceFrame();
                                updateSprites();
                                // the level is split into four sections
                                if (cameraY + 54 * cameraYShift > (pendingScore + 1) * 54 * 384 / 4) {
                                    pendingScore++;
                                    fadeStep = 1;
                                }
                                switch (fadeStep) {
                                    case 0:
                                        break;
                                    case 20:
                                        fadeStep = 0;
                                        break;
                                    default:
                                        fadeStep++;
                                        break;
                                }
                                break;
                            case 8:
                                updateOptionsMenu();
                                break;
                            case 9:
                                updateHelpScreen();
                                break;
                            case 10:
                                updateGameOver();
                                break;
                            case 11:
                                updateResultScreen();
                                break;
                            case 13:
                                // Effects 3 and 4 are spawned only while blinkCounter is below -8;
                                // advanceFrame runs during the whole negative phase.
                                if (blinkCounter < 0) {
                                    blinkCounter++;
                                    if (blinkCounter < -8) {
                                        spawnEffect(3, playerX + random.nextInt() % 6,
                                                scrollBase + playerY + random.nextInt() % 6, 0, 0);
                                        spawnEffect(4, playerX + random.nextInt() % 6,
                                                scrollBase + playerY + random.nextInt() % 6, 0, 0);
                                    }
                                    advanceFrame();
                                } else {
                                    blinkCounter += 6;
                                }
                                // Reached after 15 ticks from 0, since 6 * 15 = 90, which is at
                                // least 88 for the default width.
                                if (blinkCounter >= screenWidth / 2) {
                                    if (lives > 0) {
                                        // restart at the start of the section reached
                                        int restartPosition = 0;
                                        // Picks the last section start below the camera; a world y
                                        // of 12000 clears 0, 5184 and 10368, so play restarts at
                                        // 10368.
                                        for (int section = 0; section < 4; section++) {
                                            if (cameraY + 54 * cameraYShift > section * 54 * 384 / 4) {
                                                restartPosition = section * 54 * 384 / 4;
                                            }
                                        }
                                        if (mode == 5) {
                                            restartAt(0);
                                        } else {
                                            restartAt(restartPosition);
                                        }
                                        gameState = 14;
                                        blinkCounter = 0;
                                        break;
                                    }
                                    // With no lives left, the game-over state starts with
                                    // checkpoint 0 and only flag 0 of flags 0 to 14 set.
                                    gameState = 10;
                                    checkpoint = 0;
                                    for (int k = 0; k < 15; k++) {
                                        weaponFlags[k] = false;
                                    }
                                    weaponFlags[0] = true;
                                    blinkCounter = 0;
                                }
                                break;
                            case 14:
                                // The wipe runs with scrollBase at 0 and returns to play with
                                // savedScroll once blinkCounter reaches screenWidth / 2.
                                scrollBase = 0;
                                blinkCounter += 6;
                                if (blinkCounter >= screenWidth / 2) {
                                    blinkCounter = 0;
                                    scrollBase = savedScroll;
                                    gameState = 6;
                                }
                                break;
                            default:
                                break;
                        }
                        repaint();
                        serviceRepaints();
                        // Play ticks aim for 90 ms and always sleep at least 30 ms; other states
                        // aim for 50 ms. A play tick that took 70 ms sleeps 30 ms, and a menu tick
                        // that took 60 ms sleeps 0 ms.
                        int minSleep = 0;
                        int frameDuration;
                        switch (gameState) {
                            case 6:
                                frameDuration = 90;
                                minSleep = 30;
                                break;
                            default:
                                frameDuration = 50;
                                break;
                        }
                        lastFrameTime = frameDuration - (System.currentTimeMillis() - lastFrameTime);
                        if (lastFrameTime > minSleep) {
                            try {
                                Thread.sleep(lastFrameTime);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                Thread.sleep(minSleep);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // While the canvas is hidden, every half second pauses the game instead of
                        // running a tick.
                        pauseGame();
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                        }
                    }
                }
                // Runs once after the loop ends; the images are dropped and gc is requested before
                // the MIDlet is told to destroy itself.
                saveProgress();
                SoundManager.stopAll();
                blockImages = null;
                effectImages = null;
                bulletImages = null;
                characterImages = null;
                uiImages = null;
                tileImages = null;
                coinImages = null;
                hudImages = null;
                Text.releaseFonts(true);
                System.gc();
                midlet.notifyDestroyed();
            }
        }.start();
    }

    /**
     * Each step loads one group of resources; steps must run in order from 0, because step 3
     * creates the GameData that state 3 updates and step 12 works on loaded images. Steps above 12
     * do nothing.
     */
    public final void loadResources(int step) {
        switch (step) {
            case 0:
                midlet.loadGame();
                return;
            case 1:
                Text.loadText(midlet, "", true);
                return;
            case 2:
                SoundManager.initAudio(midlet);
                return;
            case 3:
                gameData = new GameData(this);
                return;
            case 4:
                loadCharacterImages();
                return;
            case 5:
                loadBlockImages();
                return;
            case 6:
                loadUiImages();
                return;
            case 7:
                loadEffectImages();
                return;
            case 8:
                loadWheelImages();
                return;
            case 9:
                loadLightImages();
                return;
            case 10:
                loadTileImages();
                return;
            case 11:
                loadMenuImages();
                return;
            case 12:
                computeHalfSizes();
                resetScene();
                break;
            default:
                break;
        }
    }

    /**
     * Frees the old level arrays, then loads the level, lays it out, places the camera and fills
     * every slot table, marking each stage in loadProgress.
     */
    public final void prepareLevel(int levelId) {
        if (mode == 4) {
            loadTables();
        }
        loadProgress = 1;
        releaseArrays();
        loadProgress = 2;
        loadLevel(levelId);
        loadProgress = 3;
        initLayout();
        // The camera's x follows playerX proportionally; with width 176 and playerX 108, scroll is
        // 40 * 108 / 216 = 20, giving cameraX 20 and scrollTileX 0.
        int scroll = (216 - screenWidth) * playerX / 216;
        cameraX = scroll % 54;
        scrollTileX = scroll / 54;
        loadProgress = 4;
        initBoard();
        loadProgress = 5;
        initEnemies();
        loadProgress = 6;
        initBullets();
        loadProgress = 7;
        initEffects();
        loadProgress = 8;
        initParticles();
        loadProgress = 9;
        initPowerups();
        loadProgress = 10;
        if (active) {
            active = false;
            // first load: run a few frames off screen, then build the level again
            Image image = Image.createImage(176, 208);
            Graphics graphics = image.getGraphics();
            loadProgress = 11;
            for (int frame = 0; frame < 30; frame++) {
                updateSprites();
                advanceFrame();
                drawGameWorld(graphics);
            }
            loadProgress = 12;
            // Discards everything the warm-up changed and rebuilds the level, so play begins from
            // a fresh state.
            releaseArrays();
            loadProgress = 14;
            loadLevel(levelId);
            loadProgress = 15;
            initLayout();
            loadProgress = 16;
            int rescroll = (216 - screenWidth) * playerX / 216;
            cameraX = rescroll % 54;
            scrollTileX = rescroll / 54;
            loadProgress = 17;
            initBoard();
            loadProgress = 18;
            initEnemies();
            loadProgress = 19;
            initBullets();
            loadProgress = 20;
            initEffects();
            loadProgress = 21;
            initParticles();
            loadProgress = 22;
            initPowerups();
        }
        // Runs on every call, because releaseArrays also drops bigTileImages.
        buildTileImages();
        loadProgress = 100;
    }

    /**
     * Nulls every per-level array and bigTileImages, then asks for gc so that memory is free
     * before loadLevel allocates again; the shared image sets loaded at startup are kept. Nothing
     * may touch these arrays until they are rebuilt.
     */
    public final void releaseArrays() {
        itemX = null;
        itemY = null;
        itemSpawnX = null;
        entityTicks = null;
        entityStates = null;
        enemyTypes = null;
        enemySpawnX = null;
        enemySpawnY = null;
        objectTypes = null;
        enemyDx = null;
        enemyDy = null;
        enemyRadii = null;
        unitType = null;
        unitX = null;
        unitY = null;
        attackRange = null;
        bulletDx = null;
        bulletDy = null;
        angle = null;
        bulletTurnRate = null;
        spikeY = null;
        unitRadius = null;
        unitStates = null;
        enemyX = null;
        enemyFlags = null;
        enemyDirs = null;
        unitHealth = null;
        bulletKinds = null;
        bulletXs = null;
        shotTypes = null;
        bulletX = null;
        bulletY = null;
        bulletDirs = null;
        bulletRadii = null;
        bulletOwners = null;
        effectOrigins = null;
        effectTypes = null;
        effectX = null;
        effectY = null;
        effectDx = null;
        effectDy = null;
        effectAges = null;
        effectFrames = null;
        effectDurations = null;
        walkerTypes = null;
        walkerX = null;
        walkerY = null;
        slotTypes = null;
        slotX = null;
        slotY = null;
        bigTileImages = null;
        System.gc();
    }

    public final void restartAt(int position) {
        fadeStep = 0;
        bossAlert = false;
        cameraX = 0;
        // Position 10368 gives cameraYShift 192 and cameraY 0.
        cameraY = position % 54;
        scrollTileX = 0;
        cameraYShift = position / 54;
        // initLayout resets lives, so the count is saved and restored around it.
        int savedLives = lives;
        initLayout();
        lives = savedLives;
        playerY = position + 2 * entityHeights[0];
        facing = 0;
        bonusX = startX;
        bonusY = startY;
        int scroll = (216 - screenWidth) * playerX / 216;
        cameraX = scroll % 54;
        scrollTileX = scroll / 54;
        cursorSlot = 0;
        // A checkpoint that is not a multiple of 5 goes back by one, and only that flag stays set:
        // checkpoint 7 becomes 6, with weaponFlags[6] true.
        if (checkpoint % 5 != 0) {
            for (int k = 0; k < 15; k++) {
                weaponFlags[k] = false;
            }
            checkpoint--;
            weaponFlags[checkpoint] = true;
        }
        bonusCount = 0;
        playerFrame = 1;
        animationStep = -1;
        missileShotCount = 0;
        weaponFlags[15] = false;
        weaponFlags[16] = false;
        for (int k = 0; k < 40; k++) {
            enemyTypes[k] = -1;
        }
        spawnIndex = 0;
        // Starts at -1 and counts thresholds strictly below position; no match uses primaryScroll
        // and slot 0, and a type other than 0 or 1 leaves scrollBase unchanged.
        levelSlot = -1;
        for (int k = 0; k < levelThresholds.length; k++) {
            if (levelThresholds[k] < position) {
                levelSlot++;
            }
        }
        if (levelSlot == -1) {
            scrollBase = primaryScroll;
            savedScroll = primaryScroll;
            levelSlot = 0;
        } else {
            switch (levelTypes[levelSlot]) {
                case 0:
                    scrollBase = alternateScroll;
                    savedScroll = alternateScroll;
                    break;
                case 1:
                    scrollBase = primaryScroll;
                    savedScroll = primaryScroll;
                    break;
                default:
                    break;
            }
        }
        // skip spawns that lie behind the restart position (20736 = 384 rows of 54)
        for (int k = 0; k < maxSpawnSlots; k++) {
            // Slot 0 is freed and refilled repeatedly as scratch; the loop stops at the first
            // spawn beyond position and below 20736, and that spawn stays in slot 0.
            unitStates[0] = -1;
            respawnEnemy(0);
            // respawnEnemy has already moved spawnIndex past the entry
            if (spikeY[0] > position && spikeY[0] < 20736) {
                break;
            }
        }
        // Each later unit slot is freed and then handed to respawnEnemy in turn.
        for (int k = 1; k < unitCapacity; k++) {
            unitStates[k] = -1;
            respawnEnemy(k);
        }
        for (int k = 0; k < 60; k++) {
            shotTypes[k] = -1;
        }
        for (int k = 0; k < 1000; k++) {
            effectTypes[k] = -1;
        }
        itemCursor = 0;
        // Advances past every item spawn at or before position, bounded by maxItems.
        for (int k = 0; k < maxItems && itemSpawnX[itemCursor] <= position; k++) {
            itemCursor++;
        }
        // Each walker slot is freed and then handed to recycleWalker, as with the units.
        for (int k = 0; k < walkerCapacity; k++) {
            walkerTypes[k] = -1;
            recycleWalker(k);
        }
        for (int k = 0; k < slotCapacity; k++) {
            slotTypes[k] = -1;
        }
    }
}
