/*
 * Holds the game's shared state, mostly in static fields, on a J2ME Canvas, and keeps its moving
 * objects in parallel fixed-size arrays where a type of -1 marks a free slot. The init methods
 * allocate those arrays and must run before anything spawns into them. fireWeapon feeds the
 * 40-slot table through addEffect. spawnObject feeds the 60-slot table through addBullet, and
 * clearEnemies empties that table again. sinScaled and cosScaled turn a heading, measured as 512
 * units per full turn, into coarse velocity parts that each spawner stores per slot.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScreen  extends Canvas {

	public boolean firstRun = true;
	public static boolean paused = false;
	public int bonusCount = 0;
	public int playerFrame = 1;
	public int animationStep = -1;
	public int missileShotCount = 0;
	public static int screenWidth = 176;
	public static int screenHeight = 208;
	// Number of 54-pixel tiles needed to cover the screen
	private static int tileColumns = GameScreen.screenWidth / 54 + 1 + ((GameScreen.screenWidth - 1) / 54 != GameScreen.screenWidth / 54 ? 0 : 1);
	/**
	 * Both counts are computed once when the class loads, so later changes to screenWidth or
	 * screenHeight do not update them. For 176: 176/54 is 3, plus 1 is 4, and 175/54 is also 3, so
	 * 1 more gives 5. For 208 the same steps also give 5. An exact multiple such as 162 gives 4,
	 * because 161/54 is 2.
	 */
	private static final int tileRows = GameScreen.screenHeight / 54 + 1 + ((GameScreen.screenHeight - 1) / 54 != GameScreen.screenHeight / 54 ? 0 : 1);
	private static int frameDelay = 40;
	public CodenameMIDlet midlet;
	public GameLogic logic;
	public static int stage = 1;
	public static boolean[] keysHeld = new boolean[4];
	public static int gameState;
	public static boolean soundOn = true;
	public static long lastTime;
	public static boolean demoMode = false;
	public static boolean musicOn = true;
	public static boolean showHints = true;
	public static int counter = 0;
	/**
	 * Seeded from the clock, so random spawn patterns differ between runs.
	 */
	public static Random random = new Random(System.currentTimeMillis());
	public boolean loaded;
	public static int speedLevel = 1;
	private static int tickCount = 0;
	public static int totalScore = 0;
	public static int contactHitCount = 0;
	public int menuOffset = 0;
	public int[] menuItems;
	public int[] menuValues;
	public int textOffset = 0;
	public static long startTime = 0L;
	public static char[][] highScoreNames = {{'A', 'A', 'A', 'A', 'A'}, {'A', 'A', 'A', 'A', 'A'}, {'A', 'A', 'A', 'A', 'A'}};
	public static byte[][] scoreDigits = {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0}};
	public static int nameCursor = 0;
	private Character[] nameChars = {new Character('A'), new Character('A'), new Character('A')};
	private int nameIndex = 0;
	/**
	 * Entry i holds the letters of the key whose code is letterKeyCodes[i], so code 55 at index 5
	 * maps to "PQRS".
	 */
	private String[] keyLetters = {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
	// Key codes of the digits '2' to '9'
	private int[] letterKeyCodes = {50, 51, 52, 53, 54, 55, 56, 57};
	/**
	 * 48 is the key code of '0', which is not among letterKeyCodes.
	 */
	private int lastKey = 48;
	private int keyRepeat = 0;
	private int letterIndex = 0;
	public long lastKeyTime;
	public long frameTime;
	public boolean inputLocked = false;
	public boolean repaintPending = false;
	public Image[] playerImages;
	public Image[] enemyImages;
	public Image[] bulletImages;
	public Image[] effectImages;
	public Image[] tileImages;
	public Image[] backgroundImages;
	public Image[] fontImages;
	public Image[] iconImages;
	public Image titleImage;
	public Image[] explosionImages;
	public int[] playerWidths;
	public int[] playerHeights;
	public int[] enemyWidths;
	public int[] enemyHeights;
	public int[] bulletWidths;
	public int[] bulletHeights;
	public int[] effectWidths;
	public int[] effectHeights;
	public int[] itemWidths;
	public int[] itemHeights;
	public int[] backgroundWidths;
	public int[] backgroundHeights;
	public static int gridColumns = 8;
	public static int gridRows = 6;
	public static int scrollX;
	public static int scrollY;
	public static int playerX;
	public static int playerY;
	public static int bonusX;
	public static int bonusY;
	public static int playerDx;
	public static int playerDy;
	public static int playerSpeed;
	public static int spikeSpacing;
	public static int baseSpikeSpacing;
	public static int comboWindow;
	public static int continueFading;
	public static int comboCount;
	public static int shieldTime;
	public static int invincibleTime;
	public static int flashState = 0;
	public static int lives = 0;
	public static int bombs = 0;
	public static int sparePlayerHp = 0;
	public static int nearX;
	public static int nearY;
	public static int nearDx;
	public static int nearDy;
	public static int facing = 0;
	public static int moveDx = 0;
	public static int moveDy = 0;
	public static int fireTimer = 0;
	public static int bombTimer = 0;
	public static int powerLevel = 0;
	public int starCount = 0;
	public static int fadeAlpha;
	/**
	 * Indexed by weapon number 0–16. fireWeapon treats 15 and 16 as the two extra weapons that
	 * draw on missileCharge.
	 */
	public static boolean[] weaponFlags = new boolean[17];
	public static int[] fireRates = new int[17];
	public static int fireCharge;
	public static int missileCharge;
	public static boolean autoFire;
	/**
	 * Per-type tables for the 11 types addEffect accepts: shotSpeed[type] gives the speed and
	 * enemyY[type] the radius.
	 */
	public static int[] shotSpeed = new int[11];
	public static int[] enemyY = new int[11];
	public static int[] shotDamage = new int[11];
	public static int[] shotFrames = new int[11];
	public static int spawnCounter = 0;
	/**
	 * These arrays form the 40-slot table that addEffect fills and initEnemyArrays resets.
	 * enemyTypes is -1 in a free slot.
	 */
	public static int[] enemyTypes = null;
	public static int[] enemyX3 = null;
	public static int[] enemyY2 = null;
	public static int[] objectTypes = null;
	public static int[] enemyDx = null;
	public static int[] enemyDy = null;
	public static int[] enemyHeading = null;
	public static int[] enemyRadii = null;
	public static int[] enemyAge = null;
	public static int enemyCount = 0;
	public static int[] scriptTimes = new int[250];
	public static int[] scriptTypes = new int[250];
	public static int[] scriptX = new int[250];
	public static int[] scriptY = new int[250];
	public static int[] scriptParams = new int[250];
	public static int[] scriptCounts = new int[250];
	public static int[] scriptDelays = new int[250];
	/**
	 * resizeUnitArrays caps bulletCapacity at this value.
	 */
	private static int MAX_BULLETS = 30;
	public static int[] waveTimes = null;
	public static int[] waveTypes = null;
	public static int unitCursor;
	public static int bulletY2;
	/**
	 * Sets the length of every per-unit array built by initUnitArrays and resizeUnitArrays, and
	 * bounds the loop in clearEnemies.
	 */
	private static int bulletCapacity = 30;
	public static int[] unitType = null;
	public static int[] unitX = null;
	public static int[] unitY = null;
	public static int[] attackRange = null;
	public static int[] enemyX2 = null;
	public static int[] bulletDy = null;
	public static int[] angle = null;
	public static int[] bulletTurnRate = null;
	public static int[] spikeY = null;
	public static int[] unitRadius = null;
	public static int[] bulletOwnerState = null;
	public static int[] bulletKind = null;
	public static int[] entityTicks = null;
	public static boolean[] active2 = null;
	public static int[] enemyX = null;
	public static int[] unitHealth = null;
	public static int[] enemyDirs = null;
	/**
	 * addBullet reads itemX[type] as speed and itemType[type] as radius for bullet types 0–4.
	 */
	public static int[] itemX = new int[5];
	public static int[] itemY = new int[5];
	public static int[] itemType = new int[5];
	public static int[] itemState = new int[5];
	/**
	 * These arrays form the 60-slot table that addBullet fills. bulletKinds is -1 in a free slot.
	 */
	public static int[] bulletKinds = null;
	public static int[] bulletXs = null;
	public static int[] bulletYs = null;
	public static int[] bulletX = null;
	public static int[] bulletY = null;
	public static int[] bulletDirs = null;
	public static int[] objectFrame = null;
	public static int[] bulletRadii = null;
	public static int pickupCount = 0;
	public static int[] pickupDelays = new int[19];
	public static int[] bulletType = null;
	public static int[] effectX3 = null;
	public static int[] effectY3 = null;
	public static int[] bulletLife = null;
	public static int[] effectFrames = null;
	public static int[] bulletDx2 = null;
	public static int[] bulletDy2 = null;
	public static int[] bulletAge = null;
	public static int[] bulletMaxAge = null;
	private static int maxEffects = 1000;
	private static int bulletLimit = 60;
	public static int[] starX = null;
	public static int[] starY = null;
	public static int[] starSpeed = null;
	public static int starTotal;
	public static int[] debrisX = null;
	public static int[] debrisY = null;
	public static int[] debrisLife = null;
	private static int trailLength = 7;
	/**
	 * Sized from trailLength once at class load.
	 */
	public static int[] trail = new int[GameScreen.trailLength];
	private static int particleLimit = 20;
	public static int[] particleX = null;
	public static int[] particleY = null;
	public static int[] particleLife = null;
	public static int viewLeft;
	public static int viewTop;
	public static int viewRight;
	public static int viewBottom;
	public static int scrollBase;
	public static int scrollSpeed;
	public static int scrollOffset;
	public static int[][] lookupTables = new int[4][384];

	public final void resetPose() {
		animationStep = 0;
		playerFrame = 0;
		bonusCount = 0;
	}

	public final void startPose() {
		// Unlike resetPose, this sets the step to 10 and bonusCount to 1.
		animationStep = 10;
		playerFrame = 0;
		bonusCount = 1;
	}

	// Approximates magnitude * sin(heading) for a 512-unit circle in 16 steps
	public final int sinScaled(int heading, int magnitude) {
		int quarter = 0;
		// >> 5 splits the circle into 16 sectors of 32 units. Adding 16 before % 16 wraps headings
		// down to -512, since Java's >> rounds negatives down: -32 gives -1, then 15. Below -512
		// the remainder stays negative, no case matches, and the result is 0.
		int wrapped = ((heading >> 5) + 16) % 16;
		// quadrant is the sector within a half turn and signCode picks the half. The constants are
		// 1024ths: 392, 724 and 946 give the sine of 22.5°, 45° and 67.5°. For example, heading 64
		// with magnitude 10 gives sector 2 and (724*10)>>10 = 7. Heading 384 gives sector 12, so
		// quadrant 4 with a negative sign, and the result is -magnitude.
		int quadrant = wrapped % 8;
		int signCode = wrapped / 8;
		switch (quadrant) {
			case 0:
				quarter = 0;
				break;
			case 1:
			case 7:
				quarter = (392 * magnitude) >> 10;
				break;
			case 2:
			case 6:
				quarter = (724 * magnitude) >> 10;
				break;
			case 3:
			case 5:
				quarter = (946 * magnitude) >> 10;
				break;
			case 4:
				quarter = magnitude;
				break;
		}
		if (signCode == 1) {
			quarter = -quarter;
		}
		return quarter;
	}

	public final int cosScaled(int heading, int magnitude) {
		// Adds a quarter turn (128 units). Heading 0 therefore yields +magnitude here and 0 from
		// sinScaled, and heading 256 yields -magnitude.
		return sinScaled(heading + 128, magnitude);
	}

	public final void resetGame() {
		lives = 3;
		sparePlayerHp = 0;
		starCount = 0;
		playerX = 108;
		playerY = 18;
		nearX = 0;
		nearY = 0;
		nearDx = 0;
		spikeSpacing = baseSpikeSpacing;
		// comboWindow copies continueFading, so both start at 0.
		continueFading = 0;
		comboWindow = continueFading;
		comboCount = 0;
	}

	public final void initEnemyArrays() {
		fadeAlpha = 0;
		for (int i = 0; i < 17; i++) {
			this.weaponFlags[i] = false;
		}
		// After a reset only weapon 0 is enabled.
		this.weaponFlags[0] = true;
		this.fireCharge = 0;
		this.missileCharge = 0;
		// Fresh arrays discard every entry in flight. addEffect and fireWeapon need these arrays
		// to exist before they are called.
		enemyTypes = new int[40];
		enemyX3 = new int[40];
		enemyY2 = new int[40];
		objectTypes = new int[40];
		enemyDx = new int[40];
		enemyDy = new int[40];
		enemyHeading = new int[40];
		enemyRadii = new int[40];
		enemyAge = new int[40];
		for (int i = 0; i < 40; i++) {
			enemyTypes[i] = -1;
		}
	}

	public final void fireWeapon(int weapon, int x, int y, int dx, int dy) {
		// fireCharge works as a fire-rate accumulator: each 100 units gives one volley, and
		// fireRates[weapon] is added only after firing. With 40 per call and a start of 0, the
		// first three calls fire nothing and the fourth fires one.
		int shots = this.fireCharge / 100;
		int spread = 0;
		int shot = 0;
		// Odd facings ±1 to ±7 give a spread of 3, and ±2 and ±6 give 6. Other values leave 0. The
		// spread pulls the two side guns inward: with spread 6, weapon 1 fires at x+1 and x-1
		// instead of x±7.
		switch (facing) {
			case -1:
			case 1:
			case 3:
			case 5:
			case 7:
			case -7:
			case -5:
			case -3:
				spread = 3;
				break;
			case -6:
			case -2:
			case 2:
			case 6:
				spread = 6;
				break;
		}
		// weapon indexes the 17-entry fireRates, so it must be 0–16. Values 15 and 16 fire
		// nothing here but still spend 100 per volley.
		for (shot = 0; shot < shots; shot++) {
			switch (weapon) {
				case 0:
					addEffect(0, x, y + 3, dx, dy, 0);
					break;
				case 1:
					addEffect(0, x + 7 - spread, y - 2, dx, dy, 0);
					addEffect(0, x - 7 + spread, y - 2, dx, dy, 0);
					break;
				case 2:
					addEffect(1, x + 7 - spread, y - 2, dx, dy, 0);
					addEffect(1, x - 7 + spread, y - 2, dx, dy, 0);
					break;
				case 3:
					addEffect(1, x, y + 3, dx, dy, 0);
					addEffect(1, x + 7 - spread, y - 2, dx, dy, 0);
					addEffect(1, x - 7 + spread, y - 2, dx, dy, 0);
					break;
				case 4:
					addEffect(2, x, y + 3, dx, dy, 0);
					break;
				case 5:
					addEffect(3, x, y + 3, dx, dy, 0);
					break;
				case 6:
					addEffect(5, x, y + 3, dx, dy, 0);
					break;
				case 7:
					addEffect(4, x, y + 6, dx, dy, 0);
					addEffect(5, x, y, dx, dy, 0);
					break;
				case 8:
					addEffect(4, x, y + 6, dx, dy, 0);
					addEffect(5, x, y, dx, dy, 0);
					// By sinScaled and cosScaled, heading 384 moves only along -x, heading 128
					// only along +x, and heading 0 straight along +dy.
					addEffect(6, x, y, dx, dy, 384);
					break;
				case 9:
					addEffect(4, x, y + 6, dx, dy, 0);
					addEffect(5, x, y, dx, dy, 0);
					addEffect(6, x, y, dx, dy, 384);
					addEffect(7, x, y, dx, dy, 128);
					break;
				case 10:
					addEffect(8, x, y + 3, dx, dy, 0);
					break;
				case 11:
					addEffect(8, x, y + 6, dx, dy, 0);
					addEffect(8, x, y - 6, dx, dy, 0);
					break;
				case 12:
					addEffect(9, x, y + 6, dx, dy, 0);
					addEffect(9, x, y - 6, dx, dy, 0);
					break;
				case 13:
					addEffect(9, x, y + 6, dx, dy, 0);
					addEffect(9, x, y - 6, dx, dy, 0);
					// Heading 448 gives about -0.7 and +0.7 of the speed on x and y, and heading
					// 64 gives +0.7 on both.
					addEffect(9, x, y, dx, dy, 448);
					break;
				case 14:
					addEffect(9, x, y + 6, dx, dy, 0);
					addEffect(9, x, y - 6, dx, dy, 0);
					addEffect(9, x, y, dx, dy, 64);
					addEffect(9, x, y, dx, dy, 448);
					break;
			}
			this.fireCharge -= 100;
		}
		this.fireCharge += fireRates[weapon];
		// Both extra weapons draw on one missileCharge pool, so with both on, the second sees what
		// the first left plus fireRates[15]. missileShotCount counts every extra volley.
		if (this.weaponFlags[15]) {
			int extraShots = this.missileCharge / 100;
			for (int extra = 0; extra < extraShots; extra++) {
				addEffect(10, x, y, dx, dy, 0);
				this.missileCharge -= 100;
				this.missileShotCount++;
			}
			this.missileCharge += fireRates[15];
		}
		if (this.weaponFlags[16]) {
			int extraShots = this.missileCharge / 100;
			for (int extra = 0; extra < extraShots; extra++) {
				addEffect(10, x - 10, y, dx, dy, 0);
				addEffect(10, x + 10, y, dx, dy, 0);
				this.missileCharge -= 100;
				this.missileShotCount++;
			}
			this.missileCharge += fireRates[16];
		}
	}

	public final void clearEnemies() {
		// Needs the per-unit arrays and the 60-slot bullet table already allocated, or the loops
		// fail on null arrays.
		flashState = 1;
		int i = 0;
		for (i = 0; i < bulletCapacity; i++) {
			if (active2[i]) {
				// Units with unitType 40, 41, 42, 44 or 45 are skipped. Every other active
				// unit adds one to sparePlayerHp and spawns a hazard at its position.
				switch (unitType[i]) {
					case 40:
					case 41:
					case 42:
					case 44:
					case 45:
						break;
					default:
						sparePlayerHp++;
						spawnHazard(unitX[i], unitY[i]);
						// Marks each unit that was counted and given a hazard with bulletKind
						// 1000.
						bulletKind[i] = 1000;
				}
			}
		}
		// Afterwards every one of the 60 bullet slots is freed, whatever it held.
		for (i = 0; i < 60; i++) {
			bulletKinds[i] = -1;
		}
	}

	public final void addEffect(int type, int x, int y, int dx, int dy, int heading) {
		// Zeroed on each call, so every new entry records age 0.
		this.spawnCounter = 0;
		// Only the first free slot is used. When all 40 are taken the shot is dropped without
		// notice.
		for (int slot = 0; slot < 40; slot++) {
			if (enemyTypes[slot] == -1) {
				enemyAge[slot] = this.spawnCounter;
				enemyTypes[slot] = type;
				enemyX3[slot] = x;
				enemyY2[slot] = y;
				objectTypes[slot] = shotSpeed[type];
				enemyRadii[slot] = enemyY[type];
				enemyHeading[slot] = heading;
				enemyDx[slot] = 0;
				enemyDy[slot] = shotSpeed[type];
				// Type 2 starts with no motion unless a heading is given.
				if (enemyTypes[slot] == 2) {
					enemyDy[slot] = 0;
				}
				// A nonzero heading replaces both velocity parts with the rotated speed, including
				// type 2's zero. Heading 0 keeps the straight dy.
				if (heading != 0) {
					enemyDx[slot] = sinScaled(heading, shotSpeed[type]);
					enemyDy[slot] = cosScaled(heading, shotSpeed[type]);
				}
				if ((bonusX != 0) || (bonusY != 0)) {
					return;
				}
				// Without a bonus position the new entry is parked far off screen and stays still
				enemyX3[slot] = playerX;
				enemyY2[slot] = playerY + 100000;
				objectTypes[slot] = 0;
				enemyDx[slot] = 0;
				enemyDy[slot] = 0;
				return;
			}
		}
	}

	public final void initUnitArrays() {
		// The item tables are rebuilt as zeros, so addBullet speeds and radii stay 0 until they
		// are filled again.
		itemX = new int[5];
		itemY = new int[5];
		itemType = new int[5];
		itemState = new int[5];
		unitType = new int[bulletCapacity];
		unitX = new int[bulletCapacity];
		unitY = new int[bulletCapacity];
		attackRange = new int[bulletCapacity];
		enemyX2 = new int[bulletCapacity];
		bulletDy = new int[bulletCapacity];
		angle = new int[bulletCapacity];
		bulletTurnRate = new int[bulletCapacity];
		spikeY = new int[bulletCapacity];
		unitRadius = new int[bulletCapacity];
		bulletOwnerState = new int[bulletCapacity];
		bulletKind = new int[bulletCapacity];
		entityTicks = new int[bulletCapacity];
		active2 = new boolean[bulletCapacity];
		enemyDirs = new int[bulletCapacity];
		enemyX = new int[bulletCapacity];
		unitHealth = new int[bulletCapacity];
		int i = 0;
		// bulletOwnerState is set to -1 before respawnEnemy runs on each slot.
		for (i = 0; i < bulletCapacity; i++) {
			bulletOwnerState[i] = -1;
			respawnEnemy(i);
		}
		// Every slot starts active with unitType equal to its own index. updateSprites
		// runs only after both loops.
		for (i = 0; i < bulletCapacity; i++) {
			active2[i] = true;
			unitType[i] = i;
		}
		updateSprites();
	}

	public final void resizeUnitArrays() {
		unitCursor = 0;
		bulletY2 = 0;
		// With both values at 30 the clamp changes nothing. It only matters if bulletCapacity has
		// grown.
		if (bulletCapacity > MAX_BULLETS) {
			bulletCapacity = MAX_BULLETS;
		}
		unitType = new int[bulletCapacity];
		unitX = new int[bulletCapacity];
		unitY = new int[bulletCapacity];
		attackRange = new int[bulletCapacity];
		enemyX2 = new int[bulletCapacity];
		bulletDy = new int[bulletCapacity];
		angle = new int[bulletCapacity];
		bulletTurnRate = new int[bulletCapacity];
		spikeY = new int[bulletCapacity];
		unitRadius = new int[bulletCapacity];
		bulletOwnerState = new int[bulletCapacity];
		bulletKind = new int[bulletCapacity];
		entityTicks = new int[bulletCapacity];
		active2 = new boolean[bulletCapacity];
		enemyDirs = new int[bulletCapacity];
		enemyX = new int[bulletCapacity];
		unitHealth = new int[bulletCapacity];
		// This method itself does not set active2 or unitType, or call updateSprites, as
		// initUnitArrays does.
		for (int i = 0; i < bulletCapacity; i++) {
			bulletOwnerState[i] = -1;
			respawnEnemy(i);
		}
	}

	public final void initBullets() {
		// 60 slots, all marked free. addBullet, spawnObject and clearEnemies need this to run
		// first.
		bulletKinds = new int[60];
		bulletXs = new int[60];
		bulletYs = new int[60];
		bulletX = new int[60];
		bulletY = new int[60];
		bulletDirs = new int[60];
		objectFrame = new int[60];
		bulletRadii = new int[60];
		int i = 0;
		for (i = 0; i < 60; i++) {
			bulletKinds[i] = -1;
		}
	}

	public final void spawnObject(int unit, int pattern, int x, int y) {
		int heading = 0;
		int offsetX = 0;
		int offsetY = 0;
		int step = 0;
		// Patterns outside 0–12 spawn nothing.
		switch (pattern) {
			case 0:
				heading = nearestAngleToPlayer(unit);
				addBullet(0, x, y, heading);
				break;
			case 1:
				heading = nearestAngleToPlayer(unit);
				offsetX = sinScaled(heading, 4);
				offsetY = cosScaled(heading, 4);
				addBullet(0, x - offsetY, y + offsetX, heading);
				addBullet(0, x + offsetY, y - offsetX, heading);
				break;
			case 2:
				addBullet(1, x, y, angle[unit]);
				break;
			case 3:
				addBullet(0, x, y, angle[unit]);
				break;
			case 4:
				addBullet(2, x + 4, y, 256);
				addBullet(2, x - 4, y, 256);
				break;
			case 5:
				for (int burst = 0; burst < 12; burst++) {
					// abs of nextInt() % 16 is 0–15, and shifting by 5 gives one of the 16 sector
					// headings from 0 to 480.
					addBullet(0, x, y, Math.abs(random.nextInt() % 16) << 5);
				}
				break;
			case 6:
				// Random offsets reach 0–15 sideways and 0–39 downward.
				addBullet(2, x - Math.abs(random.nextInt() % 16), y - Math.abs(random.nextInt() % 40), 256);
				addBullet(2, x + Math.abs(random.nextInt() % 16), y - Math.abs(random.nextInt() % 40), 256);
				break;
			case 7:
				addBullet(3, x, y, 256);
				break;
			case 8:
				addBullet(3, x, y, angle[unit]);
				break;
			case 9:
				addBullet(4, x, y, angle[unit]);
				break;
			case 10:
				addBullet(2, x, y, 256);
				break;
			case 11:
				addBullet(0, x, y, Math.abs(random.nextInt() % 16) << 5);
				break;
			case 12:
				for (step = 0; step < 16; step++) {
					// A ring of 16 shots, one per 32-unit sector.
					addBullet(0, x, y, step << 5);
				}
				break;
		}
	}

	public final void addBullet(int type, int x, int y, int heading) {
		// Takes the first free slot. If all 60 are used, the bullet is lost.
		for (int slot = 0; slot < 60; slot++) {
			if (bulletKinds[slot] == -1) {
				// Types other than 0–4 claim no slot: the method returns with the slot still at
				// -1.
				switch (type) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						bulletKinds[slot] = type;
						bulletXs[slot] = x;
						bulletYs[slot] = y;
						bulletX[slot] = itemX[type];
						bulletRadii[slot] = itemType[type];
						// The sine part goes to bulletY and the cosine part plus scrollBase to
						// bulletDirs. At heading 256, with speed 4 and scrollBase 1, this gives 0
						// and -4+1 = -3.
						bulletY[slot] = sinScaled(heading, itemX[bulletKinds[slot]]);
						bulletDirs[slot] = cosScaled(heading, itemX[bulletKinds[slot]]) + scrollBase;
						objectFrame[slot] = heading;
				}
				return;
			}
		}
	}

	public final void initPickups() {
		for (int i = 0; i < 19; i++) {
			// Every delay starts at 10 except index 12, which is set to 30 right after.
			pickupDelays[i] = 10;
		}
		pickupDelays[12] = 30;
		bulletType = new int[1000];
		effectX3 = new int[1000];
		effectY3 = new int[1000];
		bulletLife = new int[1000];
		effectFrames = new int[1000];
		bulletDx2 = new int[1000];
		bulletDy2 = new int[1000];
		bulletAge = new int[1000];
		bulletMaxAge = new int[1000];
		int i = 0;
		// All 1000 slots start free.
		for (i = 0; i < 1000; i++) {
			bulletType[i] = -1;
		}
	}

	public final void spawnBurst(int type, int x, int y, int source, int heading) {
		int piece = 0;
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 9:
				// Types 0–5 and 9 give one effect, passing 100 as the fourth argument.
				spawnEffect(type, x, y, 100, source, heading);
				break;
			case 6:
				for (piece = 0; piece < 4; piece++) {
					// Type 6 gives four pieces, each in a random one of the 16 sector headings,
					// and ignores the heading argument.
					spawnEffect(type, x, y, 100, source, Math.abs(random.nextInt() % 16) << 5);
				}
				break;
			case 7:
			case 8:
				// Types 7 and 8 pass 0 where the others pass 100. Any other type spawns nothing.
				spawnEffect(type, x, y, 0, source, heading);
				break;
		}
	}

}
