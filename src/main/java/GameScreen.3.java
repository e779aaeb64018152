/*
 * Advances a vertically scrolling shooter by one frame and recycles its object slots. All state
 * sits in static parallel arrays, one set each for enemies, missiles, particles, walkers and
 * floaters, and a type of -1 marks a free slot. advanceFrame runs the move, cull and collision
 * steps in a fixed order and ends with spawnWaves, which scrolls the view, wakes enemies whose
 * trigger line the view has reached and applies scroll-speed events. respawnEnemy and
 * recycleWalker refill freed slots from spawn queues that are read strictly in order. Afterwards
 * advanceFrame updates counters, the player's frame animation and the end-of-level run-out.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Most fields are static, so every instance shares one game world, and methods read and write the
 * arrays directly rather than passing them.
 */
public final class GameScreen extends Canvas {
    public boolean isActive = true;
    public static boolean bossAlert = false;
    public int blinkMode = 0;
    public int playerFrame = 1;
    public int animationStep = -1;
    public int missileShotCount = 0;
    public static int screenHeight = 208;
    /**
     * Computed once, from the initial screenHeight of 208: 208 / 54 = 3, plus 1, plus 1 more
     * because 207 / 54 also equals 3, giving 5. The extra 1 is added only when the height is an
     * exact multiple of 54 or, as here, divides to the same value one pixel lower. Later changes
     * to screenHeight do not update it.
     */
    private static final int tilesDown = GameScreen.screenHeight / 54 + 1 + ((GameScreen.screenHeight - 1) / 54 != GameScreen.screenHeight / 54 ? 0 : 1);
    /**
     * Extra distance outside the view that objects may travel before they are culled; it also
     * shifts when enemies wake up.
     */
    private static int margin = 40;
    public CodenameMIDlet midlet;
    public static int gameState = 1;
    public static int currentKey;
    public static int stageIndex = 0;
    public static Random random = new Random(System.currentTimeMillis());
    public static int level = 1;
    public static int levelTimer = 0;
    public int scrollEventIndex = 0;
    public int[] scrollEventY;
    public int[] scrollEventType;
    public int lastScrollSpeed = 0;
    public static int bonusTimer = 0;
    public int[] itemHeights;
    public int[] spriteHeights;
    public static int columnCount = 8;
    public static int rowCount = 6;
    public static int normalTargetX;
    public static int alternateTargetX;
    public static int playerX;
    public static int playerY;
    public static int playerVelocityX;
    public static int playerVelocityY;
    public static int playerRadius;
    public static int aimX;
    public static int aimY;
    public static int playerArmor;
    public static int shieldPoints;
    public static int collisionPower;
    public static int hitFlashFrame = 0;
    public static int killCount = 0;
    public static int parity;
    public static int animPhase = 0;
    public static int score = 0;
    public static boolean[] weaponFlags = new boolean[17];
    public static int[] shotDamage = new int[11];
    public static int[] shotTypes = null;
    public static int[] shotX = null;
    public static int[] shotY = null;
    public static int altParity = 0;
    /**
     * The type tables are indexed by enemy type, not by slot, and are copied into a slot whenever
     * that slot takes on a new type.
     */
    public static int[] typeHealth = new int[250];
    public static int[] typeArmor = new int[250];
    public static int[] typeContactDamage = new int[250];
    public static int[] typeFireDelay = new int[250];
    public static int[] typeSpeed = new int[250];
    public static int[] typeBehavior = new int[250];
    public static int[] typeScore = new int[250];
    private static int spawnCount = 0;
    /**
     * Spawn queue read in order by respawnEnemy; spawnData is either a raw trigger Y or, for the
     * codes that unpack it, x in bits 16 to 23 and y in bits 0 to 15.
     */
    public static int[] spawnTypes = null;
    public static int[] spawnData = null;
    public static int spawnIndex;
    /**
     * Slot of the most recent ordinary enemy taken from the queue. Later child and type 17 entries
     * attach to it, so in the queue they must follow their owner.
     */
    public static int lastSpawnOwner;
    private static int enemySlots = 30;
    public static int[] enemyType = null;
    public static int[] enemyX = null;
    public static int[] enemyY = null;
    public static int[] enemySpeed = null;
    public static int[] enemyDirection = null;
    public static int[] enemyBehavior = null;
    public static int[] enemyTriggerY = null;
    public static int[] enemyFireTimer = null;
    /**
     * Holds one of three things: for type 42, the slot that takes its hits; for child and type 17
     * enemies, the owner slot; for an owner, -1 minus the number of live children.
     */
    public static int[] enemyLink = null;
    public static int[] enemyTimer = null;
    public static int[] enemyState = null;
    public static boolean[] enemyActive = null;
    public static int[] enemyArmor = null;
    public static int[] enemyHealth = null;
    public static int[] enemyCounter = null;
    public static int[] missileSpeeds = new int[5];
    public static int[] missileTurnRates = new int[5];
    public static int[] missileTypes = null;
    public static int[] missileX = null;
    public static int[] missileY = null;
    public static int[] missileDx = null;
    public static int[] missileDy = null;
    public static int[] missileAngle = null;
    public static int flickerParity = 0;
    public static int[] particleType = null;
    public static int[] particleX = null;
    public static int[] particleY = null;
    public static int[] particleLife = null;
    public static int[] particleDx = null;
    public static int[] particleDy = null;
    public static int[] particleAge = null;
    public static int[] particleMaxAge = null;
    private static int itemCount = 1000;
    private static int itemSlots = 60;
    /**
     * Walker queue; recycleWalker reads up to itemCount entries, so these arrays need that many.
     */
    public static int[] itemQueueTypes = null;
    public static int[] itemQueueX = null;
    public static int[] itemQueueY = null;
    public static int itemQueueIndex;
    public static int[] itemTypes = null;
    public static int[] itemX = null;
    public static int[] itemY = null;
    private static int floaterSlots = 20;
    public static int[] floaterTypes = null;
    public static int[] floaterY = null;
    public static int cameraY;
    /**
     * The view bottom is cameraY + cameraY_shift * 54, and every culling and trigger test is
     * measured from that sum.
     */
    public static int cameraY_shift;
    public static int scrollSpeed;
    public static int maxScrollSpeed;
    public static int minScrollSpeed;

