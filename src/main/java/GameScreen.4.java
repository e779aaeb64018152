/*
 * Scrolls a camera through a world built from 54-pixel tiles and tests circle and segment overlaps
 * between the player, enemies, hazard units, bullets and items, all held in static parallel arrays
 * indexed by slot, where a type of -1 marks an empty slot. The view's world origin is cameraX +
 * scrollTileX * 54 horizontally and cameraY + cameraYShift * 54 vertically, and the two enemy
 * passes use it to skip enemies that are off screen, so scrollBy should run first in a frame. Hits
 * raise a counter and pass the slot indices to applyDamage, applyTickDamage or releasePickup. The
 * slot arrays start null and must be allocated before any collision method runs. Distances are
 * compared squared, so no square roots are needed.
 */
import javax.microedition.lcdui.Canvas;

// Camera scrolling, collision checks between the player, enemies, bullets and items,
// and the handling of collected items.
public final class GameScreen extends Canvas {
    public boolean active=true;
    public  int animationStep = -1;
    public  int missileShotCount = 0;
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    /**
     * Counts the tile columns needed to span the screen, adding one more when the width is not a
     * multiple of 54; for 176 this is 3 + 1 + 1 = 5, and scrollBy later recomputes it from the
     * fine offset.
     */
    private static int tileColumn =
            (GameScreen.screenWidth / 54)
                    + 1
                    + ((GameScreen.screenWidth - 1) / 54 == GameScreen.screenWidth / 54 ? 1 : 0);

    // Variables
    public static int blinkTimer = 0;
    /**
     * Player centre in world pixels, compared directly with the world coordinates stored in each
     * slot.
     */
    public static int playerX;
    public static int playerY;
    public static int bonusX;
    public static int bonusY;
    public static int playerRadius;
    public static int startX;
    public static int startY;
    public static int energy;
    public static int maxEnergy;
    public static int shieldPoints;
    public static int maxShield;
    /**
     * Hit counters: hazard on enemy, hazard on player, and bullet on player, in that order.
     */
    public static int shotHitCount;
    public static int contactHitCount;
    public static int bulletHitCount;
    public int cursorSlot = 0;
    /**
     * Index of the one lit weapon slot among 0..14; flagW / 5 is the kind and flagW % 5 the level.
     */
    public static int flagW;



    // Booleans
    public static boolean[] weaponFlags = new boolean[17];

    // EnemyType
    public static int[] enemyTypes = null;
    /**
     * Forty enemy slots are scanned by the collision loops, so these arrays need at least forty
     * entries.
     */
    public static int[] enemyX3 = null;
    public static int[] enemyY2 = null;
    public static int[] enemyRadii = null;

    // Bullet info
    private static int bulletCapacity = 30;
    public static int[] unitType = null;
    public static int[] unitX = null;
    public static int[] unitY = null;
    public static int[] unitRadius = null;
    public static boolean[] active2 = null;

    /**
     * Sixty bullet slots are scanned; a slot is empty when its kind is -1 or its radius is not
     * positive.
     */
    public static int[] bulletKinds = null;
    public static int[] bulletXs = null;
    public static int[] bulletYs = null;
    public static int[] bulletRadii = null;

    // Power
    public static int[] itemRadii = new int[GameScreen.powerupCount];
    private static int effectCount = 20;
    public static int[] effectTypes2 = null;
    public static int[] effectX2 = null;
    public static int[] effectY2 = null;
    /**
     * cameraX stays in 0..53 as the offset inside the current tile, and scrollTileX counts whole
     * tiles; the vertical pair works the same way.
     */
    public static int cameraX;
    public static int cameraY;
    public static int scrollTileX;
    public static int cameraYShift ;

    public final void scrollBy(int dx, int dy) {
        int num = 0;
        int num2 = 0;
        int num3 = 0;
        int num4 = 0;
        // A move that stays inside the tile only changes the offset; crossing an edge carries into
        // the tile counter, e.g. cameraX 50 and dx 10 give cameraX 6 and one more tile, and at the
        // limits (tiles 0..3 across, 0..383 down) the move is dropped.
        if (cameraX + dx < 54 && cameraX + dx >= 0) {
            cameraX += dx;
        } else if (cameraX + dx >= 54 && scrollTileX < 3) {
            cameraX += dx - 54;
            scrollTileX++;
        } else if (cameraX + dx < 0 && scrollTileX > 0) {
            cameraX += dx + 54;
            scrollTileX--;
        }
        if (cameraY + dy < 54 && cameraY + dy >= 0) {
            cameraY += dy;
        } else if (cameraY + dy >= 54 && cameraYShift < 383) {
            cameraY += dy - 54;
            cameraYShift++;
        } else if (cameraY + dy < 0 && cameraYShift > 0) {
            cameraY += dy + 54;
            cameraYShift--;
        }

        // Horizontal camera follows the player across a map four tiles wide
        int num5 = (4 * 54 - screenWidth) * playerX / (4 * 54);
        int num6 = 0;

        cameraX = num5 % 54;
        scrollTileX = num5 / 54;
        // For cameraX 20 this gives (176 + 20) / 54 + 1 = 4 columns.
        tileColumn = (screenWidth + cameraX) / 54 + 1;

    }





