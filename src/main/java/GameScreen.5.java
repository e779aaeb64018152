/*
 * Advances every active enemy unit by one frame as a state machine. All unit data sits in static
 * arrays indexed by slot number, so any slot can read or change any other. updateSprites picks a
 * branch by unitType and then by bulletKind. Each branch sets position, angle and velocity, fires
 * through spawnBullet, makes effects through spawnParticle and SoundManager.playCue, and ends its
 * destruction sequence with respawnEnemy. Parent units bring in children by scanning for inactive
 * slots of the child type whose bulletOwnerState names the parent, and the children then read the
 * parent's slot each frame. Several types also write the shared scrollBase, the player position
 * and the bonus fields, so the order in which slots run inside one call matters, and the per-unit
 * arrays must hold at least MAX_BULLETS entries before the first call.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Every field the update uses is static, so all instances of this canvas share one set of units,
 * one player position and one scroll value.
 */
public final class GameScreen extends Canvas {
    public boolean enabled = true;
    public int stepSize = 1;
    public int animationStep = -1;
    /**
     * The field size feeds the spawn and turn points. FIELD_W / 2 = 88 is the horizontal centre
     * used by several entries, and fractions of FIELD_H such as FIELD_H / 2 = 104 and FIELD_H / 4
     * = 52 give heights added to the vertical reference.
     */
    public static int FIELD_W = 176;
    public static int FIELD_H = 208;
    /**
     * Units entering from above start this far, or half of it, past the field height over the
     * vertical reference.
     */
    private static int OFFSCREEN_MARGIN = 40;
    public static int tickCount;
    public static int frameIndex = 0;
    /**
     * Seeded from the clock, so spawn timing and random offsets differ from run to run. Java's %
     * keeps the sign of nextInt(), so an offset such as random.nextInt() % 8 falls anywhere from
     * -7 to 7, and a test such as nextInt() % 99 == 0 passes about once in 99 calls.
     */
    public static Random random = new Random(System.currentTimeMillis());
    /**
     * Value that type 15 writes back into scrollBase when it is destroyed or when it lets the
     * player go.
     */
    public int savedScroll = 0;
    /**
     * Player position read by the range tests of types 9 and 15 and by the sideways tracking of
     * type 40. Type 15 also writes it while it holds the player.
     */
    public static int playerX;
    public static int playerY;
    /**
     * Type 15 only grabs while both bonusX and bonusY are non-zero. It zeroes them on the grab and
     * on every frame of the hold, and copies startX and startY back into them when it is destroyed
     * or releases the player.
     */
    public static int bonusX;
    public static int bonusY;
    /**
     * Added to 50 to form the trigger distance of types 9 and 15. The distance is compared as
     * squares, so no square root is taken.
     */
    public static int playerRadius;
    /**
     * Copied into bonusX and bonusY when type 15 ends, so these must hold the values to restore by
     * then.
     */
    public static int startX;
    public static int startY;
    public static int auxValue;
    /**
     * Zeroed when type 15 grabs the player and again on every frame of the pull that follows.
     */
    public static int pauseTimer;
    /**
     * Entries equal to -1 count as empty. The final frame of type 15 sets the first 40 entries to
     * -1 and their enemyAge to 0, so both arrays need at least 40 entries by then.
     */
    public static int[] enemyTypes = null;
    public static int[] enemyAge = null;
    /**
     * These are per-type tables indexed by unitType. radiusByType gives unitRadius, damageByType
     * the damage passed to damagePlayer, angleTable the value passed to angleDx/angleDy, and
     * maxHealth the value for unitHealth.
     */
    public static int[] maxHealth = new int[250];
    /**
     * Each table has 250 entries, so every unitType used with them must be below 250. The types
     * handled in updateSprites run from 0 to 60.
     */
    public static int[] damageByType = new int[250];
    public static int[] radiusByType = new int[250];
    public static int[] angleTable = new int[250];
    /**
     * Number of slots scanned each frame and by every child search. The per-unit arrays must be at
     * least this long. Child searches that break early always take the lowest matching index.
     */
    private static int MAX_BULLETS = 30;
    /**
     * Selects the branch in updateSprites. It is also the key parents search on when they look for
     * children, for example 50 and 17 for type 6 and 60 for type 40.
     */
    public static int[] unitType = null;
    /**
     * Entry positions add FIELD_H and margins to the vertical reference for units that come in
     * from above. In these comments, a larger unitY therefore lies higher on the field.
     */
    public static int[] unitX = null;
    public static int[] unitY = null;
    /**
     * Per-frame velocity. updateSprites only writes bulletDx and bulletDy and never adds them to
     * unitX or unitY itself. Many branches add scrollBase into bulletDy when they set it.
     */
    public static int[] bulletDx = null;
    public static int[] bulletDy = null;
    /**
     * Heading in the units that angleDx and angleDy take. Random headings are built as a value
     * from 0 to 15 shifted left by 5, so they are multiples of 32 from 0 to 480. angle >> 5 gives
     * the 32-wide sector that the turn states test, as in 160 >> 5 = 5.
     */
    public static int[] angle = null;
    /**
     * Many states zero unitRadius and later restore it from radiusByType, or from type 14's fixed
     * 40. A unit's radius therefore depends on its current state.
     */
    public static int[] unitRadius = null;
    /**
     * For child types this holds the slot index of the parent, which they read every frame. For
     * type 40 its own entry is a counter that each destroyed type-60 child raises by one.
     */
    public static int[] bulletOwnerState = null;
    public static int[] bulletKind = null;
    /**
     * Per-unit frame counter, and each type decides when to reset it. Type 15 parks it at -1 while
     * holding the player, so its destruction state can tell a hold from a plain death.
     */
    public static int[] entityTicks = null;
    /**
     * Slots holding false are skipped by the update. Parents switch children on by setting their
     * entry to true.
     */
    public static boolean[] active2 = null;
    /**
     * Written here only when a type-45 child revives, and taken from maxHealth for its type.
     */
    public static int[] unitHealth = null;
    /**
     * Written only by type 40, with values from -99 to 99 from random.nextInt() % 100.
     */
    public static int[] enemyDirs = null;
    /**
     * cameraX + scrollTileX * 54 is the horizontal reference. The roaming bounds of types 41 and
     * 42 are measured from it.
     */
    public static int cameraX;
    /**
     * cameraY + cameraYShift * 54 is the vertical reference for every entry and turn height in
     * updateSprites. With cameraY 10 and cameraYShift 2 it is 118.
     */
    public static int cameraY;
    public static int scrollTileX;
    public static int cameraYShift;
    /**
     * Added into bulletDy by most moving branches. Types 40, 41 and 44 set it to 0 as they settle
     * and hand it defaultScroll when destroyed. Type 15 swaps it during a grab.
     */
    public static int scrollBase;
    /**
     * Value that scrollBase takes when type 40, 41 or 44 is destroyed.
     */
    public static int defaultScroll;

