/*
 * Runs the core simulation of a scrolling action game on a playfield 216 units wide: it decodes
 * level layout from a packed binary resource, moves the player, enemies, units and short-lived
 * effects, steers homing objects and applies damage. All state lives in static parallel arrays
 * indexed by slot, and a -1 in a type array marks a free slot. Spawn methods claim the first free
 * slot, and update methods scan fixed slot counts: 40 enemies, bulletCapacity units and up to 1000
 * effects. View tests use cameraX + scrollTileX * 54 and cameraY + cameraYShift * 54 as the view
 * origin. Headings run on a circle of 512 steps and become velocities through velocityX and
 * velocityY. initPowerups must run before spawnHazard, and initParticles caps its pool by
 * maxEffects, which loadLevel overwrites.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class GameScreen extends Canvas {

    public boolean active = true;
    public int screenId = 0;
    public int bonusCount = 1;
    public int animationStep = -1;
    /**
     * The screen is 176 by 208 from the static block, while movement and culling bound x by 216,
     * so the playfield is wider than the screen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Extra distance, 40, that a unit in updateBullets may travel beyond the playfield or view
     * before the out-of-bounds handling applies.
     */
    private static int margin;
    public CodenameMIDlet midlet;
    public static int gameState;
    public static int currentKey;
    public static long lastFrameTime;
    public static int blinkTimer;
    public static Random random;
    public static int mode;
    public static int level;
    public static int cooldown;
    public int levelSlot = 0;
    /**
     * loadLevel fills this with one entry per record plus a final sentinel entry and resets
     * levelSlot to 0 on every load.
     */
    public int[] levelThresholds;
    public int[] levelTypes;
    public int savedScroll = 0;
    public int[] entityWidths;
    public int[] entityHeights;
    public static int comboThreshold;
    public static int alternateTargetX;
    public static int playerX;
    public static int playerY;
    public static int energy;
    public static int countH;
    public static int damageThreshold;
    public static int shieldPoints;
    public static int countI;
    public static int frameTick;
    public static int comboCount;
    public static int fadeStep;
    public static int pendingScore;
    public int cursorSlot = 0;
    public static int flagW;
    /**
     * Holds 17 flags: damagePlayer clears indices 0 to 14 and sets the one matching flagW, and
     * index 16 blocks hazard kind 3 in spawnHazard.
     */
    public static boolean[] weaponFlags;
    /**
     * Indexed by enemy type, not by slot: steerEnemies reads this as the speed and enemyHp as the
     * turn rate, so a steered type must stay below 11.
     */
    public static int[] enemyX2;
    public static int[] enemyHp;
    public static int[] enemyTypes;
    /**
     * Per-slot enemy state for the 40 slots scanned by updateEnemies and steerEnemies; the static
     * block leaves these null, so they need at least 40 entries before either method runs.
     */
    public static int[] enemyX3;
    public static int[] enemyY2;
    public static int[] enemyDx;
    public static int[] enemyDy;
    public static int[] enemyHeading;
    public static int[] enemyAge;
    /**
     * Indexed by unitType; the three unit-turning methods read it as the unit's speed.
     */
    public static int[] angleTable;
    /**
     * After loadLevel this counts the blockIds and blockFlags entries in use, including expanded
     * entries and the level-specific tail.
     */
    private static int maxSpawnSlots;
    public static int[] blockIds;
    public static int[] blockFlags;
    /**
     * Number of unit slots, 30, scanned by updateBullets and by the target search in steerEnemies.
     */
    private static int bulletCapacity;
    public static int[] unitType;
    public static int[] unitX;
    public static int[] unitY;
    public static int[] bulletDx;
    public static int[] bulletDy;
    public static int[] angle;
    public static int[] bulletTurnRate;
    public static int[] unitRadius;
    public static int[] bulletOwnerState;
    public static int[] bulletKind;
    public static boolean[] active2;
    public static int[] itemState;
    /**
     * Per slot, either an index into itemState or -1 when empty; releasePickup consumes it.
     */
    public static int[] bulletKinds;
    /**
     * Indexed by effect kind; spawnEffect takes the maximum age of kinds 0 to 5 and 9 from here.
     */
    public static int[] pickupDelays;
    /**
     * Kind of each effect slot, or -1 when free; spawnEffect scans up to 1000 slots, so these
     * arrays need that length unless a free slot comes earlier.
     */
    public static int[] bulletType;
    public static int[] effectX3;
    public static int[] effectY3;
    public static int[] bulletLife;
    public static int[] effectFrames;
    public static int[] bulletDx2;
    public static int[] bulletDy2;
    public static int[] bulletAge;
    public static int[] bulletMaxAge;
    /**
     * Starts at 1000 and is replaced by the item count that loadLevel reads; initParticles never
     * makes its pool larger than this.
     */
    private static int maxEffects;
    private static int effectPoolSize;
    /**
     * loadLevel stores each item's 6-bit kind in itemX2, its x in itemY2 and its y in itemSpawnX.
     */
    public static int[] itemX2;
    public static int[] itemY2;
    public static int[] itemSpawnX;
    public static int effectCounter;
    public static int[] effectTypes;
    public static int[] effectX;
    public static int[] effectY;
    private static int powerupCount;
    public static int[] itemRadii;
    private static int effectCount;
    /**
     * Hazard slots filled by spawnHazard, with -1 for free; initPowerups allocates them with
     * effectCount entries.
     */
    public static int[] effectTypes2;
    public static int[] effectX2;
    public static int[] effectY2;
    public static int cameraX;
    public static int cameraY;
    public static int scrollTileX;
    public static int cameraYShift;
    public static int scrollBase;
    public static int defaultScroll;
    /**
     * Holds four rows of 384 values per level, written in reverse column order by loadLevel.
     */
    public static int[][] tableData;

    /**
     * Claims the first slot among the first 1000 whose bulletType is -1 and stores position, life,
     * speed and a velocity built from direction and speed. The kind sets the lifetime: 0 to 5 and
     * 9 take pickupDelays[kind], 6 takes 16, and 7 and 8 take 100. If no slot is free, or the kind
     * is outside 0 to 9, nothing is stored.
     */
    public final void spawnEffect(final int kind, final int x, final int y, final int life, final int speed, final int direction) {
        int i = 0;
        // The outer loop body runs at most once; break search leaves both loops as soon as one
        // slot is filled.
        search:
        while (true) {
            while (i < 1000) {
                if (bulletType[i] == -1) {
                    switch (kind) {
                        default: {
                            // An unknown kind returns at the first free slot, before anything is
                            // written to it.
                            return;
                        }
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 9: {
                            bulletType[i] = kind;
                            effectX3[i] = x;
                            effectY3[i] = y;
                            bulletLife[i] = life;
                            effectFrames[i] = speed;
                            bulletDx2[i] = this.velocityX(direction, speed);
                            bulletDy2[i] = this.velocityY(direction, speed);
                            // Adding scrollBase makes the effect drift with the scrolling; kinds 7
                            // and 8 below skip this step and keep only their own velocity.
                            bulletDy2[i] += GameScreen.scrollBase;
                            bulletAge[i] = 0;
                            bulletMaxAge[i] = GameScreen.pickupDelays[kind];
                            break search;
                        }
                        case 6: {
                            bulletType[i] = kind;
                            effectX3[i] = x;
                            effectY3[i] = y;
                            bulletLife[i] = life;
                            effectFrames[i] = speed;
                            bulletDx2[i] = this.velocityX(direction, speed);
                            bulletDy2[i] = this.velocityY(direction, speed);
                            bulletDy2[i] += GameScreen.scrollBase;
                            bulletAge[i] = 0;
                            bulletMaxAge[i] = 16;
                            break search;
                        }
                        case 7:
                        case 8: {
                            bulletType[i] = kind;
                            effectX3[i] = x;
                            effectY3[i] = y;
                            bulletLife[i] = life;
                            effectFrames[i] = speed;
                            bulletDx2[i] = this.velocityX(direction, speed);
                            bulletDy2[i] = this.velocityY(direction, speed);
                            bulletAge[i] = 0;
                            bulletMaxAge[i] = 100;
                            break search;
                        }
                    }
                }
                ++i;
            }
            break;
        }
    }

    /**
     * Rebuilds the particle pool with new arrays of 70 slots, or fewer if maxEffects is smaller: a
     * level with 40 items gives a pool of 40. Each slot is marked free with -1 and then passed to
     * recycleWalker.
     */
    public final void initParticles() {
        GameScreen.effectCounter = 0;
        GameScreen.effectPoolSize = 70;
        if (GameScreen.effectPoolSize > GameScreen.maxEffects) {
            GameScreen.effectPoolSize = GameScreen.maxEffects;
        }
        GameScreen.effectTypes = new int[GameScreen.effectPoolSize];
        GameScreen.effectX = new int[GameScreen.effectPoolSize];
        GameScreen.effectY = new int[GameScreen.effectPoolSize];
        for (int i = 0; i < GameScreen.effectPoolSize; ++i) {
            GameScreen.effectTypes[i] = -1;
            this.recycleWalker(i);
        }
    }

    /**
     * Sets all seven itemRadii to 10 and allocates effectCount (20) fresh hazard slots, all free;
     * spawnHazard reads these arrays, so this must come first.
     */
    public final void initPowerups() {
        for (int i = 0; i < GameScreen.powerupCount; ++i) {
            GameScreen.itemRadii[i] = 10;
        }
        GameScreen.effectTypes2 = new int[GameScreen.effectCount];
        GameScreen.effectX2 = new int[GameScreen.effectCount];
        GameScreen.effectY2 = new int[GameScreen.effectCount];
        for (int i = 0; i < GameScreen.effectCount; ++i) {
            GameScreen.effectTypes2[i] = -1;
        }
    }

    // Every tenth tick, puts a randomly chosen kind into the first free slot at (x, y).
    public final void spawnHazard(final int x, final int y) {
        if (GameScreen.frameTick % 10 == 0) {
            for (int i = 0; i < GameScreen.effectCount; ++i) {
                if (GameScreen.effectTypes2[i] == -1) {
                    GameScreen.random.setSeed(GameScreen.lastFrameTime);
                    // Reseeding with lastFrameTime makes the draw depend only on that time, so two
                    // calls with the same frame time draw the same value. The range shrinks by 20
                    // per step of flagW % 5: it is 180 at a multiple of 5 and 100 at remainder 4.
                    final int abs = Math.abs(GameScreen.random.nextInt() % (180 - GameScreen.flagW % 5 * 20));
                    // The bands are tested in order, and a band whose condition fails passes the
                    // value to the next band. Example: flagW 7 gives a range of 140 and flagW / 5
                    // = 1, so abs 30 fails the first two bands and becomes kind 2.
                    if (abs < 20 && GameScreen.flagW / 5 != 0) {
                        GameScreen.effectTypes2[i] = 0;
                    }
                    else if (abs < 40 && GameScreen.flagW / 5 != 1) {
                        GameScreen.effectTypes2[i] = 1;
                    }
                    else if (abs < 60 && GameScreen.flagW / 5 != 2) {
                        GameScreen.effectTypes2[i] = 2;
                    }
                    else if (abs < 85 && !GameScreen.weaponFlags[16]) {
                        GameScreen.effectTypes2[i] = 3;
                    }
                    else if (abs < 95 && GameScreen.shieldPoints == 0) {
                        GameScreen.effectTypes2[i] = 4;
                    }
                    else if (abs <= 99) {
                        GameScreen.effectTypes2[i] = 5;
                    }
                    else {
                        // Only abs 179 places nothing, which needs the full range of 180; values
                        // from 100 to 178 give kind 6.
                        if (abs >= 179) {
                            break;
                        }
                        GameScreen.effectTypes2[i] = 6;
                    }
                    GameScreen.effectX2[i] = x;
                    GameScreen.effectY2[i] = y;
                    break;
                }
            }
        }
    }

    // Reads the data of the given level from the resource "/m"; the data of earlier levels is skipped.
    public final void loadLevel(final int levelIndex) {
        try {
            final InputStream resourceAsStream = this.midlet.getClass().getResourceAsStream("/m");
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            short skipped = 0;
            try {
                // levelIndex counts from 1: index 1 skips no blocks and index 3 skips two
                // length-prefixed blocks.
                for (; skipped < levelIndex - 1; skipped++) {
                    final int blockLength = dataInputStream.readInt();
                    if (blockLength > 0) {
                        for (int i = 0; i < blockLength; ++i) {
                            dataInputStream.readByte();
                        }
                    }
                }
            }
            catch (Exception ex) {}
            // Any exception during skipping is swallowed and reading continues from the current
            // stream position; two ints are then read and discarded before the table data.
            dataInputStream.readInt();
            dataInputStream.readInt();
            for (int row = 0; row < 4; ++row) {
                for (int col = 0; col < 384; ++col) {
                    // The first byte of each row lands in column 383 and the last in column 0.
                    GameScreen.tableData[row][384 - col - 1] = dataInputStream.readByte();
                }
            }
            // The item count read here replaces maxEffects, which also limits the later particle
            // pool.
            GameScreen.maxEffects = dataInputStream.readShort();
            GameScreen.itemX2 = new int[GameScreen.maxEffects];
            GameScreen.itemY2 = new int[GameScreen.maxEffects];
            GameScreen.itemSpawnX = new int[GameScreen.maxEffects];
            for (int k = 0; k < GameScreen.maxEffects; ++k) {
                // 6 bits kind, 6 bits x (in steps of 4), 12 bits y (in steps of 8)
                final int lowBits = dataInputStream.readUnsignedByte();
                final int highBits = dataInputStream.readUnsignedShort();
                GameScreen.itemX2[k] = (0x3F & lowBits);
                // Example: lowBits 0xC5 and highBits 0x0121 give kind 5, x = (3 | 1 << 2) * 4 = 28
                // and y = 0x12 * 8 = 144.
                final int posX = ((0xC0 & lowBits) >> 6 | (highBits & 0xF) << 2) * 4;
                final int posY = (highBits >> 4) * 8;
                // Multiplying by 54 and dividing by 54 leaves these small values unchanged.
                GameScreen.itemY2[k] = posX * 54 / 54;
                GameScreen.itemSpawnX[k] = posY * 54 / 54;
            }
            GameScreen.maxSpawnSlots = dataInputStream.readShort();
            // Levels 2, 5 and 4 get 3, 4 and 9 extra entries, which hold the tail entries written
            // after the loop.
            switch (levelIndex) {
                default: {
                    GameScreen.blockIds = new int[GameScreen.maxSpawnSlots];
                    GameScreen.blockFlags = new int[GameScreen.maxSpawnSlots];
                    break;
                }
                case 2: {
                    GameScreen.blockIds = new int[GameScreen.maxSpawnSlots + 3];
                    GameScreen.blockFlags = new int[GameScreen.maxSpawnSlots + 3];
                    break;
                }
                case 5: {
                    GameScreen.blockIds = new int[GameScreen.maxSpawnSlots + 3 + 1];
                    GameScreen.blockFlags = new int[GameScreen.maxSpawnSlots + 3 + 1];
                    break;
                }
                case 4: {
                    GameScreen.blockIds = new int[GameScreen.maxSpawnSlots + 9];
                    GameScreen.blockFlags = new int[GameScreen.maxSpawnSlots + 9];
                    break;
                }
            }
            // Expansions advance l inside the loop, so each added entry uses one of the
            // maxSpawnSlots positions and fewer records are read than maxSpawnSlots.
            for (int l = 0; l < GameScreen.maxSpawnSlots; ++l) {
                final int packed = dataInputStream.readUnsignedShort();
                GameScreen.blockIds[l] = (packed & 0x3F);
                // Ids below 18 other than 14, plus id 29, carry one coordinate in the upper 10
                // bits, scaled by 32; every other id reads one more byte to get both x and y.
                if (GameScreen.blockIds[l] < 18 && GameScreen.blockIds[l] != 14 || GameScreen.blockIds[l] == 29) {
                    final int offset = (packed >> 6) * 32;
                    GameScreen.blockFlags[l] = offset * 54 / 54;
                    switch (GameScreen.blockIds[l]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            // Ids 0 to 7 become five entries with the same id, each 36 beyond the
                            // one before: a value of 64 expands to 64, 100, 136, 172 and 208.
                            for (int j = 0; j < 4; ++j) {
                                ++l;
                                GameScreen.blockIds[l] = GameScreen.blockIds[l - 1];
                                GameScreen.blockFlags[l] = GameScreen.blockFlags[l - 1] + 36;
                            }
                            break;
                        }
                    }
                }
                else {
                    // x and y packed into one value: x in the upper 16 bits, y in the lower
                    final int blockX = ((packed & 0xFC0) >> 6) * 4;
                    // Example: packed 0x2094 gives id 20, x = 2 * 4 = 8 and, with a next byte of
                    // 0x10, y = 0x210 * 8 = 4224, stored as 8 << 16 | 4224.
                    final int blockY = (((packed & 0xF000) >> 12 << 8 | dataInputStream.readUnsignedByte()) * 8);
                    GameScreen.blockFlags[l] = (blockX * 54 / 54 << 16 | blockY * 54 / 54);
                }
                // Some ids append follower entries directly after themselves, all with the same
                // fixed value: 15 adds two 50s and eight 46s, 18 to 23 add 51, 25 to 28 add 52,
                // and 34 and 35 add 53.
                switch (GameScreen.blockIds[l]) {
                    case 15: {
                        ++l;
                        GameScreen.blockIds[l] = 50;
                        GameScreen.blockFlags[l] = 20736;
                        ++l;
                        GameScreen.blockIds[l] = 50;
                        GameScreen.blockFlags[l] = 20736;
                        for (int j = 0; j < 8; ++j) {
                            ++l;
                            GameScreen.blockIds[l] = 46;
                            GameScreen.blockFlags[l] = 20736;
                        }
                        break;
                    }
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23: {
                        ++l;
                        GameScreen.blockIds[l] = 51;
                        GameScreen.blockFlags[l] = 20736;
                        break;
                    }
                    case 34:
                    case 35: {
                        ++l;
                        GameScreen.blockIds[l] = 53;
                        GameScreen.blockFlags[l] = 20736;
                        break;
                    }
                    case 25:
                    case 26:
                    case 27:
                    case 28: {
                        ++l;
                        GameScreen.blockIds[l] = 52;
                        GameScreen.blockFlags[l] = 20736;
                        break;
                    }
                }
            }
            // The tail fills the reserved slots after the n entries from the loop. Level 2 writes
            // 41, 42 and 42; level 5 writes 44, 45 and 45 plus a random id from 0 to 3; level 4
            // writes 40 followed by eight 60s.
            switch (levelIndex) {
                case 5: {
                    GameScreen.maxSpawnSlots += 4;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 3 - 1] = 44;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 2 - 1] = 45;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 1 - 1] = 45;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 3 - 1] = 10044;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 2 - 1] = 10098;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 1 - 1] = 10098;
                    for (int j = 0; j < 1; ++j) {
                        GameScreen.blockIds[GameScreen.maxSpawnSlots - 1 + j] = Math.abs(GameScreen.random.nextInt() % 4);
                        GameScreen.blockFlags[GameScreen.maxSpawnSlots - 1 + j] = 10098;
                    }
                    break;
                }
                case 2: {
                    GameScreen.maxSpawnSlots += 3;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 3] = 41;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 2] = 42;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 1] = 42;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 3] = 20196;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 2] = 20736;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 1] = 20736;
                    break;
                }
                case 4: {
                    GameScreen.maxSpawnSlots += 9;
                    GameScreen.blockIds[GameScreen.maxSpawnSlots - 9] = 40;
                    GameScreen.blockFlags[GameScreen.maxSpawnSlots - 9] = 20196;
                    // The nested loop writes the same slots several times; the bounds test keeps
                    // it inside the array, and the result is 60 in each of the eight slots after
                    // the 40.
                    for (int slot = GameScreen.maxSpawnSlots - 8; slot < GameScreen.maxSpawnSlots; ++slot) {
                        for (int j = 0; j < 8; ++j) {
                            if (slot + j < GameScreen.maxSpawnSlots) {
                                GameScreen.blockIds[slot + j] = 60;
                                GameScreen.blockFlags[slot + j] = 20736;
                            }
                        }
                    }
                    break;
                }
            }
            this.levelSlot = 0;
            // The count is a signed byte; the arrays get one extra entry so that the list always
            // ends with the sentinel type 3 at 100000.
            final byte thresholdCount = dataInputStream.readByte();
            this.levelTypes = new int[1 + thresholdCount];
            this.levelThresholds = new int[1 + thresholdCount];
            this.levelTypes[thresholdCount] = 3;
            this.levelThresholds[thresholdCount] = 100000;
            for (int j = 0; j < thresholdCount; ++j) {
                // The top bit gives the type, 0 or 1, and the low 15 bits give the threshold, so
                // thresholds read from the file stay at or below 32767, under the sentinel.
                final int packed = dataInputStream.readUnsignedShort();
                this.levelTypes[j] = (packed >> 15 & 0x1);
                this.levelThresholds[j] = ((packed & 0x7FFF) * 54 / 54);
            }
            // Camera and scroll state restart on every load, so a new level always begins at the
            // origin.
            GameScreen.cameraX = 0;
            GameScreen.cameraY = 0;
            GameScreen.scrollTileX = 0;
            GameScreen.cameraYShift = 0;
            GameScreen.scrollBase = GameScreen.defaultScroll;
            // savedScroll keeps the starting value of scrollBase, which comes from defaultScroll.
            this.savedScroll = GameScreen.scrollBase;
            GameScreen.fadeStep = 0;
            GameScreen.pendingScore = 0;
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }

    /**
     * When comboCount reaches comboThreshold (6 at start), horizontal moves gain 30 percent,
     * truncated toward zero: dx 10 moves 13 and dx -7 moves -9. Vertical moves get no boost.
     */
    public final void movePlayer(final int dx, final int dy) {
        final int oldX = GameScreen.playerX;
        final int oldY = GameScreen.playerY;
        int boost = 0;
        if (GameScreen.comboCount >= GameScreen.comboThreshold) {
            boost = dx * 30 / 100;
        }
        GameScreen.playerX += dx + boost;
        GameScreen.playerY += dy;
        // If either axis leaves the allowed area, both are undone, so a diagonal move against an
        // edge stops completely. x must stay in [entityWidths[0], 216 - entityWidths[0]). y is
        // taken relative to the view bottom cameraY + cameraYShift * 54 and must stay in
        // [entityHeights[0], screenHeight - entityHeights[0] - screenHeight / 10). That keeps a
        // tenth of the height, 20 at 208, free at the top.
        if (GameScreen.playerX < this.entityWidths[0] || GameScreen.playerX >= 216 - this.entityWidths[0] || GameScreen.playerY - GameScreen.cameraY - GameScreen.cameraYShift * 54 < this.entityHeights[0] || GameScreen.playerY - GameScreen.cameraY - GameScreen.cameraYShift * 54 >= GameScreen.screenHeight - this.entityHeights[0] - GameScreen.screenHeight / 10) {
            GameScreen.playerX = oldX;
            GameScreen.playerY = oldY;
        }
    }

    /**
     * Applies the itemState value for the slot's stored index as damage, then empties the slot so
     * each pickup takes effect once; an empty slot does nothing.
     */
    public final void releasePickup(final int slot) {
        if (GameScreen.bulletKinds[slot] == -1) {
            return;
        }
        this.damagePlayer(GameScreen.itemState[GameScreen.bulletKinds[slot]]);
        GameScreen.bulletKinds[slot] = -1;
    }

    public final void damagePlayer(final int damage) {
        // Once energy is 0 or below, further hits have no effect.
        if (GameScreen.energy <= 0) {
            return;
        }
        // With no shield left, each hit first spawns sprite kind 1 at the player.
        switch (GameScreen.shieldPoints) {
            case 0: {
                this.spawnSprite(1, GameScreen.playerX, GameScreen.playerY, 0, 0);
                break;
            }
        }
        // Only damage above damageThreshold counts, and the excess comes off shieldPoints first. Whatever
        // shieldPoints cannot absorb comes off energy, and cursorSlot then grows by the full
        // damage. Example: damageThreshold 2, shieldPoints 3, damage 7 gives excess 5; shieldPoints ends
        // at 0, energy loses 2 and cursorSlot gains 7.
        if (damage > GameScreen.damageThreshold) {
            GameScreen.shieldPoints -= damage - GameScreen.damageThreshold;
            if (GameScreen.shieldPoints < 0) {
                this.cursorSlot += damage;
                GameScreen.energy += GameScreen.shieldPoints;
                GameScreen.shieldPoints = 0;
            }
        }
        // When cursorSlot reaches countH / 5 with shieldPoints at 0, flagW drops one step but
        // stops at a multiple of 5. Flags 0 to 14 are cleared and the flag for the new flagW is
        // set, so flagW must stay below 17.
        if (this.cursorSlot >= GameScreen.countH / 5 && GameScreen.shieldPoints == 0) {
            this.cursorSlot = 0;
            if (GameScreen.flagW % 5 != 0) {
                for (int i = 0; i < 15; ++i) {
                    GameScreen.weaponFlags[i] = false;
                }
                GameScreen.flagW--;
                GameScreen.weaponFlags[GameScreen.flagW] = true;
                this.startPose();
            }
        }
        // On death, energy is clamped to 0, countI drops by one, gameState becomes 13 and sound
        // cue 1 plays. blinkTimer is set to -20, which is even, so sprite kind 2 is always
        // spawned.
        if (GameScreen.energy <= 0) {
            GameScreen.energy = 0;
            GameScreen.countI--;
            GameScreen.blinkTimer = -20;
            if (GameScreen.blinkTimer % 2 == 0) {
                this.spawnSprite(2, GameScreen.playerX, GameScreen.playerY, 0, 0);
            }
            GameScreen.gameState = 13;
            SoundManager.playCue(1);
        }
    }

    /**
     * Moves each of the 40 enemy slots by its velocity plus scrollBase, frees slots that leave the
     * view band, and applies per-type rules after aging the slot.
     */
    public final void updateEnemies() {
        for (int i = 0; i < 40; ++i) {
            if (GameScreen.enemyTypes[i] != -1) {
                GameScreen.enemyX3[i] += GameScreen.enemyDx[i];
                GameScreen.enemyY2[i] += GameScreen.enemyDy[i] + GameScreen.scrollBase;
                // A slot is freed when x is outside -5 to 221, or y is more than 5 above the view
                // origin or more than 5 below origin + screenHeight.
                if (GameScreen.enemyX3[i] < -5 || GameScreen.enemyX3[i] > 221 || GameScreen.enemyY2[i] < GameScreen.cameraY + GameScreen.cameraYShift * 54 - 5 || GameScreen.enemyY2[i] > GameScreen.screenHeight + GameScreen.cameraY + GameScreen.cameraYShift * 54 + 5) {
                    GameScreen.enemyTypes[i] = -1;
                    GameScreen.enemyAge[i] = 0;
                }
                ++GameScreen.enemyAge[i];
                if (GameScreen.enemyTypes[i] == 2) {
                    // Type 2 gets a vertical speed of 10000 on every update, so its next move
                    // takes it far below the view, where the bounds test frees it.
                    GameScreen.enemyDy[i] = 10000;
                }
                else if ((GameScreen.enemyTypes[i] == 8 || GameScreen.enemyTypes[i] == 9) && GameScreen.enemyAge[i] == 13) {
                    GameScreen.enemyTypes[i] = -1;
                    GameScreen.enemyAge[i] = 0;
                }
            }
        }
    }

    // Objects of type 10 turn toward the nearest visible unit.
    public final void steerEnemies() {
        for (int i = 0; i < 40; ++i) {
            if (GameScreen.enemyTypes[i] != -1 && GameScreen.enemyTypes[i] == 10) {
                // About half the time, sprite kind 9 is spawned at the object's position.
                if (Math.abs(GameScreen.random.nextInt() % 2) == 1) {
                    this.spawnSprite(9, GameScreen.enemyX3[i], GameScreen.enemyY2[i], 0, 0);
                }
                int target = -1;
                // -1 means no candidate yet. Squared distances are compared, so no square root is
                // needed, and only active units with positive unitRadius inside the view count.
                int bestDistance = -1;
                for (int j = 0; j < GameScreen.bulletCapacity; ++j) {
                    if (GameScreen.active2[j]) {
                        if (GameScreen.unitRadius[j] > 0) {
                            if (GameScreen.unitX[j] - (GameScreen.cameraX + GameScreen.scrollTileX * 54) >= 0) {
                                if (GameScreen.unitX[j] - (GameScreen.cameraX + GameScreen.scrollTileX * 54) <= GameScreen.screenWidth) {
                                    if (GameScreen.unitY[j] - (GameScreen.cameraY + GameScreen.cameraYShift * 54) >= 0) {
                                        if (GameScreen.unitY[j] - (GameScreen.cameraY + GameScreen.cameraYShift * 54) <= GameScreen.screenHeight) {
                                            final int distance = (GameScreen.unitX[j] - GameScreen.enemyX3[i]) * (GameScreen.unitX[j] - GameScreen.enemyX3[i]) + (GameScreen.unitY[j] - GameScreen.enemyY2[i]) * (GameScreen.unitY[j] - GameScreen.enemyY2[i]);
                                            if (distance < bestDistance || bestDistance == -1) {
                                                bestDistance = distance;
                                                target = j;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The object tries two probe headings 32 steps either side of its heading, plus
                // first. It turns by its type's turnRate toward the first probe that gets closer
                // than its current velocity would, and keeps its heading if neither does. Example:
                // heading 500, turnRate 20 and a closer plus probe give 520, which wraps to 8.
                if (target != -1) {
                    final int speed = GameScreen.enemyX2[GameScreen.enemyTypes[i]];
                    final int heading = GameScreen.enemyHeading[i];
                    final int turnRate = GameScreen.enemyHp[GameScreen.enemyTypes[i]];
                    // The reference distance uses the stored velocity enemyDx and enemyDy, not one
                    // rebuilt from the heading.
                    final int toTargetX = GameScreen.unitX[target] - (GameScreen.enemyX3[i] + GameScreen.enemyDx[i]);
                    final int toTargetY = GameScreen.unitY[target] - (GameScreen.enemyY2[i] + GameScreen.enemyDy[i]);
                    final int currentDistance = toTargetX * toTargetX + toTargetY * toTargetY;
                    final int plusHeading = heading + 32;
                    final int plusX = GameScreen.unitX[target] - (GameScreen.enemyX3[i] + this.velocityX(plusHeading, speed));
                    final int plusY = GameScreen.unitY[target] - (GameScreen.enemyY2[i] + this.velocityY(plusHeading, speed));
                    if (plusX * plusX + plusY * plusY < currentDistance) {
                        int newHeading;
                        if ((newHeading = heading + turnRate) >= 512) {
                            newHeading -= 512;
                        }
                        GameScreen.enemyDx[i] = this.velocityX(newHeading, speed);
                        GameScreen.enemyDy[i] = this.velocityY(newHeading, speed);
                        GameScreen.enemyHeading[i] = newHeading;
                    }
                    else {
                        final int minusHeading = heading - 32;
                        final int minusX = GameScreen.unitX[target] - (GameScreen.enemyX3[i] + this.velocityX(minusHeading, speed));
                        final int minusY = GameScreen.unitY[target] - (GameScreen.enemyY2[i] + this.velocityY(minusHeading, speed));
                        if (minusX * minusX + minusY * minusY < currentDistance) {
                            int newHeading;
                            if ((newHeading = heading - turnRate) < 0) {
                                newHeading += 512;
                            }
                            GameScreen.enemyDx[i] = this.velocityX(newHeading, speed);
                            GameScreen.enemyDy[i] = this.velocityY(newHeading, speed);
                            GameScreen.enemyHeading[i] = newHeading;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves every active unit by its velocity; a unit beyond the playfield or view by more than
     * margin is handed to respawnEnemy if its state allows.
     */
    public final void updateBullets() {
        for (int i = 0; i < GameScreen.bulletCapacity; ++i) {
            if (GameScreen.active2[i]) {
                GameScreen.unitX[i] += GameScreen.bulletDx[i];
                GameScreen.unitY[i] += GameScreen.bulletDy[i];
                if (GameScreen.unitX[i] < -GameScreen.margin || GameScreen.unitX[i] > 216 + GameScreen.margin || GameScreen.unitY[i] < GameScreen.cameraY + GameScreen.cameraYShift * 54 - GameScreen.margin || GameScreen.unitY[i] > GameScreen.screenHeight + GameScreen.cameraY + GameScreen.cameraYShift * 54 + GameScreen.margin) {
                    // Only units with bulletOwnerState of -1 or more and a nonzero bulletKind go
                    // to respawnEnemy; others stay active outside the bounds, since this method
                    // does not clear them.
                    if (GameScreen.bulletOwnerState[i] >= -1 && GameScreen.bulletKind[i] != 0) {
                        this.respawnEnemy(i);
                    }
                }
            }
        }
    }

    /**
     * Turns the unit by its bulletTurnRate in the plus direction and rebuilds its velocity, with
     * speed taken from angleTable through unitType. Example: 510 + 6 wraps to 4.
     */
    public final void turnBulletClockwise(final int index) {
        final int heading = GameScreen.angle[index];
        final int speed = GameScreen.angleTable[GameScreen.unitType[index]];
        int newHeading;
        if ((newHeading = heading + GameScreen.bulletTurnRate[index]) >= 512) {
            newHeading -= 512;
        }
        GameScreen.bulletDx[index] = this.velocityX(newHeading, speed);
        GameScreen.bulletDy[index] = this.velocityY(newHeading, speed);
        GameScreen.angle[index] = newHeading;
    }

    /**
     * Subtracts bulletTurnRate and wraps below 0, so heading 3 with rate 6 becomes 509; velocity
     * is rebuilt at the angleTable speed.
     */
    public final void turnBulletCounterclockwise(final int index) {
        final int heading = GameScreen.angle[index];
        final int speed = GameScreen.angleTable[GameScreen.unitType[index]];
        int newHeading;
        if ((newHeading = heading - GameScreen.bulletTurnRate[index]) < 0) {
            newHeading += 512;
        }
        GameScreen.bulletDx[index] = this.velocityX(newHeading, speed);
        GameScreen.bulletDy[index] = this.velocityY(newHeading, speed);
        GameScreen.angle[index] = newHeading;
    }

    /**
     * The reference position and both probes, 32 steps either side, use a fixed step length of 8
     * along the heading, while the final velocity uses the unit's angleTable speed. The velocity
     * is rebuilt even when neither probe gets closer, which resets it to that speed on the current
     * heading. Example: heading 100 with turnRate 6 and a closer plus probe gives 106.
     */
    public final void steerBulletTowardPlayer(final int index) {
        final int speed = GameScreen.angleTable[GameScreen.unitType[index]];
        final int heading = GameScreen.angle[index];
        final int turnRate = GameScreen.bulletTurnRate[index];
        final int toPlayerX = GameScreen.playerX - (GameScreen.unitX[index] + this.velocityX(heading, 8));
        final int toPlayerY = GameScreen.playerY - (GameScreen.unitY[index] + this.velocityY(heading, 8));
        final int currentDistance = toPlayerX * toPlayerX + toPlayerY * toPlayerY;
        int newHeading = heading;
        final int plusHeading = heading + 32;
        final int plusX = GameScreen.playerX - (GameScreen.unitX[index] + this.velocityX(plusHeading, 8));
        final int plusY = GameScreen.playerY - (GameScreen.unitY[index] + this.velocityY(plusHeading, 8));
        if (plusX * plusX + plusY * plusY < currentDistance) {
            if ((newHeading = heading + turnRate) >= 512) {
                newHeading -= 512;
            }
        }
        else {
            final int minusHeading = heading - 32;
            final int minusX = GameScreen.playerX - (GameScreen.unitX[index] + this.velocityX(minusHeading, 8));
            final int minusY = GameScreen.playerY - (GameScreen.unitY[index] + this.velocityY(minusHeading, 8));
            if (minusX * minusX + minusY * minusY < currentDistance) {
                if ((newHeading = heading - turnRate) < 0) {
                    newHeading += 512;
                }
            }
        }
        GameScreen.bulletDx[index] = this.velocityX(newHeading, speed);
        GameScreen.bulletDy[index] = this.velocityY(newHeading, speed);
        GameScreen.angle[index] = newHeading;
    }

    static {
        GameScreen.screenWidth = 176;
        GameScreen.screenHeight = 208;
        margin = 40;
        GameScreen.gameState = 1;
        GameScreen.blinkTimer = 0;
        GameScreen.random = new Random(System.currentTimeMillis());
        GameScreen.mode = 1;
        GameScreen.level = 0;
        GameScreen.cooldown = 0;
        GameScreen.comboThreshold = 6;
        GameScreen.countI = 0;
        GameScreen.frameTick = 0;
        GameScreen.comboCount = 0;
        GameScreen.fadeStep = 0;
        GameScreen.pendingScore = 0;
        weaponFlags = new boolean[17];
        GameScreen.enemyX2 = new int[11];
        GameScreen.enemyHp = new int[11];
        GameScreen.enemyTypes = null;
        GameScreen.enemyX3 = null;
        GameScreen.enemyY2 = null;
        GameScreen.enemyDx = null;
        GameScreen.enemyDy = null;
        GameScreen.enemyHeading = null;
        GameScreen.enemyAge = null;
        GameScreen.angleTable = new int[250];
        GameScreen.maxSpawnSlots = 0;
        GameScreen.blockIds = null;
        GameScreen.blockFlags = null;
        GameScreen.bulletCapacity = 30;
        GameScreen.unitType = null;
        GameScreen.unitX = null;
        GameScreen.unitY = null;
        GameScreen.bulletDx = null;
        GameScreen.bulletDy = null;
        GameScreen.angle = null;
        GameScreen.bulletTurnRate = null;
        GameScreen.unitRadius = null;
        GameScreen.bulletOwnerState = null;
        GameScreen.bulletKind = null;
        GameScreen.active2 = null;
        GameScreen.itemState = new int[5];
        GameScreen.bulletKinds = null;
        GameScreen.pickupDelays = new int[19];
        GameScreen.bulletType = null;
        GameScreen.effectX3 = null;
        GameScreen.effectY3 = null;
        GameScreen.bulletLife = null;
        GameScreen.effectFrames = null;
        GameScreen.bulletDx2 = null;
        GameScreen.bulletDy2 = null;
        GameScreen.bulletAge = null;
        GameScreen.bulletMaxAge = null;
        GameScreen.maxEffects = 1000;
        GameScreen.effectPoolSize = 60;
        GameScreen.itemX2 = null;
        GameScreen.itemY2 = null;
        GameScreen.itemSpawnX = null;
        GameScreen.effectTypes = null;
        GameScreen.effectX = null;
        GameScreen.effectY = null;
        GameScreen.powerupCount = 7;
        GameScreen.itemRadii = new int[GameScreen.powerupCount];
        GameScreen.effectCount = 20;
        GameScreen.effectTypes2 = null;
        GameScreen.effectX2 = null;
        GameScreen.effectY2 = null;
        // Four rows of 384 matching what loadLevel reads; it is allocated once and overwritten in
        // place by each load.
        GameScreen.tableData = new int[4][384];
    }
}