    // Enemies on screen that touch an active hazard take damage
    public final void collideEnemiesWithHazards() {


        int i = 0;
        while (i < 40) {
            // Inclusive screen bounds, so an enemy exactly on an edge still counts as visible.
            if (enemyTypes[i] != -1 && enemyX3[i] - (cameraX + scrollTileX * 54) >= 0
                    && enemyX3[i] - (cameraX + scrollTileX * 54) <= screenWidth
                    && enemyY2[i] - (cameraY + cameraYShift * 54) >= 0
                    && enemyY2[i] - (cameraY + cameraYShift * 54) <= screenHeight) {
                int j = 0;
                while (j < bulletCapacity) {
                    // The enemy type is checked again for each hazard, so once a slot reads -1 the
                    // remaining hazards skip it.
                    if (active2[j] && unitRadius[j] > 0 && enemyTypes[i] != -1) {
                        int num = enemyY2[i];
                        // For type 2 the y used is raised to the hazard's y. A hazard above the
                        // enemy then has no vertical gap, so the enemy reaches upward without
                        // limit.
                        if (enemyTypes[i] == 2 && num < unitY[j]) {
                            num = unitY[j];
                        }



                        // Kind 14 is a horizontal segment of half-length unitRadius around unitX.
                        // The enemy is measured to its nearest point and hits within its own
                        // radius. For unitX 100, power 30 and an enemy at 150, the nearest x is
                        // 130.
                        switch (unitType[j]) {
                            case 14:
                                int num2 = enemyX3[i];
                                if (enemyX3[i] < unitX[j] - unitRadius[j]) {
                                    num2 = unitX[j] - unitRadius[j];
                                }
                                if (enemyX3[i] > unitX[j] + unitRadius[j]) {
                                    num2 = unitX[j] + unitRadius[j];
                                }
                                if ((enemyX3[i] - num2) * (enemyX3[i] - num2)
                                        + (num - unitY[j]) * (num - unitY[j])
                                        < enemyRadii[i] * enemyRadii[i]) {
                                    shotHitCount++;
                                    applyDamage(j, i);
                                }
                                break;
                            default:
                                // Circles overlap when the squared distance is below the squared
                                // sum of radii; radii 10 and 5 at distance 14 give 196 < 225, a
                                // hit.
                                if ((enemyX3[i] - unitX[j]) * (enemyX3[i] - unitX[j])
                                        + (num - unitY[j]) * (num - unitY[j])
                                        < (enemyRadii[i] + unitRadius[j])
                                        * (enemyRadii[i] + unitRadius[j])) {
                                    shotHitCount++;
                                    applyDamage(j, i);
                                }
                                break;
                        }
                    }
                    j++;
                }
            }
            i++;
        }
    }



    //Va cham
    public final void collideBulletsWithEnemies() {
        // Same visibility filter as the hazard pass, written with continue.
        for (int i = 0; i < 40; i++) {
            if (enemyTypes[i] == -1 || enemyX3[i] - (cameraX + scrollTileX * 54) < 0
                    || enemyX3[i] - (cameraX + scrollTileX * 54) > screenWidth
                    || enemyY2[i] - (cameraY + cameraYShift * 54) < 0
                    || enemyY2[i] - (cameraY + cameraYShift * 54) > screenHeight) {
                continue;
            }
            for (int j = 0; j < 60; j++) {
                if (bulletRadii[j] <= 0 || enemyTypes[i] == -1) {
                    continue;
                }
                int num = enemyY2[i];
                if (enemyTypes[i] == 2 && num < bulletYs[j]) {
                    num = bulletYs[j];
                }
                // Only kind 1 bullets can hurt enemies; every other kind falls through without
                // effect.
                switch (bulletKinds[j]) {
                    case 1:
                        if ((enemyX3[i] - bulletXs[j]) * (enemyX3[i] - bulletXs[j])
                                + (num - bulletYs[j]) * (num - bulletYs[j])
                                < (enemyRadii[i] + bulletRadii[j])
                                * (enemyRadii[i] + bulletRadii[j])) {
                            // Type 2 enemies survive the hit, but the bullet is still spent.
                            if (enemyTypes[i] != 2) {
                                enemyTypes[i] = -1;
                                enemyX3[i] = -1;
                                enemyY2[i] = -1;
                            }
                            // The radius is left in place, but kind -1 sends later passes to the
                            // default branch, so the spent bullet cannot hit again.
                            bulletKinds[j] = -1;
                            bulletXs[j] = -1;
                            bulletYs[j] = -1;
                        }
                        break;
                    default:
                }
            }
        }
    }

