/*
 * Runs the whole game on one full-screen Nokia canvas. A background thread started by
 * startGameLoop steps a numbered gameState machine (splash loading, menus, stage loading, help,
 * play, pause, death and respawn wipes, stage clear, continue, score entry), then repaints and
 * sleeps to hold a frame rate, while paint draws what the current state shows. Play state lives in
 * public static parallel arrays used as fixed slot pools for projectiles, enemies, enemy shots,
 * particles, ground objects and powerups, where a type or kind of -1 marks a free slot. Positions
 * are world pixels on a 4 by 384 grid of 38-pixel tiles with y growing upward; drawing maps a
 * world y to screenHeight - (y - camera), where the camera is the screen's bottom edge,
 * scrollFracY + 38 * scrollTileY. Directions use 512 units per turn, quantized to 16 steps by
 * cosFixed and sinFixed, with 0 pointing up and 128 to the right.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Nokia's FullCanvas, which gives the game the whole display; nearly all state is static,
 * so one instance drives everything.
 */
public final class GameCanvas extends FullCanvas 
{

	// SPRITE ANIMATION
	public int heroPose = 0;
	/**
	 * heroPose adds a temporary upgrade icon to the HUD (1 while a lost upgrade blinks), poseStep
	 * is the frame shown on the newest icon, and poseTimer drives the sequences in updateGame,
	 * with -1 meaning idle.
	 */
	public int poseStep = 1;
	public int poseTimer = -1;
	// MISSILE SHOT COUNTER
	public int missileShotCount = 0;

	/**
	 * Starts the gain animation, poseTimer 0 to 4 in updateGame.
	 */
	public final void resetPose() 
	{
		heroPose = 0;
		poseStep = 0;
		poseTimer = 0;
	}
	/**
	 * Starts the loss animation: the extra icon and the blinking ship, poseTimer 10 to 18 in
	 * updateGame.
	 */
	public final void startPose() 
	{
		heroPose = 1;
		poseStep = 0;
		poseTimer = 10;
	}
	
	// ANGLE CONVERSION, 512 UNITS PER FULL TURN
	public final int cosFixed(int angle, int length) 
	{
		// Returns the horizontal component of a vector of the given length pointing at angle, with
		// 0 straight up and 128 to the right. angle >> 5 quantizes to one of 16 directions of 22.5
		// degrees, and the table holds sine values scaled by 1024 for the first half turn (392,
		// 724 and 946 for 22.5, 45 and 67.5 degrees). Example: cosFixed(160, 10) gives index 5 and
		// 946 * 10 >> 10 = 9. Angles from -512 upward map correctly; below that the remainder goes
		// negative, no case matches and the result is 0.
		angle = ((angle >> 5) + 16) % 16;
		int result = 0;
		switch (angle % 8) 
		{
			case 0: result = 0; break; // 0 rad
			case 1: result = (392 * length) >> 10; break;  
			case 2: result = (724 * length) >> 10; break; // pi/4
			case 3: result = (946 * length) >> 10; break;
			case 4: result = length; break; // pi/2
			case 5: result = (946 * length) >> 10; break;
			case 6: result = (724 * length) >> 10; break; // 3pi/4
			case 7: result = (392 * length) >> 10; break;
		}
		// Directions 8 to 15 lie in the left half of the turn, so the magnitude becomes negative.
		if (angle / 8 == 1) result = -result; // angle >= pi
		
		return result;
	}
	
	/**
	 * Vertical component: shifting the angle by a quarter turn reuses the same table, so angle 0
	 * gives +length (up) and 256 gives -length (down). Example: sinFixed(256, 6) calls
	 * cosFixed(384, 6), index 12, which is -6.
	 */
	public final int sinFixed(int angle, int length)
	{
		return cosFixed(angle + 128, length);
	}
		
	// SIZE OF SCREEN
	public static int screenWidth = 128;
	/**
	 * Display size the layout is computed for; the world is 152 pixels wide, so the camera pans
	 * horizontally by at most 152 - 128 = 24 pixels.
	 */
	public static int screenHeight = 160;
	
	// NUMBER OF TILES VISIBLE ON THE SCREEN
	private static int visibleCols = screenWidth / 38 + 1 + ((screenWidth - 1) / 38 == screenWidth / 38 ? 1 : 0);
	/**
	 * Tile counts drawn per axis: integer division plus one, plus one more when the size is not an
	 * exact multiple of 38. For 128 by 160 that gives 3 + 1 + 1 = 5 columns and 4 + 1 + 1 = 6
	 * rows. scrollCamera later recomputes visibleCols from the horizontal offset.
	 */
	private static final int visibleRows = screenHeight / 38 + 1 + ((screenHeight - 1) / 38 == screenHeight / 38 ? 1 : 0);
	/**
	 * Distance in pixels beyond the screen edges within which enemies, shots and particles are
	 * kept before being freed or recycled; spawn points are offset by it too.
	 */
	private static int margin = 40;
	
	// GAME OBJECTS
	public CodenameMIDlet midlet;
	/**
	 * Menu system built at load step 3; the menu and pause states hand their update and drawing to
	 * it.
	 */
	public Display2 screens;

	// === GAME STATE AND ENGINE ===
	public static int gameState = 1;
	/**
	 * gameState, declared above, selects the loop branch and the paint branch: 1 splash loading, 3
	 * menu, 4 stage loading, 5 help, 6 play, 7 pause, 8 stage clear, 9 continue offer, 10 score
	 * check, 11 initials entry, 13 death sequence, 14 respawn wipe. keysDown holds held
	 * directions: 0 right, 1 left, 2 down, 3 up, set by keyPressed and cleared by keyReleased.
	 */
	public static boolean[] keysDown = new boolean[4];
	public static int lastKey;
	public static boolean running = true;
	/**
	 * Holds the wall-clock start of the current frame during the update, then is reused for the
	 * remaining sleep time; maybeSpawnPowerup reseeds random from it.
	 */
	public static long frameStart;
	/**
	 * Set by pauseGame so a hidden canvas pauses only once; the loop clears it when a key arrives
	 * outside the menu.
	 */
	public static boolean pauseHandled = false; 
	public static boolean soundEnabled = true; 
	public static boolean vibrateEnabled = true;
	/**
	 * Death and wipe counter: negative values count explosion frames after death, positive values
	 * are the width in pixels of the closing bars or opening shutter, grown by 6 per frame up to
	 * half the screen width.
	 */
	public static int wipeWidth = 0;
	/**
	 * One generator shared by every random choice in the game; maybeSpawnPowerup reseeds it.
	 */
	public static Random random = new Random(System.currentTimeMillis());
	private static final int GAME_LOOP_DELAY_MS = 40;
	public boolean blinkFlag;
	
	// GAME LEVELS
	public static int stage = 1;
	
	// LOAD STEP OF THE CURRENT STAGE
	private static int loadStep = 0;
	public static int bonusScore = 0;
	
	// LOAD STEP OF THE SPLASH SCREEN
	public static int loadProgress = 0;
	
	// TRACKS WHICH SCROLL CHANGE TO USE
	public int timelineIndex = 0;
	/**
	 * Scroll speed timeline read by loadLevel in file order: each entry's world distance and type
	 * (0 slows toward minScroll, 1 speeds toward maxScroll), ending with a sentinel that is never
	 * reached. advanceLevel only looks at the entry at timelineIndex, so entries must rise in
	 * distance. scrollTarget keeps the speed the timeline settled on, for restoring after the
	 * scroll was held or overridden.
	 */
	public int[] scrollChangeDistances;
	public int[] scrollChangeTypes;
	public int scrollTarget = 0;
	
	/**
	 * Counts loop passes in the menu and pause states only.
	 */
	public static long frameCount = 0;

	// 3 PLAYER INITIALS, 6 DIGITS EACH SCORE
	public static char[][] initials = { { 'A', 'A', 'A', 'A', 'A' }, { 'A', 'A', 'A', 'A', 'A' }, { 'A', 'A', 'A', 'A', 'A' } };
	/**
	 * High score table, slot 0 highest and slot 4 lowest: initials[letter][slot] holds three
	 * letters per slot, and highScores[digit][slot] holds six decimal digits per slot, most
	 * significant first. saveSettings and loadHighScores write and read both in this order.
	 */
	public static byte[][] highScores = new byte[6][5];
	// SLOT OF THE NEW HIGH SCORE
	public static int highSlot = 0;

	/**
	 * Letters being typed for the new entry; handleNameEntry copies all three into
	 * initials[..][highSlot] after every accepted key.
	 */
	private Character[] initialChars = { new Character('A'), new Character('A'),
			new Character('A') }; // input for each character of initials
	private int initialCursor = 0; // initial entering cursor

	// LETTER SELECTS
	private String[] letterGroups = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
	/**
	 * Parallel to letterGroups: keyCodes[i] is the phone key whose taps cycle through
	 * letterGroups[i].
	 */
	private int[] keyCodes = { Canvas.KEY_NUM2, Canvas.KEY_NUM3,
			Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7,
			Canvas.KEY_NUM8, Canvas.KEY_NUM9 };
	/**
	 * Multi-tap state: the previous letter key, the group it selected and the position inside that
	 * group. Pressing the same key again advances letterIndex; a different key restarts at its
	 * group's first letter.
	 */
	private int lastKeyPressed = Canvas.KEY_NUM0;
	private int letterGroupIndex = 0;
	private int letterIndex = 0;
	public long nowMillis;
	/**
	 * Time of the last accepted key; after more than a second with keyHeld set, handleNameEntry
	 * commits the letter and moves the cursor on.
	 */
	public long lastKeyTime;
	public boolean keyAccepted = false;
	public boolean keyHeld = false;

	// IMAGES
	public Image[] effectImages;
	public Image[] terrainImages;
	public Image[] groundImages;
	public Image[] spriteImages;
	public Image[] hudImages;
	public Image[] shotImages;
	public Image[] menuImages;
	public Image splashImage;
	/**
	 * Half widths and heights of every loaded image, filled by measureImages and used to centre
	 * images on a position; a null image leaves 0.
	 */
	public int[] effectHalfW;
	public int[] effectHalfH;
	public int[] terrainHalfW;
	public int[] terrainHalfH;
	public int[] groundHalfW;
	public int[] groundHalfH;
	public int[] spriteHalfW;
	public int[] spriteHalfH;
	public int[] hudHalfW;
	public int[] hudHalfH;
	public int[] shotHalfW;
	public int[] shotHalfH;

	// GAMEPLAY SETTINGS
	public static int comboThreshold = 6;
	public static int baseRadius;
	public static int shieldedRadius;
	/**
	 * Ship position in world pixels, x from 0 to 152 across the four tile columns and y growing
	 * upward along the level.
	 */
	public static int playerX, playerY;
	/**
	 * Movement step per held key; copied from baseMoveDx and baseMoveDy, and set to 0 while a
	 * grabbing enemy holds the ship, which also makes spawnProjectile park new shots off screen.
	 */
	public static int moveDx, moveDy;
	public static int playerRadius;
	public static int baseMoveDx, baseMoveDy;
	public static int health, maxHealth;
	/**
	 * Damage at or below this value is ignored by damagePlayer; resetPlayer sets it from
	 * armorBase, which it sets to 0.
	 */
	public static int damageThreshold;
	public static int armorBase;
	public static int shieldPoints;
	public static int maxShield;
	public static int contactDamage;
	/**
	 * Bomb flash counter: detonateBomb sets 1, updateGame counts it up to 5 and then back to 0,
	 * and drawGame paints the screen white on odd values.
	 */
	public static int flashFrames = 0;
	
	// GAMEPLAY, IN-GAME VARIABLES
	public static int lives = 0;
	
	// CURRENT PLAYER INFO
	public static int continuesLeft = 0;
	public static int killCount = 0;
	public static int bulletHitCount;
	public static int enemyHits;
	public static int shotHitCount;
	
	// COMBO VARIABLES
	public static int steerDir = 0;
	public static int comboCount = 0;
	/**
	 * Level progress banner: sector counts passed quarters of the level, and bannerTimer counts 1
	 * to 20 while the banner text shows, 0 meaning hidden.
	 */
	public static int bannerTimer = 0;
	public static int sector = 0;
		
	// SCORING
	public static int score = 0;
	/**
	 * Damage taken into health since the last upgrade change; reaching a fifth of maxHealth costs
	 * one weapon step in damagePlayer.
	 */
	public int damageSinceUpgrade = 0;
	
	// CURRENT ACTIVE WEAPON SYSTEM
	public static int weaponLevel;
	/**
	 * weaponLevel is family * 5 + step: weaponLevel / 5 picks the weapon family and weaponLevel %
	 * 5 the upgrade step 0 to 4, and it also indexes fireRates and fireVolley's pattern.
	 * powerFlags[0..14] mark the current weaponLevel one-hot; 15 and 16 mark single and twin
	 * homing missiles.
	 */
	public static boolean[] powerFlags = new boolean[17];
	public static int[] fireRates = new int[17];
	/**
	 * Charge accumulators in hundredths of a volley: each fireVolley call fires one volley per
	 * full 100 and then adds the rate from fireRates.
	 */
	public static int fireCharge;
	public static int missileCharge;
	/**
	 * Toggled by key 0; while set, the game loop calls fireVolley every frame and the fire key
	 * does nothing.
	 */
	public static boolean autoFire;
	
	// PROJECTILES AND WEAPONS
	public static int[] bulletSpeed = new int[11];
	public static int[] bulletRadius = new int[11];
	public static int[] bulletTurnRate = new int[11];
	public static int[] bulletDamage = new int[11];
	
	// PROJECTILES
	public static int spawnCounter = 0;
	/**
	 * Player projectile pool of 40 slots allocated by initProjectiles, with projType -1 marking a
	 * free slot. projDx and projDy are per-frame steps relative to the screen, projAngle is the
	 * homing heading and projAge counts updates.
	 */
	public static int[] projType = null;
	public static int[] projX = null;
	public static int[] projY = null;
	public static int[] projSpeed = null;
	public static int[] projDx = null;
	public static int[] projDy = null;
	public static int[] projAngle = null;
	public static int[] projRadius = null;
	public static int[] projAge = null;
	
	/**
	 * Alternates 0 and 1 each update, as shotAnimFrame does; shotAnimFrame picks the frame of
	 * enemy shot kinds 0 and 4.
	 */
	public static int animFrame = 0;

	// ENEMY DEFINITION TABLE
	public static int[] enemyHealthTable = new int[65];
	/**
	 * Per-type stats indexed by enemyType, filled by loadEnemyTables for types 0 to 17, 40 to 45,
	 * 50 to 53 and 60 to 61; respawnEnemy copies them into the slot arrays.
	 */
	public static int[] enemyArmorTable = new int[65];
	public static int[] enemyDamageTable = new int[65];
	public static byte[] enemyBaseRadius = new byte[65];
	public static byte[] enemySpeedTable = new byte[65];
	public static int[] enemyTurnRateTable = new int[65];
	public static int[] enemyScoreTable = new int[65];
	
	// LEVEL SPAWN DATA
	private static int levelEnemyCount = 0;
	/**
	 * Level enemy list from loadLevel in spawn order: levelTypes holds the level type code and
	 * levelParams either a trigger distance or a packed x << 16 | y position.
	 */
	public static byte[] levelTypes = null;
	public static int[] levelParams = null;
	/**
	 * Index of the next level entry that respawnEnemy will take.
	 */
	public static int spawnCursor;
	/**
	 * Slot of the most recent owner enemy; parts and drones that follow it in the list attach to
	 * this slot.
	 */
	public static int lastSpawnIdx;
	
	// ENEMIES IN GAME
	private static int enemySlots = 30;
	/**
	 * Active enemy pool of up to 30 slots, working as a window over the level list: a slot holds
	 * one entry until it is destroyed or leaves the screen, then respawnEnemy loads the next entry
	 * into it. enemyType -1 marks an empty slot.
	 */
	public static byte[] enemyType = null;
	public static int[] enemyX = null;
	public static int[] enemyY = null;
	public static byte[] enemySpeed = null;
	public static byte[] enemyDx = null;
	public static byte[] enemyDy = null;
	public static int[] enemyAngle = null;
	public static int[] enemyTurnRate = null;
	/**
	 * World y the camera must reach for the slot to activate, set by loadLevel or rewritten by
	 * respawnEnemy for positioned types.
	 */
	public static int[] enemyParam = null;
	public static byte[] enemyRadius = null;
	/**
	 * -1 for no link; a part or drone holds its owner's slot; an owner with parts holds -1 minus
	 * its live part count, so -3 means two parts remain.
	 */
	public static int[] enemyParent = null;
	/**
	 * Behaviour state: 0, 20, 40 and 60 start the path variants, 1000 marks destroyed, and higher
	 * values run death or special sequences.
	 */
	public static int[] enemyState = null;
	public static int[] enemyTimer = null;
	/**
	 * Set by advanceLevel when the trigger is reached or by an owner launching a part; only active
	 * slots move, collide, act and draw.
	 */
	public static boolean[] enemyActive = null;
	public static int[] enemyArmor = null;
	public static int[] enemyHealth = null;
	public static int[] enemyCooldown = null;
	
	// ENEMY SHOT DEFINITIONS, 5 KINDS
	public static int[] enemyShotSpeed = new int[5];
	public static int[] enemyShotTurnRate = new int[5];
	public static int[] enemyShotRadius = new int[5];
	public static int[] enemyShotDamage = new int[5];
	
	// ENEMY SHOTS IN GAME
	public static int[] effectKind = null; 
	/**
	 * Enemy shot pool of 60 slots allocated by initEffects; effectKind -1 marks a free slot, and
	 * kinds 0 to 4 take speed, radius and damage from the enemyShot tables.
	 */
	public static int[] effectX = null;
	public static int[] effectY = null;                                
	public static int[] effectSpeed = null;                               
	public static int[] effectDx = null;
	public static int[] effectDy = null;
	public static int[] effectAngle = null;
	public static int[] effectRadius = null;
	
	public static int shotAnimFrame = 0;

	// PARTICLES, USE THEIR OWN LIFETIME COUNTER AND LIST
	public static int[] lifeSpanTable = new int[19];
	/**
	 * Particle pool of 20 slots; particleKind -1 marks a free slot, particleLife is the age at
	 * which the slot is freed, and lifeSpanTable gives the default life per kind.
	 */
	public static int[] particleKind = null;
	public static int[] particleX = null;
	public static int[] particleY = null;
	public static int[] particleSize = null;
	public static int[] particleSpeed = null;
	public static int[] particleDx = null;
	public static int[] particleDy = null;
	public static int[] particleAge = null;
	public static int[] particleLife = null;
	
	// GROUND OBJECTS
	private static int groundCount = 0;
	/**
	 * Ground decoration window: groundTypes, groundXs and groundYs hold every object of the level
	 * in file order, groundCursor is the next one to load, and up to 50 groundSlot entries hold
	 * those in use.
	 */
	private static int groundSlots = 30;
	public static byte[] groundTypes = null;
	public static int[] groundXs = null;
	public static int[] groundYs = null;
	public static int groundCursor;
	public static byte[] groundSlotType = null;
	public static int[] groundSlotX = null;
	public static int[] groundSlotY = null;
	
	// POWERUPS
	private static int pickupKinds = 7;
	/**
	 * Pickup radius per powerup kind, all set to 10 by initPowerups; the powerup pool has 5 slots
	 * with kind -1 free.
	 */
	public static int[] pickupRadii = new int[pickupKinds];
	private static int powerupSlots = 5;
	public static int[] powerupKind = null;
	public static int[] powerupX = null;
	public static int[] powerupY = null;
	
	// CAMERA LOGIC
	public static int scrollFracX;
	/**
	 * Camera: the screen's bottom-left corner in world pixels is (scrollFracX + 38 * scrollTileX,
	 * scrollFracY + 38 * scrollTileY), each split into a tile index and a 0 to 37 pixel remainder.
	 * scrollSpeed is the camera's upward movement in pixels per frame.
	 */
	public static int scrollFracY;
	public static int scrollTileX;
	public static int scrollTileY;
	public static int scrollSpeed;
	/**
	 * Scroll speed limits read from the balancing file; the timeline moves scrollSpeed between
	 * them one pixel per frame.
	 */
	public static int maxScroll;
	public static int minScroll;
	