    // returns the direction (one of 16, in 512-unit angles) whose step brings the enemy closest to the player
    public final int nearestAngleToPlayer(int index) {
        // Direction 0 is scored first, so on a tie the lower angle wins. Each candidate is the
        // enemy position offset by cosScaled and sinScaled of the angle with 8, and candidates are
        // compared by squared distance, so no square root is needed.
        int bestAngle = 0;
        int dx = playerX - (enemyX[index] + cosScaled(0, 8));
        int dy = playerY - (enemyY[index] + sinScaled(0, 8));
        int bestDist = dx * dx + dy * dy;
        for (int step = 1; step < 16; step++) {
            int stepDx = playerX - (enemyX[index] + cosScaled(step << 5, 8));
            int stepDy = playerY - (enemyY[index] + sinScaled(step << 5, 8));
            int dxSquared = stepDx * stepDx;
            int dySquared = stepDy * stepDy;
            if (dxSquared + dySquared < bestDist) {
                bestDist = dxSquared + dySquared;
                // Angles step by 32, so the 16 candidates run 0, 32, ..., 480 and cover the
                // 512-unit circle.
                bestAngle = step << 5;
            }
        }
        return bestAngle;
    }

    public final void hitEnemyWithShot(int index, int shot) {
        // type 42 passes its hits on to the enemy it is linked to
        if (enemyType[index] == 42) {
            // After this, index may point to a different slot, and every later read, including the
            // score type, uses the linked enemy.
            index = enemyLink[index];
        }
        switch (enemyType[index]) {
            case 41:
            case 45:
            case 60:
                // This is set before the health check, so hitting one of these types raises the
                // alert even if it is already dead.
                bossAlert = true;
                break;
            default:
                break;
        }
        if (enemyHealth[index] <= 0) {
            // An early return leaves the shot alive, so a shot passes over dead enemies without
            // being spent.
            return;
        }
        if (shotTypes[shot] == -1) {
            return;
        }

        // For example, shot damage 5 against armor 3 takes 2 health. Against armor 6 the result is
        // -1, which changes nothing, yet the shot is still spent below.
        int damage = shotDamage[shotTypes[shot]] - enemyArmor[index];

        // shot type 2 goes on through the enemy
        if (shotTypes[shot] != 2) {
            shotTypes[shot] = -1;
            shotX[shot] = -1;
            shotY[shot] = -1;
        }

        if (damage > 0) {
            enemyHealth[index] -= damage;
        }
        if (enemyHealth[index] <= 0) {
            // A timer of 1000 and health at or below 0 mark the kill; kills add to score only
            // here, not in collideWithPlayer.
            enemyTimer[index] = 1000;
            killCount++;
            spawnHazard(enemyX[index], enemyY[index]);
            score += typeScore[enemyType[index]];
            return;
        }

        switch (enemyType[index]) {
            case 0:
            case 7:
                spawnBurst(4, enemyX[index], enemyY[index], enemySpeed[index], enemyDirection[index]);
                break;
            case 2:
            case 6:
                spawnBurst(1, enemyX[index], enemyY[index], enemySpeed[index], enemyDirection[index]);
                break;
            case 5:
            case 8:
            case 10:
            case 12:
            case 17:
                spawnBurst(5, enemyX[index], enemyY[index], scrollSpeed, 0x100);
                break;
            case 44:
                // random.nextInt() % 10 can be negative, so the burst lands within 9 pixels either
                // side of the enemy on each axis.
                spawnBurst(5, enemyX[index] + random.nextInt() % 10, enemyY[index] + random.nextInt() % 10, scrollSpeed, 0x100);
                break;
            case 45:
                spawnBurst(4, enemyX[index], enemyY[index], scrollSpeed, 0x100);
                break;
            default:
                break;
        }
    }