    // Per-frame update of every active unit, driven by its type and its state.
    public final void updateSprites() {
        // Slots run in index order, and each change is visible to later slots in the same call. A
        // child that a parent activates at a higher index runs its state 0 branch in this same
        // call, while one at a lower index waits for the next call.
        for (int bulletIndex = 0; bulletIndex < MAX_BULLETS; bulletIndex++) {
            if (!active2[bulletIndex]) continue;

            // bulletKind holds the unit's state. States 0, 20, 40
            // and 60 are entry points that choose a start point and path. States from 1000 on are
            // the destruction sequence, and the firing checks guarded by < 1000 skip them.
            switch (unitType[bulletIndex]) {

                // Type 0 enters from the left (state 0), the right (20), mid-height left (40) or
                // the top right (60). It flies straight and turns through fixed sectors. States
                // with no branch, such as 3, 24, 43 and 68, keep the last heading.
                case 0:
                    // nextInt() % 99 spans -98 to 98 and is 0 only for multiples of 99. The unit
                    // therefore fires bullet 0 on about one frame in 99, until its destruction
                    // starts.
                    if (bulletKind[bulletIndex] < 1000) {
                        if (random.nextInt() % 99 == 0)
                            spawnBullet(bulletIndex, 0, unitX[bulletIndex], unitY[bulletIndex]);
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            unitX[bulletIndex] = 0;
                            // FIELD_H / 10 is 20 in int arithmetic, so the unit appears 188 above
                            // the vertical reference at x 0.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 - FIELD_H / 10;
                            // The entry heading 160 lies in sector 160 >> 5 = 5. bulletDy comes
                            // from angleDy with scrollBase added on top, so the entry path
                            // combines the heading with the scroll value of that moment.
                            angle[bulletIndex] = 160;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 1:
                            // State 1 flies straight until x passes 108. State 2 then turns one
                            // step per frame.
                            if ((unitX[bulletIndex]) > 108) {
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            // Turning stops on the first frame the sector is 2, which covers
                            // angles 64 to 95. scrollBase is added again after each turn.
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 2) {
                                bulletKind[bulletIndex] = 3;
                            }
                            break;
                        case 20:
                            // The right-hand entry mirrors state 0. It uses the same height, x 216
                            // (40 past FIELD_W) and heading 352 in sector 11.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 - FIELD_H / 10;
                            angle[bulletIndex] = 352;
                            unitX[bulletIndex] = 216;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 21:
                            // Past x 54 it turns counterclockwise until sector 3, angles 96 to
                            // 127. State 23 then holds that heading until x exceeds 162, and state
                            // 24 has no branch.
                            if (unitX[bulletIndex] < 54) {
                                bulletKind[bulletIndex] = 22;
                            }
                            break;
                        case 22:
                            turnBulletCounterclockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 3) {
                                bulletKind[bulletIndex] = 23;
                            }
                            break;
                        case 23:
                            if (unitX[bulletIndex] > 162) {
                                bulletKind[bulletIndex] = 24;
                            }
                            break;

                        case 40:
                            // The mid-height entry starts FIELD_H / 2 = 104 above the vertical
                            // reference, at x 0, with heading 128 in sector 4.
                            unitY[bulletIndex] = cameraY + cameraYShift * 54 + FIELD_H / 2;
                            angle[bulletIndex] = 128;
                            unitX[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 41;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 41:
                            if (unitX[bulletIndex] > 108) {
                                bulletKind[bulletIndex] = 42;
                            }
                            break;
                        case 42:
                            // Turns clockwise until sector 14, angles 448 to 479, after which
                            // state 43 keeps the heading.
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 14) {
                                bulletKind[bulletIndex] = 43;
                            }
                            break;

                        case 60:
                            // State 60 starts at the full field height over the reference, at x
                            // 216, with heading 352 like state 20.
                            unitY[bulletIndex] = cameraY + cameraYShift * 54 + FIELD_H;
                            angle[bulletIndex] = 352;
                            unitX[bulletIndex] = 216;
                            bulletKind[bulletIndex] = 61;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 61:
                            if (unitX[bulletIndex] < 54) {
                                bulletKind[bulletIndex] = 62;
                            }
                            break;
                        case 62:
                            // States 62, 64, 66 and 67 chain the turns. The unit turns clockwise
                            // to sector 0, waits for the height test, turns clockwise to sector 4
                            // and waits for x over 108. It then turns clockwise to sector 12 and
                            // counterclockwise to sector 8, after which state 68 keeps the
                            // heading.
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 0) {
                                bulletKind[bulletIndex] = 63;
                            }
                            break;
                        case 63:
                            // 7 * FIELD_H / 10 = 1456 / 10 = 145 above the vertical reference.
                            // Multiplying first matters, since 7 / 10 alone is 0 in int
                            // arithmetic.
                            if (unitY[bulletIndex] > cameraY + cameraYShift * 54 + 7 * FIELD_H / 10) {
                                bulletKind[bulletIndex] = 64;
                            }
                            break;
                        case 64:
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 4) {
                                bulletKind[bulletIndex] = 65;
                            }
                            break;
                        case 65:
                            if (unitX[bulletIndex] > 108) {
                                bulletKind[bulletIndex] = 66;
                            }
                            break;
                        case 66:
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 12) {
                                bulletKind[bulletIndex] = 67;
                            }
                            break;
                        case 67:
                            turnBulletCounterclockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            if ((angle[bulletIndex] >> 5) == 8) {
                                bulletKind[bulletIndex] = 68;
                            }
                            break;