    // Va cham tinh
    public final void checkHazardHits() {

        for (int i = 0; i < bulletCapacity; i++) {
            // Zero-radius or inactive units are skipped; unlike the enemy pass, a negative radius
            // is not filtered here.
            if (unitRadius[i] == 0 || !active2[i]) {
                continue;
            }
            // Kinds not listed here never hit the player.
            switch (unitType[i]) {
                case 14:
                    int num = playerX;
                    if (playerX < unitX[i] - unitRadius[i]) {
                        num = unitX[i] - unitRadius[i];
                    }
                    if (playerX > unitX[i] + unitRadius[i]) {
                        num = unitX[i] + unitRadius[i];
                    }
                    if ((playerX - num) * (playerX - num)
                            + (playerY - unitY[i]) * (playerY - unitY[i])
                            < playerRadius * playerRadius) {
                        contactHitCount++;
                        applyTickDamage(i);
                    }
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 9:
                case 11:
                case 17:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 50:
                case 61:
                    // Circle kinds add both radii, as in the enemy pass.
                    if ((playerX - unitX[i]) * (playerX - unitX[i])
                            + (playerY - unitY[i]) * (playerY - unitY[i])
                            < (playerRadius + unitRadius[i]) * (playerRadius + unitRadius[i])) {
                        contactHitCount++;
                        applyTickDamage(i);
                    }
                    break;
            }
        }
    }



    //Bi ban trung
    public  final void checkBulletHits() {
        // Every bullet slot not marked -1 can hit the player, kind 1 included.
        int i = 0;
        while (i < 60) {
            if (bulletKinds[i] != -1) {
                switch (bulletKinds[i]) {
                    // Kind 2 is a vertical segment of half-length bulletRadii around bulletYs; the
                    // player's y is clamped onto it, e.g. bullet y 100, radius 20 and player y 140
                    // clamp to 120, leaving a vertical gap of 20, and the radius sum then still
                    // applies.
                    case 2:
                        int num = playerY;
                        if (playerY < bulletYs[i] - bulletRadii[i]) {
                            num = bulletYs[i] - bulletRadii[i];
                        }
                        if (playerY > bulletYs[i] + bulletRadii[i]) {
                            num = bulletYs[i] + bulletRadii[i];
                        }
                        if ((this.playerX - bulletXs[i]) * (this.playerX - bulletXs[i])
                                + (this.playerY - num) * (this.playerY - num)
                                < (playerRadius + bulletRadii[i]) * (playerRadius + bulletRadii[i])) {
                            bulletHitCount++;
                            releasePickup(i);
                        }
                        break;
                    default:
                        if ((this.playerX - bulletXs[i]) * (this.playerX - bulletXs[i])
                                + (this.playerY - bulletYs[i]) * (this.playerY - bulletYs[i])
                                < (playerRadius + bulletRadii[i]) * (playerRadius + bulletRadii[i])) {
                            bulletHitCount++;
                            releasePickup(i);
                        }
                        break;
                }
            }
            i++;
        }
    }

    // Lay item
    public final void collectItems() {
        for (int i = 0; i < effectCount; i++) {
            // Empty slots are rejected before itemRadii is indexed, so a -1 type never reaches the
            // array.
            if (effectTypes2[i] != -1
                    && (this.playerX - effectX2[i]) * (this.playerX - effectX2[i])
                    + (this.playerY - effectY2[i]) * (this.playerY - effectY2[i])
                    < (playerRadius + itemRadii[effectTypes2[i]])
                    * (playerRadius + itemRadii[effectTypes2[i]])) {

                SoundManager.playCue(4);
                // Every pickup restores 2 energy, capped at maxEnergy, before its own effect.
                energy += 2;
                if (energy > maxEnergy) {
                    energy = maxEnergy;
                }

                switch (effectTypes2[i]) {
                    case 0:
                    case 1:
                    case 2:
                        // Slots 0..14 are three kinds with five levels each: keep the level, take the new kind
                        for (int j = 0; j < 15; j++) {
                            weaponFlags[j] = false;
                        }
                        // Keeps the level and switches the kind: flagW 7 (kind 1, level 2) with
                        // item type 2 becomes 2 + 10 = 12.
                        flagW = flagW % 5 + effectTypes2[i] * 5;
                        weaponFlags[flagW] = true;
                        break;

                    case 3:
                        // The counter is cleared on every type 3 pickup, even when both steps are
                        // already owned.
                        missileShotCount = 0;
                        // Slots 15 and 16 are two successive upgrade steps
                        if (weaponFlags[15]) {
                            weaponFlags[15] = false;
                            weaponFlags[16] = true;
                            break;
                        }
                        if (!weaponFlags[15] && !weaponFlags[16]) {
                            weaponFlags[15] = true;
                        }
                        break;

                    case 4:
                        // The shield is refilled to its maximum rather than raised by an amount.
                        shieldPoints = maxShield;
                        break;

                    case 5:
                        refillAmmo();
                        break;

                    case 6:
                        cursorSlot = 0;
                        // Raise the level of the current kind unless it is already the highest
                        if (flagW % 5 != 4) {
                            for (int j = 0; j < 15; j++) {
                                weaponFlags[j] = false;
                            }
                            flagW++;
                            weaponFlags[flagW] = true;
                            this.resetPose();
                        }
                        break;

                    default:
                        break;
                }

                // Clearing the slot ends the overlap, so each item is collected only once.
                effectTypes2[i] = -1;  // mark the item as picked up
            }
        }
    }
}