    /**
     * Contact costs both sides. The enemy loses collisionPower minus its armor, only when that is
     * positive, and damagePlayer receives contact damage minus player armor with no such clamp.
     */
    public final void collideWithPlayer(int index) {
        if (enemyHealth[index] <= 0) {
            return;
        }
        int collision;
        if ((collision = collisionPower - enemyArmor[index]) > 0) {
            enemyHealth[index] -= collision;
        }
        // The player is charged even when this contact kills the enemy, because the damage is
        // applied before the health check.
        damagePlayer(typeContactDamage[enemyType[index]] - playerArmor);
        if (enemyHealth[index] <= 0) {
            enemyTimer[index] = 1000;
            killCount++;
            spawnHazard(enemyX[index], enemyY[index]);
        }
    }

    /**
     * Frees a slot and, while the spawn queue lasts, refills it at once with the next entry, so a
     * slot is empty only after the queue runs out.
     */
    public final void respawnEnemy(int index) {
        int parent = enemyLink[index];

        // a linked type 17 is only reset, not replaced
        if (enemyType[index] == 17 && parent > -1) {
            enemyActive[index] = false;
            enemyTimer[index] = 0;
            enemyBehavior[index] = typeBehavior[enemyType[index]];
            enemyArmor[index] = typeArmor[enemyType[index]];
            enemyHealth[index] = typeHealth[enemyType[index]];
            enemyFireTimer[index] = typeFireDelay[enemyType[index]];
            enemySpeed[index] = typeSpeed[enemyType[index]];
            return;
        }

        if (enemyType[index] == 6) {
            // When a type 6 dies, its linked slots are unhooked. Any that are not yet active are
            // replaced at once through a recursive call, so a type 17 child of it then takes the
            // full replace path instead of a reset.
            for (int i = 0; i < enemySlots; i++) {
                if (enemyLink[i] == index) {
                    enemyLink[i] = -1;
                    if (!enemyActive[i]) {
                        respawnEnemy(i);
                    }
                }
            }
        }

        if (parent > -1 && enemyType[index] != 17) {
            // Owner bookkeeping: an owner with two children goes from -1 to -2 to -3 as they
            // spawn. As they die it goes to -2, then to -1, and at -1 its normal fire delay is
            // restored.
            enemyLink[parent]++;
            if (enemyLink[parent] == -1) {
                enemyFireTimer[parent] = typeFireDelay[enemyType[parent]];
            }
        }
        // Clearing the type before the queue check means that when the queue is empty the slot
        // stays free.
        enemyType[index] = -1;

        //deactivate
        enemyLink[index] = -1;
        enemyTimer[index] = 0;
        enemyState[index] = 0;

        enemyActive[index] = false;
        enemyCounter[index] = 0;

        if (spawnIndex < spawnCount) {
            enemyType[index] = spawnTypes[spawnIndex];
            // Codes that do not unpack coordinates keep the raw spawnData as their trigger and
            // leave enemyX and enemyY unchanged here. A code with no case keeps its raw value as
            // the enemy type.
            enemyTriggerY[index] = spawnData[spawnIndex];

            // packed spawn data: x in bits 16-23, y in the low 16 bits
            switch (spawnTypes[spawnIndex]) {
                case 0:
                case 1:
                case 2:
                case 3:
                    enemyType[index] = 0;
                    // Codes in a group share a type and differ only in start delay, 20 per step:
                    // code 2 gives type 0 with timer 40.
                    enemyTimer[index] = spawnTypes[spawnIndex] * 20;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    enemyType[index] = 1;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 4) * 20;
                    break;
                case 8:
                case 9:
                    enemyType[index] = 2;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 8) * 20;
                    break;
                case 10:
                case 11:
                    enemyType[index] = 3;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 10) * 20;
                    break;
                case 12:
                case 13:
                    enemyType[index] = 4;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 12) * 20;
                    break;
                case 14:
                    enemyType[index] = 5;
                    enemyTimer[index] = 0;

                    // For example, packed data 0x1A0100 gives x 26 and y 256, and the trigger
                    // below becomes 256 - 208 - 40 + 104 = 112.
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    // Activation happens once trigger <= view bottom + screenHeight / 2. With 208 and
                    // 40 that means y - 144 <= bottom + 104, so the enemy wakes when it is margin
                    // above the top edge.
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 15:
                    enemyType[index] = 6;
                    enemyTimer[index] = 0;
                    break;
                case 16:
                case 17:
                    enemyType[index] = 7;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 16) * 20;
                    break;
                case 21:
                    enemyType[index] = 8;
                    enemyTimer[index] = 60;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 24:
                    enemyType[index] = 9;
                    enemyTimer[index] = 0;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 25:
                    enemyType[index] = 10;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 25) * 20;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    // Here the trigger is y + 13 + 104. This enemy wakes only after the view bottom
                    // has moved past it by margin / 3, so it enters from behind the screen.
                    enemyTriggerY[index] = enemyY[index] + margin / 3 + screenHeight / 2;
                    break;
                case 26:
                case 27:
                case 28:
                    enemyType[index] = 10;
                    // Codes 26 to 28 give timers 20, 40 and 60 because the offset is taken from
                    // 25. Unlike code 25, they use the standard trigger.
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 25) * 20;

                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 29:
                    enemyType[index] = 11;
                    enemyTimer[index] = 0;
                    break;
                case 30:
                    enemyType[index] = 12;
                    enemyTimer[index] = 0;

                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 31:
                    enemyType[index] = 13;
                    enemyTimer[index] = 0;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 32:
                    enemyType[index] = 14;
                    enemyTimer[index] = 0;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 33:
                    enemyType[index] = 15;
                    enemyTimer[index] = 0;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 34:
                case 35:
                    enemyType[index] = 16;
                    enemyTimer[index] = (spawnTypes[spawnIndex] - 34) * 20;
                    enemyX[index] = (enemyTriggerY[index] & 0xff0000) >> 16;
                    enemyY[index] = enemyTriggerY[index] & 0xffff;
                    enemyTriggerY[index] = enemyY[index] - screenHeight - margin + screenHeight / 2;
                    break;
                case 46:
                    enemyType[index] = 17;
                    enemyTimer[index] = 0;
                    break;
                default:
                    break;
            }
            // The stats come from the mapped type, so a raw code left unmapped must still be a
            // valid index below 250.
            enemyBehavior[index] = typeBehavior[enemyType[index]];
            enemyArmor[index] = typeArmor[enemyType[index]];
            enemyHealth[index] = typeHealth[enemyType[index]];
            enemyFireTimer[index] = typeFireDelay[enemyType[index]];
            enemySpeed[index] = typeSpeed[enemyType[index]];
            // Types 50 and above are children. Each one stops its owner's firing by zeroing its
            // fire timer and pushes the owner's link one further below -1.
            if (enemyType[index] >= 50) {
                enemyLink[index] = lastSpawnOwner;
                enemyFireTimer[lastSpawnOwner] = 0;
                enemyLink[lastSpawnOwner]--;
            } else if (enemyType[index] == 17) {
                enemyLink[index] = lastSpawnOwner;
            } else {
                lastSpawnOwner = index;
            }
            // The queue only moves forward, and spawnIndex advances only when a slot is actually
            // refilled.
            spawnIndex++;
        }
    }

    public final void updateParticles() {
        // Steering runs first, so the turned velocity is applied in the same frame.
        steerParticles();
        // The 60 missile slots are hard-coded here and in steerParticles.
        for (int index = 0; index < 60; index++) {
            if (missileTypes[index] != -1) {
                missileX[index] += missileDx[index];
                missileY[index] += missileDy[index];
                if (missileTypes[index] == 1) {
                    // Type 1 missiles also drift by the scroll speed, so they keep pace with the
                    // view.
                    missileY[index] += scrollSpeed;
                }
                // Missiles are culled once they are margin outside a 216-wide area or outside the
                // current view vertically. The view bottom is cameraY plus cameraY_shift rows of 54.
                if (missileX[index] < -margin || missileX[index] > 216 + margin || missileY[index] < cameraY + cameraY_shift * 54 - margin
                        || missileY[index] > screenHeight + cameraY + cameraY_shift * 54 + margin) {
                    missileTypes[index] = -1;
                }
            }
        }
    }

    // homing missiles turn toward the player when turning brings them closer
    public final void steerParticles() {
        for (int i = 0; i < 60; i++) {
            if (missileTypes[i] == 1 || missileTypes[i] == 4) {
                // nextInt() % 2 is -1, 0 or 1, so the absolute value is 1 for about half of all
                // frames, and a type 1 missile leaves a trail burst on roughly every other frame.
                if (missileTypes[i] == 1 && Math.abs(random.nextInt() % 2) == 1) {
                    spawnBurst(9, missileX[i], missileY[i], 0, 0);
                }
                int speed = missileSpeeds[missileTypes[i]];
                int angle = missileAngle[i];
                int turn = missileTurnRates[missileTypes[i]];

                // The baseline is the distance after the current velocity. The two probes below
                // test a fixed 32-unit swing at the missile's speed, while the actual turn uses
                // the type's turn rate.
                int dx = playerX - (missileX[i] + missileDx[i]);
                int dy = playerY - (missileY[i] + missileDy[i]);
                int d1 = dx * dx;
                int d1y = dy * dy;

                int angle2 = angle + 32;
                int dx2 = playerX - (missileX[i] + cosScaled(angle2, speed));
                int dy2 = playerY - (missileY[i] + sinScaled(angle2, speed));

                // The right turn is tried first and the left turn only if it fails. If neither
                // probe gets closer, the heading is kept.
                if (dx2 * dx2 + dy2 * dy2 < d1 + d1y) {
                    int newAngle;
                    if ((newAngle = angle + turn) >= 512) {
                        // Angles wrap into 0 to 511: for example, 500 plus a turn of 20 gives 8.
                        newAngle -= 512;
                    }

                    missileDx[i] = cosScaled(newAngle, speed);
                    missileDy[i] = sinScaled(newAngle, speed);
                    missileAngle[i] = newAngle;
                } else {
                    int angle3 = angle - 32;
                    int dx3 = playerX - (missileX[i] + cosScaled(angle3, speed));
                    int dy3 = playerY - (missileY[i] + sinScaled(angle3, speed));

                    if (dx3 * dx3 + dy3 * dy3 < d1 + d1y) {
                        int newAngle;
                        if ((newAngle = angle - turn) < 0) {
                            newAngle += 512;
                        }
                        missileDx[i] = cosScaled(newAngle, speed);
                        missileDy[i] = sinScaled(newAngle, speed);
                        missileAngle[i] = newAngle;
                    }
                }
            }
        }
    }

    public final void updateBullets2() {
        for (int h = 0; h < 1000; h++) {
            // There are 1000 particle slots, and -1 marks a free one.
            if (particleType[h] != -1) {
                particleX[h] += particleDx[h];
                particleY[h] += particleDy[h];
                switch (particleType[h]) {
                    case 6:
                        // Type 6 particles emit a burst from their new position every frame.
                        spawnBurst(0, particleX[h], particleY[h], 0, 0);
                        break;
                    default:
                        break;
                }
                // Age rises before the checks, so a particle with maxAge 3 is cleared on its third
                // update. particleLife is only read here, and a negative value also clears the
                // slot.
                particleAge[h]++;
                if (particleX[h] < -margin || particleX[h] > 216 + margin || particleY[h] < cameraY + cameraY_shift * 54 - margin
                        || particleY[h] > screenHeight + cameraY + cameraY_shift * 54 + margin || particleLife[h] < 0) {
                    particleType[h] = -1;
                }
                if (particleAge[h] >= particleMaxAge[h]) {
                    particleType[h] = -1;
                }
            }
        }
    }

    public final void updateWalkers() {
        for (int iParticle = 0; iParticle < itemSlots; iParticle++) {
            // A walker is recycled once its top edge, y plus the height of its type, drops
            // below the view bottom.
            if (itemTypes[iParticle] != -1 && itemY[iParticle] + itemHeights[itemTypes[iParticle]] < cameraY + cameraY_shift * 54) {
                // A recycled walker takes the next queued walker into the same slot at once.
                recycleWalker(iParticle);
            }
        }
    }

    public final void recycleWalker(int iPT) {
        itemTypes[iPT] = -1;
        // Once all itemCount queue entries are used, freed walker slots stay at -1 for the rest of
        // the level.
        if (itemQueueIndex < itemCount) {
            itemTypes[iPT] = itemQueueTypes[itemQueueIndex];
            itemX[iPT] = itemQueueX[itemQueueIndex];
            itemY[iPT] = itemQueueY[itemQueueIndex];
            itemQueueIndex++;
        }
    }

    public final void expireFloaters() {
        for (int iFloat = 0; iFloat < floaterSlots; iFloat++) {
            // Expired floaters are not refilled here.
            if (floaterTypes[iFloat] != -1) {
                // Floaters are expired only when they are a full margin below the view.
                if (floaterY[iFloat] < cameraY + cameraY_shift * 54 - margin) {
                    floaterTypes[iFloat] = -1;
                }
            }
        }
    }

    public final void advanceFrame() {
        // Movement and culling run before the collision checks, and spawnWaves scrolls last, so
        // collisions use positions from before this frame's scroll.
        updateEnemies();
        steerEnemies();
        updateBullets();
        updateParticles();
        updateBullets2();
        updateWalkers();
        expireFloaters();
        collideBulletsWithEnemies();
        collideEnemiesWithHazards();
        checkHazardHits();
        checkBulletHits();
        collectItems();
        spawnWaves();

        animPhase++;
        // animPhase cycles 0 to 7, and each parity counter flips between 0 and 1 every frame.
        animPhase %= 8;
        parity++;
        parity %= 2;
        altParity++;
        altParity %= 2;
        flickerParity++;
        flickerParity %= 2;

        // missileShotCount is not advanced here. Once it reaches 15 the two missile power-ups end.
        if (missileShotCount >= 15) {
            weaponFlags[15] = false;
            weaponFlags[16] = false;

            missileShotCount = 0;
        }

        switch (shieldPoints) {
            case 0:
                // A player with no shield points uses normalTargetX; any other value, including a
                // negative one, uses alternateTargetX.
                playerRadius = normalTargetX;
                break;
            default:
                playerRadius = alternateTargetX;
                break;
        }

        // player frame animation sequences: steps 0-4 and 10-18
        switch (animationStep) {
            // Starting at 0 plays frames 2, 1, 0, 1, 1, then ends at -1. Starting at 10 plays 1,
            // 0, 1, 0, 1, 0, 1, 2, 1 over nine frames and clears blinkMode. Any other value, such
            // as -1 or 5 to 9, is left unchanged.
            case 0:
                playerFrame = 2;
                animationStep++;
                break;
            case 1:
                playerFrame = 1;
                animationStep++;
                break;
            case 2:
                playerFrame = 0;
                animationStep++;
                break;
            case 3:
                playerFrame = 1;
                animationStep++;
                break;
            case 4:
                playerFrame = 1;
                animationStep = -1;
                break;
            case 10:
                playerFrame = 1;
                animationStep++;
                break;
            case 11:
                playerFrame = 0;
                animationStep++;
                break;
            case 12:
                playerFrame = 1;
                animationStep++;
                break;
            case 13:
                playerFrame = 0;
                animationStep++;
                break;
            case 14:
                playerFrame = 1;
                animationStep++;
                break;
            case 15:
                playerFrame = 0;
                animationStep++;
                break;
            case 16:
                playerFrame = 1;
                animationStep++;
                break;
            case 17:
                playerFrame = 2;
                animationStep++;
                break;
            case 18:
                blinkMode = 0;
                playerFrame = 1;
                animationStep = -1;
                break;
            default:
                break;
        }

        // Once set to 1 elsewhere, the flash runs 1, 2, 3, 4, 5 and then resets to 0. Any value
        // outside 1 to 4 is reset straight away.
        if (hitFlashFrame > 0 && hitFlashFrame < 5) {
            hitFlashFrame++;
        } else {
            hitFlashFrame = 0;
        }

        // end of the level map: slow down and let the player fly off the screen
        if (cameraY_shift + tilesDown + 192 >= 384 && level == 5 || cameraY_shift + tilesDown >= 384) {
            if (scrollSpeed > 0) {
                // The scroll slows by one per frame until it stops at 0.
                scrollSpeed--;
            }

            // The player is pushed up every frame. The state switches to 8 once the bottom of the
            // sprite passes the top of the view.
            playerY += 2 * maxScrollSpeed;
            if (playerY - spriteHeights[0] > screenHeight + cameraY + 54 * cameraY_shift) {
                gameState = 8;
                SoundManager.playCue(2);
            }
            // The held key is cleared on every frame of the run-out.
            currentKey = 0;
        }
    }

    public final void spawnWaves() {
        // The view and the player are both moved by the current scroll speed before the triggers
        // are tested.
        scrollBy(0, scrollSpeed);
        movePlayer(0, scrollSpeed);

        for (int iE = 0; iE < enemySlots; iE++) {
            // Activation is one-way: nothing here turns enemyActive off, so an enemy stays awake
            // until respawnEnemy clears the slot.
            if (enemyType[iE] != -1 && enemyTriggerY[iE] <= cameraY + cameraY_shift * 54 + screenHeight / 2) {
                enemyActive[iE] = true;
            }
        }

        // For example, with cameraY 0 and cameraY_shift 10, the midpoint is 540 + 104 = 644.
        int screenMidPointY = cameraY + cameraY_shift * 54 + screenHeight / 2;

        // scroll events: type 0 slows the scroll down to the minimum, type 1 speeds it up to the maximum
        if (scrollEventY[scrollEventIndex] < screenMidPointY) {
            switch (scrollEventType[scrollEventIndex]) {
                case 0:
                    if (scrollSpeed <= minScrollSpeed) {
                        lastScrollSpeed = scrollSpeed;
                        scrollEventIndex++;
                    } else {
                        scrollSpeed--;
                    }
                    break;
                case 1:
                    if (scrollSpeed >= maxScrollSpeed) {
                        lastScrollSpeed = scrollSpeed;
                        scrollEventIndex++;
                    } else {
                        scrollSpeed++;
                    }
                    break;
                // Any other event type leaves scrollEventIndex unchanged, so the events after it
                // wait behind it.
                default:
                    break;
            }
        }
    }
}
