/*
 * Draws one frame of the playfield layers (pickups, effect projectiles, enemy bullets, player
 * shots, units with their health bars, and the player sprite) from public static slot arrays that
 * other code fills in. Each method walks a fixed-size set of slots, skips empty ones (-1 type or a
 * false active flag) and picks an image or sheet region from the slot's type. Every world position
 * goes through the same camera transform: x minus (cameraX + scrollTileX * 54), and y flipped as
 * screenHeight minus (y - (cameraY + cameraYShift * 54)), so world y grows upward. The image
 * arrays, their size tables and the slot arrays must all be set before any draw method runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing routines for effects, projectiles, objects, enemies, units and the player sprite.
public final class GameScreen extends Canvas {
    public boolean active = true;
    public static boolean bossAlert = false;
    public int animationStep = -1;
    /**
     * Screen size in pixels; used to flip world y into screen y and as the visible bounds when
     * culling pickups.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    /**
     * Read only by drawPlayer: while energy is 0 or less, the player is hidden until this falls
     * below -6.
     */
    public static int blinkTimer = 0;

    /**
     * Seeded from the clock and used only for per-frame flicker: random sprite frames and small
     * position jitter.
     */
    public static Random random = new Random(System.currentTimeMillis());
    public boolean altFrame;

    public int savedScroll = 0;
    public static int cooldown2 = 0;

    public Image[] blockImages;
    public Image[] effectImages;
    public Image[] characterImages;
    public Image[] uiImages;
    public Image[] coinImages;

    public int[] blockHalfWidths;
    public int[] blockHalfHeights;

    public int[] effectHalfWidths;
    public int[] effectHalfHeights;

    public int[] characterHalfWidths;
    public int[] characterHalfHeights;

    public int[] entityWidths;
    public int[] entityHeights;

    public int[] objectWidths;
    public int[] objectHeights;
    public static int tileSize = 8;
    public static int comboThreshold = 6;
    public static int normalTargetX;
    public static int alternateTargetX;

    public static int playerX;
    public static int playerY;
    public static int energy;

    public static int shieldPoints;

    /**
     * Added to 8 to pick the uiImages sheet that drawPlayer draws under the body sprite.
     */
    public static int frameOffset;
    /**
     * Player direction; drawPlayer handles -7..7, and a negative value n draws body image n + 8,
     * so -3 and 5 share an image.
     */
    public static int facing = 0;
    /**
     * Only odd values draw a shield frame in drawPlayer; even values draw none.
     */
    public static int pose = 0;
    /**
     * Forty slots read by drawPlayerShots, where -1 marks a free slot; enemyX3/enemyY2 are world
     * positions, enemyHeading >> 5 picks a rotated image and enemyAge picks an animation row.
     */
    public static int[] enemyTypes = null;
    public static int[] enemyX3 = null;
    public static int[] enemyY2 = null;
    public static int[] enemyHeading = null;
    public static int[] enemyAge = null;

    /**
     * This is indexed by unitType, not by slot. It is used as the divisor for
     * the health bars.
     */
    public static int[] maxHealth = new int[250];
    /**
     * Number of unit slots scanned by drawUnits, including the nested scans for attached parts and
     * type-42 units.
     */
    private static int bulletCapacity = 30;
    public static int[] unitType = null;
    public static int[] unitX = null;
    public static int[] unitY = null;
    public static int[] angle = null;

    public static int[] unitRadius = null;
    /**
     * For a unit of type 50, holds the slot index of the type-6 unit that owns it; drawUnits draws
     * the part only next to that owner.
     */
    public static int[] bulletOwnerState = null;
    public static int[] bulletKind = null;
    public static int[] entityTicks = null;

    /**
     * Per-slot flag for the unit arrays; drawUnits skips slots where it is false, whatever their
     * type.
     */
    public static boolean[] active2 = null;

    public static int[] unitHealth = null;

    /**
     * Sixty enemy-bullet slots read by drawEnemyBullets; a kind of -1 marks an empty slot and
     * bulletRadii gives the half-length of kind 2 columns.
     */
    public static int[] bulletKinds = null;
    public static int[] bulletXs = null;
    public static int[] bulletYs = null;
    /**
     * Shifted right by 5 to pick among the rotated images from coinImages[9] onward, e.g. 100 >> 5
     * = 3 picks coinImages[12].
     */
    public static int[] objectFrame = null;
    public static int[] bulletRadii = null;

    /**
     * Multiplies the frame width to choose the sheet column for enemy-bullet kinds 0 and 4.
     */
    public static int altParity = 0;
    /**
     * Read by drawProjectiles for 1000 slots, so these arrays need at least 1000 entries; only
     * types 7 and 8 are drawn.
     */
    public static int[] bulletType = null;
    public static int[] effectX3 = null;
    public static int[] effectY3 = null;
    /**
     * Number of pickup slots drawPickups walks in effectTypes2, effectX2 and effectY2.
     */
    private static int effectCount = 20;

    public static int[] effectTypes2 = null;
    public static int[] effectX2 = null;
    public static int[] effectY2 = null;

    /**
     * Camera origin in world pixels; scrollTileX and cameraYShift add 54-pixel steps to it, e.g.
     * cameraX 10 with scrollTileX 2 puts screen x 0 at world x 118.
     */
    public static int cameraX;
    public static int cameraY;
    public static int scrollTileX;
    public static int cameraYShift;

    /**
     * Draws only pickups whose world point lies inside the visible rectangle, edges included,
     * taking one of seven equal columns of effectImages[9], indexed by the pickup type. With a
     * half width of 63 the sheet is 126 wide, a column is 126 / 7 = 18, and type 3 starts at x 3 *
     * 126 / 7 = 54.
     */
    public final void drawPickups(Graphics g) {
        for (int i = 0; i < effectCount; i++) {
            if (effectTypes2[i] != -1
                    && effectY2[i] >= cameraY + cameraYShift * 54
                    && effectY2[i] <= cameraY + cameraYShift * 54 + screenHeight
                    && effectX2[i] >= cameraX + scrollTileX * 54
                    && effectX2[i] <= cameraX + scrollTileX * 54 + screenWidth
            ) {
                // The draw corner sits 9 pixels left of and above the projected point; anchor 20
                // is Graphics.TOP | Graphics.LEFT in every call here.
                int xPos = effectX2[i] - (cameraX + scrollTileX * 54) - 9;
                int yPos = screenHeight - (effectY2[i] - (cameraY + cameraYShift * 54)) - 9;
                drawImageRegion(g, effectImages[9], effectTypes2[i] * (effectHalfWidths[9] * 2) / 7, 0, effectHalfWidths[9] * 2 / 7, effectHalfHeights[9] * 2, 0, xPos, yPos, 20);
            }
        }
    }

    /**
     * Scans all 1000 slots with no empty check; any type other than 7 or 8, including -1, falls
     * through the switch and draws nothing.
     */
    public final void drawProjectiles(Graphics g) {
        for (int k = 0; k < 1000; k++) {
            switch (bulletType[k]) {
                case 7:
                case 8:
                    // The effect type is also the image index, and the half sizes centre the image
                    // on the point.
                    g.drawImage(effectImages[bulletType[k]], effectX3[k] - (cameraX + scrollTileX * 54) - effectHalfWidths[bulletType[k]], screenHeight - (effectY3[k] - (cameraY + cameraYShift * 54)) - effectHalfHeights[bulletType[k]], 20);
                    break;
            }
        }
    }

    /**
     * Draws each non-empty enemy bullet by its kind; kinds 0 and 4 share one animated two-column
     * frame, and other kinds outside 0..4 draw nothing.
     */
    public final void drawEnemyBullets(Graphics g) {
        for (int i = 0; i < 60; i++) {
            if (bulletKinds[i] != -1) {
                int xPos = bulletXs[i] - (cameraX + scrollTileX * 54);
                int yPos = screenHeight - (bulletYs[i] - (cameraY + cameraYShift * 54));
                int ii;
                switch (bulletKinds[i]) {
                    case 0:
                        // The region is objectWidths[0] wide and twice objectHeights[0] tall,
                        // placed so the point sits at the bottom centre of the frame.
                        drawImageRegion(g, coinImages[0], objectWidths[0] * altParity, 0, objectWidths[0], objectHeights[0] * 2, 0, xPos - objectWidths[0] / 2, yPos - objectHeights[0], 20);
                        break;
                    case 1:
                        g.drawImage(coinImages[9 + (objectFrame[i] >> 5)], bulletXs[i] - (cameraX + scrollTileX * 54) - objectWidths[9 + (objectFrame[i] >> 5)], screenHeight - (bulletYs[i] - (cameraY + cameraYShift * 54)) - objectHeights[9 + (objectFrame[i] >> 5)], 20);
                        break;
                    case 2:
                        // Kind 2 is a vertical column spanning the bullet's y plus and minus its
                        // radius; the world top (larger y) turns into the smaller screen y.
                        int yStart = bulletYs[i] + bulletRadii[i];
                        int yEnd = bulletYs[i] - bulletRadii[i];
                        // Tiles coinImages[1] downward from the top edge, stepping by
                        // objectHeights[23], while the tile start stays above the bottom edge; for
                        // example, radius 20 around screen y 100 draws from 80 until the next
                        // start would reach 120, and a step of 0 would never end.
                        for (ii = screenHeight - (yStart - (cameraY + cameraYShift * 54)); ii < screenHeight - (yEnd - (cameraY + cameraYShift * 54)); ii += objectHeights[23]) {
                            g.drawImage(coinImages[1], bulletXs[i] - (cameraX + scrollTileX * 54) - objectWidths[1], ii, 20);
                        }
                        break;
                    case 3:
                        // The image follows the rotation in objectFrame, but the offset always
                        // uses the sizes of slot 8.
                        g.drawImage(coinImages[9 + (objectFrame[i] >> 5)], xPos - objectWidths[8], yPos - objectHeights[8], 20);
                        break;
                    case 4:
                        drawImageRegion(g, coinImages[0], objectWidths[0] * altParity, 0, objectWidths[0], objectHeights[0] * 2, 0, xPos - objectWidths[0] / 2, yPos - objectHeights[0], 20);
                        break;
                }
            }
        }
    }

    /**
     * Draws each non-empty player shot by type; types 0/1 and 3/4 share images, and types 5, 6 and
     * 7 map to coinImages 7, 6 and 5.
     */
    public final void drawPlayerShots(Graphics g) {
        int oy2;
        for (int i = 0; i < 40; i++) {
            if (enemyTypes[i] != -1) {
                switch (enemyTypes[i]) {
                    case 0:
                    case 1:
                        g.drawImage(coinImages[1], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[1], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - objectHeights[1], 20);
                        break;
                    case 2:
                        // Type 2 is a beam: tiles coinImages[2] upward from one tile above the
                        // shot to past the top edge, stepping by twice objectHeights[2] while the
                        // start is above minus that height.
                        for (oy2 = screenHeight - (2 * objectHeights[2] + enemyY2[i] - (cameraY + cameraYShift * 54)); oy2 > -2 * objectHeights[2]; oy2 -= 2 * objectHeights[2]) {
                            g.drawImage(coinImages[2], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[2], oy2, 20);
                        }
                        // Adds a muzzle flash at the player, not at the shot: a 32x16 row chosen
                        // at random from rows 0, 16 and 32 (abs of nextInt % 3 gives 0..2).
                        drawImageRegion(g, coinImages[3], 0, Math.abs(random.nextInt() % 3) * 16, 32, 16, 0, playerX - (cameraX + scrollTileX * 54) - objectWidths[3], screenHeight - (playerY - (cameraY + cameraYShift * 54)) - 25, 20);
                        break;
                    case 3:
                    case 4:
                        g.drawImage(coinImages[4], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[4], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - objectHeights[4], 20);
                        break;
                    case 5:
                        g.drawImage(coinImages[7], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[7], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - objectHeights[7], 20);
                        break;
                    case 6:
                        g.drawImage(coinImages[6], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[6], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - objectHeights[6], 20);
                        break;
                    case 7:
                        g.drawImage(coinImages[5], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[5], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - objectHeights[5], 20);
                        break;
                    case 8:
                    case 9:
                        // Types 8 and 9 cut the sheet into five rows and pick row 4 - age / 3, so
                        // age 0 shows row 4 and age 12 shows row 0; only one fifth of the height
                        // is drawn.
                        drawImageRegion(g, coinImages[8], 0, (4 - (enemyAge[i] / 3)) * (objectHeights[8] * 2) / 5, objectWidths[8] * 2, objectHeights[8] * 2 / 5, 0, enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[8], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - (objectHeights[8] / 5), 20);
                        break;
                    case 10:
                        // Type 10 picks its rotated image from the heading, like bullet kind 1 in
                        // drawEnemyBullets.
                        g.drawImage(coinImages[9 + (enemyHeading[i] >> 5)], enemyX3[i] - (cameraX + scrollTileX * 54) - objectWidths[9 + (enemyHeading[i] >> 5)], screenHeight - (enemyY2[i] - (cameraY + cameraYShift * 54)) - objectHeights[9 + (enemyHeading[i] >> 5)], 20);
                        break;
                }
            }
        }
    }

    /**
     * Draws every active unit slot by its type, several from a 16-direction index angle >> 5; type
     * 6 also draws its attached type-50 parts, and types 41 and 44 are large targets that add a
     * health bar. Types not listed draw nothing.
     */
    public final void drawUnits(Graphics g) {
        int i2,i;
        for (i = 0; i < bulletCapacity; i++) {
            if (active2[i]) {
                int xPos = unitX[i] - (cameraX + scrollTileX * 54);
                int yPos = screenHeight - (unitY[i] - (cameraY + cameraYShift * 54));
                switch (unitType[i]) {
                    case 0:
                        // Type 0 uses sixteen rotated images from characterImages[0], e.g. angle
                        // 96 gives 96 >> 5 = 3 and image 3; types 1 and 17 use the same scheme
                        // from index 16.
                        g.drawImage(characterImages[0 + (angle[i] >> 5)], xPos - characterHalfWidths[0 + (angle[i] >> 5)], yPos - characterHalfHeights[0 + (angle[i] >> 5)], 20);
                        break;
                    case 1:
                        g.drawImage(characterImages[16 + (angle[i] >> 5)], xPos - characterHalfWidths[16 + (angle[i] >> 5)], yPos - characterHalfHeights[16 + (angle[i] >> 5)], 20);
                        break;
                    case 2:
                        // The sheet holds three columns, each (half / 3) * 2 wide: direction 8
                        // takes the middle column, above 8 the first, below 8 the third.
                        if (angle[i] >> 5 == 8) {
                            drawImageRegion(g, characterImages[32], (characterHalfWidths[32] / 3) * 2, 0, (characterHalfWidths[32] / 3) * 2, characterHalfHeights[32] * 2, 0, xPos - characterHalfWidths[32] / 3, yPos - characterHalfHeights[32], 20);
                            break;
                        } else if (angle[i] >> 5 > 8) {
                            drawImageRegion(g, characterImages[32], 0, 0, (characterHalfWidths[32] / 3) * 2, characterHalfHeights[32] * 2, 0, xPos - characterHalfWidths[32] / 3, yPos - characterHalfHeights[32], 20);
                            break;
                        } else if (angle[i] >> 5 < 8) {
                            drawImageRegion(g, characterImages[32], (characterHalfWidths[32] / 3) * 4, 0, (characterHalfWidths[32] / 3) * 2, characterHalfHeights[32] * 2, 0, xPos - characterHalfWidths[32] / 3, yPos - characterHalfHeights[32], 20);
                            break;
                        } else {
                            break;
                        }
                    case 3:
                        g.drawImage(characterImages[33], xPos - characterHalfWidths[33], yPos - characterHalfHeights[33], 20);
                        // Type 3 draws a fixed body, then an overlay whose left or right half is
                        // chosen by altFrame.
                        if (altFrame) {
                            drawImageRegion(g, characterImages[34], 0, 0, (characterHalfWidths[34] / 2) * 2, characterHalfHeights[34] * 2, 0, xPos - characterHalfWidths[34] / 2, yPos - characterHalfHeights[34], 20);
                            break;
                        } else {
                            drawImageRegion(g, characterImages[34], (characterHalfWidths[34] / 2) * 2, 0, (characterHalfWidths[34] / 2) * 2, characterHalfHeights[34] * 2, 0, xPos - characterHalfWidths[34] / 2, yPos - characterHalfHeights[34], 20);
                            break;
                        }
                    case 6:
                        g.drawImage(characterImages[51], xPos - characterHalfWidths[51], yPos - characterHalfHeights[51], 20);
                        // Attached parts (type 50) owned by this unit
                        for (i2 = 0; i2 < bulletCapacity; i2++) {
                            // Parts are found by scanning all slots for type 50 with this owner,
                            // so a part whose owner slot is not an active type-6 unit is never
                            // drawn.
                            if (unitType[i2] == 50 && bulletOwnerState[i2] == i) {
                                int xPos1 = unitX[i2] - (cameraX + scrollTileX * 54);
                                int yPos1 = screenHeight - (unitY[i2] - (cameraY + cameraYShift * 54));
                                g.drawImage(characterImages[35 + (angle[i2] >> 5)], xPos1 - characterHalfWidths[35 + (angle[i2] >> 5)], yPos1 - characterHalfHeights[35 + (angle[i2] >> 5)], 20);
                            }
                        }
                        break;
                    case 7:
                        // Same three-column sheet as type 2, but directions 0 and 8 take the
                        // middle column, 1..7 the third and 9..15 the first.
                        int x = -1;
                        switch (angle[i] >> 5) {
                            case 0:
                            case 8:
                                x = (characterHalfWidths[52] / 3) * 2;
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                x = (characterHalfWidths[52] / 3) * 4;
                                break;
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                x = 0;
                                break;
                        }
                        drawImageRegion(g, characterImages[52], x, 0, (characterHalfWidths[52] / 3) * 2, characterHalfHeights[52] * 2, 0, xPos - characterHalfWidths[52] / 3, yPos - characterHalfHeights[52], 20);
                        break;
                    case 9:
                        // Only bulletKind 20 animates, switching half-width columns on entityTicks
                        // parity; any other kind stays on the first column.
                        if (bulletKind[i] != 20) {
                            drawImageRegion(g, characterImages[70], 0, 0, (characterHalfWidths[70] / 2) * 2, characterHalfHeights[70] * 2, 0, xPos - characterHalfWidths[70] / 2, yPos - characterHalfHeights[70], 20);
                            break;
                        }
                        drawImageRegion(g, characterImages[70], (characterHalfWidths[70] / 2) * 2 * (entityTicks[i] % 2), 0, (characterHalfWidths[70] / 2) * 2, characterHalfHeights[70] * 2, 0, xPos - characterHalfWidths[70] / 2, yPos - characterHalfHeights[70], 20);
                        break;
                    case 11:
                        g.drawImage(characterImages[91], xPos - characterHalfWidths[91], yPos - characterHalfHeights[91], 20);
                        break;
                    case 14:
                        // Type 14 is a five-column strip: column 0 is the left cap drawn 40 pixels
                        // left of x, and column 4 is the right cap drawn at x plus three fifths of
                        // the half width.
                        drawImageRegion(g, characterImages[93], 0, 0, (characterHalfWidths[93] / 5) * 2, characterHalfHeights[93] * 2, 0, xPos - 40, yPos - characterHalfHeights[93], 20);
                        drawImageRegion(g, characterImages[93], 4 * (characterHalfWidths[93] / 5) * 2, 0, (characterHalfWidths[93] / 5) * 2, characterHalfHeights[93] * 2, 0, xPos + (characterHalfWidths[93] / 5) * 3, yPos - characterHalfHeights[93], 20);
                        // Middle segments use a random frame each time
                        for (i2 = -3; i2 < 2; i2 += 2) {
                            int frame = Math.abs(random.nextInt() % 3) + 1;
                            drawImageRegion(g, characterImages[93], frame * (characterHalfWidths[93] / 5) * 2, 0, (characterHalfWidths[93] / 5) * 2, characterHalfHeights[93] * 2, 0, xPos + (characterHalfWidths[93] / 5) * i2, yPos - characterHalfHeights[93], 20);
                        }
                        break;
                    case 17:
                        g.drawImage(characterImages[16 + (angle[i] >> 5)], xPos - characterHalfWidths[16 + (angle[i] >> 5)], yPos - characterHalfHeights[16 + (angle[i] >> 5)], 20);
                        break;
                    case 41:
                        // Before the type-41 unit itself, every type-42 unit in any slot gets
                        // blockImages[6]; while bossAlert is set neither image is drawn, but the
                        // health bar still is.
                        for (i2 = 0; i2 < bulletCapacity; i2++) {
                            if (unitType[i2] == 42) {
                                int xPos1 = unitX[i2] - (cameraX + scrollTileX * 54);
                                int yPos1 = screenHeight - (unitY[i2] - (cameraY + cameraYShift * 54));
                                if (!bossAlert) {
                                    g.drawImage(blockImages[6], xPos1 - blockHalfWidths[6], yPos1 - blockHalfHeights[6], 20);
                                }
                            }
                        }
                        int xPos2 = unitX[i] - (cameraX + scrollTileX * 54);
                        int yPos2 = screenHeight - (unitY[i] - (cameraY + cameraYShift * 54));
                        if (!bossAlert) {
                            g.drawImage(blockImages[5], xPos2 - blockHalfWidths[5], yPos2 - blockHalfHeights[5], 20);
                        }
                        // Health bar at the top centre of the screen
                        int barX = screenWidth / 2;
                        g.setColor(16777215);
                        // Outline 42 by 5 at y 3; the fill starts 2 pixels in, and its 39-pixel
                        // maximum fits inside it.
                        g.drawRect(barX - 21, 3, 42, 5);
                        // The bar fill is 39 * unitHealth / maxHealth[type] pixels. For
                        // example, 50 of 100 gives 19. maxHealth for the drawn type must be
                        // non-zero. 16777215 is 0xFFFFFF, which is white.
                        g.fillRect(barX - 19, 5, (39 * unitHealth[i]) / maxHealth[unitType[i]], 2);
                        break;
                    case 44:
                        // Type 44 always draws halves 9 and 10 left and right of x; only with
                        // radius 0 and bulletKind below 1000 does it overlay halves 7 and 8
                        // (unless bossAlert) and a flickering flame.
                        if (unitRadius[i] != 0 || bulletKind[i] >= 1000) {
                            g.drawImage(blockImages[9], xPos - (blockHalfWidths[9] * 2), yPos - blockHalfHeights[9], 20);
                            g.drawImage(blockImages[10], xPos, yPos - blockHalfHeights[10], 20);
                        } else {
                            g.drawImage(blockImages[9], xPos - (blockHalfWidths[9] * 2), yPos - blockHalfHeights[9], 20);
                            g.drawImage(blockImages[10], xPos, yPos - blockHalfHeights[10], 20);
                            if (!bossAlert) {
                                g.drawImage(blockImages[7], xPos - (blockHalfWidths[7] * 2), yPos - blockHalfHeights[7], 20);
                                g.drawImage(blockImages[8], xPos, yPos - blockHalfHeights[8], 20);
                            }
                        }
                        if (unitRadius[i] == 0 && bulletKind[i] < 1000) {
                            int abs = Math.abs(random.nextInt() % 3);
                            // Picks one of three 32x64 flame columns and jitters it by nextInt %
                            // 18 (-17..17) across and nextInt % 3 (-2..2) down, on top of a fixed
                            // 6-pixel lift.
                            drawImageRegion(g, blockImages[11], 32 * abs, 0, 32, 64, 0, (xPos + (random.nextInt() % 18)) - (blockHalfWidths[11] / 3), -6 + yPos + (random.nextInt() % 3) - blockHalfHeights[11], 20);
                        }
                        int hp = screenWidth / 2;
                        g.setColor(16777215);
                        g.drawRect(hp - 21, 3, 42, 5);
                        // Same bar as type 41: full health fills 39 pixels, and maxHealth for type
                        // 44 must be non-zero.
                        g.fillRect(hp - 19, 5, (39 * unitHealth[i]) / maxHealth[unitType[i]], 2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws the player as a facing-dependent underlay from uiImages[8 + frameOffset], then the
     * body for the facing, then an optional shield frame. It draws nothing while the player has no
     * energy and blinkTimer is still -6 or more, or on even steps of the blink.
     */
    public final void drawPlayer(Graphics g) {
        if (energy <= 0 && blinkTimer >= -6) {
            return;
        }
        // Skip every other frame while animationStep >= 10 so the sprite blinks
        if (animationStep >= 10 && animationStep % 2 == 0) {
            return;
        }
        int nTemp = 8 + frameOffset;
        // Odd facings draw three pieces (a 3x12 strip, a 3x16 strip 7 pixels right and a 4x16
        // centre 2 pixels lower); facings ±2 and ±6 draw only the centre; 0 and ±4 spread the side
        // strips to -1 and +8.
        switch (facing) {
            case -7:
            case -5:
            case -3:
            case -1:
            case 1:
            case 3:
            case 5:
            case 7:
                int xPos1 = playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp];
                int yPos1 = screenHeight - (playerY - (cameraY + cameraYShift * 54)) + 7;
                drawImageRegion(g, uiImages[nTemp], 0, 0, 3, 12, 0, xPos1, yPos1, 20);
                xPos1 = (playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp]) + 7;
                yPos1 = (screenHeight - (playerY - (cameraY + cameraYShift * 54))) + 7;
                drawImageRegion(g, uiImages[nTemp], 7, 0, 3, 16, 0, xPos1, yPos1, 20);
                drawImageRegion(g, uiImages[nTemp], 3, 0, 4, 16, 0, (playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp]) + 3, (screenHeight - (playerY - (cameraY + cameraYShift * 54))) + 9, 20);
                break;
            case -6:
            case -2:
            case 2:
            case 6:
                drawImageRegion(g, uiImages[nTemp], 3, 0, 4, 16, 0, (playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp]) + 3, (screenHeight - (playerY - (cameraY + cameraYShift * 54))) + 8, 20);
                break;
            case -4:
            case 0:
            case 4:
                drawImageRegion(g, uiImages[nTemp], 0, 0, 3, 16, 0, (playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp]) - 1, (screenHeight - (playerY - (cameraY + cameraYShift * 54))) + 7, 20);
                drawImageRegion(g, uiImages[nTemp], 7, 0, 3, 16, 0, (playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp]) + 8, (screenHeight - (playerY - (cameraY + cameraYShift * 54))) + 7, 20);
                drawImageRegion(g, uiImages[nTemp], 3, 0, 4, 16, 0, (playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp]) + 3, (screenHeight - (playerY - (cameraY + cameraYShift * 54))) + 9, 20);
                break;
        }
        // Folds the facing into body images 0..7 for inputs -7..7, e.g. -3 becomes 5 and 7 stays
        // 7.
        if (facing < 0) {
            nTemp = facing + 8;
        } else {
            nTemp = facing;
        }
        g.drawImage(uiImages[nTemp], playerX - (cameraX + scrollTileX * 54) - entityWidths[nTemp], screenHeight - (playerY - (cameraY + cameraYShift * 54)) - entityHeights[nTemp], 20);
        // A zero shield value skips the shield; any other value draws it, but only for odd poses.
        switch (shieldPoints) {
            case 0:
                break;
            default:
                int xPos = playerX - (cameraX + scrollTileX * 54) - entityWidths[14] / 4;
                int yPos = screenHeight - (playerY - (cameraY + cameraYShift * 54)) - entityHeights[14];
                switch (pose) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        // The column is (pose % 4) * 32, so poses 1 and 5 take x 32 and poses 3
                        // and 7 take x 96, each a 32x32 frame drawn a quarter of entityWidths[14]
                        // left of the player.
                        drawImageRegion(g,
                                uiImages[14],
                                (pose % 4) * 32,
                                0,
                                32,
                                32, 0,
                                xPos,
                                yPos,
                                20);
                        break;
                }
                break;
        }
    }


}