                        // Destruction takes two frames. State 1000 spawns a kind 1 particle and
                        // moves on, and state 1001 calls respawnEnemy and plays cue 5.
                        case 1000:
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            bulletKind[bulletIndex] = 1001;
                            break;
                        case 1001:
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                // Type 1 uses the same random firing test as type 0 but different entries. State 0
                // enters at mid-height from the right, 20 at the top centre, 40 from the left 139
                // above the reference, and 60 at the reference level from the right.
                case 1:
                    if (bulletKind[bulletIndex] < 1000) {
                        if (random.nextInt() % 99 == 0)
                            spawnBullet(bulletIndex, 0, unitX[bulletIndex], unitY[bulletIndex]);
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            unitY[bulletIndex] = cameraY + cameraYShift * 54 + FIELD_H / 2;
                            angle[bulletIndex] = 352;
                            unitX[bulletIndex] = 216;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 1:
                            // Turning starts once x drops below 108.
                            if ((unitX[bulletIndex]) < 108) {
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            // Here the sector is tested before the turn, not after as in type 0.
                            // On the frame the unit reaches sector 2 it still turns one more step
                            // before state 3 keeps the heading.
                            if ((angle[bulletIndex] >> 5) == 2) {
                                bulletKind[bulletIndex] = 3;
                            }
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 4:
                            if ((angle[bulletIndex] >> 5) == 12) {
                                bulletKind[bulletIndex] = 5;
                            }
                            turnBulletCounterclockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            break;

                        case 20:
                            // Starts at the horizontal centre (FIELD_W / 2 = 88), level with the
                            // field height above the vertical reference.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54;
                            angle[bulletIndex] = 192;
                            unitX[bulletIndex] = FIELD_W / 2;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 21:
                            // Past x 151 it turns clockwise until one step beyond sector 10.
                            if (unitX[bulletIndex] > 151) {
                                bulletKind[bulletIndex] = 22;
                            }
                            break;
                        case 22:
                            if ((angle[bulletIndex] >> 5) == 10) {
                                bulletKind[bulletIndex] = 23;
                            }
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            break;

                        case 40:
                            // FIELD_H / 3 is 69 in int arithmetic, so the start is 139 above the
                            // vertical reference.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 - FIELD_H / 3;
                            angle[bulletIndex] = 160;
                            unitX[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 41;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 41:
                            // Past x 129 it turns counterclockwise until one step beyond sector
                            // 11.
                            if (unitX[bulletIndex] > 129) {
                                bulletKind[bulletIndex] = 42;
                            }
                            break;
                        case 42:
                            if ((angle[bulletIndex] >> 5) == 11) {
                                bulletKind[bulletIndex] = 43;
                            }
                            turnBulletCounterclockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            break;

                        case 60:
                            // The lowest entry sits at the vertical reference itself, at x 216,
                            // with heading 448 in sector 14. Past x 86 it turns clockwise to one
                            // step beyond sector 10.
                            unitY[bulletIndex] = cameraY + cameraYShift * 54;
                            angle[bulletIndex] = 448;
                            unitX[bulletIndex] = 216;
                            bulletKind[bulletIndex] = 61;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 61:
                            if (unitX[bulletIndex] < 86) {
                                bulletKind[bulletIndex] = 62;
                            }
                            break;
                        case 62:
                            if ((angle[bulletIndex] >> 5) == 10) {
                                bulletKind[bulletIndex] = 63;
                            }
                            turnBulletClockwise(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            break;

                        case 1000:
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            bulletKind[bulletIndex] = 1001;
                            break;
                        case 1001:
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                // Type 2 descends from OFFSCREEN_MARGIN above the field and homes on the player
                // inside a fixed arc until it passes below them. It has no firing check of its
                // own.
                case 2:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // The left entry uses x 72 and heading 224, and the right entry in
                            // state 20 uses x 144 and heading 288. The x values sit 36 either side
                            // of 108, and the headings 32 either side of 256. Unlike types 0 and
                            // 1, bulletDy gets no scrollBase here.
                            unitX[bulletIndex] = 72;
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN;
                            angle[bulletIndex] = 224;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            entityTicks[bulletIndex] = 0;
                            break;
                        case 1:
                            // The current heading and velocity are saved so that the arc test
                            // below can undo a steering step.
                            int temp_angle = angle[bulletIndex];
                            int temp_bulletDx = bulletDx[bulletIndex];
                            int temp_bulletDy = bulletDy[bulletIndex];

                            steerBulletTowardPlayer(bulletIndex);

                            // Only headings from 192 to 320 inclusive are kept. If steering from
                            // 224 gives 352, angle, bulletDx and bulletDy all go back to their
                            // saved values, so the unit keeps its old course for that frame.
                            if ((angle[bulletIndex]) < 192 || (angle[bulletIndex]) > 320) {
                                angle[bulletIndex] = temp_angle;
                                bulletDx[bulletIndex] = temp_bulletDx;
                                bulletDy[bulletIndex] = temp_bulletDy;
                            }

                            // State 2 has no branch in this type. Once the unit is below playerY
                            // it stops steering and keeps its last bulletDx and bulletDy.
                            if (unitY[bulletIndex] < playerY) {
                                bulletKind[bulletIndex] = 2;
                            }
                            break;

                        case 20:
                            // State 20 only sets a different start, then shares state 1 with the
                            // left entry.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN;
                            angle[bulletIndex] = 288;
                            unitX[bulletIndex] = 144;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            entityTicks[bulletIndex] = 0;
                            break;
                        case 1000:
                            // Destruction finishes in one frame, with a kind 2 particle.
                            spawnParticle(2, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                // Type 3 crosses horizontally along the top edge and fires bullet 1 every 15
                // ticks. States 1 and 21 have no branch, so it keeps the heading set at entry.
                case 3:
                    // The counter advances before the state switch, so an entry frame already
                    // counts. Bullet 1 fires on each frame the counter reaches a multiple of 15,
                    // until destruction begins.
                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 15 == 0) {
                            spawnBullet(bulletIndex, 1, unitX[bulletIndex], unitY[bulletIndex]);
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        // Both entries sit at the full field height over the reference: state 20
                        // from x 216 with heading 384, and state 0 from x 0 with heading 128.
                        // angleDy gets 0 as its second argument while angleDx gets angleTable, and
                        // no scrollBase is added.
                        case 20:
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54;
                            angle[bulletIndex] = 384;
                            unitX[bulletIndex] = 216;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], 0);
                            break;
                        case 0:
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54;
                            angle[bulletIndex] = 128;
                            unitX[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], 0);
                            break;
                        case 1000:
                            // The second particle call passes 3 in the fourth argument, where most
                            // calls pass 0 or scrollBase.
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            spawnParticle(6, unitX[bulletIndex], unitY[bulletIndex], 3, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                case 5:
                    // Fires bullet 3 every 25 counted frames from a point 16 along its heading,
                    // using angleDx and angleDy with 16 as the second argument.
                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            spawnBullet(bulletIndex, 3, unitX[bulletIndex] + angleDx(angle[bulletIndex], 16), unitY[bulletIndex] + angleDy(angle[bulletIndex], 16));
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // State 0 sets no position, so the unit stays wherever its slot was
                            // placed, with heading 256.
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            break;
                        case 1:
                            // Whatever steering writes to bulletDx and bulletDy is cleared
                            // straight after, so the unit never gets a velocity. The heading that
                            // steering leaves is what the firing offset above uses.
                            steerBulletTowardPlayer(bulletIndex);
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            break;
                        case 1000:
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                // Type 6 carries two type-50 units and launches up to eight type-17 units. It
                // drops to 40% of the field, rises to 80%, then sways sideways.
                case 6:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // Starts at the horizontal centre, x 88, with heading 256 and
                            // scrollBase added to bulletDy.
                            unitX[bulletIndex] = FIELD_W / 2;
                            // OFFSCREEN_MARGIN / 2 = 20, so the start is 20 above the field height
                            // over the vertical reference.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN / 2;
                            angle[bulletIndex] = 256;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]) + scrollBase;
                            bulletKind[bulletIndex] = 1;
                            // The first loop activates the lowest inactive type-50 slot owned by
                            // this unit, 30 to the right and 10 above, and the break stops it at
                            // one. The second loop then finds the next such slot, since the first
                            // is now active, and puts it 30 to the left. With fewer owned inactive
                            // slots, fewer children appear.
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 50) {
                                    if (!active2[j] && bulletOwnerState[j] == bulletIndex) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex] + 30;
                                        unitY[j] = unitY[bulletIndex] + 10;
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 50) {
                                    if (!active2[j] && bulletOwnerState[j] == bulletIndex) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex] - 30;
                                        unitY[j] = unitY[bulletIndex] + 10;
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }

                            // The first eight type-17 slots by index are switched off and given
                            // this unit as owner, whatever their previous state or owner. These
                            // are the slots launched later in states 2 and 3.
                            int count = 0;
                            for (int m = 0; m < MAX_BULLETS; m++) {
                                if (unitType[m] == 17 && count < 8) {
                                    active2[m] = false;
                                    bulletOwnerState[m] = bulletIndex;
                                    count++;
                                }
                            }
                            break;
                        case 1:
                            // 40 * FIELD_H / 100 = 8320 / 100 = 83 above the reference. Below that
                            // line the heading becomes 0 and the unit moves to state 2.
                            if (unitY[bulletIndex] < cameraY + cameraYShift * 54 + 40 * FIELD_H / 100) {
                                angle[bulletIndex] = 0;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]) + scrollBase;
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            // The counter only runs in states 2 and 3, so launches keep a 30-frame
                            // rhythm across both states.
                            entityTicks[bulletIndex]++;
                            // 80 * FIELD_H / 100 = 166 above the vertical reference, where the
                            // unit switches to sideways travel.
                            if (unitY[bulletIndex] > cameraY + cameraYShift * 54 + 80 * FIELD_H / 100) {
                                angle[bulletIndex] = 128;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                                bulletKind[bulletIndex] = 3;
                            }
                            // One owned, inactive type-17 slot is launched per 30 frames at this
                            // unit's position. Its own state 0 then copies the owner's position
                            // and picks a random heading. Launches stop once every owned type-17
                            // slot is active.
                            if (entityTicks[bulletIndex] % 30 == 0) {
                                for (int j = 0; j < MAX_BULLETS; j++) {
                                    if (bulletOwnerState[j] == bulletIndex) {
                                        if (unitType[j] == 17) {
                                            if (!active2[j]) {
                                                active2[j] = true;
                                                unitX[j] = unitX[bulletIndex];
                                                unitY[j] = unitY[bulletIndex];
                                                bulletKind[j] = 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 3:
                            entityTicks[bulletIndex]++;
                            // The sway bounds 86 and 129 are fixed x values, not offset by the
                            // horizontal reference. Between them no branch runs and the last
                            // heading holds, so the unit shuttles between the two.
                            if (unitX[bulletIndex] > 129) {
                                angle[bulletIndex] = 384;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                            } else if (unitX[bulletIndex] < 86) {
                                angle[bulletIndex] = 128;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                            }
                            if (entityTicks[bulletIndex] % 30 == 0) {
                                for (int j = 0; j < MAX_BULLETS; j++) {
                                    if (bulletOwnerState[j] == bulletIndex) {
                                        if (unitType[j] == 17) {
                                            if (!active2[j]) {
                                                active2[j] = true;
                                                unitX[j] = unitX[bulletIndex];
                                                unitY[j] = unitY[bulletIndex];
                                                bulletKind[j] = 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 1000:
                            // Destruction clears unitRadius, stops horizontal motion and restarts
                            // the counter for the sequence in state 1001.
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex] = 0;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = scrollBase;
                            bulletKind[bulletIndex] = 1001;
                            // Offsets from random.nextInt() % 8 place the particle up to 7 from
                            // the centre on each axis.
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, 0, 0);
                            SoundManager.playCue(5);
                            break;
                        case 1001:
                            // The counter was reset in state 1000, so state 1001 runs for four
                            // frames. Each frame spawns kind 2 and kind 4 particles spread up to
                            // 11 from the centre, and state 1002 then ends with cue 6.
                            entityTicks[bulletIndex]++;
                            spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 12, unitY[bulletIndex] + random.nextInt() % 12, 0, 0);
                            spawnParticle(4, unitX[bulletIndex] + random.nextInt() % 12, unitY[bulletIndex] + random.nextInt() % 12, scrollBase, 8);

                            if (entityTicks[bulletIndex] == 4) {
                                bulletKind[bulletIndex] = 1002;
                            }
                            SoundManager.playCue(5);
                            break;
                        case 1002:
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            spawnParticle(6, unitX[bulletIndex], unitY[bulletIndex], 4, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(6);
                            break;
                    }
                    break;

                case 7:
                    // Fires bullet 4 every 25 counted frames until destruction begins.
                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            spawnBullet(bulletIndex, 4, unitX[bulletIndex], unitY[bulletIndex]);
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // State 0 enters at the top left with heading 192. Past x 108 it
                            // switches to heading 64.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54;
                            angle[bulletIndex] = 192;
                            unitX[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 1:
                            if ((unitX[bulletIndex]) > 108) {
                                angle[bulletIndex] = 64;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] += scrollBase;
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            // Beyond x 194 the unit moves on heading 384, with bulletDy equal to
                            // scrollBase alone. Below x 21, state 3 puts it back on heading 192 in
                            // state 1, so it zigzags between the fixed x bounds 21 and 194.
                            if (unitX[bulletIndex] > 194) {
                                angle[bulletIndex] = 384;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                                bulletKind[bulletIndex] = 3;
                            }
                            break;
                        case 3:
                            if (unitX[bulletIndex] < 21) {
                                angle[bulletIndex] = 192;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] += scrollBase;
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        case 20:
                            // State 20 mirrors this from x 216. It takes heading 320, then 448
                            // once x drops below 108, then 128 with bulletDy equal to scrollBase
                            // below x 21, and back to 320 in state 21 past x 194.
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54;
                            angle[bulletIndex] = 320;
                            unitX[bulletIndex] = 216;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 21:
                            if (unitX[bulletIndex] < 108) {
                                angle[bulletIndex] = 448;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] += scrollBase;
                                bulletKind[bulletIndex] = 22;
                            }
                            break;
                        case 22:
                            if (unitX[bulletIndex] < 21) {
                                angle[bulletIndex] = 128;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                                bulletKind[bulletIndex] = 23;
                            }
                            break;
                        case 23:
                            if (unitX[bulletIndex] > 194) {
                                angle[bulletIndex] = 320;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] += scrollBase;
                                bulletKind[bulletIndex] = 21;
                            }
                            break;
                        case 1000:
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            spawnParticle(6, unitX[bulletIndex], unitY[bulletIndex], 4, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                case 8:
                    // Only states 60 and 1000 have branches here. State 60 sets no position,
                    // points the unit at 256 and moves to state 61, which has no branch, so the
                    // heading holds.
                    switch (bulletKind[bulletIndex]) {
                        case 60:
                            bulletKind[bulletIndex] = 61;
                            angle[bulletIndex] = 256;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);

                            // One inactive type-51 slot owned by this unit is activated at its
                            // position. From then on type 51 stays pinned to this slot every
                            // frame.
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 51) {
                                    if (bulletOwnerState[j] == bulletIndex) {
                                        if (!active2[j]) {
                                            active2[j] = true;
                                            unitX[j] = unitX[bulletIndex];
                                            unitY[j] = unitY[bulletIndex];
                                            bulletKind[j] = 0;
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 1000:
                            spawnParticle(2, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                // Type 9 waits still until the player is within playerRadius + 50. It then counts 10
                // frames and fires bullet 5 as it clears itself.
                case 9:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // State 0 takes the per-type radius and stands still.
                            unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1;
                            break;
                        case 1:
                            // Squares are compared. With playerRadius 10 the limit is 60 * 60 =
                            // 3600, and a player 30 across and 40 up gives 900 + 1600 = 2500,
                            // which triggers.
                            if ((playerX - unitX[bulletIndex]) * (playerX - unitX[bulletIndex]) + (playerY - unitY[bulletIndex]) * (playerY - unitY[bulletIndex]) < (playerRadius + 50) * (playerRadius + 50)) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 20;
                            }
                            break;
                        case 20:
                            entityTicks[bulletIndex]++;
                            // The counter was reset on the trigger, so state 20 lasts ten frames.
                            // A switch to state 1000 inside that window fires nothing; only
                            // reaching state 1010 fires bullet 5.
                            if (entityTicks[bulletIndex] == 10) {
                                bulletKind[bulletIndex] = 1010;
                            }
                            break;
                        case 1000:
                            spawnParticle(2, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                        case 1010:
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            spawnBullet(bulletIndex, 5, unitX[bulletIndex], unitY[bulletIndex]);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                case 10:
                    // The four entry states differ only in heading (0, 128, 256 or 384), and each
                    // launches one inactive type-52 slot owned by this unit at its position.
                    // States 1 and 21 have no branch, so the heading never changes afterwards, and
                    // no entry sets a position.
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            bulletKind[bulletIndex] = 1;
                            angle[bulletIndex] = 0;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 52) {
                                    if (bulletOwnerState[j] == bulletIndex && !active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex];
                                        unitY[j] = unitY[bulletIndex];
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 20:
                            angle[bulletIndex] = 128;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 52) {
                                    if (bulletOwnerState[j] == bulletIndex && !active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex];
                                        unitY[j] = unitY[bulletIndex];
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 40:
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 52) {
                                    if (bulletOwnerState[j] == bulletIndex && !active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex];
                                        unitY[j] = unitY[bulletIndex];
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 60:
                            angle[bulletIndex] = 384;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 52) {
                                    if (bulletOwnerState[j] == bulletIndex && !active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex];
                                        unitY[j] = unitY[bulletIndex];
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1000:
                            spawnParticle(2, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                // Type 11 follows the same drop, rise and sway path as type 6 but fires bullet 6
                // every 25 ticks. It has no children.
                case 11:
                    // States 2 and 3 add a second increment, so there the checked counter steps by
                    // two per frame. Since 25 is odd, only every other multiple of 25 is hit, and
                    // those are 50 apart, so bullet 6 still fires once every 25 frames.
                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            spawnBullet(bulletIndex, 6, unitX[bulletIndex], unitY[bulletIndex]);
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            unitX[bulletIndex] = FIELD_W / 2;
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN / 2;
                            angle[bulletIndex] = 256;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]) + scrollBase;
                            bulletKind[bulletIndex] = 1;
                            break;
                        case 1:
                            if (unitY[bulletIndex] < cameraY + cameraYShift * 54 + 40 * FIELD_H / 100) {
                                angle[bulletIndex] = 0;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]) + scrollBase;
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            entityTicks[bulletIndex]++;
                            if (unitY[bulletIndex] > cameraY + cameraYShift * 54 + 80 * FIELD_H / 100) {
                                angle[bulletIndex] = 128;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                                bulletKind[bulletIndex] = 3;
                            }
                            break;
                        case 3:
                            entityTicks[bulletIndex]++;
                            if (unitX[bulletIndex] > 129) {
                                angle[bulletIndex] = 384;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                            } else if (unitX[bulletIndex] < 86) {
                                angle[bulletIndex] = 128;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = scrollBase;
                            }
                            break;
                        case 1000:
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex] = 0;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = scrollBase;
                            bulletKind[bulletIndex] = 1001;
                            // bulletDx was just set to 0 and bulletDy to scrollBase, so the
                            // particle sits scrollBase off vertically plus up to 7 either way on
                            // each axis.
                            spawnParticle(3, unitX[bulletIndex] + bulletDx[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + bulletDy[bulletIndex] + random.nextInt() % 8, 0, 0);
                            SoundManager.playCue(5);
                            break;
                        case 1001:
                            // Four frames of kind 2 particles spread up to 11 around the unit,
                            // each with cue 5, then state 1002 ends with cue 6.
                            entityTicks[bulletIndex]++;
                            spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 12, unitY[bulletIndex] + random.nextInt() % 12, 0, 0);

                            if (entityTicks[bulletIndex] == 4) {
                                bulletKind[bulletIndex] = 1002;
                            }
                            SoundManager.playCue(5);
                            break;
                        case 1002:
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            spawnParticle(6, unitX[bulletIndex], unitY[bulletIndex], 4, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(6);
                            break;
                    }
                    break;
                // Type 12 loops through states 1 (20 ticks), 2 (3), 3 (20) and 4 (3). unitRadius
                // is non-zero only in state 3, which fires bullet 2 once on its first frame.
                case 12:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            entityTicks[bulletIndex] = 0;
                            unitRadius[bulletIndex] = 0;
                            break;
                        case 1:
                            entityTicks[bulletIndex]++;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            // The counter is reset on each state change, so each % test works as
                            // an equality test on frames counted since that state began.
                            if (entityTicks[bulletIndex] % 20 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            entityTicks[bulletIndex]++;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            if (entityTicks[bulletIndex] % 3 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 3;
                                unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                            }
                            break;
                        case 3:
                            if (entityTicks[bulletIndex] == 0) {
                                // The bullet starts 12 below the unit.
                                spawnBullet(bulletIndex, 2, unitX[bulletIndex], unitY[bulletIndex] - 12);
                            }
                            entityTicks[bulletIndex]++;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            if (entityTicks[bulletIndex] % 20 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 4;
                                unitRadius[bulletIndex] = 0;
                            }
                            break;
                        case 4:
                            entityTicks[bulletIndex]++;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            if (entityTicks[bulletIndex] % 3 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        // State 1000 clears the radius and counter. State 1001 then spends five
                        // frames of kind 3 particles spread up to 11 around the unit, and state
                        // 1002 adds a kind 7 particle before respawnEnemy and cue 6.
                        case 1000:
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1001;
                            SoundManager.playCue(5);
                            break;
                        case 1001:
                            entityTicks[bulletIndex]++;
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 12, unitY[bulletIndex] + random.nextInt() % 12, scrollBase, 256);

                            if (entityTicks[bulletIndex] == 5) {
                                bulletKind[bulletIndex] = 1002;
                            }
                            SoundManager.playCue(5);
                            break;
                        case 1002:
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            spawnParticle(7, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(6);
                            break;
                    }
                    break;
                // Type 14 stays still with unitRadius rewritten to 40 every frame, so nothing
                // else can keep it lowered.
                case 14:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            entityTicks[bulletIndex] = 0;
                            unitRadius[bulletIndex] = 40;
                            break;
                        case 1:
                            unitRadius[bulletIndex] = 40;
                            entityTicks[bulletIndex]++;
                            break;
                        case 1000:
                            // Destruction finishes in one frame with a kind 3 particle and cue 5.
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;

                    }
                    break;
                case 15:
                    // A turn happens every frame in every state. random.nextInt() % 50 > 0 needs a
                    // positive value not divisible by 50, about 49 frames in 100, so the
                    // counterclockwise turn comes slightly less often than the clockwise one.
                    if (random.nextInt() % 50 > 0) {
                        turnBulletCounterclockwise(bulletIndex);
                    } else {
                        turnBulletClockwise(bulletIndex);
                    }
                    switch (bulletKind[bulletIndex]) {
                        // State 0 stops the unit but never resets the counter, so the cycle of
                        // states 1 to 4 keeps counting from whatever entityTicks held.
                        case 0:
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1;
                            angle[bulletIndex] = 256;
                            break;
                        case 1:
                            unitRadius[bulletIndex] = 0;

                            entityTicks[bulletIndex]++;

                            // The counter is never reset in this cycle, so each state lasts until
                            // the next multiple, not for a fixed time. If state 2 begins at 20,
                            // then 21 is a multiple of 3 and state 2 lasts one frame. State 3 then
                            // runs 22 to 30 (nine frames), state 4 runs 31 to 33, and state 1 runs
                            // 34 to 40.
                            if (entityTicks[bulletIndex] % 20 == 0) {
                                unitRadius[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            unitRadius[bulletIndex] = 0;

                            entityTicks[bulletIndex]++;

                            if (entityTicks[bulletIndex] % 3 == 0) {
                                unitRadius[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 3;
                            }
                            break;
                        case 3:
                            // Only state 3 restores the per-type radius; states 1, 2 and 4 keep it
                            // at 0.
                            unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];

                            entityTicks[bulletIndex]++;

                            if (entityTicks[bulletIndex] % 30 == 0) {
                                unitRadius[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 4;
                            }
                            // The grab test runs after the 30-frame test. A grab on the same frame
                            // that chose state 4 therefore overrides it with state 5.
                            if (bonusX != 0 && bonusY != 0)
                                if ((playerX - unitX[bulletIndex]) * (playerX - unitX[bulletIndex]) + (playerY - unitY[bulletIndex]) * (playerY - unitY[bulletIndex]) < (playerRadius + 50) * (playerRadius + 50)) {
                                    bulletKind[bulletIndex] = 5;
                                    // scrollBase becomes one tenth of the gap between unitY and a
                                    // point FIELD_H / 4 (52) above the vertical reference. For
                                    // unitY 152 above the reference: -(52 - 152) / 10 = 10. The
                                    // divisor 10 matches the 10-frame pull in state 5.
                                    scrollBase = -(FIELD_H / 4 + cameraY + cameraYShift * 54 - unitY[bulletIndex]) / (10);
                                    entityTicks[bulletIndex] = 0;
                                    bonusX = 0;
                                    bonusY = 0;
                                    pauseTimer = 0;
                                }
                            break;
                        case 4:
                            unitRadius[bulletIndex] = 0;

                            entityTicks[bulletIndex]++;

                            if (entityTicks[bulletIndex] % 3 == 0) {
                                unitRadius[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        case 5:
                            // Each frame passes the remaining gap divided by the frames left. With
                            // a gap of 50 at tick 0 the first call gets 50 / 10 = 5, and at tick 9
                            // the divisor is 1, so the whole remaining gap is passed. scrollBase
                            // is subtracted from the vertical part.
                            movePlayer((unitX[bulletIndex] - playerX) / (10 - entityTicks[bulletIndex]), (unitY[bulletIndex] - playerY) / (10 - entityTicks[bulletIndex]) - scrollBase);
                            unitRadius[bulletIndex] = 0;

                            entityTicks[bulletIndex]++;
                            pauseTimer = 0;
                            // The state changes as soon as the counter reaches 10, so the divisor
                            // above runs from 10 down to 1 and never reaches 0.
                            if (entityTicks[bulletIndex] % 10 == 0) {
                                unitRadius[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 6;
                            }
                            break;
                        case 6:
                            // State 6 is entered with the counter at 10. Frames 11 and 12 pass,
                            // and 12 % 3 == 0 ends state 6 after two frames.
                            unitRadius[bulletIndex] = 0;

                            entityTicks[bulletIndex]++;

                            if (entityTicks[bulletIndex] % 3 == 0) {
                                unitRadius[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 7;
                            }
                            break;
                        case 7:
                            // State 7 has no exit of its own; it repeats every frame until the
                            // state becomes 1000.
                            scrollBase = 0;
                            bonusX = 0;
                            bonusY = 0;
                            // While held, the saved scroll and bonus values stay cleared and
                            // unitRadius takes this type's value.
                            playerX = unitX[bulletIndex];
                            // Each frame of the hold, the player is parked 100000 below the unit
                            // and damaged by this type's damageByType value. State 1010 later puts the
                            // player back on the unit.
                            playerY = unitY[bulletIndex] - 100000;
                            // -1 marks an active hold. State 1000 reads it to choose the release
                            // sequence instead of a plain death.
                            entityTicks[bulletIndex] = -1;

                            unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                            damagePlayer(damageByType[unitType[bulletIndex]]);
                            break;
                        case 1000:
                            // Destroyed during a hold, the unit goes to state 1010 with a fresh
                            // counter. Otherwise it restores the saved values and calls
                            // respawnEnemy in the same frame.
                            if (entityTicks[bulletIndex] == -1) {
                                bulletKind[bulletIndex] = 1010;
                                entityTicks[bulletIndex] = 0;
                            } else {
                                // The state saved before a grab comes back from savedScroll, startX
                                // and startY.
                                scrollBase = savedScroll;
                                bonusX = startX;
                                bonusY = startY;
                                spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                                spawnParticle(7, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                                respawnEnemy(bulletIndex);
                                SoundManager.playCue(5);
                            }
                            break;
                        case 1010:
                            // For five frames the saved values are written back and the player is
                            // placed on the unit each frame. State 1011 then ends the sequence.
                            scrollBase = savedScroll;
                            bonusX = startX;
                            bonusY = startY;

                            playerX = unitX[bulletIndex];
                            playerY = unitY[bulletIndex];
                            entityTicks[bulletIndex]++;
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);

                            if (entityTicks[bulletIndex] == 5) {
                                bulletKind[bulletIndex] = 1011;
                            }
                            SoundManager.playCue(5);
                            break;
                        case 1011:

                            spawnParticle(5, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            spawnParticle(7, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            respawnEnemy(bulletIndex);

                            // The final frame also marks the first 40 enemyTypes entries empty and
                            // zeroes their ages.
                            for (int j = 0; j < 40; j++) {
                                if (enemyTypes[j] != -1) {
                                    enemyTypes[j] = -1;
                                    enemyAge[j] = 0;
                                }
                            }

                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                case 16:
                    // Two entries: heading 128 in state 0 and 384 in state 20. Each launches one
                    // owned, inactive type-53 slot at the unit's position. States 1 and 21 have no
                    // branch.
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            bulletKind[bulletIndex] = 1;
                            angle[bulletIndex] = 128;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 53) {
                                    if (bulletOwnerState[j] == bulletIndex && !active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex];
                                        unitY[j] = unitY[bulletIndex];
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 20:
                            angle[bulletIndex] = 384;
                            bulletKind[bulletIndex] = 21;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 53) {
                                    if (bulletOwnerState[j] == bulletIndex && !active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex];
                                        unitY[j] = unitY[bulletIndex];
                                        bulletKind[j] = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1000:
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1001;
                            // bulletDx and bulletDy still hold the travel velocity here. The first
                            // particle therefore lands one velocity step ahead of the unit, plus
                            // up to 7 either way.
                            spawnParticle(4, unitX[bulletIndex] + bulletDx[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + bulletDy[bulletIndex] + random.nextInt() % 8, 0, 0);
                            SoundManager.playCue(5);
                            break;
                        case 1001:
                            entityTicks[bulletIndex]++;
                            // Ten frames of kind 4 particles spread up to 19 around the unit, each
                            // with cue 5. State 1002 then ends with cue 6.
                            spawnParticle(4, unitX[bulletIndex] + random.nextInt() % 20, unitY[bulletIndex] + random.nextInt() % 20, scrollBase, 256);

                            if (entityTicks[bulletIndex] == 10) {
                                bulletKind[bulletIndex] = 1002;
                            }
                            SoundManager.playCue(5);
                            break;
                        case 1002:
                            spawnParticle(5, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            spawnParticle(8, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            respawnEnemy(bulletIndex);

                            SoundManager.playCue(6);

                            break;
                    }
                    break;

                case 17:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // Starts on its owner's position, so bulletOwnerState must already
                            // name the launching slot.
                            unitX[bulletIndex] = unitX[bulletOwnerState[bulletIndex]];
                            unitY[bulletIndex] = unitY[bulletOwnerState[bulletIndex]];
                            unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                            // The heading is one of 16 values, 0 to 480 in steps of 32.
                            angle[bulletIndex] = (Math.abs(random.nextInt()) % (16)) << 5;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] += scrollBase;
                            bulletKind[bulletIndex] = 1;
                            break;
                        case 1:
                            // bulletDy is zeroed before steering and scrollBase is added after.
                            // The frame therefore ends with whatever steering leaves in bulletDy
                            // plus one scrollBase.
                            bulletDy[bulletIndex] = 0;
                            steerBulletTowardPlayer(bulletIndex);
                            bulletDy[bulletIndex] += scrollBase;
                            break;
                        case 1000:
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;

                // Type 40 brings in eight type-60 children in a grid and follows the player
                // sideways. Only when all the children are gone does it move to state 2 and take
                // unitRadius.
                case 40:
                    // The counter is 0 only on the frame after state 0 resets it, because state 20
                    // and later states increment it. Bullet 12 therefore fires once, near the
                    // start.
                    if (entityTicks[bulletIndex] == 0) {
                        if (bulletKind[bulletIndex] < 1000) {
                            spawnBullet(bulletIndex, 12, unitX[bulletIndex], unitY[bulletIndex]);
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            SoundManager.playCue(3);
                            // Enters at x 108, 20 above the field height, and angleDx and angleDy
                            // get 0 as their second argument.
                            unitX[bulletIndex] = 108;
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN / 2;
                            angle[bulletIndex] = 256;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], 0);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], 0);
                            bulletKind[bulletIndex] = 20;
                            entityTicks[bulletIndex] = 0;

                            // Places up to eight owned type-60 children in two rows of four. (j %
                            // 4) * 6 gives x offsets -9, -3, 3 and 9, and the y offset is 8 for j
                            // 0 to 3 and 2 for j 4 to 7. Setting k to MAX_BULLETS ends the search
                            // after each placement.
                            for (int j = 0; j < 8; j++) {
                                for (int k = 0; k < MAX_BULLETS; k++) {
                                    if (unitType[k] == 60) {
                                        if (!active2[k] && bulletOwnerState[k] == bulletIndex) {
                                            active2[k] = true;
                                            enemyDirs[k] = random.nextInt() % 100;
                                            unitX[k] = unitX[bulletIndex] - 9 + (j % 4) * 6;
                                            unitY[k] = unitY[bulletIndex] + 8 - (j / 4) * 6;

                                            bulletDx[k] = bulletDx[bulletIndex];
                                            bulletDy[k] = bulletDy[bulletIndex];

                                            bulletKind[k] = 0;
                                            k = MAX_BULLETS;
                                        }
                                    }
                                }
                            }
                            break;
                        case 1:
                            entityTicks[bulletIndex]++;
                            // Tracking has a dead zone of 10 on each side. With unitX 108 and
                            // playerX 130, 130 > 118, so bulletDx is the raw angleTable value for
                            // the type, used directly as a speed without angleDx.
                            if (playerX > unitX[bulletIndex] + 10) {
                                bulletDx[bulletIndex] = angleTable[unitType[bulletIndex]];
                            } else if (playerX < unitX[bulletIndex] - 10) {
                                bulletDx[bulletIndex] = -angleTable[unitType[bulletIndex]];
                            } else {
                                bulletDx[bulletIndex] = 0;
                            }

                            bulletDy[bulletIndex] = scrollBase;

                            // Every type-60 slot copies this velocity, not only the children of
                            // this unit, so the grid moves as one.
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 60) {
                                    bulletDx[j] = bulletDx[bulletIndex];
                                    bulletDy[j] = bulletDy[bulletIndex];
                                }
                            }
                            // Here this slot's bulletOwnerState is the death counter fed by
                            // type-60 children. Once it reaches -1, the unit stops tracking the
                            // player and takes its per-type unitRadius.
                            if (bulletOwnerState[bulletIndex] == -1) {
                                unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                                bulletKind[bulletIndex] = 2;
                            }
                            break;
                        case 2:
                            // Once all children are gone, the unit stops moving sideways and only
                            // carries scrollBase, which every type-60 slot still copies.
                            entityTicks[bulletIndex]++;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = scrollBase;

                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 60) {
                                    bulletDx[j] = bulletDx[bulletIndex];
                                    bulletDy[j] = bulletDy[bulletIndex];
                                }
                            }
                            break;
                        case 20:
                            entityTicks[bulletIndex]++;

                            // 3 * FIELD_H / 4 = 156 above the vertical reference. Below it,
                            // scrollBase is stopped.
                            if (unitY[bulletIndex] < 3 * FIELD_H / 4 + cameraY + cameraYShift * 54) {
                                scrollBase = 0;
                            }
                            // The change to state 1 waits on scrollBase itself. If scrollBase is
                            // already 0, the unit starts tracking at once, even above the line.
                            if (scrollBase == 0) {
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        case 1000:
                            // Destruction hands scrollBase the value in defaultScroll and freezes all
                            // type-60 slots.
                            scrollBase = defaultScroll;
                            bulletKind[bulletIndex] = 1001;
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex] = 0;

                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 60) {
                                    bulletDx[j] = 0;
                                    bulletDy[j] = 0;
                                }
                            }

                            // Four kind 1 particles spread up to 7 around the unit.
                            for (int j = 0; j < 4; j++)
                                spawnParticle(1, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            break;
                        case 1001:
                            SoundManager.playCue(5);
                            // Twenty frames of kind 3 particles spread up to 19, with cue 5 each
                            // frame, end with a kind 1 particle and state 1002.
                            entityTicks[bulletIndex]++;
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 20, unitY[bulletIndex] + random.nextInt() % 20, scrollBase, 256);
                            if (entityTicks[bulletIndex] == 20) {
                                bulletKind[bulletIndex] = 1002;
                                spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            }
                            break;
                        case 1002:
                            SoundManager.playCue(6);
                            // Resetting the counter to -9 means that eight increments from type-60
                            // deaths bring it back to -1, the value that state 1 waits for.
                            bulletOwnerState[bulletIndex] = -9;

                            // Every type-60 slot goes through respawnEnemy together with this
                            // unit, including children still in their own death states.
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 60) {
                                    respawnEnemy(j);
                                }
                            }
                            respawnEnemy(bulletIndex);
                            break;
                    }
                    break;
                case 41:
                    // Fires bullet 4 every 25 counted frames, but only while scrollBase is 0, so
                    // nothing fires before the entry settles.
                    if (bulletKind[bulletIndex] < 1000) {
                        if (scrollBase == 0) {
                            if (entityTicks[bulletIndex] % 25 == 0) {
                                spawnBullet(bulletIndex, 4, unitX[bulletIndex], unitY[bulletIndex]);
                            }
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            SoundManager.playCue(3);
                            unitX[bulletIndex] = 108;
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN / 2;
                            angle[bulletIndex] = 256;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 20;
                            entityTicks[bulletIndex] = 0;

                            // Each loop takes the lowest inactive type-42 slot, makes this unit
                            // its owner and places it 20 to one side and 10 above. Setting j to
                            // MAX_BULLETS ends the loop after one slot.
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 42) {
                                    if (!active2[j]) {
                                        bulletOwnerState[j] = bulletIndex;
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex] - 20;
                                        unitY[j] = unitY[bulletIndex] + 10;
                                        bulletDx[j] = bulletDx[bulletIndex];
                                        bulletDy[j] = bulletDy[bulletIndex];
                                        bulletKind[j] = 0;
                                        j = MAX_BULLETS;
                                    }
                                }
                            }
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 42) {
                                    if (!active2[j]) {
                                        bulletOwnerState[j] = bulletIndex;
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex] + 20;
                                        unitY[j] = unitY[bulletIndex] + 10;
                                        bulletDx[j] = bulletDx[bulletIndex];
                                        bulletDy[j] = bulletDy[bulletIndex];
                                        bulletKind[j] = 0;
                                        j = MAX_BULLETS;
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Every 30 frames a new heading is drawn from 16 values, 0 to 480 in
                            // steps of 32.
                            entityTicks[bulletIndex]++;
                            if (entityTicks[bulletIndex] % 30 == 0) {
                                angle[bulletIndex] = (Math.abs(random.nextInt() % (16))) << 5;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            }
                            // The bounds are 30 inside the left and right view edges, the upper
                            // half of the field (FIELD_H / 2 = 104) and 30 below the top. Later
                            // checks overwrite earlier ones, so a vertical bound beats a
                            // horizontal one.
                            if (unitX[bulletIndex] < 30 + cameraX + scrollTileX * 54) {
                                angle[bulletIndex] = 128;
                            }
                            if (unitX[bulletIndex] > -30 + FIELD_W + cameraX + scrollTileX * 54) {
                                angle[bulletIndex] = 384;
                            }
                            if (unitY[bulletIndex] < FIELD_H / 2 + cameraY + cameraYShift * 54) {
                                angle[bulletIndex] = 0;
                            }
                            if (unitY[bulletIndex] > -30 + FIELD_H + cameraY + cameraYShift * 54) {
                                angle[bulletIndex] = 256;
                            }
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);

                            // After 200 counted frames the counter resets and state 2 starts.
                            if (entityTicks[bulletIndex] % 200 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 2;
                            }

                            int j = 1;
                            for (int k = 0; k < MAX_BULLETS; k++) {
                                if (unitType[k] == 42) {
                                    // With j = 1 then 0, the first type-42 slot sits 20 to the
                                    // right and the second 20 to the left, both 10 above. Every
                                    // type-42 slot is placed, not only this unit's.
                                    unitX[k] = unitX[bulletIndex] - 20 + j * 2 * 20;
                                    unitY[k] = unitY[bulletIndex] + 10;

                                    bulletDx[k] = 0;
                                    bulletDy[k] = 0;

                                    j--;
                                }
                            }
                            break;
                        case 2:

                            // State 2 holds the unit still for ten frames and sets every type-42
                            // slot to state 2, which holds the children still for their own ten
                            // frames.
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = scrollBase;

                            for (j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 42) {
                                    bulletKind[j] = 2;
                                }
                            }
                            entityTicks[bulletIndex]++;
                            if (entityTicks[bulletIndex] % 10 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 3;
                            }
                            break;
                        case 3:
                            // State 3 roams like state 1, while the children roam on their own in
                            // their state 3.
                            entityTicks[bulletIndex]++;
                            if (entityTicks[bulletIndex] % 30 == 0) {
                                angle[bulletIndex] = (Math.abs(random.nextInt() % (16))) << 5;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            }
                            if (unitX[bulletIndex] < 30 + cameraX + scrollTileX * 54) {
                                angle[bulletIndex] = 128;
                            }
                            if (unitX[bulletIndex] > -30 + FIELD_W + cameraX + scrollTileX * 54) {
                                angle[bulletIndex] = 384;
                            }
                            if (unitY[bulletIndex] < FIELD_H / 2 + cameraY + cameraYShift * 54) {
                                angle[bulletIndex] = 0;
                            }
                            if (unitY[bulletIndex] > -30 + FIELD_H + cameraY + cameraYShift * 54) {
                                angle[bulletIndex] = 256;
                            }
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);

                            // After 200 frames, the children still in state 3 get a velocity that
                            // brings them to their places in ten frames. With the unit at x 100, y
                            // 150 and the first child at 60, 120 (j = 1), dx = (100 - 60 - 20 +
                            // 40) / 10 = 6 and dy = (150 - 120 + 10) / 10 + scrollBase = 4 +
                            // scrollBase, aiming at 120, 160. A child in any other state does not
                            // use up a j value.
                            if (entityTicks[bulletIndex] % 200 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 4;
                                bulletDx[bulletIndex] = 0;
                                bulletDy[bulletIndex] = scrollBase;
                                j = 1;
                                for (int k = 0; k < MAX_BULLETS; k++) {
                                    if (unitType[k] == 42 && bulletKind[k] == 3) {
                                        bulletDx[k] = (unitX[bulletIndex] - unitX[k] - 20 + j * 2 * 20) / 10;
                                        bulletDy[k] = (unitY[bulletIndex] - unitY[k] + 10) / 10 + scrollBase;
                                        bulletKind[k] = 4;

                                        j--;
                                    }
                                }
                            }
                            break;
                        case 4:
                            // State 4 waits ten frames while the children close in. State 1 then
                            // pins them in place again.
                            entityTicks[bulletIndex]++;
                            if (entityTicks[bulletIndex] % 10 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        case 20:
                            entityTicks[bulletIndex]++;

                            // 2 * FIELD_H / 3 = 416 / 3 = 138 above the reference.
                            if (unitY[bulletIndex] < 2 * FIELD_H / 3 + cameraY + cameraYShift * 54) {
                                scrollBase = 0;
                            }
                            if (scrollBase == 0) {
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        // Destruction hands scrollBase the defaultScroll value and sets every
                        // type-42 slot to state 1000.
                        case 1000:
                            SoundManager.playCue(5);
                            scrollBase = defaultScroll;
                            bulletKind[bulletIndex] = 1001;
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex] = 0;

                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            for (j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 42) {
                                    bulletKind[j] = 1000;
                                }
                            }

                            for (j = 0; j < 4; j++)
                                spawnParticle(1, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            break;
                        // Twelve frames with cue 6 each, then state 1002 plays cue 6 once more and
                        // calls respawnEnemy.
                        case 1001:
                            SoundManager.playCue(6);
                            entityTicks[bulletIndex]++;
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 20, unitY[bulletIndex] + random.nextInt() % 20, scrollBase, 256);
                            if (entityTicks[bulletIndex] == 12) {
                                bulletKind[bulletIndex] = 1002;
                                spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            }
                            break;
                        case 1002:
                            SoundManager.playCue(6);
                            respawnEnemy(bulletIndex);
                            break;
                    }
                    break;

                case 42:
                    // Fires bullet 10 when the counter is a multiple of 10 and scrollBase is 0.
                    // The counter does not move in state 0; every other branch before destruction
                    // advances it.
                    if (bulletKind[bulletIndex] < 1000) {
                        if (entityTicks[bulletIndex] % 10 == 0)
                            if (scrollBase == 0) {
                                spawnBullet(bulletIndex, 10, unitX[bulletIndex], unitY[bulletIndex]);
                            }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            bulletKind[bulletIndex] = 1;
                            break;
                        case 1:
                            entityTicks[bulletIndex]++;
                            break;
                        case 2:
                            // The parent sets this state. The child stands still for ten frames
                            // with a fresh counter, then roams in state 3.
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            entityTicks[bulletIndex]++;
                            if (entityTicks[bulletIndex] % 10 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 3;
                            }
                            break;
                        case 3:
                            entityTicks[bulletIndex]++;
                            // Roams inside the same bounds as its parent, with a new heading every
                            // 30 frames and the later bound checks winning.
                            if (entityTicks[bulletIndex] % 30 == 0) {
                                angle[bulletIndex] = (Math.abs(random.nextInt() % (16))) << 5;
                                bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                                bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            }
                            if (unitX[bulletIndex] < 30 + cameraX + scrollTileX * 54) {
                                angle[bulletIndex] = 128;
                            }
                            if (unitX[bulletIndex] > -30 + FIELD_W + cameraX + scrollTileX * 54) {
                                angle[bulletIndex] = 384;
                            }
                            if (unitY[bulletIndex] < FIELD_H / 2 + cameraY + cameraYShift * 54) {
                                angle[bulletIndex] = 0;
                            }
                            if (unitY[bulletIndex] > -30 + FIELD_H + cameraY + cameraYShift * 54) {
                                angle[bulletIndex] = 256;
                            }
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], angleTable[unitType[bulletIndex]]);
                            break;
                        case 4:
                            // Keeps the return velocity the parent set and only counts frames. The
                            // parent's state 1 then places it and zeroes its velocity.
                            entityTicks[bulletIndex]++;
                            break;
                        case 1000:
                            // The wreck drifts on a random heading, with 3 as the second argument
                            // to angleDx and angleDy. It sheds kind 3 particles for eight frames
                            // before respawnEnemy.
                            bulletKind[bulletIndex] = 1001;
                            entityTicks[bulletIndex] = 0;
                            unitRadius[bulletIndex] = 0;
                            for (int j = 0; j < 3; j++)
                                spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            angle[bulletIndex] = (Math.abs(random.nextInt()) % (16)) << 5;
                            bulletDx[bulletIndex] = angleDx(angle[bulletIndex], 3);
                            bulletDy[bulletIndex] = angleDy(angle[bulletIndex], 3);
                            break;
                        case 1001:
                            entityTicks[bulletIndex]++;
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            if (entityTicks[bulletIndex] == 8) {
                                spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                                respawnEnemy(bulletIndex);
                            }
                            break;
                    }
                    break;
                // Type 44 arrives with two type-45 children 47 to each side. It takes unitRadius
                // only while neither child is alive.
                case 44:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // Enters at x 108 with no velocity and no radius, and brings in two
                            // type-45 children 47 to each side at the same height. These loops
                            // take any inactive type-45 slot and do not set bulletOwnerState.
                            SoundManager.playCue(3);
                            unitX[bulletIndex] = 108;
                            unitY[bulletIndex] = FIELD_H + cameraY + cameraYShift * 54 + OFFSCREEN_MARGIN / 2;
                            angle[bulletIndex] = 256;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            unitRadius[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 20;
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 45) {
                                    if (!active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex] - 47;
                                        unitY[j] = unitY[bulletIndex];
                                        bulletDx[j] = bulletDx[bulletIndex];
                                        bulletDy[j] = bulletDy[bulletIndex];
                                        bulletKind[j] = 0;

                                        j = MAX_BULLETS;
                                    }
                                }
                            }
                            for (int j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 45) {
                                    if (!active2[j]) {
                                        active2[j] = true;
                                        unitX[j] = unitX[bulletIndex] + 47;
                                        unitY[j] = unitY[bulletIndex];
                                        bulletDx[j] = bulletDx[bulletIndex];
                                        bulletDy[j] = bulletDy[bulletIndex];
                                        bulletKind[j] = 0;

                                        j = MAX_BULLETS;
                                    }
                                }
                            }
                            break;
                        case 1:
                            entityTicks[bulletIndex]++;
                            // Fires bullet 12 every 100 counted frames.
                            if (entityTicks[bulletIndex] % 100 == 0) {
                                spawnBullet(bulletIndex, 12, unitX[bulletIndex], unitY[bulletIndex]);
                            }
                            unitRadius[bulletIndex] = 0;
                            // The radius is cleared each frame and restored only when no type-45
                            // slot has a state below 1000. A child that revives after its 120
                            // frames therefore makes this unit lose the radius again.
                            int j = 0;
                            for (int k = 0; k < MAX_BULLETS; k++) {
                                if (unitType[k] == 45) {
                                    bulletDx[k] = bulletDx[bulletIndex];
                                    bulletDy[k] = bulletDy[bulletIndex];
                                    if (bulletKind[k] < 1000) {
                                        j++;
                                    }
                                }
                            }
                            if (j == 0) {
                                unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                            }
                            for (int k = 0; k < MAX_BULLETS; k++) {
                                if (unitType[k] == 45) {
                                    bulletDx[k] = bulletDx[bulletIndex];
                                    bulletDy[k] = bulletDy[bulletIndex];
                                }
                            }
                            break;
                        case 20:
                            entityTicks[bulletIndex]++;

                            if (unitY[bulletIndex] < 3 * FIELD_H / 4 + cameraY + cameraYShift * 54) {
                                scrollBase = 0;
                            }
                            if (scrollBase == 0) {
                                bulletKind[bulletIndex] = 1;
                            }
                            break;
                        case 1000:
                            SoundManager.playCue(6);
                            // Destruction hands scrollBase the defaultScroll value, stops this
                            // unit and every type-45 slot, and scatters four kind 2 particles.
                            scrollBase = defaultScroll;
                            bulletKind[bulletIndex] = 1001;
                            entityTicks[bulletIndex] = 0;
                            unitRadius[bulletIndex] = 0;
                            for (j = 0; j < 4; j++)
                                spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;

                            for (j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 45) {
                                    bulletDx[j] = bulletDx[bulletIndex];
                                    bulletDy[j] = bulletDy[bulletIndex];
                                }
                            }
                            break;
                        case 1001:
                            SoundManager.playCue(6);
                            entityTicks[bulletIndex]++;
                            // Every type-45 slot is set to 1010 on each frame, so active children
                            // call respawnEnemy in their own branch. After 14 frames this unit
                            // adds a kind 1 particle and calls respawnEnemy.
                            for (j = 0; j < MAX_BULLETS; j++) {
                                if (unitType[j] == 45) {
                                    bulletKind[j] = 1010;
                                }
                            }
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 25, unitY[bulletIndex] + random.nextInt() % 25, scrollBase, 256);
                            if (entityTicks[bulletIndex] == 14) {
                                spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                                respawnEnemy(bulletIndex);
                            }
                            break;
                    }
                    break;
                case 45:
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // Starts with a fresh counter. State 1 has no movement of its own,
                            // since the parent copies its velocity into this slot.
                            bulletKind[bulletIndex] = 1;
                            entityTicks[bulletIndex] = 0;
                            break;
                        case 1:

                            // Fires bullet 2 twenty units above about one frame in 30, and bullet
                            // 0 twenty units below about one frame in 25. Both checks can pass in
                            // the same frame.
                            if (Math.abs(random.nextInt() % (30)) == 0) {
                                spawnBullet(bulletIndex, 2, unitX[bulletIndex], unitY[bulletIndex] + 20);
                            }
                            if (Math.abs(random.nextInt() % (25)) == 0) {
                                spawnBullet(bulletIndex, 0, unitX[bulletIndex], unitY[bulletIndex] - 20);
                            }
                            break;
                        case 1000:
                            // Destruction spawns a particle and moves to state 1001 with a fresh
                            // counter.
                            SoundManager.playCue(5);
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            entityTicks[bulletIndex] = 0;
                            bulletKind[bulletIndex] = 1001;
                            break;
                        case 1001:
                            spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            unitRadius[bulletIndex] = 0;
                            entityTicks[bulletIndex]++;
                            // A destroyed child revives after 120 frames, taking back its per-type
                            // unitRadius and its unitHealth from maxHealth.
                            if (entityTicks[bulletIndex] % 120 == 0) {
                                entityTicks[bulletIndex] = 0;
                                bulletKind[bulletIndex] = 1;
                                unitRadius[bulletIndex] = radiusByType[unitType[bulletIndex]];
                                unitHealth[bulletIndex] = maxHealth[unitType[bulletIndex]];
                            }
                            break;
                        case 1010:
                            // Set by the parent's destruction, this state ends the child at once.
                            respawnEnemy(bulletIndex);
                            break;
                    }
                    break;
                case 50:
                    // Pinned to its owner every frame. Placed 30 to the left by type 6, it stays
                    // left and sits 10 from the owner; placed 30 to the right, it ends 9 to the
                    // right. It sits 2 above the owner.
                    if (unitX[bulletIndex] < unitX[bulletOwnerState[bulletIndex]]) {
                        unitX[bulletIndex] = unitX[bulletOwnerState[bulletIndex]] - 10;
                    } else {
                        unitX[bulletIndex] = unitX[bulletOwnerState[bulletIndex]] + 9;
                    }
                    unitY[bulletIndex] = unitY[bulletOwnerState[bulletIndex]] + 2;

                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            // Fires bullet 3 every 25 counted frames from 16 along its heading.
                            spawnBullet(bulletIndex, 3, unitX[bulletIndex] + angleDx(angle[bulletIndex], 16), unitY[bulletIndex] + angleDy(angle[bulletIndex], 16));
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            break;
                        case 1:
                            // The heading from steering is kept, and the velocity is replaced by
                            // the owner's.
                            steerBulletTowardPlayer(bulletIndex);
                            bulletDx[bulletIndex] = bulletDx[bulletOwnerState[bulletIndex]];
                            bulletDy[bulletIndex] = bulletDy[bulletOwnerState[bulletIndex]];
                            break;
                        case 1000:
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], 0, 0);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                case 51:
                    // Sits exactly on its owner each frame.
                    unitX[bulletIndex] = unitX[bulletOwnerState[bulletIndex]];
                    unitY[bulletIndex] = unitY[bulletOwnerState[bulletIndex]];

                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            // Fires bullet 3 every 25 counted frames from 8 along its heading.
                            spawnBullet(bulletIndex, 3, unitX[bulletIndex] + angleDx(angle[bulletIndex], 8), unitY[bulletIndex] + angleDy(angle[bulletIndex], 8));
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            break;
                        case 1:
                            // Unlike types 50, 52 and 53, the velocity that steering leaves is not
                            // replaced by the owner's.
                            steerBulletTowardPlayer(bulletIndex);
                            break;
                        case 1000:
                            spawnParticle(1, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                case 52:
                    // Sits exactly on its owner each frame.
                    unitX[bulletIndex] = unitX[bulletOwnerState[bulletIndex]];
                    unitY[bulletIndex] = unitY[bulletOwnerState[bulletIndex]];

                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            // Fires bullet 2 every 25 counted frames from 8 along its heading.
                            spawnBullet(bulletIndex, 2, unitX[bulletIndex] + angleDx(angle[bulletIndex], 8), unitY[bulletIndex] + angleDy(angle[bulletIndex], 8));
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            break;
                        case 1:
                            steerBulletTowardPlayer(bulletIndex);
                            bulletDx[bulletIndex] = bulletDx[bulletOwnerState[bulletIndex]];
                            bulletDy[bulletIndex] = bulletDy[bulletOwnerState[bulletIndex]];
                            break;
                        case 1000:
                            spawnParticle(3, unitX[bulletIndex], unitY[bulletIndex], scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(5);
                            break;
                    }
                    break;
                case 53:
                    unitX[bulletIndex] = unitX[bulletOwnerState[bulletIndex]];
                    unitY[bulletIndex] = unitY[bulletOwnerState[bulletIndex]];

                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (entityTicks[bulletIndex] % 25 == 0) {
                            // Fires bullet 8 every 25 counted frames from 20 along its heading.
                            spawnBullet(bulletIndex, 8, unitX[bulletIndex] + angleDx(angle[bulletIndex], 20), unitY[bulletIndex] + angleDy(angle[bulletIndex], 20));
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            angle[bulletIndex] = 256;
                            bulletKind[bulletIndex] = 1;
                            bulletDx[bulletIndex] = 0;
                            bulletDy[bulletIndex] = 0;
                            break;
                        case 1:
                            steerBulletTowardPlayer(bulletIndex);
                            bulletDx[bulletIndex] = bulletDx[bulletOwnerState[bulletIndex]];
                            bulletDy[bulletIndex] = bulletDy[bulletOwnerState[bulletIndex]];
                            break;
                        case 1000:
                            // In destruction, state 1001 lasts two frames with kind 2 particles,
                            // then state 1002 ends with a kind 3 particle and cue 6.
                            bulletKind[bulletIndex] = 1001;
                            entityTicks[bulletIndex] = 0;
                            unitRadius[bulletIndex] = 0;
                            spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, 0, 0);

                            SoundManager.playCue(5);
                            break;
                        case 1001:
                            entityTicks[bulletIndex]++;
                            spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);

                            if (entityTicks[bulletIndex] == 2) {
                                bulletKind[bulletIndex] = 1002;
                            }
                            SoundManager.playCue(5);
                            break;
                        case 1002:
                            spawnParticle(3, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            respawnEnemy(bulletIndex);
                            SoundManager.playCue(6);
                            break;
                    }
                    break;
                case 60:
                    // Fires bullet 9 on about one frame in 50. The counter runs but is not used
                    // for firing.
                    if (bulletKind[bulletIndex] < 1000) {
                        entityTicks[bulletIndex]++;
                        if (Math.abs(random.nextInt()) % 50 == 0) {
                            spawnBullet(bulletIndex, 9, unitX[bulletIndex], unitY[bulletIndex]);
                        }
                    }
                    switch (bulletKind[bulletIndex]) {
                        case 0:
                            // The velocity comes from type 40, which copies its own into every
                            // type-60 slot.
                            bulletKind[bulletIndex] = 1;
                            angle[bulletIndex] = 256;
                            break;
                        case 1000:
                            // Raises the parent's death counter in state 1000 only, so each death
                            // counts a single time.
                            bulletOwnerState[bulletOwnerState[bulletIndex]]++;
                            bulletKind[bulletIndex] = 1001;
                            unitRadius[bulletIndex] = 0;
                            spawnParticle(2, unitX[bulletIndex] + random.nextInt() % 3, unitY[bulletIndex] + random.nextInt() % 3, scrollBase, 256);
                            entityTicks[bulletIndex] = 0;
                            break;
                        // After ten frames the child moves to state 1002, which has no branch
                        // here. It stays there until the parent's own state 1002 calls
                        // respawnEnemy on every type-60 slot.
                        case 1001:
                            SoundManager.playCue(5);
                            entityTicks[bulletIndex]++;
                            spawnParticle(1, unitX[bulletIndex] + random.nextInt() % 8, unitY[bulletIndex] + random.nextInt() % 8, scrollBase, 256);
                            if (entityTicks[bulletIndex] == 10) {
                                bulletKind[bulletIndex] = 1002;
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