	/////////////////////////////////////////////////////////////
	// CONSTRUCTION, INIT AND RESOURCE LOADING
	/////////////////////////////////////////////////////////////
	public GameCanvas(CodenameMIDlet midlet) 
	{
		// Only the splash image loads here; everything else waits for the loop's splash steps. A
		// failed load leaves splashImage null.
		this.midlet = midlet;
		try 
		{
			splashImage = Image.createImage("/splash.png");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/////////////////////////////////////////////////////////////
	// MAIN GAME LOOP
	/////////////////////////////////////////////////////////////
	public final void startGameLoop() 
	{
		// Paints once before the thread starts so the splash shows at once.
		repaint();
		serviceRepaints();
		
		new Thread() 
		{
			public final void run() 
			{
				// Each pass handles the current state, repaints and sleeps to hold the frame time.
				// The loop ends when running is cleared, then tears everything down.
				while (GameCanvas.running) 
				{
					// A hidden canvas skips the update and calls pauseGame every half second
					// instead.
					if (isShown()) 
					{
						frameStart = System.currentTimeMillis();

						// A key press outside the menu re-arms pauseGame for the next time the
						// canvas is hidden.
						if (gameState != 3 && lastKey != 0 && pauseHandled) pauseHandled = false;

						switch (gameState) 
						{
							case 1: // load game resources during splash, draws a loading bar progressively
								// One loading step per frame, so drawTitle can advance the bar
								// between steps; steps 0 to 12 take 13 frames before the menu
								// opens.
								loadResources(loadProgress);
			
								if (++loadProgress > 12) 
								{
									splashImage = null;
									gameState = 3;
									SoundManager.playCue(0);
									lastKey = 0;
									pauseHandled = false;
								}
								break;
								
							case 3: // MENU SCREEN
							case 7: // PAUSE SCREEN
								screens.update();
								frameCount += 1L;
			
								// Help, credits and high score screens scroll their text upward;
								// the other menu screens only need update.
								if (Display2.currentScreen != screens.helpScreen
										&& Display2.currentScreen != screens.creditsScreen
										&& Display2.currentScreen != screens.highScoresScreen) break;
			
								// determine the number of text rows
								int rowCount = ((TextRow) Display2.currentScreen.rows
										.elementAt(0)).itemCount;
			
								// Once the text has scrolled past all but six rows, credits return
								// to the menu and high scores reload their screen; either way the
								// scroll starts over at 0.
								if (screens.scrollY < -(rowCount - 6) * Display2.scale) // check for screen change
								{
									if (Display2.currentScreen == screens.creditsScreen) 
									{
										Display2.currentScreen = screens.menuScreen;
									} 
									else if (Display2.currentScreen == screens.highScoresScreen) 
									{
										screens.loadScreen(Display2.screenIndex);
									}
									screens.scrollY = 0;
								} 
								else 
								{
									screens.scrollY -= 1; // the text moves up by one pixel a frame
								}
								break;
								
							case 4: // LEVEL LOADING
								// loadStage runs to completion within this pass and leaves
								// loadStep at 100, so later passes only wait for the start key in
								// onStartPressed, which resets it to 0.
								if (getLoadStep() == 0) 
								{
									loadStage(stage);
								} 
								else onStartPressed();
								break;
								
							case 5: // HELP SCREEN
								handleHelpKeys();
								break;
								
							case 6: // GAME
								
								handleGameKeys();
								
								blinkFlag = !blinkFlag;
								
								// CHECK FOR STEERING
								if (keysDown[0] && steerDir != 1)
								{
									// steerDir moves one step per frame toward 1 while right is
									// held or -1 while left is held, and snaps to 0 when neither
									// is; it picks the banking ship image and narrows the side
									// guns in fireVolley.
									steerDir++;
								}
								else if (keysDown[1] && steerDir != -1) 
								{
									steerDir--;
								}
								else if (!keysDown[0] && !keysDown[1])
									steerDir = 0;
								
								if (autoFire) // fire every frame while auto-fire is on
									fireVolley(weaponLevel, playerX, playerY, moveDx, moveDy);
								
								// updateGame moves and collides everything before updateEnemyAI
								// runs the per-type behaviour, so a state set by a hit this frame,
								// such as 1000, is acted on in the same pass.
								updateGame();

								updateEnemyAI();
								
								// SCROLLING SECTORS
								if (scrollFracY + 38 * scrollTileY > (sector + 1) * 38 * 384 / 4) 
								{
									// Quarter-level boundary: 38 * 384 / 4 = 3648 pixels per
									// quarter. Passing one counts a sector and starts the banner.
									++sector;
									bannerTimer = 1;
								}
			
								// bannerTimer runs 1, 2, ... 20 and then returns to 0, so the
								// banner shows for 20 frames.
								switch (bannerTimer) 
								{
									case 0:
										break;
									case 20:
										bannerTimer = 0;
										break; // after 20 frames, reset timer
									default:
										++bannerTimer;
								}
								break;
							
							case 8: // LEVEL OVER
								handleStageClearKeys();
								break;
								
							case 9: // GAME OVER / RESTART SCREEN
								handleGameOverKeys();
								break;

							case 10: // SAVE HIGHSCORES
								handleScoreSave();
								break;
							
							case 11: // HIGH SCORES SCREEN
								handleNameEntry();
								break;
								
							case 13:
			
								// Death sequence set up by damagePlayer with wipeWidth = -20: the
								// world keeps updating while the count rises, with random
								// explosions near the ship for the first 11 frames (-19 to -9);
								// after 0, black bars close in by 6 pixels a frame.
								if (wipeWidth < 0) // random explosions when dying
								{
									++wipeWidth;
			
									if (wipeWidth < -8) 
									{
										spawnExplosion(3, playerX + random.nextInt() % 6, scrollSpeed + playerY + random.nextInt() % 6, 0, 0);
									}
			
									updateGame();
									
								} 
								else wipeWidth += 6;
			
								// The bars meet at half the screen width, 64 for 128: with lives
								// left the stage restarts at the last passed quarter, otherwise
								// the run ends.
								if (wipeWidth >= screenWidth / 2) // end of death sequence
								{
									if (lives > 0) 
									{
										int bestSpawn = 0;
										// restart from the last passed quarter of the stage
										for (int i = 0; i < 4; ++i) 
										{
											// Example: a camera at 5000 has passed quarters
											// starting at 0 and 3648, so the restart point is
											// 3648.
											if (scrollFracY + 38 * scrollTileY > i * 38 * 384 / 4)
												bestSpawn = i * 38 * 384 / 4;
										}
			
										// Stage 5 always restarts from its beginning.
										if (stage == 5) 
										{
											restartLevel(0);
										} 
										else 
										{
											restartLevel(bestSpawn);
										}
			
										gameState = 14;
										wipeWidth = 0;
										break;
									} 
									
									// State 10 runs handleScoreSave next; the weapon falls back to
									// the base shot.
									gameState = 10; // go to high score screen
									weaponLevel = 0;
									for (int i = 0; i < 15; ++i) 
									{
										powerFlags[i] = false;
									}
									powerFlags[0] = true;
									wipeWidth = 0;
								}
								break;
							
							case 14:
								// Respawn wipe: the scroll is held at 0 while the shutter opens 6
								// pixels a frame, then the timeline speed saved in scrollTarget
								// returns.
								scrollSpeed = 0;
								wipeWidth += 6;
			
								if (wipeWidth >= screenWidth / 2) 
								{
									wipeWidth = 0;
									scrollSpeed = scrollTarget;
									gameState = 6;
								}
								break;
						}
						
						repaint();
						serviceRepaints();
						
						// frame timing
						int minSleep = 0;
						// Target frame length: 80 ms in play with at least 20 ms of sleep, 40 ms
						// elsewhere with no minimum.
						int frameDelay;
						
						switch (gameState)
						{
							case 6: frameDelay = 80;
									minSleep = 20;
									break;
							
							default: frameDelay = GAME_LOOP_DELAY_MS;
						}
						
						// frameStart now holds the time left in the frame. Example in play: an
						// update taking 50 ms leaves 30, which is slept; one taking 70 leaves 10,
						// below the 20 ms floor, so 20 is slept.
						frameStart = (frameDelay - (System.currentTimeMillis() - frameStart));
						
						if (frameStart > minSleep)
						{
							try 
							{
								Thread.sleep(frameStart);
							}
							catch (Exception e) {}
						}
						else 
						{
							try 
							{
								Thread.sleep(minSleep);
							}
							catch (Exception e) {}
						}
						
						continue;
					}
					pauseGame();

					try 
					{
						Thread.sleep(500L);
					} 
					catch (Exception e) {}
				}

				// Teardown once running is cleared: settings are stored, sound stops, image arrays
				// and texts are released, and the MIDlet is told it is destroyed.
				saveSettings();
				SoundManager.stopAll();
				effectImages = null;
				terrainImages = null;
				groundImages = null;
				spriteImages = null;
				hudImages = null;
				shotImages = null;
				menuImages = null;
				TextResources.unload(true);
				System.gc();
				midlet.notifyDestroyed();
			}
		}.start();
	}

	public final void loadResources(int step) 
	{
		// Performs one splash loading step per call, driven by loadProgress 0 to 12 from the loop.
		// measureImages at step 12 reads every image array, so it has to come after all the image
		// loaders.
		switch (step) 
		{
			case 0:
				midlet.loadGame(); // load highscores and game settings
				break;
			case 1:
				TextResources.load(this.midlet, "", true);
				break;
			case 2:
				SoundManager.initAudio(this.midlet);
				SoundPlayer.setMidlet(this.midlet);
				break;
			case 3:
				screens = new Display2(this);
				break;
			case 4:
				loadTerrainImages();
				break;
			case 5:
				loadSpriteImages();
				break;
			case 6:
				loadHudImages();
				break;
			case 7:
				loadEffectImages();
				break;
			case 8:
				loadShotImages();
				break;
			case 9:
				loadGroundImages();
				break;
			case 10:
				break;
			case 11:
				loadMenuImages();
				break;
			case 12:
				measureImages();
		}
	}
	
	// UNLOADS THE OLD LEVEL AND LOADS THE NEW ONE STEP BY STEP
	public final void loadStage(int lv) 
	{
		// Builds a stage in a fixed order: release the old arrays, parse the level file, reset the
		// ship and camera, then allocate and fill each pool. loadLevel must precede initEnemies
		// and initGroundObjects because their slot counts come from the level's entry counts and
		// respawnEnemy reads the level list. loadStep marks progress for drawStageLoading and ends
		// at 100.
		System.gc();
		
		// Stage 4 replaces the fire rates and bullet damages with the values from /p2.
		if (stage == 4) loadWeaponTables();

		loadStep = 1;
		unloadLevel();

		loadStep = 2;
		loadLevel(lv);

		loadStep = 3;
		resetPlayer();
		// The horizontal camera offset follows the ship: (152 - 128) * 76 / 152 = 12 for a centred
		// ship, so scrollFracX = 12 and scrollTileX = 0; the offset ranges from 0 to 24.
		int offset = (152 - screenWidth) * playerX / 152;
		scrollFracX = offset % 38;
		scrollTileX = offset / 38;

		loadStep = 4;
		initProjectiles();

		loadStep = 5;
		initEnemies();

		loadStep = 6;
		initEffects();

		loadStep = 7;
		initParticles();

		loadStep = 8;
		initGroundObjects();

		loadStep = 9;
		initPowerups();

		loadStep = 10;

		loadStep = 100;
		System.gc();
	}

	// RELEASES ALL LEVEL ARRAYS
	public final void unloadLevel() 
	{
		// Drops every level and pool array so the next loadLevel can allocate fresh ones;
		// play-state updates or drawing before loadStage runs again would dereference these nulls.
		groundTypes = null;
		groundXs = null;
		groundYs = null;
		levelTypes = null;
		levelParams = null;
		projType = null;
		projX = null;
		projY = null;
		projSpeed = null;
		projDx = null;
		projDy = null;
		projRadius = null;
		enemyType = null;
		enemyX = null;
		enemyY = null;
		enemySpeed = null;
		enemyDx = null;
		enemyDy = null;
		enemyAngle = null;
		enemyTurnRate = null;
		enemyParam = null;
		enemyRadius = null;
		enemyParent = null;
		enemyState = null;
		enemyTimer = null;
		enemyActive = null;
		enemyCooldown = null;
		enemyArmor = null;
		enemyHealth = null;
		effectKind = null;
		effectX = null;
		effectY = null;
		effectSpeed = null;
		effectDx = null;
		effectDy = null;
		effectRadius = null;
		particleKind = null;
		particleX = null;
		particleY = null;
		particleSpeed = null;
		particleDx = null;
		particleDy = null;
		particleAge = null;
		particleLife = null;
		groundSlotType = null;
		groundSlotX = null;
		groundSlotY = null;
		powerupKind = null;
		powerupX = null;
		powerupY = null;
		System.gc();
	}

	public final void restartLevel(int pos) // no full level reload, just enemies, projectiles and scroll position
	{
		// Puts the stage back at world position pos after a death or a continue without reloading
		// the level: camera, ship, weapon, scroll timeline, enemies, shots, particles, ground
		// objects and powerups are all reset to match pos. Lives survive the resetPlayer call.
		bannerTimer = 0;
		scrollFracX = 0;
		scrollFracY = pos % 38;
		scrollTileX = 0;
		scrollTileY = pos / 38;
		
		int livesSave = lives;
		resetPlayer();
		lives = livesSave;

		// Places the ship one ship height above the bottom edge, since the camera's bottom is now
		// exactly pos.
		playerY = pos + 2 * hudHalfH[0];
		steerDir = 0;
		moveDx = baseMoveDx;
		moveDy = baseMoveDy;
		int offset = (152 - screenWidth) * playerX / 152;
		scrollFracX = offset % 38;
		scrollTileX = offset / 38;
		damageSinceUpgrade = 0;

		// Dying costs one upgrade step unless the weapon is already at its family's base.
		if (weaponLevel % 5 != 0) 
		{
			for (int i = 0; i < 15; ++i) 
			{
				powerFlags[i] = false;
			}
			--weaponLevel;
			powerFlags[weaponLevel] = true;
		}

		this.heroPose = 0;
		this.poseStep = 1;
		this.poseTimer = -1;
		missileShotCount = 0;
		powerFlags[15] = false;
		powerFlags[16] = false;

		// RESETTING ALL PROJECTILES TO INACTIVE
		for (int i = 0; i < 40; ++i) 
		{
			projType[i] = -1;
		}

		spawnCursor = 0;
		// timelineIndex ends as the last scroll change before pos, or -1 if there is none, and
		// that change's speed is applied at once. advanceLevel then finds the entry passed with
		// the speed already at its limit and steps to the next one.
		timelineIndex = -1;
		
		for (int i = 0; i < scrollChangeDistances.length; ++i) 
		{
			if (scrollChangeDistances[i] < pos) ++timelineIndex;
		}
	
		if (timelineIndex == -1) 
		{
			scrollSpeed = maxScroll;
			scrollTarget = maxScroll;
			timelineIndex = 0;
		} 
		else 
		{
			switch (scrollChangeTypes[this.timelineIndex]) 
			{
				case 0: scrollSpeed = minScroll; scrollTarget = minScroll; break;
				case 1: scrollSpeed = maxScroll; scrollTarget = maxScroll; break;
			}
		}
		
		// SKIPS ALL ENEMIES ALREADY PASSED IN LEVEL
		for (int i = 0; i < levelEnemyCount; ++i) 
		{
			// Each pass consumes one level entry into slot 0 and stops at the first entry whose
			// trigger lies ahead of pos; entries at 14592, the attached parts, are skipped too.
			// Clearing the parent link first keeps respawnEnemy from crediting an owner for the
			// discarded entry.
			enemyParent[0] = -1;
			respawnEnemy(0);

			// respawnEnemy has already moved spawnCursor past the entry
			if (enemyParam[0] <= pos || enemyParam[0] >= 14592) {continue;} 
			else {break;}
		}
		
		// The remaining slots take the entries that follow.
		for (int i = 1; i < enemySlots; ++i) 
		{
			enemyParent[i] = -1;
			respawnEnemy(i);
		}

		// RESETTING EFFECTS AND PARTICLES
		for (int i = 0; i < 60; ++i) effectKind[i] = -1;
		for (int i = 0; i < 20; ++i) particleKind[i] = -1;

		// RESETTING GROUND ENVIRONMENT
		groundCursor = 0;

		// Skips ground objects whose y is at or below pos.
		for (int i = 0; i < groundCount && groundYs[groundCursor] <= pos; i++) groundCursor++;

		for (int i = 0; i < groundSlots; ++i) 
		{
			groundSlotType[i] = -1;
			resetGroundSlot(i);
		}

		// RESETTING POWERUPS
		for (int i = 0; i < powerupSlots; ++i) 
		{
			powerupKind[i] = -1;
		}
	}

	// FINDS ALL IMAGE HALF WIDTHS AND HEIGHTS FOR CENTERED DRAWING
	public final void measureImages() 
	{
		// Arrays are sized to the image tables the loaders build.
		effectHalfW = new int[12];
		effectHalfH = new int[12];
		terrainHalfW = new int[5];
		terrainHalfH = new int[5];
		groundHalfW = new int[21];
		groundHalfH = new int[21];
		spriteHalfW = new int[113];
		spriteHalfH = new int[113];
		hudHalfW = new int[7];
		hudHalfH = new int[7];
		shotHalfW = new int[25];
		shotHalfH = new int[25];
		int i;
		
		for (i = 0; i < effectImages.length; ++i)
		{
			if (effectImages[i] != null)
			{
				effectHalfW[i] = effectImages[i].getWidth() >> 1;
				effectHalfH[i] = effectImages[i].getHeight() >> 1;
			}
		}
		
		for (i = 0; i < spriteImages.length; ++i)
		{
			if (spriteImages[i] != null)
			{
				spriteHalfW[i] = spriteImages[i].getWidth() >> 1;
				spriteHalfH[i] = spriteImages[i].getHeight() >> 1;
			}
		}
		
		for (i = 0; i < terrainImages.length; ++i)
		{
			if (terrainImages[i] != null)
			{
				terrainHalfW[i] = terrainImages[i].getWidth() >> 1;
				terrainHalfH[i] = terrainImages[i].getHeight() >> 1;
			}
		}
		
		for (i = 0; i < groundImages.length; ++i)
		{
			if (groundImages[i] != null)
			{
				groundHalfW[i] = groundImages[i].getWidth() >> 1;
				groundHalfH[i] = groundImages[i].getHeight() >> 1;
			}
		}
		
		for (i = 0; i < hudImages.length; ++i)
		{
			if (hudImages[i] != null)
			{
				hudHalfW[i] = hudImages[i].getWidth() >> 1;
				hudHalfH[i] = hudImages[i].getHeight() >> 1;
			}
		}
		
		for (i = 0; i < shotImages.length; ++i)
		{
			if (shotImages[i] != null)
			{
				shotHalfW[i] = shotImages[i].getWidth() >> 1;
				shotHalfH[i] = shotImages[i].getHeight() >> 1;
			}
		}
		System.gc();
	}
	
	public final void loadGroundImages() 
	{
		// Terrain, ground and menu images are stored unchanged, one file record per slot.
		groundImages = new Image[21];
		loadImageArray(midlet, "/gl", groundImages);
		System.gc();
	}

	public final void loadSpriteImages() 
	{
		// The file's 20 images go into fixed slots of a 113-entry table, and the drawing code
		// indexes those slot numbers.
		Image[] tempImages = new Image[20];
		loadImageArrayDirect(midlet, "/gn", tempImages);
		spriteImages = new Image[113];

		// all other slots stay empty
		spriteImages[0] = tempImages[0];
		spriteImages[16] = tempImages[1];
		spriteImages[32] = tempImages[2];
		spriteImages[33] = tempImages[3];
		spriteImages[34] = tempImages[4];
		spriteImages[35] = tempImages[5];
		spriteImages[51] = tempImages[6];
		spriteImages[52] = tempImages[7];
		spriteImages[53] = tempImages[8];
		spriteImages[54] = tempImages[9];
		spriteImages[70] = tempImages[10];
		spriteImages[71] = tempImages[11];
		spriteImages[75] = tempImages[12];
		spriteImages[91] = tempImages[13];
		spriteImages[92] = tempImages[14];
		spriteImages[93] = tempImages[15];
		spriteImages[94] = tempImages[16];
		spriteImages[95] = tempImages[17];
		spriteImages[96] = tempImages[18];
		spriteImages[97] = tempImages[19];
		System.gc();
	}
	
	public final void loadHudImages() 
	{
		// Image 0 of the file stacks three player poses vertically, and each third is cut into
		// hudImages 0 to 2: straight, banking right, banking left. The rest become 3 the lives
		// icon, 4 the shield overlay, 5 the corner icon in play and 6 the upgrade strip.
		Image[] tempImages = new Image[5];
		loadImageArrayDirect(midlet, "/gp", tempImages);
		hudImages = new Image[7];
		int frameWidth = tempImages[0].getWidth();
		int frameHeight = tempImages[0].getHeight() / 3;
		
		for (int i = 0; i < 3; ++i) // first 3 frames are the player poses
		{
			hudImages[i] = rotateImage(tempImages[0], 0, i * frameHeight,
					frameWidth, frameHeight, 0);
		}
		hudImages[3] = tempImages[1];
		hudImages[4] = tempImages[2];
		hudImages[5] = tempImages[3];
		hudImages[6] = tempImages[4];
		System.gc();
	}
	
	public final void loadTerrainImages() 
	{
		terrainImages = new Image[5];
		loadImageArray(midlet, "/gt", terrainImages);
		System.gc();
	}

	public final void loadShotImages()
	{
		// Builds 25 shot images from 8 records: 0 to 4 copied, 5 and 6 are record 4 turned 270 and
		// 90, 7 and 8 are records 5 and 6, and 9 to 24 are sixteen headings built from record 7's
		// three frames. Drawing picks a heading as 9 + (angle >> 5).
		Image[] tempImages = new Image[8];
		loadImageArrayDirect(midlet, "/gw", tempImages);
		
		shotImages = new Image[25];
		
		for (int i = 0; i < 5; ++i) 
		{
		    shotImages[i] = tempImages[i];
		}
		
		int rawWidth = tempImages[4].getWidth();
		int rawHeight = tempImages[4].getHeight();
		shotImages[5] = rotateImage(tempImages[4], 0, 0, rawWidth, rawHeight, 270);
		shotImages[6] = rotateImage(tempImages[4], 0, 0, rawWidth, rawHeight, 90);
		shotImages[7] = tempImages[5];
		shotImages[8] = tempImages[6];
		
		// source 7 holds 3 frames side by side, turned into 16 directions
		int smokeWidth = tempImages[7].getWidth() / 3;
		int smokeHeight = tempImages[7].getHeight();
		
		// Transform values are DirectGraphics manipulations: 90, 180 and 270 rotate, 8192 flips
		// horizontally, 16384 flips vertically, and sums combine a flip with a rotation.
		shotImages[9]  = rotateImage(tempImages[7], 0 * smokeWidth, 0, smokeWidth, smokeHeight, 8372);
		shotImages[10] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 8372);
		shotImages[11] = rotateImage(tempImages[7], 2 * smokeWidth, 0, smokeWidth, smokeHeight, 8372);
		shotImages[12] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 90);
		shotImages[13] = rotateImage(tempImages[7], 0 * smokeWidth, 0, smokeWidth, smokeHeight, 90);
		shotImages[14] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 16474);
		shotImages[15] = rotateImage(tempImages[7], 2 * smokeWidth, 0, smokeWidth, smokeHeight, 0);
		shotImages[16] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 0);
		shotImages[17] = rotateImage(tempImages[7], 0 * smokeWidth, 0, smokeWidth, smokeHeight, 0);
		shotImages[18] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 8192);
		shotImages[19] = rotateImage(tempImages[7], 2 * smokeWidth, 0, smokeWidth, smokeHeight, 8192);
		shotImages[20] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 270);
		shotImages[21] = rotateImage(tempImages[7], 0 * smokeWidth, 0, smokeWidth, smokeHeight, 270);
		shotImages[22] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 16654);
		shotImages[23] = rotateImage(tempImages[7], 2 * smokeWidth, 0, smokeWidth, smokeHeight, 180);
		shotImages[24] = rotateImage(tempImages[7], 1 * smokeWidth, 0, smokeWidth, smokeHeight, 180);
		
		System.gc();
	}
	
	public final void loadEffectImages() 
	{
		// Nine records fill twelve slots; records 1 and 7 fill two slots each, and slot 8 is a
		// mirrored copy of record 6, so the boss can be drawn as two halves from slots 7 and 8.
		Image[] tempImages = new Image[9];
		loadImageArrayDirect(midlet, "/gb", tempImages);
		effectImages = new Image[12];
		effectImages[0] = tempImages[0];
		effectImages[1] = tempImages[1];
		effectImages[2] = tempImages[1];
		effectImages[3] = tempImages[2];
		effectImages[4] = tempImages[3];
		effectImages[5] = tempImages[4];
		effectImages[6] = tempImages[5];
		effectImages[7] = tempImages[6];
		effectImages[8] = rotateImage(tempImages[6], 0, 0,
				tempImages[6].getWidth(), tempImages[6].getHeight(),
				8192); // mirrored copy
		effectImages[9] = tempImages[7];
		effectImages[10] = tempImages[7];
		effectImages[11] = tempImages[8];
		System.gc();
	}
	
	public final void loadMenuImages() 
	{
		menuImages = new Image[5];
		loadImageArray(midlet, "/gm", menuImages);
		System.gc();
	}
	
	// CUTS A PART OUT OF AN IMAGE AND APPLIES A DIRECTGRAPHICS MANIPULATION
	public final Image rotateImage(Image source, int src_x, int src_y, int width,
			int height, int transform)
	{
		// Two passes: the region is first copied alone onto a width by height image by drawing the
		// source shifted by -src_x and -src_y, then that copy is drawn with the transform onto a
		// second image of the same size. The ARGB fill 0 has zero alpha, so pixels left uncovered
		// stay transparent.
		Image cut = DirectUtils.createImage(width, height, 0x000000);
		DirectGraphics cutGraphics = DirectUtils.getDirectGraphics(cut.getGraphics());
		cutGraphics.drawImage(source, -src_x, -src_y, 20, 0);
				
		Image result = DirectUtils.createImage(width, height, 0x000000);
		DirectGraphics resultGraphics = DirectUtils.getDirectGraphics(result.getGraphics());
		resultGraphics.drawImage(cut, 0, 0, Graphics.TOP | Graphics.LEFT, transform);
				
		return result;
	}
	
	public final int loadImageArray(CodenameMIDlet midlet, String filename, Image[] images) 
	{
		// The resource is a sequence of records, each a 4-byte length followed by that many bytes
		// of encoded image. A record with length 1 or less is one filler byte and leaves its slot
		// null while still using up the index. Reading ends at end of file; any other exception,
		// including more records than slots, stops quietly. Returns the number of records read.
		InputStream is = midlet.getClass().getResourceAsStream(filename);
		DataInputStream dis = new DataInputStream(is);
		byte[] record;
		int recordLength = 0;
		int w = 0;

		try 
		{
			for (w = 0; ; w++) 
			{
				recordLength = dis.readInt();
				if (recordLength > 1) 
				{
					record = new byte[recordLength];
					for (int re = 0; re < recordLength; re++)
						record[re] = dis.readByte();
					images[w] = Image.createImage(record, 0, record.length);
				} 
				else 
				{
					dis.readByte();
				}
			}
		} 
		catch (EOFException e) 
		{
			try 
			{
				dis.close();
			} 
			catch (Exception ex) {}
		} 
		catch (Exception e) {}

		return w;
	}

	public final int loadImageArrayDirect(CodenameMIDlet midlet, String filename, Image[] images) 
	{
		// Same record format as loadImageArray, but decodes each record with
		// DirectUtils.createImage.
		InputStream is = midlet.getClass().getResourceAsStream(filename);
		DataInputStream dis = new DataInputStream(is);
		byte[] record;
		int recordLength = 0;
		int w = 0;

		try 
		{
			for (w = 0; ; w++) 
			{
				recordLength = dis.readInt();
				if (recordLength > 1) 
				{
					record = new byte[recordLength];
					for (int re = 0; re < recordLength; re++)
						record[re] = dis.readByte();
					images[w] = DirectUtils.createImage(record, 0, record.length);
				} 
				else 
				{
					dis.readByte();
				}
			}
		} 
		catch (EOFException e) 
		{
			try 
			{
				dis.close();
			} 
			catch (Exception ex) {}
		} 
		catch (Exception e) {}

		return w;
	}
	
	/////////////////////////////////////////////////////////////
	// GAME EVENTS AND LOGIC FOR RECEIVING KEY EVENTS
	/////////////////////////////////////////////////////////////

	// HANDLE KEY PRESSED
	public final void keyPressed(int keyCode) 
	{
		// Stores the code for the state handlers, which clear lastKey to 0 once they use it, and
		// records held directions. -1 to -4 are the FullCanvas arrow keys, paired with 2, 8, 4 and
		// 6 on the keypad.
		lastKey = keyCode;

		switch (lastKey) {
			case Canvas.KEY_NUM6:
			case -4:
				keysDown[0] = true;
				break;
			case Canvas.KEY_NUM4:
			case -3:
				keysDown[1] = true;
				break;
			case Canvas.KEY_NUM8:
			case -2:
				keysDown[2] = true;
				break;
			case Canvas.KEY_NUM2:
			case -1:
				keysDown[3] = true;
				break;
		}
	}

	// HANDLE KEY RELEASED
	public final void keyReleased(int keyCode) 
	{
		// Only direction keys are tracked as held, so only they need a release.
		switch (keyCode) {
			case Canvas.KEY_NUM6:
			case -4:
				keysDown[0] = false;
				break;
			case Canvas.KEY_NUM4:
			case -3:
				keysDown[1] = false;
				break;
			case Canvas.KEY_NUM8:
			case -2:
				keysDown[2] = false;
				break;
			case Canvas.KEY_NUM2:
			case -1:
				keysDown[3] = false;
				break;
		}
	}

	public final void onStartPressed() 
	{
		// Select, the left soft key or 5 start the loaded stage; stage 1 shows the help screen
		// first.
		switch (lastKey) 
		{
			case -6:
			case -5:
			case Canvas.KEY_NUM5: 
				loadStep = 0;
				
				if (stage == 1) 
				{ 
					gameState = 5;
				}
				else 
				{ 
					gameState = 6;
				}
				
				lastKey = 0;
				break;
		}
	}

	public final void handleHelpKeys() 
	{
		// Any key is consumed here, but only select, the left soft key or 5 leave help for play.
		switch (lastKey) {
		case -6:
		case -5:
		case Canvas.KEY_NUM5:
			gameState = 6;
			break;
		}
		lastKey = 0;
	}

	public final void handleGameKeys() 
	{
		// The right soft key pauses; select, the left soft key or 5 fire exactly one volley by
		// forcing fireCharge to 100, unless auto-fire is on; 0 toggles auto-fire. Movement then
		// reads the held keys, checking down before up and pairing each with right or left for
		// diagonals.
		switch (lastKey) 
		{
			case -7:
				gameState = 7;
				break;
				
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				if (!autoFire)
				{
					fireCharge = 100;
					fireVolley(weaponLevel, playerX, playerY, moveDx, moveDy);
				}
				
				break;
				
			case Canvas.KEY_NUM0: 
				
				autoFire = !autoFire;
				break;
		}
		
		lastKey = 0;
		
		// Down moves toward smaller world y, which is down the screen, so it uses -moveDy.
		if (keysDown[2] && keysDown[0]) { moveShip(moveDx, -moveDy); }
		else if (keysDown[2] && keysDown[1]) { moveShip(-moveDx, -moveDy); }
		else if (keysDown[2]) { moveShip(0, -moveDy); }
		else if (keysDown[3] && keysDown[0]) { moveShip(moveDx, moveDy); }
		else if (keysDown[3] && keysDown[1]) { moveShip(-moveDx, moveDy); }
		else if (keysDown[3]) { moveShip(0, moveDy); }
		else if (keysDown[0]) { moveShip(moveDx, 0); }
		else if (keysDown[1]) { moveShip(-moveDx, 0); }
	}
	
	public final void handleStageClearKeys()
	{
		// Stage clear: after stage 5 the game returns to the menu on the credits screen; otherwise
		// the next stage loads.
		switch (lastKey) 
		{
			case -5:
			case Canvas.KEY_NUM5:
				unloadLevel();
				
				if (stage == 5) 
				{
					stage = 0;
					continuesLeft = 0;
					Display2.currentScreen = screens.creditsScreen;
					gameState = 3;
					SoundManager.playCue(0);
				} 
				else 
				{
					stage++;
					gameState = 4;
				}
				
				lastKey = 0;
		}
	}
	
	public final void handleGameOverKeys() 
	{
		// Continue screen: the right soft key gives up, the left soft key spends a continue and
		// restarts the current stage from its start with three lives.
		switch (lastKey) 
		{
			case -7: // back to the menu
				Display2.currentScreen = screens.menuScreen;
				gameState = 3;
				SoundManager.playCue(0);
				lastKey = 0;
				break;
				
			case -6: // replay same stage
				continuesLeft--;
				lives = 3;
				restartLevel(0);
				gameState = 14;
				lastKey = 0;
				return;
		}
	}

	public final void handleScoreSave()
	{
		// Scores are compared as numbers rebuilt from the six stored digits; slot 4 holds the
		// lowest.
		int lowestScore = 100000 * highScores[0][4] + 10000 * highScores[1][4]
				+ 1000 * highScores[2][4] + 100 * highScores[3][4] + 10
				* highScores[4][4] + 1 * highScores[5][4];

		if (score > lowestScore) 
		{
			for (int i = 0; i < 5; ++i) 
			{
				int tableScore = 100000 * highScores[0][i] + 10000
						* highScores[1][i] + 1000 * highScores[2][i] + 100
						* highScores[3][i] + 10 * highScores[4][i] + 1
						* highScores[5][i];

				if (score <= tableScore)
					continue;
				
				highSlot = i; // slot of the new high score
				
				// Example: slots 900, 800, 700, 600, 500 and score 750: slots 0 and 1 are not
				// beaten, highSlot = 2, slots 3 and 2 move down to 4 and 3, and 750 is written
				// into slot 2.
				for (int j = 4; j > highSlot; --j) 
				{
					for (int k = 0; k < 6; ++k) highScores[k][j] = highScores[k][j - 1];
				}
				
				for (int j = 4; j > highSlot; --j) 
				{
					for (int k = 0; k < 3; ++k) initials[k][j] = initials[k][j - 1];
				}
				
				// RESETTING INITIALS TO 'AAA'
				initials[0][highSlot] = 'A';
				initials[1][highSlot] = 'A';
				initials[2][highSlot] = 'A';
				
				// STORE THE SCORE DIGIT BY DIGIT
				highScores[0][highSlot] = (byte) (score / 100000);
				// Digits for score 12345 are 0, 1, 2, 3, 4, 5. A score above 999999 puts a value
				// over 9 in the first digit.
				highScores[1][highSlot] = (byte) (score % 100000 / 10000);
				highScores[2][highSlot] = (byte) (score % 10000 / 1000);
				highScores[3][highSlot] = (byte) (score % 1000 / 100);
				highScores[4][highSlot] = (byte) (score % 100 / 10);
				highScores[5][highSlot] = (byte) (score % 10 / 1);
				
				// RESET INDIVIDUAL CHARACTERS
				initialChars[0] = new Character('A');
				initialChars[1] = new Character('A');
				initialChars[2] = new Character('A');
				initialCursor = 0;
				
				break;
			}
	
			// A new entry goes to initials entry; otherwise a remaining continue is offered, else
			// the menu returns.
			gameState = 11;
			wipeWidth = 0;
		} 
		else if (continuesLeft > 0)
		{
			gameState = 9;
			wipeWidth = 0;
		} 
		else 
		{
			wipeWidth = 0;
			Display2.currentScreen = screens.menuScreen;
			gameState = 3;
			SoundManager.playCue(0);
		}
		
		score = 0;
		try 
		{
			// The loop thread sleeps here, so the previous frame stays on screen for 1.5 seconds.
			Thread.sleep(1500L);
		} 
		catch (Exception e) {}
		
		lastKey = 0;
	}
	
	public final void handleNameEntry()
	{
		// Initials entry with phone-style multi-tap: letter keys 2 to 9 cycle through their
		// letters at the cursor, 0 or right moves the cursor right, left moves it left, and a
		// letter left alone for over a second is committed and the cursor moves on. The left soft
		// key finishes, going to the continue screen or the menu.
		switch (lastKey) 
		{
			case -6:
				lastKey = 0;
				keyHeld = false;
				if (continuesLeft > 0) 
				{
					gameState = 9;
					score = 0;
				} 
				else 
				{
					Display2.currentScreen = screens.menuScreen;
					gameState = 3;
					SoundManager.playCue(0);
				}
		}
		
		keyAccepted = false;
		
		// Only letter keys, 0, left and right count as accepted.
		for (int i = 0; i < keyCodes.length; ++i) 
		{
			if (keyCodes[i] == lastKey) 
			{
				keyAccepted = true;
				break;
			}
		}
		
		if (lastKey == Canvas.KEY_NUM0 || lastKey == -3 || lastKey == -4) keyAccepted = true;
		
		// a held letter is confirmed once a second has passed without a new key
		nowMillis = System.currentTimeMillis();
		
		if ((nowMillis - lastKeyTime) > 1000L && keyHeld) 
		{
			keyHeld = false;
			lastKeyTime = System.currentTimeMillis();
			
			// NEXT CHARACTER
			initialCursor++;
			// The cursor wraps: with three letters it goes 0, 1, 2, 0.
			initialCursor %= initialChars.length;
		}
		
		if (keyAccepted) 
		{
			lastKeyTime = System.currentTimeMillis();
			
			if (lastKey == Canvas.KEY_NUM0 || lastKey == -4) // NEXT CHARACTER RIGHT
			{
				initialCursor++;
				initialCursor %= initialChars.length;
			}
			else if (lastKey == -3) // NEXT CHARACTER LEFT
			{
				initialCursor--;
				if (initialCursor < 0) initialCursor = (initialChars.length - 1);
			}
			else // LETTER KEYS
			{
				keyHeld = true;

				if (lastKeyPressed == lastKey) // SAME KEY AS BEFORE, CYCLE ITS LETTERS
				{
					// Example: taps on 7 give P, Q, R, S, and a fifth tap wraps back to P because
					// the group has four letters.
					letterIndex++;
					if (letterIndex == letterGroups[letterGroupIndex].length()) letterIndex = 0;
					initialChars[initialCursor] = new Character(letterGroups[letterGroupIndex].charAt(letterIndex));
				}
				else 
				{
					// Finds the group whose key matches; the key is in keyCodes here because 0,
					// left and right took the earlier branches.
					letterGroupIndex = 0;
					while (keyCodes[letterGroupIndex] != lastKey) letterGroupIndex++;
					letterIndex = 0;
					initialChars[initialCursor] = new Character(letterGroups[letterGroupIndex].charAt(letterIndex));
				}
			}
			
			lastKeyPressed = lastKey;
			keyAccepted = false;
			lastKey = 0;

			for (int i = 0; i < initialChars.length; i++) 
			{
				initials[i][highSlot] = initialChars[i].charValue();
			}
		}
	}
	
	public final void saveSettings() 
	{
		// Writes the sound and vibration flags, then 15 initials as chars (letter-major) and 30
		// score digits as bytes (digit-major); loadHighScores must read the same order. Any
		// exception drops the save silently.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try 
		{
			dos.writeBoolean(soundEnabled);
			dos.writeBoolean(vibrateEnabled);
			for (int i = 0; i < 3; ++i) 
			{
				for (int j = 0; j < 5; ++j) 
				{
					dos.writeChar(initials[i][j]);
				}
			}
			
			for (int i = 0; i < 6; ++i) 
			{
				for (int j = 0; j < 5; ++j) 
				{
					dos.writeByte(highScores[i][j]);
				}
			}
			
			byte[] data = baos.toByteArray();
			
			CodenameMIDlet.saveGame(data);
			dos.close();
			baos.close();
		}
		catch (Exception e) {}
	}
	
	public final void loadHighScores(byte[] data) 
	{
		// Reads the layout written by saveSettings. Short data stops at the failing read, leaving
		// earlier fields updated and the rest as they were.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try 
		{
			soundEnabled = dis.readBoolean();
			vibrateEnabled = dis.readBoolean();

			for (int i = 0; i < 3; ++i) 
			{
				for (int j = 0; j < 5; ++j) 
				{
					initials[i][j] = dis.readChar();
				}
			}
			for (int i = 0; i < 6; ++i) 
			{
				for (int j = 0; j < 5; ++j) 
				{
					highScores[i][j] = dis.readByte();
				}
			}
			dis.close();
			bais.close();
		} 
		catch (Exception e) {}
	}
	
	// READS ALL BALANCING TABLES, VALUES WITH THREE COLUMNS ARE PICKED BY DIFFICULTY INDEX
	public final void loadEnemyTables(int difficulty) 
	{
		// Reads balancing data from /p in a fixed sequence that must match the file: 18 enemy
		// types (0 to 17), 4 part types (50 to 53, no speed), 6 large types (40 to 45) and 2 more
		// (60, 61) with health and damage times 10, then 17 fire rates, 11 bullet types, 5 enemy
		// shot kinds, 30 score values times 10, the ship's stats and the two scroll limits. Values
		// given per difficulty come as three columns; all three are read and the chosen one is
		// kept. Only 0, 1 and 2 select a column; other values read none, shifting every later
		// field.
		InputStream is = getClass().getResourceAsStream("/p");
		DataInputStream dis = new DataInputStream(is);
		
		try 
		{
			// Per entry: health times three, speed, damage times three, radius; the turn rate is
			// fixed at 17 units of 512.
			for (int i = 0; i < 18; ++i)
			{
				int hp = 0;
				switch (difficulty)
				{
					case 0:
						hp = readNumber(dis);
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						hp = readNumber(dis);
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						hp = readNumber(dis);
				}

				int speed = readNumber(dis);
				int damage = 0;

				switch (difficulty)
				{
					case 0:
						damage = readNumber(dis);
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						damage = readNumber(dis);
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						damage = readNumber(dis);
				}

				int radius = readNumber(dis); // bounding radius of enemy
				
				enemyHealthTable[i] = hp;
				enemySpeedTable[i] = (byte) speed;
				enemyDamageTable[i] = damage;
				enemyBaseRadius[i] = (byte) radius;
				enemyTurnRateTable[i] = 17;
			}
			
			// Part entries carry no speed field.
			for (int i = 0; i < 4; ++i) 
			{
				int hp = 0;
				
				switch (difficulty) 
				{
					case 0:
						hp = readNumber(dis);
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						hp = readNumber(dis);
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						hp = readNumber(dis);
						break;
				}
				
				int damage = 0;
				
				switch (difficulty) 
				{
					case 0:
						damage = readNumber(dis);
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						damage = readNumber(dis);
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						damage = readNumber(dis);
						break;
				}
				
				int radius = readNumber(dis);
				
				enemyHealthTable[i + 50] = hp;
				enemyDamageTable[i + 50] = damage;
				enemyBaseRadius[i + 50] = (byte) radius;
				enemyTurnRateTable[i + 50] = 17;
			}
			
			for (int i = 0; i < 6; ++i) 
			{
				int hp = 0;
				
				switch (difficulty) 
				{
					case 0:
						hp = readNumber(dis) * 10;
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						hp = readNumber(dis) * 10;
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						hp = readNumber(dis) * 10;
						break;
				}
				
				int speed = readNumber(dis);
				int damage = 0;
				
				switch (difficulty) 
				{
					case 0:
						damage = readNumber(dis) * 10;
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						damage = readNumber(dis) * 10;
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						damage = readNumber(dis) * 10;
						break;
				}
				
				int radius = readNumber(dis);
				
				enemyHealthTable[i + 40] = hp;
				enemySpeedTable[i + 40] = (byte) speed;
				enemyDamageTable[i + 40] = damage;
				enemyBaseRadius[i + 40] = (byte) radius;
				enemyTurnRateTable[i + 40] = 17;
			}
			
			for (int i = 0; i < 2; ++i) 
			{
				int hp = 0;
				
				switch (difficulty) 
				{
					case 0:
						hp = readNumber(dis) * 10;
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						hp = readNumber(dis) * 10;
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						hp = readNumber(dis) * 10;
						break;
				}
				
				int speed = readNumber(dis);
				int damage = 0;
				
				switch (difficulty) 
				{
					case 0:
						damage = readNumber(dis) * 10;
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						damage = readNumber(dis) * 10;
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						damage = readNumber(dis) * 10;
						break;
				}
				
				int radius = readNumber(dis);
				
				enemyHealthTable[i + 60] = hp;
				enemySpeedTable[i + 60] = (byte) speed;
				enemyDamageTable[i + 60] = damage;
				enemyBaseRadius[i + 60] = (byte) radius;
				enemyTurnRateTable[i + 60] = 17;
			}
			
			// GET FIRE RATES
			for (int i = 0; i < 17; ++i) 
			{
				// One rate per weaponLevel 0 to 14, then 15 and 16 for single and twin missiles,
				// in hundredths of a volley per fireVolley call.
				fireRates[i] = readNumber(dis);
			}
			
			// BULLET DAMAGE/SPEED/RADIUS TABLES FOR ALL BULLETS
			for (int i = 0; i < 11; ++i) 
			{
				// Bullet types 0 to 10 in spawnProjectile's wpnId numbering; the homing turn rate
				// is fixed at 10.
				int damage = readNumber(dis);
				int speed = readNumber(dis);
				int radius = readNumber(dis);
				
				bulletDamage[i] = damage;
				bulletSpeed[i] = speed;
				bulletRadius[i] = radius;
				bulletTurnRate[i] = 10;
			}
			
			// ENEMY SHOT KINDS
			for (int i = 0; i < 5; ++i)
			{
				int damage = 0;
				
				switch (difficulty) 
				{
					case 0:
						damage = readNumber(dis);
						readNumber(dis);
						readNumber(dis);
						break;
					
					case 1:
						readNumber(dis);
						damage = readNumber(dis);
						readNumber(dis);
						break;
					
					case 2:
						readNumber(dis);
						readNumber(dis);
						damage = readNumber(dis);
						break;
				}
				
				int speed = readNumber(dis);
				int radius = readNumber(dis);
				
				enemyShotDamage[i] = damage;
				enemyShotSpeed[i] = speed;
				enemyShotRadius[i] = radius;
				enemyShotTurnRate[i] = 10;
			}
			
			for (int i = 0; i < 30; ++i)
			{
				int points = 0;
				
				switch (difficulty) 
				{
					case 0:
						points = readNumber(dis);
						readNumber(dis);
						readNumber(dis);
						break;
					case 1:
						readNumber(dis);
						points = readNumber(dis);
						readNumber(dis);
						break;
					case 2:
						readNumber(dis);
						readNumber(dis);
						points = readNumber(dis);
						break;
				}
				
				enemyScoreTable[i] = points * 10;
			}
			
			// Ship stats; the current step and hit radius start from the base values.
			int maxHp = readNumber(dis);
			int shield = readNumber(dis);
			int speedX = readNumber(dis);
			int speedY = readNumber(dis);
			int damage = readNumber(dis);
			int radius = readNumber(dis);
			int radiusShielded = readNumber(dis);
			
			maxHealth = maxHp;
			maxShield = shield;
			moveDx = speedX;
			moveDy = speedY;
			baseMoveDx = speedX;
			baseMoveDy = speedY;
			contactDamage = damage;
			baseRadius = radius;
			shieldedRadius = radiusShielded;
			playerRadius = baseRadius;

			maxScroll = readNumber(dis);
			minScroll = readNumber(dis);
			dis.close();
		}
		catch (Exception e) {}
	}
	
	// READS A TWO DIGIT NUMBER FOLLOWED BY TWO SEPARATOR BYTES
	public final int readNumber(DataInputStream dis) 
	{
		// Each number is two ASCII characters parsed as decimal, followed by two bytes skipped as
		// a separator: "07" gives 7. If parsing fails, 0 is returned and the two separator bytes
		// are left unread.
		int num = 0;
		String s = "";
		
		try 
		{
			char digit = (char) dis.readByte();
			s = s + digit;
			char digit2 = (char) dis.readByte();
			s = s + digit2;
			num = Integer.parseInt(s);
			dis.readByte();
			dis.readByte();
		}
		catch (Exception e) {}
		
		return num;
	}
	
	public final void loadWeaponTables() 
	{
		// Same number format as /p, but holds only the 17 fire rates and 11 bullet damages.
		InputStream is = getClass().getResourceAsStream("/p2");
		DataInputStream dis = new DataInputStream(is);
		
		try 
		{
			for (int i = 0; i < 17; ++i) 
			{
				fireRates[i] = readNumber(dis);
			}
			
			for (int i = 0; i < 11; ++i) 
			{
				bulletDamage[i] = readNumber(dis);
			}
			
			dis.close();
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Left empty: the loop's isShown() check handles a hidden canvas.
	 */
	public final void hideNotify() 
	{
	}

	public final void pauseGame() 
	{
		// Runs once per hide until the loop re-arms pauseHandled: the menu stops its sound, play
		// switches to the pause screen, and other states are left as they are.
		if (!pauseHandled) 
		{
			pauseHandled = true;
			
			switch (gameState)
			{
				case 3: SoundManager.stopAll(); break;
				case 6: gameState = 7; return;
			}
		}
	}
	
	public final void moveShip(int vectorX, int vectorY)
	{
		// SAVE CURRENT POSITION
		int origPlayerX = playerX;
		// Applies the step, then undoes the whole move if the ship would leave the 152-pixel world
		// width or the band from half a ship above the bottom edge to half a ship plus a tenth of
		// the screen below the top; pushing diagonally into a limit therefore blocks both axes.
		// advanceLevel also calls this to carry the ship with the scroll.
		int origPlayerY = playerY;
		int combo = 0;
		
		// Example: vectorX 5 with the combo active adds 5 * 30 / 100 = 1 pixel.
		if (comboCount >= comboThreshold) combo = vectorX * 30 / 100;
		playerX += (vectorX + combo);
		playerY += vectorY;
		
		// KEEP THE SHIP INSIDE THE VISIBLE AREA
		if (playerX < hudHalfW[0]
		|| playerX >= 152 - hudHalfW[0]
		|| (playerY - scrollFracY - scrollTileY * 38) < hudHalfH[0]
		|| (playerY - scrollFracY - scrollTileY * 38) >= screenHeight - hudHalfH[0] - screenHeight / 10)
		{
			playerX = origPlayerX;
			playerY = origPlayerY;
		}
	}
	
	/////////////////////////////////////////////////////////////
	// GAMEPLAY
	/////////////////////////////////////////////////////////////
	
	public final void resetPlayer() 
	{
		// Starts the ship at x 76, the centre of the 152-pixel world, and 18 pixels up, with full
		// health, three lives, no shield and cleared kill and hit counters.
		lives = 3;
		killCount = 0;
		damageSinceUpgrade = 0;
		playerX = 76;
		playerY = 18;
		bulletHitCount = 0;
		enemyHits = 0;
		shotHitCount = 0;
		health = maxHealth;
		armorBase = 0;
		damageThreshold = armorBase;
		shieldPoints = 0;
	}
	
	public final void initProjectiles() 
	{
		// Also resets the weapon to base level 0 with no missiles and empty charges.
		weaponLevel = 0;

		for (int i = 0; i < 17; ++i) 
		{
			powerFlags[i] = false;
		}
		
		powerFlags[0] = true;
		fireCharge = 0;
		missileCharge = 0;

		// FULL PROJECTILE LIST TABLES
		projType = new int[40];
		projX = new int[40];
		projY = new int[40];
		projSpeed = new int[40];
		projDx = new int[40];
		projDy = new int[40];
		projAngle = new int[40];
		projRadius = new int[40];
		projAge = new int[40];
		
		for (int i = 0; i < 40; ++i)
		{
			projType[i] = -1;
		}
	}
	
	public final void fireVolley(int attackMode, int x, int y, int dx, int dy) 
	{
		// number of volleys charged
		int width = fireCharge / 100;
		// Fires fireCharge / 100 volleys of pattern attackMode, subtracting 100 for each, then
		// adds fireRates[attackMode]. Example: rate 40 under auto-fire charges 40, 80 and 120 over
		// three calls, so the fourth fires one volley and leaves 20 before adding 40. Missiles use
		// a separate charge, fire from the same call, and each missile volley counts toward the 15
		// after which updateGame removes them.
		int dir = 0;
		
		// Banking moves the side guns 3 pixels inward; the loop keeps steerDir within -1 to 1,
		// giving dir 0 or 3.
		switch (steerDir)
		{
			case 0: dir = 0; break;
			
			case 1: case 3: case 5: case 7:
			case -1: case -3: case -5: case -7: dir = 3; break;
			
			case 2: case 6:
			case -2: case -6: dir = 6; break;
		}

		for (int i = 0; i < width; ++i) 
		{
			// Levels 0 to 4 form family 0: one, two and three guns, then the laser (type 2).
			// Levels 5 to 9 form family 1, stacking types 3 to 5 and adding a shot to the left
			// (384) at 8 and to the right (128) at 9.
			switch (attackMode) 
			{
				case 0: spawnProjectile(0, x, y + 3, dx, dy, 0); break;
				case 1: spawnProjectile(0, x + 7 - dir, y - 2, dx, dy, 0); spawnProjectile(0, x - 7 + dir, y - 2, dx, dy, 0); break;
				case 2: spawnProjectile(1, x + 7 - dir, y - 2, dx, dy, 0); spawnProjectile(1, x - 7 + dir, y - 2, dx, dy, 0); break;
				case 3: spawnProjectile(1, x, y + 3, dx, dy, 0); spawnProjectile(1, x + 7 - dir, y - 2, dx, dy, 0); spawnProjectile(1, x - 7 + dir, y - 2, dx, dy, 0); break;
				case 4: spawnProjectile(2, x, y + 3, dx, dy, 0); break;
				case 5: spawnProjectile(3, x, y + 3, dx, dy, 0); break;
				case 6: spawnProjectile(5, x, y + 3, dx, dy, 0); break;
				case 7: spawnProjectile(4, x, y + 6, dx, dy, 0); spawnProjectile(5, x, y, dx, dy, 0); break;
				case 8: spawnProjectile(4, x, y + 6, dx, dy, 0); spawnProjectile(5, x, y, dx, dy, 0); spawnProjectile(6, x, y, dx, dy, 384); break;
				case 9: spawnProjectile(4, x, y + 6, dx, dy, 0); spawnProjectile(5, x, y, dx, dy, 0); spawnProjectile(6, x, y, dx, dy, 384); spawnProjectile(7, x, y, dx, dy, 128); break;
			}
			
			fireCharge -= 100;
		}
		
		fireCharge += fireRates[attackMode]; 

		// powerFlags[15] fires one missile per full 100 of missileCharge from the ship's centre;
		// powerFlags[16] fires pairs 10 pixels to each side.
		if (powerFlags[15]) 
		{
			width = missileCharge / 100;
			
			for (int i = 0; i < width; ++i) 
			{
				spawnProjectile(10, x, y, dx, dy, 0);
				missileCharge -= 100;
				missileShotCount++;
			}
			
			missileCharge += fireRates[15];
		}
		
		if (powerFlags[16]) 
		{
			width = missileCharge / 100;
			
			for (int i = 0; i < width; ++i) 
			{
				spawnProjectile(10, x - 10, y, dx, dy, 0);
				spawnProjectile(10, x + 10, y, dx, dy, 0);
				missileCharge -= 100;
				missileShotCount++;
			}
			
			missileCharge += fireRates[16];
		}
	}

	public final void detonateBomb() 
	{
		// Destroys every active enemy except types 40, 41, 42, 44 and 45 by setting state 1000,
		// which updateEnemyAI turns into their death sequence; these kills count toward powerup
		// drops but give no score. All enemy shots vanish.
		flashFrames = 1;
		
		SoundPlayer.vibrate(500);
		
		for (int i = 0; i < enemySlots; ++i) 
		{
			if (enemyActive[i]) 
			{
				switch (enemyType[i]) 
				{
					case 40: case 41: case 42: 
					case 44: case 45: break;
					
					default:
						++killCount;
						maybeSpawnPowerup(enemyX[i], enemyY[i]);
						enemyState[i] = 1000; // DESTROYED
				}
			}
		}
		
		for (int i = 0; i < 60; ++i) effectKind[i] = -1;
	}

	public final void spawnProjectile(int wpnId, int x, int y, int dx, int dy, int fireDir) 
	{
		// Takes the first free of the 40 slots, or does nothing if all are busy. The shot moves
		// straight up at bulletSpeed unless fireDir is non-zero, which turns the heading into a
		// step; the laser, type 2, starts with no step.
		spawnCounter = 0;
		
		// FIND A PROJECTILE THAT IS FREE (= -1)
		for (int i = 0; i < 40; ++i)
		{
			if (projType[i] != -1) continue;
			
			projAge[i] = spawnCounter;
			projType[i] = wpnId;
			projX[i] = x;
			projY[i] = y;
		
			projSpeed[i] = bulletSpeed[wpnId];
			projRadius[i] = bulletRadius[wpnId];
			projAngle[i] = fireDir;
			projDx[i] = 0;
			projDy[i] = bulletSpeed[wpnId];
			
			// THE LASER DOES NOT MOVE
			if (projType[i] == 2) projDy[i] = 0;
			
			// A non-zero fireDir aims the shot: 384 is left and 128 right, as fireVolley uses for
			// its side shots.
			if (fireDir != 0)
			{
				projDx[i] = this.cosFixed(fireDir, bulletSpeed[wpnId]);
				projDy[i] = this.sinFixed(fireDir, bulletSpeed[wpnId]);
			}
			
			// WITHOUT MOVEMENT THE SHOT IS PARKED FAR OUTSIDE THE SCREEN
			if (moveDx == 0 && moveDy == 0)
			{
				projX[i] = playerX;
				projY[i] = playerY + 100000;
				// updateProjectiles frees such a shot on its first update because it lies far
				// outside the screen.
				projSpeed[i] = 0;
				projDx[i] = 0;
				projDy[i] = 0;
			}
			
			return;
		}
	}
	
	/////////////////////////////////////////////////////////////
	// ENEMY DATA, TYPES, INITIALISATION AND LOADING
	/////////////////////////////////////////////////////////////
	
	public final void initEnemies() 
	{
		// Allocates min(30, levelEnemyCount) slots and fills each from the level list in order
		// through respawnEnemy, so loadLevel must already have run.
		spawnCursor = 0;
		lastSpawnIdx = 0;
		enemySlots = 30;
		if (enemySlots > levelEnemyCount) enemySlots = levelEnemyCount;
		enemyType = new byte[enemySlots];
		enemyX = new int[enemySlots];
		enemyY = new int[enemySlots];
		enemySpeed = new byte[enemySlots];
		enemyDx = new byte[enemySlots];
		enemyDy = new byte[enemySlots];
		enemyAngle = new int[enemySlots];
		enemyTurnRate = new int[enemySlots];
		enemyParam = new int[enemySlots];
		enemyRadius = new byte[enemySlots];
		enemyParent = new int[enemySlots];
		enemyState = new int[enemySlots];
		enemyTimer = new int[enemySlots];
		enemyActive = new boolean[enemySlots];
		enemyCooldown = new int[enemySlots];
		enemyArmor = new int[enemySlots];
		enemyHealth = new int[enemySlots];

		for (int i = 0; i < enemySlots; ++i) 
		{
			enemyParent[i] = -1;
			respawnEnemy(i);
		}
	}
	
	public final void initEffects() 
	{ 
		effectKind = new int[60];
		effectX = new int[60];
		effectY = new int[60];
		effectSpeed = new int[60];
		effectDx = new int[60];
		effectDy = new int[60];
		effectAngle = new int[60];
		effectRadius = new int[60];
		
		// CLEARING THE EFFECT LIST
		for (int i = 0; i < 60; ++i)
			effectKind[i] = -1;
	}
	
	/////////////////////////////////////////////////////////////
	// ENEMY SHOTS AND PARTICLES
	/////////////////////////////////////////////////////////////
	
	public final void fireEnemyShots(int idx, int mode, int x, int y) 
	{
		// Spawns enemy shots of pattern mode at (x, y) for enemy slot idx: modes 0 and 1 aim at
		// the player, 2, 3, 8 and 9 follow the enemy's own heading, 4, 6, 7 and 10 fire straight
		// down, and 5, 11 and 12 spread over the 16 directions. Shot kind 1 seeks and kind 2 is a
		// vertical bar; the others fly straight.
		int theta = 0;
		
		switch (mode) 
		{
			case 0: // single shot aimed at the player
				
				theta = nearestAimAngle(idx);
				addEffect(0, x, y, theta);
				break;
				
			case 1: // two parallel shots aimed at the player
				
				theta = nearestAimAngle(idx);
				// Twin shots: the aimed direction scaled to 4 is turned a quarter turn, (-dy, dx),
				// to place the two shots 4 pixels to either side.
				int dx = this.cosFixed(theta, 4);
				int dy = this.sinFixed(theta, 4);
				addEffect(0, x - dy, y + dx, theta);
				addEffect(0, x + dy, y - dx, theta);
				break;
				
			case 2:
				
				addEffect(1, x, y, enemyAngle[idx]);
				break;
				
			case 3:
			
				addEffect(0, x, y, enemyAngle[idx]);
				break;
				
			case 4:
				
				addEffect(2, x + 4, y, 256);
				addEffect(2, x - 4, y, 256);
				break;
				
			case 5: // shots in random directions
				
				for (int i = 0; i < 12; ++i) 
				{
					// Math.abs(nextInt() % 16) gives 0 to 15, and << 5 turns that into one of the
					// 16 direction angles.
					addEffect(0, x, y, Math.abs(random.nextInt() % 16) << 5);
				}
				
				break;
				
			case 6:
				
				addEffect(2, x - Math.abs(random.nextInt() % 16), y
						- Math.abs(random.nextInt() % 40), 256);
				addEffect(2, x + Math.abs(random.nextInt() % 16), y
						- Math.abs(random.nextInt() % 40), 256);
				break;
				
			case 7:
				
				addEffect(3, x, y, 256);
				break;
				
			case 8:
				
				addEffect(3, x, y, enemyAngle[idx]);
				break;
				
			case 9:
				
				addEffect(4, x, y, enemyAngle[idx]);
				break;
				
			case 10:
				
				addEffect(2, x, y, 256);
				break;
				
			case 11: // single shot in a random direction
				addEffect(0, x, y, Math.abs(random.nextInt() % 16) << 5);
				break;
				
			case 12: // ring of 16 shots
				
				for (int i = 0; i < 16; ++i) addEffect(0, x, y, i << 5);
				break;
		}
	}
	
	public final void addEffect(int wpnId, int x, int y, int ang) 
	{
		// Takes the first free of 60 slots; with none free the shot is dropped, and a kind outside
		// 0 to 4 is dropped as well.
		for (int i = 0; i < 60; ++i) 
		{
			if (effectKind[i] != -1) continue;
			
			switch (wpnId) 
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				
					effectKind[i] = wpnId;
					effectX[i] = x;
					effectY[i] = y;
					effectSpeed[i] = enemyShotSpeed[wpnId];
					effectRadius[i] = enemyShotRadius[wpnId];
					effectDx[i] = this.cosFixed(ang, enemyShotSpeed[effectKind[i]]);
					// Adding scrollSpeed makes the step relative to the screen, since the camera
					// climbs by scrollSpeed each frame.
					effectDy[i] = this.sinFixed(ang, enemyShotSpeed[effectKind[i]])
							+ scrollSpeed;
					effectAngle[i] = ang;
					break;
			}
	
			return;
		}
	}
	
	public final void initParticles() 
	{
		// Every particle kind lives 10 updates except kind 12, which gets 30.
		for (int i = 0; i < 19; ++i) 
		{
			lifeSpanTable[i] = 10;
		}
		
		lifeSpanTable[12] = 30;
		particleKind = new int[20];
		particleX = new int[20];
		particleY = new int[20];
		particleSize = new int[20];
		particleSpeed = new int[20];
		particleDx = new int[20];
		particleDy = new int[20];
		particleAge = new int[20];
		particleLife = new int[20];
		
		for (int i = 0; i < 20; ++i) 
		{
			particleKind[i] = -1;
		}
	}
	
	public final void spawnExplosion(int kind, int x, int y, int speed, int angle) 
	{
		switch (kind) 
		{
			// Explosion kinds 0 to 3 map to particle kinds of size 100; other kinds spawn nothing.
			case 0: addParticle(0, x, y, 100, speed, angle); break;
			case 1: addParticle(1, x, y, 100, speed, angle); break;
			case 2: addParticle(2, x, y, 100, speed, angle); break;
			case 3: addParticle(3, x, y, 100, speed, angle); break;
		}
	}

	public final void addParticle(int kind, int x, int y, int size, int speed, int angle) 
	{
		// Takes the first free of 20 slots, otherwise the particle is dropped. Kinds 0 to 6 and 9
		// get the scroll added to their step, so a zero speed stays still on screen; a caller can
		// cancel that: speed scrollSpeed at angle 256 gives sinFixed = -scrollSpeed, so the
		// explosion stays fixed to the terrain.
		for (int i = 0; i < 20; ++i) 
		{
			if (particleKind[i] != -1) continue;
			
			switch (kind) 
			{
				case 0: case 1: case 2: case 3: case 4: case 5: case 9:
					
					particleKind[i] = kind;
					particleX[i] = x;
					particleY[i] = y;
					particleSize[i] = size;
					particleSpeed[i] = speed;
					particleDx[i] = this.cosFixed(angle, speed);
					particleDy[i] = this.sinFixed(angle, speed);
					particleDy[i] += scrollSpeed;
					particleAge[i] = 0;
					particleLife[i] = lifeSpanTable[kind];
					break;
				
				case 6:
					
					particleKind[i] = kind;
					particleX[i] = x;
					particleY[i] = y;
					particleSize[i] = size;
					particleSpeed[i] = speed;
					particleDx[i] = this.cosFixed(angle, speed);
					particleDy[i] = this.sinFixed(angle, speed);
					particleDy[i] += scrollSpeed;
					particleAge[i] = 0;
					particleLife[i] = 16;
					break;

				case 7: case 8: // not moved by the scroll
					
					particleKind[i] = kind;
					particleX[i] = x;
					particleY[i] = y;
					particleSize[i] = size;
					particleSpeed[i] = speed;
					particleDx[i] = this.cosFixed(angle, speed);
					particleDy[i] = this.sinFixed(angle, speed);
					particleAge[i] = 0;
					particleLife[i] = 100;
					break;
			}
		
			return;
		}
	} 
	
	public final void initGroundObjects() 
	{
		// Allocates min(50, groundCount) slots and fills them with the first ground objects in
		// file order.
		groundCursor = 0;
		groundSlots = 50;
		if (groundSlots > groundCount) groundSlots = groundCount;
		groundSlotType = new byte[groundSlots];
		groundSlotX = new int[groundSlots];
		groundSlotY = new int[groundSlots];
		
		for (int i = 0; i < groundSlots; ++i) 
		{
			groundSlotType[i] = -1;
			resetGroundSlot(i);
		}
	}
	
	public final void initPowerups() 
	{
		for (int i = 0; i < pickupKinds; ++i)
		{
			pickupRadii[i] = 10;
		}
		
		powerupKind = new int[powerupSlots];
		powerupX = new int[powerupSlots];
		powerupY = new int[powerupSlots];
		
		for (int i = 0; i < powerupSlots; ++i) powerupKind[i] = -1;
	}
	
	/////////////////////////////////////////////////////////////
	// POWERUPS, WEAPONS AND UPGRADES
	/////////////////////////////////////////////////////////////
	
	// EVERY TENTH KILL MAY DROP A POWERUP
	public final void maybeSpawnPowerup(int x, int y) 
	{
		// Callers increment killCount first, so kills 10, 20 and so on roll for a drop. The drop
		// takes the first free of 5 slots; with none free nothing drops.
		if (killCount % 10 != 0) return;
		
		for (int i = 0; i < powerupSlots; ++i) 
		{
			if (powerupKind[i] != -1) continue;
			
			// Reseeding the shared generator from the frame's start time makes every drop in the
			// same frame roll the same value, and later random draws continue from that seed.
			random.setSeed(frameStart);
			int type;
			// The roll covers 180 minus 20 per upgrade step, and bands are tried in order, a
			// failed condition falling to the next: below 30 switches to family 0 if not in it,
			// below 60 to family 1, below 85 gives missiles unless twin missiles are held, below
			// 95 a shield if none is up, up to 99 a bomb, and 100 to 178 an upgrade. Example: step
			// 2 rolls 0 to 139, so 100 to 139 upgrade; at step 4 the roll stops at 99 and no
			// upgrade drops.
			if ((type = Math.abs(random.nextInt() % (180 - weaponLevel % 5 * 20))) < 30
					&& weaponLevel / 5 != 0) 
			{
				powerupKind[i] = 0;
			} 
			else if (type < 60 && weaponLevel / 5 != 1) 
			{
				powerupKind[i] = 1;
			} 
			else if (type < 85 && !powerFlags[16]) 
			{
				powerupKind[i] = 3; // missiles
			} 
			else if (type < 95 && shieldPoints == 0) 
			{
				powerupKind[i] = 4;
			} 
			else if (type <= 99) 
			{
				powerupKind[i] = 5; // bomb
			} 
			else 
			{ 
				if (type >= 179) return; 
				powerupKind[i] = 6; 
			}

			powerupX[i] = x;
			powerupY[i] = y;
			return;
		}
	}

	/////////////////////////////////////////////////////////////
	// LEVEL INFORMATION
	/////////////////////////////////////////////////////////////
	
	public final void loadLevel(int levelIdx) 
	{
		try 
		{
			// Parses /m(stage - 1): an ignored int, the ground object list, the enemy list and the
			// scroll timeline, then resets the camera to the level start at maxScroll. Any read
			// error stops parsing silently and leaves the rest unset.
			InputStream is = midlet.getClass().getResourceAsStream(
					"/m" + (levelIdx - 1));
			DataInputStream dis = new DataInputStream(is);

			dis.readInt();
			groundCount = dis.readShort();
			groundTypes = new byte[groundCount];
			groundXs = new int[groundCount];
			groundYs = new int[groundCount];
			int distance = 0;
			
			// each entry: 7 bits distance to the previous one, 5 bits type, 4 bits column
			for (int i = 0; i < groundCount; ++i) 
			{
				int value = dis.readUnsignedShort();

				// Each entry is 16 bits: bits 0 to 6 the distance since the previous entry, bits 7
				// to 11 the type, bits 12 to 15 the column. Example: 12938 gives delta 10, type 5,
				// column 3.
				int delta = value & 0x7f;
				int type = value >> 7 & 0x1f;
				int column = value >> 12 & 0xf;
				distance += delta;
				// File units become pixels: y by 21 * 38 / 54 per unit and x by 14 * 38 / 54 per
				// column. From distance 0, the example gives y = 10 * 798 / 54 = 147 and x = 3 *
				// 532 / 54 = 29.
				int posY = distance * 21 * 38 / 54;
				int posX = column * 14 * 38 / 54;
				
				groundTypes[i] = (byte) type;
				groundXs[i] = posX;
				groundYs[i] = posY;
			}

			// levelEnemyCount must include the entries that the formation and part expansions
			// below add, because they are written into the same arrays by advancing i.
			levelEnemyCount = dis.readShort();
			switch (levelIdx) 
			{
				case 5: // boss fight
					// The boss stage reserves four extra entries that are appended after parsing.
					levelTypes = new byte[levelEnemyCount + 3 + 1];
					levelParams = new int[levelEnemyCount + 3 + 1];
					break;
				default:
					levelTypes = new byte[levelEnemyCount];
					levelParams = new int[levelEnemyCount];
			}
			int enemyDistance = 0;

			for (int i = 0; i < levelEnemyCount; i++) 
			{
				int value = dis.readUnsignedShort();
				int delta = value & 0x7f;
				int type = value >> 7 & 0x1f;
				int column = value >> 12 & 0xf;

				// Type codes are remapped: 18 becomes 21, 19 to 25 shift up by 5 and 26 to 29 by
				// 6, matching the cases respawnEnemy handles.
				switch (type) 
				{
					case 18:
						type = 21;
						break;
					case 19: case 20: case 21: case 22:
					case 23: case 24: case 25: type += 5; break;
					case 26: case 27: case 28: case 29: type += 6; break;
				}

				enemyDistance += delta;
				int posY = enemyDistance * 21 * 38 / 54;
				int posX = column * 14 * 38 / 54;
				levelTypes[i] = (byte) type;

				// Types below 18 other than 14, and type 29, store only the trigger y, and their
				// AI positions them. The rest pack x into the high 16 bits: x 29 and y 147 give 29
				// << 16 | 147 = 1900691.
				if (levelTypes[i] < 18 && levelTypes[i] != 14 || levelTypes[i] == 29)
				{
					levelParams[i] = posY;

					switch (levelTypes[i]) 
					{
						case 0: case 1: case 2: case 3:
						case 4: case 5: case 6: case 7:
							// formation of five
							for (int j = 0; j < 4; j++)
							{
								// The four followers repeat the type with triggers 36 pixels
								// apart, so they enter the same path one after another.
								i++;
								levelTypes[i] = levelTypes[i - 1];
								levelParams[i] = levelParams[i - 1] + 36;
							}
							break;
					}
				} 
				else 
				{
					levelParams[i] = posX << 16 | posY;
				}

				// attached parts follow their owner
				switch (levelTypes[i]) 
				{
					// Parts get trigger 14592, the level length of 384 * 38 pixels, so their owner
					// activates them rather than the scroll; type 15 brings two side parts and
					// eight drones.
					case 15:
						i++;
						levelTypes[i] = 50;
						levelParams[i] = 14592;
						i++;
						levelTypes[i] = 50;
						levelParams[i] = 14592;
						for (int j = 0; j < 8; j++)
						{
							i++;
							levelTypes[i] = 46;
							levelParams[i] = 14592;
						}
						break;
						
					case 18: case 19: case 20: case 21: case 22: case 23:
						i++;
						levelTypes[i] = 51;
						levelParams[i] = 14592;
						break;
						
					case 25: case 26: case 27: case 28:
						i++;
						levelTypes[i] = 52;
						levelParams[i] = 14592;
						break;
						
					case 34: case 35:
						i++;
						levelTypes[i] = 53;
						levelParams[i] = 14592;
						break;
				}
			}
			
			switch (levelIdx) 
			{
				case 5:
					// Boss stage tail: type 44 at 7068, two type 45 at 7106, and one random
					// formation type 0 to 3 at 7106.
					levelEnemyCount += 4;
					levelTypes[levelEnemyCount - 3 - 1] = 44;
					levelTypes[levelEnemyCount - 2 - 1] = 45;
					levelTypes[levelEnemyCount - 1 - 1] = 45;
					levelParams[levelEnemyCount - 3 - 1] = 7068;
					levelParams[levelEnemyCount - 2 - 1] = 7106;
					levelParams[levelEnemyCount - 1 - 1] = 7106;
					
					for (int i = 0; i < 1; ++i) 
					{
						levelTypes[levelEnemyCount - 1 + i] = (byte) Math.abs(random.nextInt() % 4);
						levelParams[levelEnemyCount - 1 + i] = 7106;
					}
					break;
			}

			timelineIndex = 0;
			// Scroll timeline: a count byte, then 16-bit entries whose top bit is the change type
			// and whose low 15 bits are the distance, scaled by 38 / 54.
			byte scrollChangeCount = dis.readByte();
			scrollChangeTypes = new int[scrollChangeCount + 1];
			scrollChangeDistances = new int[scrollChangeCount + 1];

			// Sentinel entry: type 3 matches no case in advanceLevel and 100000 lies beyond the
			// level, so timelineIndex never runs past the array.
			scrollChangeTypes[scrollChangeCount] = 3;
			scrollChangeDistances[scrollChangeCount] = 100000;

			for (int i = 0; i < scrollChangeCount; ++i) 
			{
				int value = dis.readUnsignedShort();
				scrollChangeTypes[i] = value >> 15 & 1;
				scrollChangeDistances[i] = (value & 0x7fff) * 38 / 54;
			}

			scrollFracX = 0;
			scrollFracY = 0;
			scrollTileX = 0;
			scrollTileY = 0;

			scrollSpeed = maxScroll;

			scrollTarget = scrollSpeed;
			bannerTimer = 0;
			sector = 0;
			dis.close();
		} 
		catch (Exception e) {}
	}
	
	/////////////////////////////////////////////////////////////
	// ENEMY BEHAVIOUR
	/////////////////////////////////////////////////////////////

	public final void updateGame() 
	{
		// One simulation step: moves projectiles (homing first), enemies, shots, particles, ground
		// and powerups, then resolves collisions, then scrolls and activates enemies. Afterwards
		// come the animation toggles, missile expiry, the shield radius, the upgrade pose
		// animation, the bomb flash and the end-of-stage check.
		homeProjectiles();
		updateProjectiles();
		updateEnemies();
		updateEffects();
		updateParticles();
		updateGroundObjects();
		expirePowerups();

		checkBulletsOnEffects();
		checkBulletHits();
		checkEnemyCollisions();
		checkEffectHits();
		checkPickups();
		advanceLevel();

		++animFrame;
		animFrame %= 2;
		++shotAnimFrame;
		shotAnimFrame %= 2;

		// Missiles run out after 15 missile volleys.
		if (missileShotCount >= 15) 
		{
			powerFlags[15] = false;
			powerFlags[16] = false;
			missileShotCount = 0;
		}

		// A shield widens the ship's hit radius.
		switch (shieldPoints) 
		{
			case 0: playerRadius = baseRadius; break;
			default:
				playerRadius = shieldedRadius;
		}

		// Pose sequences: resetPose starts 0 to 4, showing frames 2, 1, 0, 1, 1 on the newest
		// upgrade icon; startPose starts 10 to 18, alternating frames while drawPlayer blinks the
		// ship, and then removes the extra icon.
		switch (poseTimer) 
		{
			case 0: poseStep = 2; poseTimer++; break;
			case 1: poseStep = 1; poseTimer++; break;
			case 2: poseStep = 0; poseTimer++; break;
			case 3: poseStep = 1; poseTimer++; break;
			case 4: poseStep = 1; poseTimer = -1; break;
			case 10: poseStep = 1; poseTimer++; break;
			case 11: poseStep = 0; poseTimer++; break;
			case 12: poseStep = 1; poseTimer++; break;
			case 13: poseStep = 0; poseTimer++; break;
			case 14: poseStep = 1; poseTimer++; break;
			case 15: poseStep = 0; poseTimer++; break;
			case 16: poseStep = 1; poseTimer++; break;
			case 17: poseStep = 2; poseTimer++; break;
			case 18: heroPose = 0; poseStep = 1; poseTimer = -1; break;
		}

		if (flashFrames > 0 && flashFrames < 5) flashFrames++; 
		else { flashFrames = 0; }

		// END OF THE STAGE: THE SHIP FLIES OUT OF THE SCREEN
		if (scrollTileY + visibleRows + 192 >= 384 && stage == 5 || scrollTileY + visibleRows >= 384)
		{
			// End of stage once the camera's visible rows reach tile row 384, or 192 rows earlier
			// on stage 5: the scroll slows by 1 per frame and the ship climbs 2 * maxScroll per
			// frame, outside moveShip's limits, until it is fully above the top edge, and then the
			// stage-clear state starts.
			if (scrollSpeed > 0) scrollSpeed--;

			playerY += 2 * maxScroll;

			if (playerY - hudHalfH[0] > screenHeight + scrollFracY + 38 * scrollTileY) 
			{
				gameState = 8;
				SoundManager.playCue(2);
			}

			// Drops any key pressed during the exit.
			lastKey = 0;
		}
	}
		
	// HANDLING ENEMY ACTIVATION AND SCROLL SPEED
	public final void advanceLevel() 
	{
		// Moves the camera and the ship up by scrollSpeed, activates every loaded enemy whose
		// trigger is at or below the screen's middle (camera + screenHeight / 2), then applies the
		// scroll timeline.
		scrollCamera(0, scrollSpeed);
		moveShip(0, scrollSpeed);

		for (int i = 0; i < enemySlots; ++i) 
		{
			if (enemyType[i] != -1)
			{
				if (enemyParam[i] <= scrollFracY + 38 * scrollTileY + screenHeight / 2)
				{
					enemyActive[i] = true;
				}
			}
		}

		int spawnTrigger = scrollFracY + 38 * scrollTileY + screenHeight / 2;
		
		// A passed entry changes the speed by one pixel per frame until it reaches minScroll or
		// maxScroll, then records the speed in scrollTarget and moves on to the next entry.
		// Example: going from 3 to a minScroll of 1 takes two frames, and the entry is left on the
		// third.
		if (scrollChangeDistances[timelineIndex] < spawnTrigger) 
		{
			switch (scrollChangeTypes[timelineIndex]) 
			{
				case 0: // SLOW DOWN THE SCROLL
					
					if (scrollSpeed <= minScroll)
					{
						scrollTarget = scrollSpeed;
						timelineIndex++;
						return;
					}
					--scrollSpeed;
					return;
					
				case 1: // SPEED UP THE SCROLL
					
					if (scrollSpeed >= maxScroll)
					{
						scrollTarget = scrollSpeed;
						timelineIndex++; 
						return;
					}
					++scrollSpeed;
					break;
			}
		}
	}
	
	public final void updateProjectiles()
	{
		// Moves each shot by its step plus the scroll, so steps are relative to the screen, and
		// frees shots more than 5 pixels outside it.
		for (int i = 0; i < 40; ++i) 
		{
			if (projType[i] == -1) continue;
			
			projX[i] += projDx[i];
			projY[i] += projDy[i] + scrollSpeed;
			
			if (projX[i] < -5 || projX[i] > 152 + 5 ||
				projY[i] < scrollFracY + 38 * scrollTileY - 5 ||
				projY[i] > screenHeight + scrollFracY + 38 * scrollTileY + 5)
			{
				projType[i] = -1;
				projAge[i] = 0;
			}
	
			++projAge[i];
			
			// The laser gets a huge step after its first update, so on the next one it leaves the
			// screen and is freed; it only takes part in the collision checks of the frame it was
			// fired. Types 8 and 9 are freed after 13 updates.
			if (projType[i] == 2) 
			{
				projDy[i] = 10000;
			}
			else if ((projType[i] == 8 || projType[i] == 9)
			&& projAge[i] == 13) 
			{
				projType[i] = -1;
				projAge[i] = 0;
			}
		}
	}
	
	// HOMING MISSILES TURN TOWARDS THE NEAREST VISIBLE ENEMY
	public final void homeProjectiles() 
	{
		// For each homing missile (type 10), finds the nearest active, hittable enemy on screen by
		// squared distance. It compares the next position along the current heading with one along
		// the heading plus 32, then minus 32, and turns by bulletTurnRate toward whichever probe
		// lands closer; if neither does, the heading stays. The step comes from cosFixed, so it
		// only changes when the heading crosses into another 32-unit band.
		for (int i = 0; i < 40; i++) 
		{
			if (projType[i] == -1 || projType[i] != 10) continue;
			
			int id = -1;
			int distance = -1;

			for (int j = 0; j < enemySlots; ++j) 
			{
				if (!enemyActive[j] || enemyRadius[j] <= 0
						|| enemyX[j] - (scrollFracX + 38 * scrollTileX) < 0
						|| enemyX[j] - (scrollFracX + 38 * scrollTileX) > screenWidth
						|| (enemyY[j] - (scrollFracY + 38 * scrollTileY)) < 0
						|| enemyY[j] - (scrollFracY + 38 * scrollTileY) > screenHeight) continue;

				int distance2;
				
				if ((distance2 = (enemyX[j] - projX[i])
						* (enemyX[j] - projX[i]) + (enemyY[j] - projY[i])
						* (enemyY[j] - projY[i])) < distance || distance == -1) 
				{
					distance = distance2;
					id = j;
				}
			}

			if (id != -1) 
			{
				int speed = bulletSpeed[projType[i]];
				int angle = projAngle[i];
				int turnSpeed = bulletTurnRate[projType[i]];
				int dx = enemyX[id] - (projX[i] + projDx[i]);
				int dy = enemyY[id] - (projY[i] + projDy[i]);
				int current = dx * dx + dy * dy;
				int anglePlus = angle + 32;
				dx = enemyX[id] - (projX[i] + this.cosFixed(anglePlus, speed));
				dy = enemyY[id] - (projY[i] + this.sinFixed(anglePlus, speed));

				if (dx * dx + dy * dy < current) 
				{
					int newAngle = angle + turnSpeed;
					if (newAngle >= 512) newAngle -= 512;
					projDx[i] = this.cosFixed(newAngle, speed);
					projDy[i] = this.sinFixed(newAngle, speed);
					projAngle[i] = newAngle;
				} 
				else 
				{
					int angleMinus = angle - 32;
					dx = enemyX[id] - (projX[i] + this.cosFixed(angleMinus, speed));
					dy = enemyY[id] - (projY[i] + this.sinFixed(angleMinus, speed));
					if (dx * dx + dy * dy < current) 
					{
						int newAngle = angle - turnSpeed;
						if (newAngle < 0) newAngle += 512;
						projDx[i] = this.cosFixed(newAngle, speed);
						projDy[i] = this.sinFixed(newAngle, speed);
						projAngle[i] = newAngle;
					}
				}
			}
		}
	}
	
	public final void updateEnemies() 
	{
		// Moves each active enemy by its step; one more than margin pixels outside the world width
		// or the screen height is recycled, except an owner that still has parts (enemyParent
		// below -1) and a slot still in state 0, which its AI has not yet placed.
		for (int i = 0; i < enemySlots; ++i)
		{
			if (!enemyActive[i]) continue;
			
			enemyX[i] += enemyDx[i];
			enemyY[i] += enemyDy[i];
	
			// IF ENEMY IS OFFSCREEN
			if ((enemyX[i] < -margin || enemyX[i] > 152 + margin || (enemyY[i] < scrollFracY + 38 * scrollTileY - margin)
			|| enemyY[i] > screenHeight + scrollFracY + 38 * scrollTileY + margin)
			&& enemyParent[i] >= -1 && enemyState[i] != 0) 
			{
				respawnEnemy(i);
			}
		}
	}
	
	public final void turnEnemyCW(int idx) 
	{
		// Turns clockwise on screen by the slot's turn rate, wrapping at 512, and rebuilds the
		// byte step from the type's speed; the new step has no scroll in it, so callers add
		// scrollSpeed back when the path should follow the screen. With rate 17, a half turn takes
		// about 15 frames.
		int angle = enemyAngle[idx];
		byte speed = enemySpeedTable[enemyType[idx]];
		angle += enemyTurnRate[idx];
		
		if (angle >= 512) angle -= 512;
		enemyDx[idx] = (byte) this.cosFixed(angle, speed);
		enemyDy[idx] = (byte) this.sinFixed(angle, speed);
		enemyAngle[idx] = angle;
	}
	
	public final void turnEnemyCCW(int idx) 
	{
		// Mirror of turnEnemyCW, subtracting the turn rate.
		int theta = enemyAngle[idx];
		byte speed = enemySpeedTable[enemyType[idx]];
		theta -= enemyTurnRate[idx];
		if (theta < 0) theta += 512;
		enemyDx[idx] = (byte) this.cosFixed(theta, speed);
		enemyDy[idx] = (byte) this.sinFixed(theta, speed);
		enemyAngle[idx] = theta;
	}
	
	public final void turnEnemyTowardPlayer(int idx) 
	{
		// turn by one step in the direction that gets closer to the player
		byte speed = enemySpeedTable[enemyType[idx]];
		// Probes 8 pixels ahead along the current heading and along the heading plus and minus 32,
		// and turns by the turn rate toward the side whose probe is nearer the player; if neither
		// is nearer, the heading stays. The step is rebuilt either way, without scroll.
		int theta = enemyAngle[idx];
		int turnSpeed = enemyTurnRate[idx];
		int dx = playerX - (enemyX[idx] + this.cosFixed(theta, 8));
		int dy = playerY - (enemyY[idx] + this.sinFixed(theta, 8));
		int dist1 = dx * dx;
		int dist2 = dy * dy;
		int thetaPlus = theta + 32;
		dx = playerX - (enemyX[idx] + this.cosFixed(thetaPlus, 8));
		dy = playerY - (enemyY[idx] + this.sinFixed(thetaPlus, 8));
		
		if (dx * dx + dy * dy < dist1 + dist2) 
		{
			theta += turnSpeed;
			
			if (theta >= 512) theta -= 512;
		} 
		else 
		{
			int thetaMinus = theta - 32;
			dx = playerX - (enemyX[idx] + this.cosFixed(thetaMinus, 8));
			dy = playerY - (enemyY[idx] + this.sinFixed(thetaMinus, 8));
			
			if (dx * dx + dy * dy < dist1 + dist2) 
			{
				theta -= turnSpeed;
				if (theta < 0) theta += 512;
			}
		}
		
		enemyDx[idx] = (byte) this.cosFixed(theta, speed);
		enemyDy[idx] = (byte) this.sinFixed(theta, speed);
		enemyAngle[idx] = theta;
	}

	// FIND THE ONE OF 16 DIRECTIONS THAT POINTS CLOSEST TO THE PLAYER
	public final int nearestAimAngle(int idx) 
	{
		// Tries all 16 directions with a probe 8 pixels ahead and returns the one whose probe lies
		// nearest the player; ties keep the lower direction. Example: a player straight below
		// gives 256.
		int theta = 0;
		int dx = playerX - (enemyX[idx] + this.cosFixed(0, 8));
		int dy = playerY - (enemyY[idx] + this.sinFixed(0, 8));
		int dist = dx * dx + dy * dy;
		
		for (int i = 1; i < 16; ++i) 
		{
			dx = playerX - (enemyX[idx] + this.cosFixed(i << 5, 8));
			dy = playerY - (enemyY[idx] + this.sinFixed(i << 5, 8));
			
			int candidateDist1;
			int candidateDist2;
			if ((candidateDist1 = (dx * dx)) + (candidateDist2 = (dy * dy)) < dist)
			{
				dist = candidateDist1 + candidateDist2;
				theta = i << 5;
			}
		}
		return theta;
	}
	
	public final void updateEffects() 
	{
		// Seeking kinds steer first, then every shot moves; kind 1 gets scrollSpeed added each
		// frame because updateSeekers rebuilds its step without it. Shots more than margin pixels
		// outside the screen are freed.
		updateSeekers();
		
		for (int i = 0; i < 60; ++i) 
		{
			if (effectKind[i] == -1)
				continue;
			
			effectX[i] += effectDx[i];
			effectY[i] += effectDy[i];
			
			if (effectKind[i] == 1) effectY[i] += scrollSpeed;
			
			if (effectX[i] < -margin || effectX[i] > 152 + margin
			|| effectY[i] < scrollFracY + 38 * scrollTileY - margin ||
			effectY[i] > screenHeight + scrollFracY + 38 * scrollTileY + margin) 
			{
				effectKind[i] = -1;
			}
		}
	}
	
	// SHOTS OF KIND 1 AND 4 TURN TOWARDS THE PLAYER
	public final void updateSeekers() 
	{
		// Same probe-and-turn method as homeProjectiles, aimed at the ship and using the kind's
		// speed and turn rate.
		for (int i = 0; i < 60; ++i) 
		{
			if (effectKind[i] != 1 && effectKind[i] != 4) continue;
			if (effectKind[i] == 1) Math.abs(random.nextInt() % 2);
			int speed = enemyShotSpeed[effectKind[i]];
			int angle = effectAngle[i];
			int turnSpeed = enemyShotTurnRate[effectKind[i]];
			int dx = playerX - (effectX[i] + effectDx[i]);
			int dy = playerY - (effectY[i] + effectDy[i]);
			int dxSquared = dx * dx;
			int dySquared = dy * dy;
			int anglePlus = angle + 32;
			dx = playerX - (effectX[i] + this.cosFixed(anglePlus, speed));
			dy = playerY - (effectY[i] + this.sinFixed(anglePlus, speed));
			
			if (dx * dx + dy * dy < dxSquared + dySquared) 
			{
				if ((angle += turnSpeed) >= 512) { angle -= 512; } 
				effectDx[i] = this.cosFixed(angle, speed);
				effectDy[i] = this.sinFixed(angle, speed);
				effectAngle[i] = angle;
			} 
			else 
			{
				int angleMinus = angle - 32;
				dx = playerX - (effectX[i] + this.cosFixed(angleMinus, speed));
				dy = playerY - (effectY[i] + this.sinFixed(angleMinus, speed));
				if (dx * dx + dy * dy < dxSquared + dySquared) 
				{
					if ((angle -= turnSpeed) < 0) angle += 512;
					effectDx[i] = this.cosFixed(angle, speed);
					effectDy[i] = this.sinFixed(angle, speed);
					effectAngle[i] = angle;
				}
			}
		}
	}
	
	public final void updateParticles() 
	{
		// Moves particles, lets kind 6 leave an explosion of kind 0 at each position, and frees a
		// particle when it leaves the margin, its size goes negative or its age reaches its life.
		for (int i = 0; i < 20; ++i)
		{
			if (particleKind[i] == -1)
				continue;
			
			particleX[i] += particleDx[i];
			particleY[i] += particleDy[i];

			switch (particleKind[i]) 
			{
				case 6: // leaves a trail
				{
					spawnExplosion(0, particleX[i], particleY[i], 0, 0);
					break;
				}
			}
	
			++particleAge[i];
	
			if (particleX[i] < -margin || particleX[i] > 152 + margin
					|| particleY[i] < scrollFracY + 38 * scrollTileY - margin
					|| particleY[i] > screenHeight + scrollFracY + 38 * scrollTileY
							+ margin || particleSize[i] < 0) 
			{
				particleKind[i] = -1;
			}
	
			if (particleAge[i] >= particleLife[i])
				particleKind[i] = -1;
		}
	}
	
	public final void updateGroundObjects() 
	{							
		// RECYCLE GROUND OBJECTS THAT LEFT THE SCREEN
		for (int i = 0; i < groundSlots; ++i) 
		{
			if (groundSlotType[i] == -1) continue;
			
			// A ground object whose top edge has passed below the bottom of the screen gives its
			// slot to the next object in file order.
			if (groundSlotY[i] + this.groundHalfH[groundSlotType[i]] < scrollFracY + 38 * scrollTileY)
			{
				resetGroundSlot(i);
			}
		}
	}
	
	public final void expirePowerups() 
	{
		// Powerups keep their world position, so they drift down with the terrain and expire
		// margin pixels below the screen.
		for (int i = 0; i < powerupSlots; ++i) 
		{
			if (powerupKind[i] == -1) continue;
			if (powerupY[i] < scrollFracY + 38 * scrollTileY - margin)
				powerupKind[i] = -1;
		}
	}
	
	public final void checkBulletsOnEffects()
	{
		for (int i = 0; i < 40; ++i) // PLAYER BULLETS ONTO ENEMY SHOTS
		{
			if (projType[i] == -1) continue;
			
			// Only shots on screen are tested, and only against seeking shots (kind 1); a hit
			// frees both unless the bullet is the laser, which survives.
			if (projX[i] - (scrollFracX + 38 * scrollTileX) >= 0
			&& projX[i] - (scrollFracX + 38 * scrollTileX) <= screenWidth
			&& (projY[i] - (scrollFracY + 38 * scrollTileY)) >= 0
			&& projY[i] - (scrollFracY + 38 * scrollTileY) <= screenHeight) 
			{
				for (int j = 0; j < 60; ++j) 
				{
					if (effectRadius[j] <= 0 || projType[i] == -1) continue;
					
					int hitY = projY[i];

					// the laser reaches everything above it
					if (projType[i] == 2 && hitY < effectY[j]) hitY = effectY[j];

					switch (effectKind[j]) 
					{
						case 1:
							
							if ((projX[i] - effectX[j])
									* (projX[i] - effectX[j])
							+ (hitY - effectY[j])
									* (hitY - effectY[j]) < (projRadius[i]
									+ effectRadius[j])
									* (projRadius[i] + effectRadius[j])) 
							{
								if (projType[i] != 2) 
								{
									projType[i] = -1;
									projX[i] = -1;
									projY[i] = -1;
								}
								
								effectKind[j] = -1;
								effectX[j] = -1;
								effectY[j] = -1;
							}
							
							break;
					}
				}
			}
		}
	}
	
	public final void checkBulletHits() 
	{	
		// PLAYER BULLETS ONTO ENEMIES
		for (int i = 0; i < 40; ++i) 
		{
			if (projType[i] == -1) continue;
			
			if (projX[i] - (scrollFracX + 38 * scrollTileX) >= 0
					&& projX[i] - (scrollFracX + 38 * scrollTileX) <= screenWidth
					&& (projY[i] - (scrollFracY + 38 * scrollTileY)) >= 0
					&& projY[i] - (scrollFracY + 38 * scrollTileY) <= screenHeight) 
			{
				for (int j = 0; j < enemySlots; j++) 
				{
					if (!enemyActive[j] || enemyRadius[j] <= 0 || projType[i] == -1)
						continue;

					int hitY = projY[i];
					// the laser reaches everything above it
					if (projType[i] == 2 && hitY < enemyY[j]) hitY = enemyY[j];

					switch (enemyType[j]) 
					{
						case 14:
							int clampX = projX[i];
							
							// horizontal bar hitbox
							if (projX[i] < enemyX[j] - enemyRadius[j])
								clampX = enemyX[j] - enemyRadius[j];

							if (projX[i] > enemyX[j] + enemyRadius[j])
								clampX = enemyX[j] + enemyRadius[j];

							if ((projX[i] - clampX) * (projX[i] - clampX)
									+ (hitY - enemyY[j]) * (hitY - enemyY[j]) < projRadius[i]
									* projRadius[i]) 
							{
								bulletHitCount++;
								hitEnemy(j, i);
							}
							
							break;
							
						default:
							if ((projX[i] - enemyX[j]) * (projX[i] - enemyX[j])
									+ (hitY - enemyY[j]) * (hitY - enemyY[j]) <
								(projRadius[i] + enemyRadius[j])
								* (projRadius[i] + enemyRadius[j])) 
							{
								bulletHitCount++;
								hitEnemy(j, i);
							}
							break;
					}
				}
			}
		}
	}
	
	public final void checkEnemyCollisions() 
	{	
		// checks enemies touching the player
		for (int i = 0; i < enemySlots; ++i) 
		{
			if (enemyRadius[i] == 0) continue;
			if (!enemyActive[i]) continue;
			
			switch (enemyType[i]) 
			{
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
				
					if ((playerX - enemyX[i]) * (playerX - enemyX[i]) + (playerY - enemyY[i]) * (playerY - enemyY[i]) < 
					 (playerRadius + enemyRadius[i]) * (playerRadius + enemyRadius[i])) 
					{
						enemyHits++;
						applyContactDamage(i);
					}
					break;

				case 14: // horizontal bar hitbox
					
					int clampX = playerX;

					if (playerX < enemyX[i] - enemyRadius[i])
						clampX = enemyX[i] - enemyRadius[i];
			
					if (playerX > enemyX[i] + enemyRadius[i])
						clampX = enemyX[i] + enemyRadius[i];
			
					if ((playerX - clampX) * (playerX - clampX)
							+ (playerY - enemyY[i]) * (playerY - enemyY[i]) < playerRadius
							* playerRadius) 
					{
						enemyHits++;
						applyContactDamage(i);
					}
					break;
			}
		}
	}

	public final void checkEffectHits() 
	{
		// enemy shots touching the player
		for (int i = 0; i < 60; ++i) {
			if (effectKind[i] == -1)
				continue;

			switch (effectKind[i]) 
			{
				case 2: // vertical bar hitbox
					int clampY = playerY;
		
					if (playerY < effectY[i] - effectRadius[i])
						clampY = effectY[i] - effectRadius[i];

					if (playerY > effectY[i] + effectRadius[i])
						clampY = effectY[i] + effectRadius[i];

					if ((playerX - effectX[i]) * (playerX - effectX[i])
							+ (playerY - clampY) * (playerY - clampY) < (playerRadius + effectRadius[i])
							* (playerRadius + effectRadius[i])) 
					{
						shotHitCount++;
						hitPlayerWithEffect(i);
					}
					break;

				default:

					if ((playerX - effectX[i]) * (playerX - effectX[i])
							+ (playerY - effectY[i]) * (playerY - effectY[i]) < (playerRadius + effectRadius[i])
							* (playerRadius + effectRadius[i])) 
					{
						shotHitCount++;
						hitPlayerWithEffect(i);
					}
					break;
			}
		}
	}
	
	public final void checkPickups() 
	{
		for (int i = 0; i < powerupSlots; i++) {
			if (powerupKind[i] == -1) continue;
			
			if ((playerX - powerupX[i]) * (playerX - powerupX[i])
					+ (playerY - powerupY[i]) * (playerY - powerupY[i]) < (playerRadius + pickupRadii[powerupKind[i]])
					* (playerRadius + pickupRadii[powerupKind[i]])) 
			{
				SoundManager.playCue(4); // item get
				health += 2;
				
				if (health > maxHealth) health = maxHealth;
				
				switch (powerupKind[i]) 
				{
					case 0: case 1: // SWITCH WEAPON FAMILY, KEEP THE UPGRADE LEVEL
						
						for (int j = 0; j < 15; j++) powerFlags[j] = false;
						weaponLevel = weaponLevel % 5 + powerupKind[i] * 5;
						powerFlags[weaponLevel] = true;
						
						break;

					case 3:
						missileShotCount = 0;
						
						if (powerFlags[15]) 
						{
							powerFlags[15] = false;
							powerFlags[16] = true;
							break;
						} 
						if (!powerFlags[15] && !powerFlags[16]) 
						{
							powerFlags[15] = true;
						}
						break;

					case 4: shieldPoints = maxShield; break;
					case 5: detonateBomb(); break;
				
					case 6: 
						
						damageSinceUpgrade = 0;
						
						if (weaponLevel % 5 != 4) 
						{
							for (int j = 0; j < 15; j++) powerFlags[j] = false;
							weaponLevel++;
							powerFlags[weaponLevel] = true;
							resetPose();
						}
						break;
				}
				
				powerupKind[i] = -1;
			}
		}
	}
	
	public final void resetGroundSlot(int slot) 
	{
		groundSlotType[slot] = -1;
		if (groundCursor < groundCount) 
		{
			groundSlotType[slot] = groundTypes[groundCursor];
			groundSlotX[slot] = groundXs[groundCursor];
			groundSlotY[slot] = groundYs[groundCursor];
			groundCursor++;
		}
	}
	
	public final void scrollCamera(int dx, int dy) 
	{
		if (scrollFracX + dx < 38 && scrollFracX + dx >= 0) 
		{
			scrollFracX += dx;
		} 
		else if (scrollFracX + dx >= 38 && scrollTileX < 3) 
		{
			scrollFracX += dx - 38;		// Adjust offsets by 1 tile
			scrollTileX++;
		} 
		else if (scrollFracX + dx < 0 && scrollTileX > 0) 
		{
			scrollFracX += dx + 38;  	// Adjust offsets by 1 tile
			scrollTileX--;
		}

		if (scrollFracY + dy < 38 && scrollFracY + dy >= 0) 
		{
			scrollFracY += dy;
		} 
		else if (scrollFracY + dy >= 38 && scrollTileY < 383) 
		{
			scrollFracY += dy - 38;     // Adjust offsets by 1 tile
			scrollTileY++;
		} 
		else if (scrollFracY + dy < 0 && scrollTileY > 0) 
		{
			scrollFracY += dy + 38;     // Adjust offsets by 1 tile
			scrollTileY--;
		}

		// horizontal camera follows the player
		int offset = (152 - screenWidth) * playerX / 152;

		scrollFracX = offset % 38;
		scrollTileX = offset / 38;
		visibleCols = (scrollFracX + screenWidth) / 38 + 1;
	}
	
	public final void hitPlayerWithEffect(int i) 
	{
		if (effectKind[i] == -1) return;
		damagePlayer(enemyShotDamage[effectKind[i]]);
		effectKind[i] = -1;
	}
	
	// DAMAGE SCRIPT
	
	public final void damagePlayer(int dmg) 
	{
		if (health <= 0) return;
		
		switch (shieldPoints) 
		{
			case 0:

				spawnExplosion(1, playerX, playerY, 0, 0);

				SoundPlayer.vibrate(150);
				break;
		}

		if (dmg > damageThreshold) 
		{
			shieldPoints -= dmg - damageThreshold;
			
			if (shieldPoints < 0) 
			{
				// damage left over after the shield goes to health
				damageSinceUpgrade += dmg;
				health += shieldPoints;
				shieldPoints = 0;
			}
		}
	
		// enough damage taken loses one weapon upgrade
		if (damageSinceUpgrade >= maxHealth / 5 && shieldPoints == 0) 
		{
			damageSinceUpgrade = 0;
			
			if (weaponLevel % 5 != 0) 
			{
				for (int j = 0; j < 15; j++) powerFlags[j] = false;
				powerFlags[--weaponLevel] = true;
				startPose();
			}
		}

		if (health <= 0) 
		{
			health = 0;
			lives--;
			wipeWidth = -20;
			
			if (wipeWidth % 2 == 0) spawnExplosion(2, playerX, playerY, 0, 0);
			gameState = 13;
			SoundManager.playCue(1);
		}
	}
	
	public final void hitEnemy(int idx, int projectileIdx) 
	{
		if (enemyType[idx] == 42) 
		{
			// hits on this part go to its parent
			idx = enemyParent[idx];
		}
		if (enemyHealth[idx] <= 0) return;
		if (projType[projectileIdx] == -1) return;
		int damage = bulletDamage[projType[projectileIdx]] - enemyArmor[idx];

		if (projType[projectileIdx] != 2) 
		{
			projType[projectileIdx] = -1;
			projX[projectileIdx] = -1;
			projY[projectileIdx] = -1;
		}
		if (damage > 0) enemyHealth[idx] -= damage;

		if (enemyHealth[idx] <= 0) 
		{
			enemyState[idx] = 1000;
			killCount++;
			maybeSpawnPowerup(enemyX[idx], enemyY[idx]);
			score += enemyScoreTable[enemyType[idx]];
			return;
		} 
		
		switch (enemyType[idx]) 
		{
			case 0: case 7: return;
			case 2: case 6:
				spawnExplosion(1, enemyX[idx], enemyY[idx], enemySpeed[idx], enemyAngle[idx]);
				break;
		}
	}
	
	public final void applyContactDamage(int idx) 
	{
		if (enemyHealth[idx] <= 0)
			return;
		
		int damage;
		
		if ((damage = contactDamage - enemyArmor[idx]) > 0)
			enemyHealth[idx] -= damage;
		
		damagePlayer(enemyDamageTable[enemyType[idx]] - damageThreshold);
		
		if (enemyHealth[idx] <= 0) 
		{
			enemyState[idx] = 1000;
			killCount++;
			maybeSpawnPowerup(enemyX[idx], enemyY[idx]);
		}
	}
	
	// ENEMY RESTART, TAKES THE NEXT ENTRY OF THE LEVEL
	public final void respawnEnemy(int i) 
	{
		int parent = enemyParent[i];
		
		if (enemyType[i] == 17 && parent > -1) 
		{
			enemyActive[i] = false;
			enemyState[i] = 0;
			enemyTurnRate[i] = enemyTurnRateTable[enemyType[i]];
			enemyArmor[i] = enemyArmorTable[enemyType[i]];
			enemyHealth[i] = enemyHealthTable[enemyType[i]];
			enemyRadius[i] = enemyBaseRadius[enemyType[i]];
			enemySpeed[i] = enemySpeedTable[enemyType[i]];
			return;
		} 

		if (enemyType[i] == 6) 
		{
			// release all parts of this enemy
			for (int j = 0; j < enemySlots; j++) 
			{
				if (enemyParent[j] != i) continue;

				enemyParent[j] = -1;
				
				if (!enemyActive[j]) respawnEnemy(j);
			}
		}

		if (parent > -1 && enemyType[i] != 17) 
		{
			enemyParent[parent]++;
			
			// parent becomes hittable once all parts are gone
			if (enemyParent[parent] == -1) 
			{
				enemyRadius[parent] = enemyBaseRadius[enemyType[parent]];
			}
		}

		enemyType[i] = -1;
		enemyParent[i] = -1;
		enemyState[i] = 0;
		enemyTimer[i] = 0;
		enemyActive[i] = false;
		enemyCooldown[i] = 0;
		
		if (spawnCursor < levelEnemyCount)
		{
			enemyType[i] = levelTypes[spawnCursor];

			enemyParam[i] = levelParams[spawnCursor];

			switch (levelTypes[spawnCursor]) 
			{
				case 0: case 1: case 2: case 3: 
					
					enemyType[i] = 0;
					enemyState[i] = 20 * levelTypes[spawnCursor];
					break;
					
				case 4: case 5: case 6: case 7: 
					
					enemyType[i] = 1;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 4);
					break;
					
				case 8: case 9:
					
					enemyType[i] = 2;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 8);
					break;
					
				case 10: case 11: 
					
					enemyType[i] = 3;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 10);
					break;
				
				case 12: case 13: 
					
					enemyType[i] = 4;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 12);
					break;
				
				case 14: 
					
					enemyType[i] = 5;
					enemyState[i] = 0;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
				
				case 15: 
					
					enemyType[i] = 6;
					enemyState[i] = 0;
					break;
					
				case 16: case 17: 
					
					enemyType[i] = 7;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 16);
					break;
					
				case 21: 
					
					enemyType[i] = 8;
					enemyState[i] = 60;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 24: 
					
					enemyType[i] = 9;
					enemyState[i] = 0;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 25: 
					
					enemyType[i] = 10;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 25);
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] + margin / 3 + screenHeight / 2;
					break;
					
				case 26: case 27: case 28: 
					
					enemyType[i] = 10;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 25);
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
				
				case 29: 
					
					enemyType[i] = 11;
					enemyState[i] = 0;
					break;
					
				case 30: 
					
					enemyType[i] = 12;
					enemyState[i] = 0;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 31: 
					
					enemyType[i] = 13;
					enemyState[i] = 0;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 32: 
					
					enemyType[i] = 14;
					enemyState[i] = 0;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 33: 
					
					enemyType[i] = 15;
					enemyState[i] = 0;
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 34: case 35: 
					
					enemyType[i] = 16;
					enemyState[i] = 20 * (levelTypes[spawnCursor] - 34);
					enemyX[i] = (enemyParam[i] & 0xFF0000) >> 16;
					enemyY[i] = enemyParam[i] & 0xFFFF;
					enemyParam[i] = enemyY[i] - screenHeight - margin + screenHeight / 2;
					break;
					
				case 46: 
					
					enemyType[i] = 17;
					enemyState[i] = 0;
					break;
			}
	
			enemyTurnRate[i] = enemyTurnRateTable[enemyType[i]];
			enemyArmor[i] = enemyArmorTable[enemyType[i]];
			enemyHealth[i] = enemyHealthTable[enemyType[i]];
			enemyRadius[i] = enemyBaseRadius[enemyType[i]];
			enemySpeed[i] = enemySpeedTable[enemyType[i]];

			if (enemyType[i] >= 50) 
			{
				// attached part: the owner counts its parts negatively and is not hittable meanwhile
				enemyParent[i] = lastSpawnIdx;
				enemyRadius[lastSpawnIdx] = 0;
				--enemyParent[lastSpawnIdx];
			} 
			else if (enemyType[i] == 17) 
			{
				enemyParent[i] = lastSpawnIdx;
			} 
			else 
			{
				lastSpawnIdx = i;
			}
			
			++spawnCursor;
		}
	}
	
	// ENEMY STATE MACHINES
	public final void updateEnemyAI()
	{
		for (int i = 0; i < enemySlots; ++i)
		{
			if (!enemyActive[i]) continue;
			
			switch (enemyType[i])
			{
				case 0:
					if (enemyState[i] < 1000 && random.nextInt() % 99 == 0)
					{
						fireEnemyShots(i, 0, enemyX[i], enemyY[i]);
					}
					switch (enemyState[i])
					{
						case 0:
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 - screenHeight / 10;
							enemyAngle[i] = 160;
							enemyX[i] = 0;
							enemyState[i] = 1;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 1:
							if (enemyX[i] > 76) enemyState[i] = 2;
							break;
						case 2:
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 2) enemyState[i] = 3;
							break;
						case 20:
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 - screenHeight / 10;
							enemyAngle[i] = 352;
							enemyX[i] = 152;
							enemyState[i] = 21;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 21:
							if (enemyX[i] < 38) enemyState[i] = 22;
							break;
						case 22:
							turnEnemyCCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 3) enemyState[i] = 23;
							break;
						case 23:
							if (enemyX[i] > 114) enemyState[i] = 24;
							break;
						case 40:
							enemyY[i] = scrollFracY + scrollTileY * 38 + screenHeight / 2;
							enemyAngle[i] = 128;
							enemyX[i] = 0;
							enemyState[i] = 41;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 41:
							if (enemyX[i] > 76) enemyState[i] = 42;
							break;
						case 42:
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 14) enemyState[i] = 43;
							break;
						case 60:
							enemyY[i] = scrollFracY + scrollTileY * 38 + screenHeight;
							enemyAngle[i] = 352;
							enemyX[i] = 152;
							enemyState[i] = 61;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 61:
							if (enemyX[i] < 38) enemyState[i] = 62;
							break;
						case 62:
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 0) enemyState[i] = 63;
							break;
						case 63:
							if (enemyY[i] > scrollFracY + scrollTileY * 38 + 7 * screenHeight / 10) enemyState[i] = 64;
							break;
						case 64:
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 4) enemyState[i] = 65;
							break;
						case 65:
							if (enemyX[i] > 76) enemyState[i] = 66;
							break;
						case 66:
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 12) enemyState[i] = 67;
							break;
						case 67:
							turnEnemyCCW(i);
							enemyDy[i] += scrollSpeed;
							if (enemyAngle[i] >> 5 == 8) enemyState[i] = 68;
							break;
						case 1000:
							spawnExplosion(1, enemyX[i], enemyY[i], 0, 0);
							enemyState[i] = 1001;
							break;
						case 1001:
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 1:
					if (enemyState[i] < 1000 && random.nextInt() % 99 == 0)
					{
						fireEnemyShots(i, 0, enemyX[i], enemyY[i]);
					}
					switch (enemyState[i])
					{
						case 0:
							enemyY[i] = scrollFracY + scrollTileY * 38 + screenHeight / 2;
							enemyAngle[i] = 352;
							enemyX[i] = 152;
							enemyState[i] = 1;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 1:
							if (enemyX[i] < 76) enemyState[i] = 2;
							break;
						case 2:
							if (enemyAngle[i] >> 5 == 2) enemyState[i] = 3;
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							break;
						case 4:
							if (enemyAngle[i] >> 5 == 12) enemyState[i] = 5;
							turnEnemyCCW(i);
							enemyDy[i] += scrollSpeed;
							break;
						case 20:
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38;
							enemyAngle[i] = 192;
							enemyX[i] = screenWidth / 2;
							enemyState[i] = 21;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 21:
							if (enemyX[i] > 106) enemyState[i] = 22;
							break;
						case 22:
							if (enemyAngle[i] >> 5 == 10) enemyState[i] = 23;
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							break;
						case 40:
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 - screenHeight / 3;
							enemyAngle[i] = 160;
							enemyX[i] = 0;
							enemyState[i] = 41;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 41:
							if (enemyX[i] > 91) enemyState[i] = 42;
							break;
						case 42:
							if (enemyAngle[i] >> 5 == 11) enemyState[i] = 43;
							turnEnemyCCW(i);
							enemyDy[i] += scrollSpeed;
							break;
						case 60:
							enemyY[i] = scrollFracY + scrollTileY * 38;
							enemyAngle[i] = 448;
							enemyX[i] = 152;
							enemyState[i] = 61;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							break;
						case 61:
							if (enemyX[i] < 60) enemyState[i] = 62;
							break;
						case 62:
							if (enemyAngle[i] >> 5 == 10) enemyState[i] = 63;
							turnEnemyCW(i);
							enemyDy[i] += scrollSpeed;
							break;
						case 1000:
							spawnExplosion(1, enemyX[i], enemyY[i], 0, 0);
							enemyState[i] = 1001;
							break;
						case 1001:
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 2:
					switch (enemyState[i])
					{
						case 0:
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 + margin;
							enemyAngle[i] = 224;
							enemyX[i] = 50;
							enemyState[i] = 1;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyTimer[i] = 0;
							break;
						case 1:
						{
							// follows the player but only within a limited range of angles
							int oldAngle = enemyAngle[i];
							byte oldDx = enemyDx[i];
							byte oldDy = enemyDy[i];
							turnEnemyTowardPlayer(i);
							if (enemyAngle[i] < 192 || enemyAngle[i] > 320)
							{
								enemyAngle[i] = oldAngle;
								enemyDx[i] = oldDx;
								enemyDy[i] = oldDy;
							}
							if (enemyY[i] < playerY) enemyState[i] = 2;
							break;
						}
						case 20:
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 + margin;
							enemyAngle[i] = 288;
							enemyX[i] = 101;
							enemyState[i] = 1;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyTimer[i] = 0;
							break;
						case 1000:
							spawnExplosion(2, enemyX[i], enemyY[i], 0, 0);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 5:
					if (enemyState[i] < 1000)
					{
						enemyTimer[i]++;
						if (enemyTimer[i] % 25 == 0)
						{
							fireEnemyShots(i, 3, enemyX[i] + cosFixed(enemyAngle[i], 16), enemyY[i] + sinFixed(enemyAngle[i], 16));
						}
					}
					switch (enemyState[i])
					{
						case 0:
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							enemyAngle[i] = 256;
							enemyState[i] = 1;
							break;
						case 1:
							turnEnemyTowardPlayer(i);
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							break;
						case 1000:
							spawnExplosion(1, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 6:
					switch (enemyState[i])
					{
						case 0:
						{
							enemyX[i] = screenWidth / 2;
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 + margin / 2;
							enemyAngle[i] = 256;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) (sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]) + scrollSpeed);
							enemyState[i] = 1;
							
							// attach the two side parts
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 50 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i] + 30;
									enemyY[j] = enemyY[i] + 10;
									enemyState[j] = 0;
									break;
								}
							}
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 50 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i] - 30;
									enemyY[j] = enemyY[i] + 10;
									enemyState[j] = 0;
									break;
								}
							}
							
							// reserve up to 8 drones
							int reserved = 0;
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 17 && reserved < 8)
								{
									enemyActive[j] = false;
									enemyParent[j] = i;
									reserved++;
								}
							}
							break;
						}
						case 1:
							if (enemyY[i] < scrollFracY + scrollTileY * 38 + 40 * screenHeight / 100)
							{
								enemyAngle[i] = 0;
								enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
								enemyDy[i] = (byte) (sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]) + scrollSpeed);
								enemyState[i] = 2;
							}
							break;
						case 2:
							enemyTimer[i]++;
							if (enemyY[i] > scrollFracY + scrollTileY * 38 + 80 * screenHeight / 100)
							{
								enemyAngle[i] = 128;
								enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
								enemyDy[i] = (byte) scrollSpeed;
								enemyState[i] = 3;
							}
							if (enemyTimer[i] % 30 == 0)
							{
								// launch one drone
								for (int j = 0; j < enemySlots; ++j)
								{
									if (enemyParent[j] == i && enemyType[j] == 17 && !enemyActive[j])
									{
										enemyActive[j] = true;
										enemyX[j] = enemyX[i];
										enemyY[j] = enemyY[i];
										enemyState[j] = 0;
										break;
									}
								}
							}
							break;
						case 3:
							enemyTimer[i]++;
							if (enemyX[i] > 91)
							{
								enemyAngle[i] = 384;
								enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
								enemyDy[i] = (byte) scrollSpeed;
							}
							else if (enemyX[i] < 60)
							{
								enemyAngle[i] = 128;
								enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
								enemyDy[i] = (byte) scrollSpeed;
							}
							if (enemyTimer[i] % 30 == 0)
							{
								for (int j = 0; j < enemySlots; ++j)
								{
									if (enemyParent[j] == i && enemyType[j] == 17 && !enemyActive[j])
									{
										enemyActive[j] = true;
										enemyX[j] = enemyX[i];
										enemyY[j] = enemyY[i];
										enemyState[j] = 0;
										break;
									}
								}
							}
							break;
						case 1000:
							enemyRadius[i] = 0;
							enemyTimer[i] = 0;
							enemyDx[i] = 0;
							enemyDy[i] = (byte) scrollSpeed;
							enemyState[i] = 1001;
							spawnExplosion(3, enemyX[i] + random.nextInt() % 8, enemyY[i] + random.nextInt() % 8, 0, 0);
							SoundManager.playCue(5);
							break;
						case 1001:
							enemyTimer[i]++;
							spawnExplosion(2, enemyX[i] + random.nextInt() % 12, enemyY[i] + random.nextInt() % 12, 0, 0);
							if (enemyTimer[i] == 4) enemyState[i] = 1002;
							SoundManager.playCue(5);
							break;
						case 1002:
							spawnExplosion(3, enemyX[i], enemyY[i], 0, 0);
							respawnEnemy(i);
							SoundManager.playCue(6);
							break;
					}
					break;
					
				case 8:
					switch (enemyState[i])
					{
						case 60:
							enemyState[i] = 61;
							enemyAngle[i] = 256;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 51 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i];
									enemyY[j] = enemyY[i];
									enemyState[j] = 0;
									break;
								}
							}
							break;
						case 1000:
							spawnExplosion(2, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 9:
					switch (enemyState[i])
					{
						case 0:
							enemyRadius[i] = enemyBaseRadius[enemyType[i]];
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							enemyState[i] = 1;
							break;
						case 1:
							// triggered when the player comes near
							if ((playerX - enemyX[i]) * (playerX - enemyX[i]) + (playerY - enemyY[i]) * (playerY - enemyY[i]) < (playerRadius + 50) * (playerRadius + 50))
							{
								enemyTimer[i] = 0;
								enemyState[i] = 20;
							}
							break;
						case 20:
							enemyTimer[i]++;
							if (enemyTimer[i] == 10) enemyState[i] = 1010;
							break;
						case 1000:
							spawnExplosion(2, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
						case 1010:
							spawnExplosion(3, enemyX[i], enemyY[i], scrollSpeed, 256);
							fireEnemyShots(i, 5, enemyX[i], enemyY[i]);
							respawnEnemy(i);
							SoundManager.playCue(5);
							SoundPlayer.vibrate(300);
							break;
					}
					break;
					
				case 10:
					switch (enemyState[i])
					{
						case 0:
							enemyState[i] = 1;
							enemyAngle[i] = 0;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 52 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i];
									enemyY[j] = enemyY[i];
									enemyState[j] = 0;
									break;
								}
							}
							break;
						case 20:
							enemyAngle[i] = 128;
							enemyState[i] = 21;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 52 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i];
									enemyY[j] = enemyY[i];
									enemyState[j] = 0;
									break;
								}
							}
							break;
						case 40:
							enemyAngle[i] = 256;
							enemyState[i] = 21;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 52 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i];
									enemyY[j] = enemyY[i];
									enemyState[j] = 0;
									break;
								}
							}
							break;
						case 60:
							enemyAngle[i] = 384;
							enemyState[i] = 21;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 52 && enemyParent[j] == i && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i];
									enemyY[j] = enemyY[i];
									enemyState[j] = 0;
									break;
								}
							}
							break;
						case 1000:
							spawnExplosion(2, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 15:
					if (random.nextInt() % 50 > 0)
					{
						turnEnemyCCW(i);
					}
					else
					{
						turnEnemyCW(i);
					}
					switch (enemyState[i])
					{
						case 0:
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							enemyState[i] = 1;
							enemyAngle[i] = 256;
							break;
						case 1:
							enemyRadius[i] = 0;
							enemyTimer[i]++;
							if (enemyTimer[i] % 20 == 0)
							{
								enemyRadius[i] = 0;
								enemyState[i] = 2;
							}
							break;
						case 2:
							enemyRadius[i] = 0;
							enemyTimer[i]++;
							if (enemyTimer[i] % 3 == 0)
							{
								enemyRadius[i] = 0;
								enemyState[i] = 3;
							}
							break;
						case 3:
							enemyRadius[i] = enemyBaseRadius[enemyType[i]];
							enemyTimer[i]++;
							if (enemyTimer[i] % 30 == 0)
							{
								enemyRadius[i] = 0;
								enemyState[i] = 4;
							}
							// grabs the player when near
							if (moveDx != 0 && moveDy != 0 && (playerX - enemyX[i]) * (playerX - enemyX[i]) + (playerY - enemyY[i]) * (playerY - enemyY[i])
									< (playerRadius + 50) * (playerRadius + 50))
							{
								enemyState[i] = 5;
								scrollSpeed = -(screenHeight / 4 + scrollFracY + scrollTileY * 38 - enemyY[i]) / 10;
								enemyTimer[i] = 0;
								moveDx = 0;
								moveDy = 0;
								fireCharge = 0;
							}
							break;
						case 4:
							enemyRadius[i] = 0;
							enemyTimer[i]++;
							if (enemyTimer[i] % 3 == 0)
							{
								enemyRadius[i] = 0;
								enemyState[i] = 1;
							}
							break;
						case 5:
							moveShip((enemyX[i] - playerX) / (10 - enemyTimer[i]), (enemyY[i] - playerY) / (10 - enemyTimer[i]) - scrollSpeed);
							enemyRadius[i] = 0;
							enemyTimer[i]++;
							fireCharge = 0;
							if (enemyTimer[i] % 10 == 0)
							{
								enemyRadius[i] = 0;
								enemyState[i] = 6;
							}
							break;
						case 6:
							enemyRadius[i] = 0;
							enemyTimer[i]++;
							if (enemyTimer[i] % 3 == 0)
							{
								enemyRadius[i] = 0;
								enemyState[i] = 7;
							}
							break;
						case 7:
							scrollSpeed = 0;
							moveDx = 0;
							moveDy = 0;
							playerX = enemyX[i];
							playerY = enemyY[i] - 100000;
							enemyTimer[i] = -1;
							enemyRadius[i] = enemyBaseRadius[enemyType[i]];
							damagePlayer(enemyDamageTable[enemyType[i]]);
							break;
						case 1000:
							if (enemyTimer[i] == -1)
							{
								enemyState[i] = 1010;
								enemyTimer[i] = 0;
								break;
							}
							scrollSpeed = scrollTarget;
							moveDx = baseMoveDx;
							moveDy = baseMoveDy;
							spawnExplosion(3, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
						case 1010:
							scrollSpeed = scrollTarget;
							moveDx = baseMoveDx;
							moveDy = baseMoveDy;
							playerX = enemyX[i];
							playerY = enemyY[i];
							enemyTimer[i]++;
							spawnExplosion(3, enemyX[i] + random.nextInt() % 8, enemyY[i] + random.nextInt() % 8, scrollSpeed, 256);
							if (enemyTimer[i] == 5) enemyState[i] = 1011;
							SoundManager.playCue(5);
							break;
						case 1011:
							respawnEnemy(i);
							for (int j = 0; j < 40; ++j)
							{
								if (projType[j] != -1)
								{
									projType[j] = -1;
									projAge[j] = 0;
								}
							}
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 17:
					switch (enemyState[i])
					{
						case 0:
							enemyX[i] = enemyX[enemyParent[i]];
							enemyY[i] = enemyY[enemyParent[i]];
							enemyRadius[i] = enemyBaseRadius[enemyType[i]];
							enemyAngle[i] = Math.abs(random.nextInt()) % 16 << 5;
							enemyDx[i] = (byte) cosFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] = (byte) sinFixed(enemyAngle[i], enemySpeedTable[enemyType[i]]);
							enemyDy[i] += scrollSpeed;
							enemyState[i] = 1;
							break;
						case 1:
							enemyDy[i] = 0;
							turnEnemyTowardPlayer(i);
							enemyDy[i] += scrollSpeed;
							break;
						case 1000:
							spawnExplosion(1, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 44: // boss
					switch (enemyState[i])
					{
						case 0:
							SoundManager.playCue(3);
							enemyX[i] = 76;
							enemyY[i] = screenHeight + scrollFracY + scrollTileY * 38 + margin / 2;
							enemyAngle[i] = 256;
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							enemyRadius[i] = 0;
							enemyState[i] = 20;
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 45 && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i] - 31;
									enemyY[j] = enemyY[i];
									enemyDx[j] = enemyDx[i];
									enemyDy[j] = enemyDy[i];
									enemyState[j] = 0;
									break;
								}
							}
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 45 && !enemyActive[j])
								{
									enemyActive[j] = true;
									enemyX[j] = enemyX[i] + 31;
									enemyY[j] = enemyY[i];
									enemyDx[j] = enemyDx[i];
									enemyDy[j] = enemyDy[i];
									enemyState[j] = 0;
									break;
								}
							}
							break;
						case 1:
							enemyTimer[i]++;
							if (enemyTimer[i] % 100 == 0)
							{
								fireEnemyShots(i, 12, enemyX[i], enemyY[i]);
							}
							enemyRadius[i] = 0;
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 45)
								{
									enemyDx[j] = enemyDx[i];
									enemyDy[j] = enemyDy[i];
								}
							}
							enemyRadius[i] = enemyBaseRadius[enemyType[i]];
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 45)
								{
									enemyDx[j] = enemyDx[i];
									enemyDy[j] = enemyDy[i];
								}
							}
							break;
						case 20:
							enemyTimer[i]++;
							if (enemyY[i] < 3 * screenHeight / 4 + scrollFracY + scrollTileY * 38)
							{
								scrollSpeed = 0;
							}
							if (scrollSpeed == 0) enemyState[i] = 1;
							break;
						case 1000:
							SoundManager.playCue(6);
							scrollSpeed = maxScroll;
							enemyState[i] = 1001;
							enemyTimer[i] = 0;
							enemyRadius[i] = 0;
							for (int j = 0; j < 4; ++j)
							{
								spawnExplosion(2, enemyX[i] + random.nextInt() % 8, enemyY[i] + random.nextInt() % 8, scrollSpeed, 256);
							}
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 45)
								{
									enemyDx[j] = enemyDx[i];
									enemyDy[j] = enemyDy[i];
								}
							}
							break;
						case 1001:
							SoundManager.playCue(6);
							enemyTimer[i]++;
							for (int j = 0; j < enemySlots; ++j)
							{
								if (enemyType[j] == 45)
								{
									enemyState[j] = 1010;
								}
							}
							spawnExplosion(3, enemyX[i] + random.nextInt() % 25, enemyY[i] + random.nextInt() % 25, scrollSpeed, 256);
							if (enemyTimer[i] == 14)
							{
								spawnExplosion(1, enemyX[i], enemyY[i], scrollSpeed, 256);
								respawnEnemy(i);
							}
							break;
					}
					break;
					
				case 45: // boss side parts
					switch (enemyState[i])
					{
						case 0:
							enemyState[i] = 1;
							enemyTimer[i] = 0;
							break;
						case 1:
							if (Math.abs(random.nextInt() % 30) == 0)
							{
								fireEnemyShots(i, 2, enemyX[i], enemyY[i] + 13);
							}
							if (Math.abs(random.nextInt() % 25) == 0)
							{
								fireEnemyShots(i, 0, enemyX[i], enemyY[i] - 13);
							}
							break;
						case 1000:
							SoundManager.playCue(5);
							spawnExplosion(1, enemyX[i], enemyY[i], scrollSpeed, 256);
							enemyTimer[i] = 0;
							enemyState[i] = 1001;
							break;
						case 1001:
							// burning until it recovers
							spawnExplosion(2, enemyX[i] + random.nextInt() % 8, enemyY[i] + random.nextInt() % 8, scrollSpeed, 256);
							enemyRadius[i] = 0;
							enemyTimer[i]++;
							if (enemyTimer[i] % 120 == 0)
							{
								enemyTimer[i] = 0;
								enemyState[i] = 1;
								enemyRadius[i] = enemyBaseRadius[enemyType[i]];
								enemyHealth[i] = enemyHealthTable[enemyType[i]];
							}
							break;
						case 1010:
							respawnEnemy(i);
							break;
					}
					break;
					
				case 50: // side part following its owner
					if (enemyX[i] < enemyX[enemyParent[i]])
					{
						enemyX[i] = enemyX[enemyParent[i]] - 10;
					}
					else
					{
						enemyX[i] = enemyX[enemyParent[i]] + 9;
					}
					enemyY[i] = enemyY[enemyParent[i]] + 2;
					if (enemyState[i] < 1000)
					{
						enemyTimer[i]++;
						if (enemyTimer[i] % 25 == 0)
						{
							fireEnemyShots(i, 3, enemyX[i] + cosFixed(enemyAngle[i], 16), enemyY[i] + sinFixed(enemyAngle[i], 16));
						}
					}
					switch (enemyState[i])
					{
						case 0:
							enemyAngle[i] = 256;
							enemyState[i] = 1;
							break;
						case 1:
							turnEnemyTowardPlayer(i);
							enemyDx[i] = enemyDx[enemyParent[i]];
							enemyDy[i] = enemyDy[enemyParent[i]];
							break;
						case 1000:
							spawnExplosion(1, enemyX[i], enemyY[i], 0, 0);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 51: // turret on its owner
					enemyX[i] = enemyX[enemyParent[i]];
					enemyY[i] = enemyY[enemyParent[i]];
					if (enemyState[i] < 1000)
					{
						enemyTimer[i]++;
						if (enemyTimer[i] % 25 == 0)
						{
							fireEnemyShots(i, 3, enemyX[i] + cosFixed(enemyAngle[i], 8), enemyY[i] + sinFixed(enemyAngle[i], 8));
						}
					}
					switch (enemyState[i])
					{
						case 0:
							enemyAngle[i] = 256;
							enemyState[i] = 1;
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							break;
						case 1:
							turnEnemyTowardPlayer(i);
							break;
						case 1000:
							spawnExplosion(1, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
					
				case 52: // turret on its owner
					enemyX[i] = enemyX[enemyParent[i]];
					enemyY[i] = enemyY[enemyParent[i]];
					if (enemyState[i] < 1000)
					{
						enemyTimer[i]++;
						if (enemyTimer[i] % 25 == 0)
						{
							fireEnemyShots(i, 2, enemyX[i] + cosFixed(enemyAngle[i], 8), enemyY[i] + sinFixed(enemyAngle[i], 8));
						}
					}
					switch (enemyState[i])
					{
						case 0:
							enemyAngle[i] = 256;
							enemyState[i] = 1;
							enemyDx[i] = 0;
							enemyDy[i] = 0;
							break;
						case 1:
							turnEnemyTowardPlayer(i);
							enemyDx[i] = enemyDx[enemyParent[i]];
							enemyDy[i] = enemyDy[enemyParent[i]];
							break;
						case 1000:
							spawnExplosion(3, enemyX[i], enemyY[i], scrollSpeed, 256);
							respawnEnemy(i);
							SoundManager.playCue(5);
							break;
					}
					break;
			}
		}
	}

	/////////////////////////////////////////////////////////////
	// SCREEN DRAWING
	/////////////////////////////////////////////////////////////
	
	public final void paint(Graphics g) 
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		
		switch (gameState) 
		{
			case 1: drawTitle(g); break;
			case 3: screens.drawScreen(g); break;
			case 4: drawStageLoading(g); break;
			case 5: drawHelpScreen(g); break;
			case 6: drawGame(g); break;
			
			case 7: drawGame(g); screens.drawScreen(g); break;
			
			case 8: drawScoreScreen(g); break;
			case 9: drawContinueScreen(g); break;
			case 10: drawGameOver(g); break;
			case 11: drawHighScores(g); break;
			case 13: drawGame(g); drawBlackBars(g); break;
			case 14: drawGame(g); drawShutterWipe(g); break;
		}
	}
	
	public final void drawTitle(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(splashImage, (screenWidth - splashImage.getWidth()) / 2,
				(screenHeight - splashImage.getHeight()) / 2, 20);
		
		int pbarCenter = screenWidth / 2;
		int pbarY = screenHeight - screenHeight / 10;
		drawProgressBar(g, loadProgress, 12, pbarCenter, pbarY);
	}
	
	public final void drawProgressBar(Graphics g, int pos, int posMax, int cx, int y) 
	{
		g.setColor(0xFFFFFF);
		g.fillRect(cx - 47, y - 1, 47 + 45, 5 + 2);
		g.setColor(0x000000);
		g.fillRect(cx - 46, y, 45 + 45, 5);
		g.setColor(0xFFFFFF);
		g.fillRect(cx - 46, y, (45 + 45) * pos / posMax, 5);
	}
	
	public final void drawStageLoading(Graphics g) 
	{
		int size = 0;
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		size = TextResources.measureTableText((29 + stage - 1), 0);
		TextResources.drawTableText((29 + stage - 1), 0, (screenWidth - size) / 2, 5 * Display2.scale, g);
		size = TextResources.measureTableText(28, 0);
		TextResources.drawTableText(28, 0, (screenWidth - size) / 2, 13 * Display2.scale / 2, g);
		
		if (loadStep == 100) 
		{
			size = TextResources.measureTableText(36, 0);
			TextResources.drawTableText(36, 0, (screenWidth - size) / 2, 9 * Display2.scale, g);
		}
		
		// draw progress bar
		int pbarCenter = screenWidth / 2;
		int pbarY = 8 * Display2.scale;
		g.setClip(0, 0, screenWidth, screenHeight);
		drawProgressBar(g, loadStep, 100, pbarCenter, pbarY);
	}
	
	public final void drawBlackBars(Graphics g)
	{
		if (wipeWidth < 0) return;
		g.setColor(0x000000);
		g.fillRect(0, 0, wipeWidth, screenHeight);
		g.fillRect(screenWidth - wipeWidth, 0, screenWidth, screenHeight);
	}
	
	public final void drawShutterWipe(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth / 2 - wipeWidth, screenHeight);
		g.fillRect(screenWidth / 2 + wipeWidth, 0, screenWidth, screenHeight);
	}
	
	public final void drawScoreScreen(Graphics g) 
	{
		int size = 0;
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		size = TextResources.measureTableText((29 + stage - 1), 0);
		TextResources.drawTableText((29 + stage - 1), 0, (screenWidth - size) / 2, 3 * Display2.scale, g);
		size = TextResources.measureTableText(34, 0);
		TextResources.drawTableText(34, 0, (screenWidth - size) / 2, 4 * Display2.scale, g);
		size = TextResources.measureTableText(35, 0);
		TextResources.drawTableText(35, 0, (screenWidth - size) / 2, 6 * Display2.scale, g);
		String scoreText = Integer.toString(score);
		size = TextResources.measureText(scoreText, 0, 0);
		TextResources.drawTextAt(scoreText, (screenWidth - size) / 2, 7 * Display2.scale, 0, 0, g);
		size = TextResources.measureTableText(36, 0);
		TextResources.drawTableText(36, 0, (screenWidth - size) / 2, 9 * Display2.scale, g);
	}
	
	public final void drawContinueScreen(Graphics g)
	{
		int size = 0;
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		int textIndex = continuesLeft - 1;
		
		size = TextResources.measureTableText(37 + textIndex, 0);
		TextResources.drawTableText(37 + textIndex, 0, (screenWidth - size) / 2, screenHeight / 2, g);
		TextResources.drawTableText(23, 0, 1, screenHeight - 15, g);
		size = TextResources.measureTableText(24, 0);
		TextResources.drawTableText(24, 0, screenWidth - size - 1, screenHeight - 15, g);
	}
	
	public final void drawGameOver(Graphics g) 
	{
		int size = 0;
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		size = TextResources.measureTableText(40, 0);
		TextResources.drawTableText(40, 0, (screenWidth - size) / 2, 6 * Display2.scale, g);
	}
	
	public final void drawHighScores(Graphics g) 
	{
		int size = 0;
		
		// Draw highscore menu
		g.drawImage(menuImages[0], 0, 0, 20);
		
		for (int i = 0; i < 3; ++i) // INITIALS
		{
			for (int j = 0; j < 5; ++j)
			{
				size = TextResources.measureText("" + initials[i][j], 0, 0);
				TextResources.drawTextAt("" + initials[i][j], screenWidth * 318 / 1000
						+ screenWidth * 69 / 1000 * i - size / 2, screenHeight * 385 / 1000
						+ j * (Display2.scale + 1), 0, 1, g);
			}
		}
		
		for (int i = 0; i < 6; ++i) // SCORE DIGITS
		{
			for (int j = 0; j < 5; ++j) 
			{
				size = TextResources.measureText("" + highScores[i][j], 0, 0);
				TextResources.drawTextAt("" + highScores[i][j], screenWidth * 568 / 1000 + screenWidth * 69 / 1000
						* i + 6 - size / 2, screenHeight * 385 / 1000 + j
						* (Display2.scale + 1), 0, 1, g);
			}
		}
		
		// RESET TO BACK CLIP
		g.setClip(0, 0, screenWidth, screenHeight);
		
		size = TextResources.measureText("" + initials[initialCursor][highSlot], 0, 0);
		int markX = screenWidth * 318 / 1000 + screenWidth * 69 / 1000
				* initialCursor - size / 2;
		int markY = screenHeight * 385 / 1000 + highSlot
				* (Display2.scale + 1);
		
		// SELECTION BRACKETS
		g.drawImage(menuImages[1], markX - 2, markY - 2, 20);
		g.drawImage(menuImages[2], markX + size - 3, markY - 2, 20);
		g.drawImage(menuImages[3], markX + size - 3, markY + Display2.lineHeight
				- 2, 20);
		g.drawImage(menuImages[4], markX - 2, markY + Display2.lineHeight - 2, 20);
		
		// SOFTKEYS
		TextResources.drawTableText(42, 0, 1, screenHeight - 15, g);
	}
	
	public final void drawHelpScreen(Graphics g)
	{
		drawGame(g);
		int lineCount = TextResources.texts[43].length;
		
		for (int i = 0; i < lineCount; ++i) 
		{
			int x = (screenWidth - TextResources.measureTableText(43, i)) / 2;
			TextResources.drawTableText(43, i, x, (screenHeight - Display2.lineHeight * lineCount) / 2 + i * Display2.lineHeight, g);
		}
		
		TextResources.drawTableText(42, 0, 1, screenHeight - Display2.lineHeight, g);
	}
	
	// ACCUMULATION OF ALL GAME DRAWING FUNCTIONS
	public final void drawGame(Graphics g) 
	{
		if (flashFrames % 2 == 1)
		{
			// bomb flash
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		else
		{
			drawGround(g);
			drawGroundObjects(g);
			drawEnemies(g);
			drawPowerups(g);
			drawEffects(g);
			drawProjectiles(g);
			drawPlayer(g);
			drawEnemySprites(g);
			drawParticles(g);
		}
		
		drawHudBar(g);
		
		if (gameState == 6) 
		{
			g.drawImage(hudImages[5], screenWidth - hudHalfW[5] * 2 - 4,
					screenHeight - hudHalfH[5] * 2 - 4, 20);
		}
	}
	
	public final void drawGround(Graphics g) 
	{			
		// DRAWS EACH VISIBLE TERRAIN TILE
		for (int x = scrollTileX - 1; x < scrollTileX + visibleCols + 1; ++x)
		{
			for (int y = scrollTileY - 1; y < scrollTileY + visibleRows + 1; ++y)
			{
				if (x >= 0 && x < 4 && y >= 0 && y < 384)
				{
					g.drawImage(terrainImages[2 + (stage - 1) / 2],
					x * 38 - (scrollFracX + 38 * scrollTileX),
					screenHeight - (y * 38 - (scrollFracY + 38 * scrollTileY)), 36);
				}
			}
		}
	}
	
	public final void drawEnemies(Graphics g)
	{
		for (int i = 0, enemyScreenX = 0, enemyScreenY = 0; i < enemySlots; ++i)
		{
			if (!enemyActive[i]) continue;
			enemyScreenX = enemyX[i] - (scrollFracX + 38 * scrollTileX);
			enemyScreenY = screenHeight - (enemyY[i] - (scrollFracY + 38 * scrollTileY));
	
			switch (enemyType[i]) 
			{	
				case 5:
					g.drawImage(spriteImages[35], enemyScreenX - spriteHalfW[35],
					enemyScreenY - spriteHalfH[35], 20);
					break;
					
				case 8:
					g.drawImage(spriteImages[53], enemyScreenX - spriteHalfW[53],
					enemyScreenY - spriteHalfH[53], 20);
					break;
					
				case 10:
					g.drawImage(spriteImages[71], enemyScreenX - spriteHalfW[71],
					enemyScreenY - spriteHalfH[71], 20);
					break;
					
				case 15:
				
					int frame;
					switch (enemyState[i]) 
					{
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							frame = 1;
							break;
						default:
							frame = 0;
							break;
					}
					drawClippedImage(g, spriteImages[94], frame * (spriteHalfW[94] / 2)
					* 2, 0, spriteHalfW[94] / 2 * 2, spriteHalfH[94] * 2, 0,
					enemyScreenX - spriteHalfW[94] / 2, enemyScreenY
							- spriteHalfH[94], 20);
	
					switch (enemyState[i]) 
					{
						case 3:
						case 5:
							for (int t = 0; t < 8; ++t) 
							{
								drawClippedImage(g, spriteImages[95], 0, 0, 
									spriteHalfW[95] / 4 * 2, spriteHalfH[95] * 2, 0,
									enemyScreenX + random.nextInt() % 8 - spriteHalfW[95] / 4, 
									enemyScreenY + random.nextInt() % 8 - spriteHalfH[95], 20);
							}
			
							// beam from the enemy towards its direction or the grabbed player
							int beamAngle = enemyAngle[i];
							int startX = enemyX[i] - (scrollFracX + 38 * scrollTileX);
							int startY = screenHeight - (enemyY[i] - (scrollFracY + 38 * scrollTileY));
							int endX = startX + this.cosFixed(beamAngle, 30);
							int endY = startY + this.sinFixed(beamAngle, 30);
						
							if (enemyState[i] == 5)
							{
								endX = playerX - (scrollFracX + 38 * scrollTileX);
								endY = screenHeight - (playerY - (scrollFracY + 38 * scrollTileY));
							}
			
							int stepX = 100 * (startX - endX) / 11;
							int stepY = 100 * (startY - endY) / 11;
			
							for (int c = 11; c >= 0; --c) 
							{
								int part = c / 3;
								drawClippedImage(g, spriteImages[95], part * (spriteHalfW[95] / 4) * 2, 0,
										spriteHalfW[95] / 4 * 2, spriteHalfH[95] * 2, 0, 
										endX + random.nextInt() % 3 + c * stepX / 100 - spriteHalfW[95] / 4, 
										endY + random.nextInt() % 3 + c * stepY / 100 - spriteHalfH[95], 20);
							}
							break;
					}
					break;
			}
		}
	}
	
	public final void drawGroundObjects(Graphics g) 
	{
		for (int i = 0; i < groundSlots; ++i) 
		{
			if (groundSlotType[i] == -1) continue;
			// Only draw if at least partially onscreen
			if (groundSlotY[i] + this.groundHalfH[groundSlotType[i]] < scrollFracY + 38 * scrollTileY) continue;
			if (groundSlotY[i] - this.groundHalfH[groundSlotType[i]] > scrollFracY + 38 * scrollTileY + screenHeight + screenHeight / 4) continue;
			if (groundSlotX[i] + this.groundHalfW[groundSlotType[i]] < scrollFracX + 38 * scrollTileX) continue;
			if (groundSlotX[i] - this.groundHalfW[groundSlotType[i]] > scrollFracX + 38 * scrollTileX + screenWidth) continue;
			int drawX = groundSlotX[i] - scrollFracX - 38 * scrollTileX - this.groundHalfW[groundSlotType[i]];
			int drawY = screenHeight - groundSlotY[i] + scrollFracY + 38 * scrollTileY - this.groundHalfH[groundSlotType[i]];
			g.drawImage(groundImages[groundSlotType[i]], drawX, drawY, 20);
		}
	}
	
	public final void drawPowerups(Graphics g)
	{
		for (int i = 0; i < powerupSlots; ++i)
		{
			if (powerupKind[i] == -1) continue;
			if (powerupY[i] < scrollFracY + 38 * scrollTileY || powerupY[i] > scrollFracY + 38 * scrollTileY + screenHeight) continue;
			if (powerupX[i] < scrollFracX + 38 * scrollTileX || powerupX[i] > scrollFracX + 38 * scrollTileX + screenWidth) continue;
			
			int drawX = powerupX[i] - (scrollFracX + 38 * scrollTileX) - 9;
			int drawY = screenHeight - (powerupY[i] - (scrollFracY + 38 * scrollTileY)) - 9;
			
			// the strip holds 6 frames, kind 2 has none
			if (powerupKind[i] < 2)
			{
				drawClippedImage(g, terrainImages[1], powerupKind[i] * (terrainHalfW[1] * 2) / 6, 0,
						terrainHalfW[1] * 2 / 6, terrainHalfH[1] * 2, 0, drawX, drawY, 20);
			}
			else
			{
				drawClippedImage(g, terrainImages[1], (powerupKind[i] - 1) * (terrainHalfW[1] * 2) / 6, 0,
						terrainHalfW[1] * 2 / 6, terrainHalfH[1] * 2, 0, drawX, drawY, 20);
			}
		}
	}
	
	public final void drawProjectiles(Graphics g)
	{
		for (int i = 0; i < 40; i++)
		{ 
			if (projType[i] == -1) continue;
			
			switch (projType[i])
			{
				case 2: // THE LASER
					for (int laserY = screenHeight - (2 * shotHalfH[2]
							+ projY[i] - (scrollFracY + 38 * scrollTileY)); laserY > -2
							* shotHalfH[2]; laserY -= 2 * shotHalfH[2]) 
					{
						// UNTIL THE TOP EDGE OF THE SCREEN IS REACHED
						g.drawImage(shotImages[2], projX[i] - (scrollFracX + 38
								* scrollTileX) - shotHalfW[2], laserY, 20);
					}
	
					break;
					
				case 0: case 1: // REGULAR SHOT
					
					g.drawImage(shotImages[1],
							projX[i] - (scrollFracX + 38 * scrollTileX) - shotHalfW[1],
							screenHeight
									- (projY[i] - (scrollFracY + 38 * scrollTileY))
									- shotHalfH[1], 20);
					break;
	
				case 3: case 4:
					
					g.drawImage(shotImages[4],
							projX[i] - (scrollFracX + 38 * scrollTileX)
									- shotHalfW[4],
							screenHeight
									- (projY[i] - (scrollFracY + 38 * scrollTileY))
									- shotHalfH[4], 20);
					break;

				case 5:
					g.drawImage(shotImages[7],
							projX[i] - (scrollFracX + 38 * scrollTileX)
									- shotHalfW[7],
							screenHeight
									- (projY[i] - (scrollFracY + 38 * scrollTileY))
									- shotHalfH[7], 20);
					break;
					
				case 10: // HOMING MISSILE
					g.drawImage(shotImages[9 + (projAngle[i] >> 5)],
							projX[i] - (scrollFracX + 38 * scrollTileX)
									- shotHalfW[9 + (projAngle[i] >> 5)],
							screenHeight
									- (projY[i] - (scrollFracY + 38 * scrollTileY))
									- shotHalfH[9 + (projAngle[i] >> 5)], 20);
					break;
	
				case 6:
					
					g.drawImage(shotImages[6],
							projX[i] - (scrollFracX + 38 * scrollTileX)
									- shotHalfW[6],
							screenHeight
									- (projY[i] - (scrollFracY + 38 * scrollTileY))
									- shotHalfH[6], 20);

					break;
					
				case 7:
					g.drawImage(shotImages[5],
							projX[i] - (scrollFracX + 38 * scrollTileX)
									- shotHalfW[5],
							screenHeight
									- (projY[i] - (scrollFracY + 38 * scrollTileY))
									- shotHalfH[5], 20);
					break;
			}
		}
	}

	public final void drawEnemySprites(Graphics g) 
	{
		for (int i = 0, enemyScreenX = 0, enemyScreenY = 0; i < enemySlots; ++i) 
		{
			if (!enemyActive[i]) continue;
			enemyScreenX = enemyX[i] - (scrollFracX + 38 * scrollTileX);
			enemyScreenY = screenHeight - (enemyY[i] - (scrollFracY + 38 * scrollTileY));

			switch (enemyType[i]) 
			{
				case 0:
					g.drawImage(spriteImages[0], enemyScreenX - spriteHalfW[0],
							enemyScreenY - spriteHalfH[0], 20);
					break;
					
				case 2:
					g.drawImage(spriteImages[32], enemyScreenX - spriteHalfW[32],
							enemyScreenY - spriteHalfH[32], 20);
					break;
	
				case 1:
				case 17:
					g.drawImage(spriteImages[16], enemyScreenX - spriteHalfW[16],
							enemyScreenY - spriteHalfH[16], 20);
					break;
	
				case 6:
					g.drawImage(spriteImages[51], enemyScreenX - spriteHalfW[51],
							enemyScreenY - spriteHalfH[51], 20);
					break;
					
				case 9:
					
					if (enemyState[i] != 20) 
					{ 
						// idle: frame 0
						drawClippedImage(g, spriteImages[70], 0, 0,
								(spriteHalfW[70] / 2) * 2, spriteHalfH[70] * 2,
								0, enemyScreenX - spriteHalfW[70] / 2,
								enemyScreenY - spriteHalfH[70], 20);
					} 
					else 
					{
						// triggered: alternate both frames
						drawClippedImage(g, spriteImages[70],
								(spriteHalfW[70] / 2) * 2
										* (enemyTimer[i] % 2), 0,
								(spriteHalfW[70] / 2) * 2, spriteHalfH[70] * 2,
								0, enemyScreenX - spriteHalfW[70] / 2,
								enemyScreenY - spriteHalfH[70], 20);
					}
					break;
					
				case 44: // boss
					g.drawImage(effectImages[7],
					enemyScreenX - 2 * effectHalfW[7], enemyScreenY - effectHalfH[7], 20);
					g.drawImage(effectImages[8], enemyScreenX, enemyScreenY
					- effectHalfH[8], 20);
					
					// BOSS HEALTH BAR
					int barCenter = screenWidth / 2;
					g.setColor(0xFFFFFF);
					g.drawRect(barCenter - 21, 3, 42, 5);
					g.fillRect(barCenter - 19, 5, 39 * enemyHealth[i] / enemyHealthTable[enemyType[i]], 2);
					
					break;
			}
		}
	}
	
	public final void drawEffects(Graphics g) 
	{
		for (int i = 0, shotScreenX = 0, shotScreenY = 0; i < 60; i++) 
		{
			if (effectKind[i] == -1) continue;
			shotScreenX = effectX[i] - (scrollFracX + 38 * scrollTileX);
			shotScreenY = screenHeight - (effectY[i] - (scrollFracY + 38 * scrollTileY));

			switch (effectKind[i]) 
			{
				case 0:
					
					drawClippedImage(g, shotImages[0], shotHalfW[0] * shotAnimFrame, 0, shotHalfW[0],
							shotHalfH[0] * 2, 0, shotScreenX - shotHalfW[0] / 2,
							shotScreenY - shotHalfH[0], 20);
					break;
					
				case 1:
					g.drawImage(shotImages[9 + (effectAngle[i] >> 5)], shotScreenX
							- shotHalfW[9 + (effectAngle[i] >> 5)], shotScreenY
							- shotHalfH[9 + (effectAngle[i] >> 5)], 20);
					break;
					
				case 2:
					
					// REPEAT THE IMAGE OVER THE WHOLE HEIGHT OF THE SHOT
					for (int drawY = screenHeight
							- (effectY[i] + effectRadius[i] - (scrollFracY + 38
									* scrollTileY)); drawY < screenHeight
							- (effectY[i] - effectRadius[i] - (scrollFracY + 38
									* scrollTileY)); drawY += shotHalfH[23])
						g.drawImage(shotImages[1], shotScreenX - shotHalfW[1], drawY, 20);

					break;
					
				case 3:
					g.drawImage(shotImages[9 + (effectAngle[i] >> 5)],
							shotScreenX - shotHalfW[8], shotScreenY
									- shotHalfH[8], 20);
					break;
					
				case 4:
					
					drawClippedImage(g, shotImages[0], shotHalfW[0] * shotAnimFrame, 0, shotHalfW[0],
							shotHalfH[0] * 2, 0, shotScreenX - shotHalfW[0] / 2,
							shotScreenY - shotHalfH[0], 20);
					break;
			}
		}
	}
	
	public final void drawPlayer(Graphics g)
	{
		if (health <= 0 && wipeWidth >= -6) return; // if dead, draw nothing
		if (poseTimer >= 10 && poseTimer % 2 == 0) return; // blink while losing an upgrade
		int idx = 0;
		
		if (steerDir == 1) idx = 1; 
		if (steerDir == -1) idx = 2;
		
		int drawX = playerX - (scrollFracX + 38 * scrollTileX) - hudHalfW[idx];
		int drawY = screenHeight - (playerY - (scrollFracY + 38 * scrollTileY)) - hudHalfH[idx];
		
		g.drawImage(hudImages[idx], drawX, drawY, 20);
		
		switch (shieldPoints)
		{
			case 0:
				return;
			
			default: // shield
				g.drawImage(hudImages[4], playerX - (scrollFracX + 38 * scrollTileX) - hudHalfW[4],
				screenHeight - (playerY - (scrollFracY + 38 * scrollTileY)) - hudHalfH[4], 20);
		}
	}
	
	public final void drawParticles(Graphics g) 
	{	
		for (int i = 0; i < 20; ++i) 
		{
			switch (particleKind[i])
			{
				// EXPLOSIONS, 3 FRAMES OVER THE LIFETIME
				case 0:
				case 1:
				case 2:
				case 3:

					int frame = 3 * particleAge[i] / particleLife[i];
					drawClippedImage(g, terrainImages[0], terrainHalfW[0] * 2 / 3 * frame, 0,
							terrainHalfW[0] * 2 / 3, terrainHalfH[0] * 2, 0, particleX[i]
									- (scrollFracX + 38 * scrollTileX)
									- terrainHalfW[0] / 3, screenHeight
									- (particleY[i] - (scrollFracY + 38 * scrollTileY))
									- terrainHalfH[0], 20);
					break;
			}
		}
	}
	
	public final void drawHudBar(Graphics g) 
	{
		int healthWidth = 31 * health / maxHealth;
		g.setColor(0x000000);
		g.fillRect(screenWidth - 33, 0, 33, 6);
		g.setColor(0x000000);
		g.fillRect(screenWidth - 20, 5, 20, 8);
		g.setColor(0xFF0000);
		g.fillRect(screenWidth - 32, 1, 31, 4);
		g.setColor(0x00FF00);
		g.fillRect(screenWidth - 1 - healthWidth, 1, healthWidth, 4);
		int i;
		
		for (i = 0; i < lives; ++i) 
		{
			g.drawImage(hudImages[3], screenWidth - 7 - 6 * i, 6, 20);
		}
		int frame;
		for (i = 0; i < weaponLevel % 5 + heroPose; ++i) 
		{
			// the last icon shows the pose animation
			if (i == weaponLevel % 5 + heroPose - 1) { frame = poseStep; }
			else { frame = 1; }
			drawClippedImage(g, hudImages[6], hudHalfW[6] * 2 / 3 * frame, 0, hudHalfW[6] * 2 / 3, hudHalfH[6] * 2, 0, screenWidth - 10 - i * (hudHalfW[6] * 2 / 3), 16, 20);
		}
		
		int textWidth = TextResources.measureText(Integer.toString(score), 1, 0);
		TextResources.drawTextAt(Integer.toString(score), 28 - textWidth, 2, 1, 0, g);
		
		if (stage != 5) 
		{
			switch (bannerTimer) 
			{
				case 0: 
					break;

				default:
					textWidth = TextResources.measureTableText(41, 0);

					if (gameState == 6) 
					{
						TextResources.drawTableText(41, 0, (screenWidth - textWidth) / 2, (screenHeight - 15) / 2, g);
					}
					
					g.setClip(0, 0, screenWidth, screenHeight);
			}
		}
		
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	// DRAWS THE PART OF AN IMAGE AT (x, y) WITH SIZE sizeX * sizeY AT (ox, oy)
	public final void drawClippedImage(Graphics g, Image img, int x, int y, int sizeX, int sizeY, int trans,  int ox, int oy, int anchor)
	{
		g.setClip(ox, oy, sizeX, sizeY);

		g.drawImage(img, ox - x, oy - y, Graphics.TOP | Graphics.LEFT);

		// restore the full screen clip
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/////////////////////////////////////////////////////////////
	// MISC
	/////////////////////////////////////////////////////////////
	public final static int getLoadStep()
	{
		return loadStep;
	}
}
