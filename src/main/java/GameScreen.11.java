/*
 * Runs a Canvas game's key handling for several screens, the five-entry high-score table with
 * three-letter name entry, saving and loading of settings and scores, and loading of
 * per-difficulty tables from bundled resources. Almost all state is in static fields shared with
 * the rest of the class. Each input handler reads currentKey, acts on it, changes gameState, and
 * resets currentKey to 0 so a press is handled once. commitScore inserts a score into
 * topScoreTable and nameChar, and handleLetterKey then fills that entry's letters. saveData and
 * loadData write and read those arrays in one fixed order, while loadTables and loadAltTables fill
 * the game tables from "/p" and "/p2".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

public final class GameScreen extends Canvas {

	public boolean active = true;
	public int playerFrame = 1;
	public CodenameMIDlet midlet;
	public GameData gameData;
	/**
	 * Current screen state; the methods here move it among values such as 3, 4, 7, 9, 11 and 14.
	 */
	public static int gameState = 1;
	/**
	 * Held-direction flags read by handleMovement: index 0 moves by +speedX, 1 by -speedX, 2 by
	 * -speedY and 3 by +speedY.
	 */
	public static boolean[] keyPressed = new boolean[4];
	public static int currentKey;
	public static boolean pauseHandled = false;
	public static boolean soundOn = true;
	public static boolean soundBar = true;
	public static int counter = 0;
	public static int stage = 1;
	private static int loadStatus = 0;
	public static int frameCounter = 0;
	public int mapLevel = 0;
	public int[] animationFrames;
	/**
	 * Three letters for each of five ranks: the row is the letter position and the column is the
	 * rank, matching the columns of topScoreTable.
	 */
	public static char[][] nameChar = { { 'A', 'A', 'A', 'A', 'A' }, { 'A', 'A', 'A', 'A', 'A' },
			{ 'A', 'A', 'A', 'A', 'A' } };
	/**
	 * Six rows of decimal digits, most significant first, across five rank columns; commitScore
	 * keeps the columns in descending order, so column 0 is the best score.
	 */
	public static byte[][] topScoreTable = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };
	/**
	 * Column that commitScore last inserted into; handleLetterKey writes the entered name there.
	 */
	public static int newScoreIndex = 0;
	/**
	 * Letters being edited for the new entry; currentCharIndex is the position that key presses
	 * change.
	 */
	private Character[] currentChar = { new Character('A'), new Character('A'), new Character('A') };
	private int currentCharIndex = 0;
	/**
	 * Paired by index with insertNumberKey, so KEY_NUM2 gives ABC and KEY_NUM7 gives PQRS, as on a
	 * phone keypad.
	 */
	private String[] insertLetterKey = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
	private int[] insertNumberKey = { KEY_NUM2, KEY_NUM3, KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM9 };
	/**
	 * Starts as KEY_NUM0 so the first letter key pressed never counts as a repeat.
	 */
	private int lastInsert = KEY_NUM0;
	private int wordsInsertIndex = 0;
	private int letterInsertIndex = 0;
	/**
	 * Millisecond timestamps that handleLetterKey uses to detect a one-second gap between presses.
	 */
	public long now;
	public long last;
	public boolean match = false;
	public boolean lastInsertLetter = false;
	public static int startEnergy;
	public static int energyRegen;
	public static int playerX;
	public static int playerY;
	public static int speedX;
	public static int speedY;
	public static int energy;
	public static int baseSpeedX;
	public static int baseSpeedY;
	public static int maxEnemies;
	public static int stageLength;
	public static int spawnInterval;
	public static int itemChance;
	public static int lives = 0;
	public static int continues = 0;
	public static int killCount = 0;
	public static int shotCount = 0;
	public static int hitCount = 0;
	public static int bonusCount = 0;
	public static int comboCount = 0;
	public static int score = 0;
	public int elapsedTime = 0;
	public static int weaponType;
	public static int[] stageValues = new int[17];
	public static int fireTimer;
	public static boolean fireLocked;
	/**
	 * Eleven wave entries filled by loadTables; each timer starts at 10.
	 */
	public static int[] waveX = new int[11];
	public static int[] waveY = new int[11];
	public static int[] waveTimers = new int[11];
	public static int[] waveTypes = new int[11];
	/**
	 * Per-slot object tables; loadTables fills slots 0-17, 40-45, 50-53 and 60-61.
	 */
	public static int[] objectHealth = new int[250];
	public static int[] objectSpeed = new int[250];
	public static int[] objectScore = new int[250];
	public static int[] objectKind = new int[250];
	public static int[] objectSize = new int[250];
	public static int[] spawnTimes = new int[250];
	/**
	 * Five boss entries filled by loadTables, each with size 10.
	 */
	public static int[] bossKind = new int[5];
	public static int[] bossSize = new int[5];
	public static int[] bossScore = new int[5];
	public static int[] bossHealth = new int[5];
	public static int levelEndX;
	public static int levelEndY;

	/**
	 * Acts on the pending key, then applies at most one move from the held flags. Keys -6, -5 and
	 * KEY_NUM5 fire unless fireLocked is set, KEY_NUM0 toggles fireLocked, and -7 sets gameState
	 * to 7. When index 2 and index 3 are both held, index 2 wins because it is tested first. For
	 * example, flags {true,false,true,true} move by (speedX, -speedY).
	 */
	public final void handleMovement() {
		switch (currentKey) {
		case -7:
			gameState = 7;
			break;
		case -6:
		case -5:
		case KEY_NUM5:
			if (!fireLocked) {
				fireTimer = 100;
				fireWeapon(weaponType, playerX, playerY, speedX, speedY);
			}
			break;
		case KEY_NUM0:
			fireLocked = !fireLocked;
			break;
		default:
			break;
		}
		// Cleared before moving, so an action key fires once while movement keeps following the
		// held flags on every call.
		currentKey = 0;
		// diagonal directions are checked before single directions
		if (keyPressed[2] && keyPressed[0]) {
			movePlayer(speedX, -speedY);
			return;
		}
		if (keyPressed[2] && keyPressed[1]) {
			movePlayer(-speedX, -speedY);
			return;
		}
		if (keyPressed[2]) {
			movePlayer(0, -speedY);
			return;
		}
		if (keyPressed[3] && keyPressed[0]) {
			movePlayer(speedX, speedY);
			return;
		}
		if (keyPressed[3] && keyPressed[1]) {
			movePlayer(-speedX, speedY);
			return;
		}
		if (keyPressed[3]) {
			movePlayer(0, speedY);
			return;
		}
		if (keyPressed[0]) {
			movePlayer(speedX, 0);
			return;
		}
		if (keyPressed[1]) {
			movePlayer(-speedX, 0);
			return;
		}
	}

	/**
	 * Waits for key -5 or KEY_NUM5 and calls releaseArrays first. After stage 5 it resets stage
	 * and continues, shows the ending screen and plays music 0. Otherwise it increments stage and
	 * sets gameState 4. Any other key stays in currentKey.
	 */
	public final void advanceStage() {
		switch (currentKey) {
		case -5:
		case KEY_NUM5:
			releaseArrays();
			if (stage == 5) {
				stage = 0;
				continues = 0;
				GameData.currentScreen = gameData.endingScreen;
				gameState = 3;
				SoundManager.playMusic(0);
			} else {
				stage++;
				gameState = 4;
			}
			currentKey = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Key -7 returns to the menu with gameState 3. Key -6 spends one continue, sets lives to 3,
	 * restarts through restartAt(0) and sets gameState 14.
	 */
	public final void handleRetry() {
		switch (currentKey) {
		case -7:
			GameData.currentScreen = gameData.menuScreen;
			gameState = 3;
			SoundManager.playMusic(0);
			currentKey = 0;
			break;
		case -6:
			continues--;
			lives = 3;
			restartAt(0);
			gameState = 14;
			currentKey = 0;
			return;
		default:
			break;
		}
	}

	/**
	 * Compares score with the rank-4 entry and, if it is higher, inserts it at the first rank it
	 * beats. Example: with ranks 5000, 3000, 2000, 1000 and 500, a score of 2500 gives rank 2.
	 * Columns 4 and 3 take the old columns 3 and 2, so 500 drops off, and column 2 gets digits
	 * 0,0,2,5,0,0 and the name AAA. A score equal to an entry ranks below it.
	 */
	public final void commitScore() {
		// each column of the table holds one score as six decimal digits
		int lowestScore = 100000 * topScoreTable[0][4] + 10000 * topScoreTable[1][4] + 1000 * topScoreTable[2][4]
				+ 100 * topScoreTable[3][4] + 10 * topScoreTable[4][4] + 1 * topScoreTable[5][4];
		if (score > lowestScore) {
			int rank = 0;
			while (rank < 5) {
				int entryScore = 100000 * topScoreTable[0][rank] + 10000 * topScoreTable[1][rank]
						+ 1000 * topScoreTable[2][rank] + 100 * topScoreTable[3][rank] + 10 * topScoreTable[4][rank]
						+ 1 * topScoreTable[5][rank];
				if (score <= entryScore) {
					rank++;
					continue;
				}
				newScoreIndex = rank;
				// shift the lower entries down to make room
				for (int col = 4; col > newScoreIndex; col--) {
					for (int row = 0; row < 6; row++) {
						topScoreTable[row][col] = topScoreTable[row][col - 1];
					}
				}
				for (int col = 4; col > newScoreIndex; col--) {
					for (int row = 0; row < 3; row++) {
						nameChar[row][col] = nameChar[row][col - 1];
					}
				}
				nameChar[0][newScoreIndex] = 'A';
				nameChar[1][newScoreIndex] = 'A';
				nameChar[2][newScoreIndex] = 'A';
				topScoreTable[0][newScoreIndex] = (byte) (score / 100000);
				topScoreTable[1][newScoreIndex] = (byte) (score % 100000 / 10000);
				topScoreTable[2][newScoreIndex] = (byte) (score % 10000 / 1000);
				topScoreTable[3][newScoreIndex] = (byte) (score % 1000 / 100);
				topScoreTable[4][newScoreIndex] = (byte) (score % 100 / 10);
				topScoreTable[5][newScoreIndex] = (byte) (score % 10 / 1);
				currentChar[0] = new Character('A');
				currentChar[1] = new Character('A');
				currentChar[2] = new Character('A');
				currentCharIndex = 0;
				break;
			}
			// Only a qualifying score reaches gameState 11. counter is reset to 0 in each branch.
			gameState = 11;
			counter = 0;
		} else if (continues > 0) {
			gameState = 9;
			counter = 0;
		} else {
			counter = 0;
			GameData.currentScreen = gameData.menuScreen;
			gameState = 3;
			SoundManager.playMusic(0);
		}
		// score is cleared in every branch. currentKey is cleared after the 1.5 second sleep, so
		// any value it holds at that point is dropped.
		score = 0;
		try {
			Thread.sleep(1500L);
		} catch (Exception e) {
		}
		currentKey = 0;
	}

	/**
	 * Multi-tap entry of the name at newScoreIndex. Key -6 leaves this screen, to gameState 9 if
	 * continues remain and to the menu otherwise. Digit keys 2-9 choose letters. KEY_NUM0 and -4
	 * move the cursor right and -3 moves it left, both wrapping over the three positions.
	 */
	public final void handleLetterKey() {
		switch (currentKey) {
		case -6:
			currentKey = 0;
			lastInsertLetter = false;
			if (continues > 0) {
				gameState = 9;
				score = 0;
				break;
			}
			GameData.currentScreen = gameData.menuScreen;
			gameState = 3;
			SoundManager.playMusic(0);
			break;
		default:
			break;
		}
		match = false;
		// match marks a key this method uses; any other key is left in currentKey.
		for (int i = 0; i < insertNumberKey.length; i++) {
			if (insertNumberKey[i] == currentKey) {
				match = true;
				break;
			}
		}
		if (currentKey == KEY_NUM0 || currentKey == -3 || currentKey == -4) {
			match = true;
		}
		now = System.currentTimeMillis();
		// after one second without input the letter is kept and the cursor moves on
		if (now - last > 1000L && lastInsertLetter) {
			lastInsertLetter = false;
			last = System.currentTimeMillis();
			currentCharIndex++;
			currentCharIndex %= currentChar.length;
		}
		if (match) {
			last = System.currentTimeMillis();
			if (currentKey != KEY_NUM0 && currentKey != -4) {
				if (currentKey == -3) {
					currentCharIndex--;
					if (currentCharIndex < 0) {
						currentCharIndex = currentChar.length - 1;
					}
				} else {
					lastInsertLetter = true;
					// Example within one second: five presses of KEY_NUM7 write P, Q, R, S, and
					// then P again, because letterInsertIndex wraps at the length of "PQRS".
					if (lastInsert == currentKey) {
						// the same key again cycles through its letters
						letterInsertIndex++;
						if (letterInsertIndex == insertLetterKey[wordsInsertIndex].length()) {
							letterInsertIndex = 0;
						}
						currentChar[currentCharIndex] = new Character(
								insertLetterKey[wordsInsertIndex].charAt(letterInsertIndex));
					} else {
						// This search always ends: match here means the key was found in
						// insertNumberKey, since KEY_NUM0, -3 and -4 were handled above.
						wordsInsertIndex = 0;
						while (insertNumberKey[wordsInsertIndex] != currentKey) {
							wordsInsertIndex++;
						}
						letterInsertIndex = 0;
						currentChar[currentCharIndex] = new Character(
								insertLetterKey[wordsInsertIndex].charAt(letterInsertIndex));
					}
				}
			} else {
				currentCharIndex++;
				currentCharIndex %= currentChar.length;
			}
			// Set for every handled key, so KEY_NUM0 or a cursor key pressed between two presses
			// of the same digit starts that digit's letters over.
			lastInsert = currentKey;
			match = false;
			currentKey = 0;
			// Column newScoreIndex is rewritten with all three letters after each handled key, so
			// it matches currentChar.
			for (int i = 0; i < currentChar.length; i++) {
				nameChar[i][newScoreIndex] = currentChar[i];
			}
		}
	}

	/**
	 * Writes the two sound flags, then nameChar row by row as 15 chars, then topScoreTable row by
	 * row as 30 bytes, and passes the result to CodenameMIDlet.saveGame. With DataOutputStream
	 * that totals 2 + 30 + 30 = 62 bytes. loadData reads the same order, so the two methods must
	 * change together. Any exception returns silently.
	 */
	public final void saveData() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		try {
			dataStream.writeBoolean(soundOn);
			dataStream.writeBoolean(soundBar);
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 5; col++) {
					dataStream.writeChar(nameChar[row][col]);
				}
			}
			for (int row = 0; row < 6; row++) {
				for (int col = 0; col < 5; col++) {
					dataStream.writeByte(topScoreTable[row][col]);
				}
			}
			CodenameMIDlet.saveGame(byteStream.toByteArray());
			dataStream.close();
			byteStream.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Reads fields in saveData's order. If data is shorter than 62 bytes, reading stops at the
	 * first missing value. Fields read before that point keep their new values and the rest keep
	 * their old ones.
	 */
	public final void loadData(byte[] data) {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dataStream = new DataInputStream(byteStream);
		try {
			soundOn = dataStream.readBoolean();
			soundBar = dataStream.readBoolean();
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 5; col++) {
					nameChar[row][col] = dataStream.readChar();
				}
			}
			for (int row = 0; row < 6; row++) {
				for (int col = 0; col < 5; col++) {
					topScoreTable[row][col] = dataStream.readByte();
				}
			}
			dataStream.close();
			byteStream.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	// values with three columns hold one entry per difficulty; only the selected one is kept
	public final void loadTables(int difficulty) {
		// Reads the resource in one fixed order: 18 records into slots 0-17, 4 into 50-53, 6 into
		// 40-45 and 2 into 60-61, then 17 stage values, 11 waves, 5 bosses, 30 spawn times, seven
		// settings and the level-end position. The read order is the file format, so every count
		// must match the resource. difficulty 0, 1 or 2 picks which of each three values is kept.
		InputStream resourceStream = getClass().getResourceAsStream("/p");
		DataInputStream stream = new DataInputStream(resourceStream);
		try {
			// Each record is health by difficulty, kind, speed by difficulty and points, which is
			// 8 numbers or 32 bytes.
			for (int index = 0; index < 18; index++) {
				int first = 0;
				switch (difficulty) {
				case 0:
					first = readNumber(stream);
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					first = readNumber(stream);
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					first = readNumber(stream);
					break;
				default:
					break;
				}
				int kind = readNumber(stream);
				int second = 0;
				switch (difficulty) {
				case 0:
					second = readNumber(stream);
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					second = readNumber(stream);
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					second = readNumber(stream);
					break;
				default:
					break;
				}
				int points = readNumber(stream);
				objectHealth[index] = first;
				objectKind[index] = kind;
				objectSpeed[index] = second;
				objectScore[index] = points;
				objectSize[index] = 17;
			}
			// These four records have no kind number, so they are 7 numbers each and leave
			// objectKind unset for slots 50-53.
			for (int index = 0; index < 4; index++) {
				int first = 0;
				switch (difficulty) {
				case 0:
					first = readNumber(stream);
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					first = readNumber(stream);
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					first = readNumber(stream);
					break;
				default:
					break;
				}
				int second = 0;
				switch (difficulty) {
				case 0:
					second = readNumber(stream);
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					second = readNumber(stream);
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					second = readNumber(stream);
					break;
				default:
					break;
				}
				int points = readNumber(stream);
				objectHealth[index + 50] = first;
				objectSpeed[index + 50] = second;
				objectScore[index + 50] = points;
				objectSize[index + 50] = 17;
			}
			// Health and speed in these records are multiplied by 10, so a stored 12 becomes 120.
			for (int index = 0; index < 6; index++) {
				int first = 0;
				switch (difficulty) {
				case 0:
					first = readNumber(stream) * 10;
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					first = readNumber(stream) * 10;
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					first = readNumber(stream) * 10;
					break;
				default:
					break;
				}
				int kind = readNumber(stream);
				int second = 0;
				switch (difficulty) {
				case 0:
					second = readNumber(stream) * 10;
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					second = readNumber(stream) * 10;
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					second = readNumber(stream) * 10;
					break;
				default:
					break;
				}
				int points = readNumber(stream);
				objectHealth[index + 40] = first;
				objectKind[index + 40] = kind;
				objectSpeed[index + 40] = second;
				objectScore[index + 40] = points;
				objectSize[index + 40] = 17;
			}
			// Same layout and scaling as the previous block, for slots 60 and 61.
			for (int index = 0; index < 2; index++) {
				int first = 0;
				switch (difficulty) {
				case 0:
					first = readNumber(stream) * 10;
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					first = readNumber(stream) * 10;
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					first = readNumber(stream) * 10;
					break;
				default:
					break;
				}
				int kind = readNumber(stream);
				int second = 0;
				switch (difficulty) {
				case 0:
					second = readNumber(stream) * 10;
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					second = readNumber(stream) * 10;
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					second = readNumber(stream) * 10;
					break;
				default:
					break;
				}
				int points = readNumber(stream);
				objectHealth[index + 60] = first;
				objectKind[index + 60] = kind;
				objectSpeed[index + 60] = second;
				objectScore[index + 60] = points;
				objectSize[index + 60] = 17;
			}
			for (int index = 0; index < 17; index++) {
				stageValues[index] = readNumber(stream);
			}
			// Wave entries are three plain numbers with no per-difficulty choice.
			for (int index = 0; index < 11; index++) {
				int type = readNumber(stream);
				int posX = readNumber(stream);
				int posY = readNumber(stream);
				waveTypes[index] = type;
				waveX[index] = posX;
				waveY[index] = posY;
				waveTimers[index] = 10;
			}
			// Boss records are health by difficulty, then kind and points.
			for (int index = 0; index < 5; index++) {
				int health = 0;
				switch (difficulty) {
				case 0:
					health = readNumber(stream);
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					health = readNumber(stream);
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					health = readNumber(stream);
					break;
				default:
					break;
				}
				int kind = readNumber(stream);
				int points = readNumber(stream);
				bossHealth[index] = health;
				bossKind[index] = kind;
				bossScore[index] = points;
				bossSize[index] = 10;
			}
			// Thirty spawn times, each chosen by difficulty and multiplied by 10.
			for (int index = 0; index < 30; index++) {
				int time = 0;
				switch (difficulty) {
				case 0:
					time = readNumber(stream);
					readNumber(stream);
					readNumber(stream);
					break;
				case 1:
					readNumber(stream);
					time = readNumber(stream);
					readNumber(stream);
					break;
				case 2:
					readNumber(stream);
					readNumber(stream);
					time = readNumber(stream);
					break;
				default:
					break;
				}
				spawnTimes[index] = time * 10;
			}
			// The speed read here seeds both speedX/speedY and baseSpeedX/baseSpeedY, and energy
			// starts at startEnergy.
			int enemies = readNumber(stream);
			int interval = readNumber(stream);
			int moveX = readNumber(stream);
			int moveY = readNumber(stream);
			int chance = readNumber(stream);
			int energyStart = readNumber(stream);
			int regen = readNumber(stream);
			maxEnemies = enemies;
			spawnInterval = interval;
			speedX = moveX;
			speedY = moveY;
			baseSpeedX = moveX;
			baseSpeedY = moveY;
			baseSpeedX = moveX;
			baseSpeedY = moveY;
			itemChance = chance;
			startEnergy = energyStart;
			energyRegen = regen;
			energy = startEnergy;
			// If the resource ends early, the exception returns at once. The value that failed and
			// every later value keep their previous contents.
			levelEndX = readNumber(stream);
			levelEndY = readNumber(stream);
			stream.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	// reads a two-digit decimal number followed by two separator bytes
	public final int readNumber(DataInputStream stream) {
		int value = 0;
		String text = "";
		try {
			// Each byte is taken as one character, so the bytes '0','7' give 7 and '4','2' give
			// 42. If a byte is not a digit or the stream ends, the method returns 0. value is set
			// before the two trailing bytes are read, so a failure while reading those bytes still
			// returns the number.
			char tens = (char) stream.readByte();
			String digits = new StringBuffer().append(text).append(tens).toString();
			char ones = (char) stream.readByte();
			value = Integer.parseInt(new StringBuffer().append(digits).append(ones).toString());
			stream.readByte();
			stream.readByte();
		} catch (Exception e) {
		}
		return value;
	}

	public final void loadAltTables() {
		// Replaces stageValues and waveTypes from "/p2" using the same four-byte number format.
		// waveX, waveY and waveTimers keep the values loadTables set.
		InputStream resourceStream = getClass().getResourceAsStream("/p2");
		DataInputStream stream = new DataInputStream(resourceStream);
		try {
			for (int index = 0; index < 17; index++) {
				stageValues[index] = readNumber(stream);
			}
			for (int index = 0; index < 11; index++) {
				waveTypes[index] = readNumber(stream);
			}
			stream.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The body is empty, so hiding the canvas changes no state here.
	 */
	public final void hideNotify() {
	}

	public final void pauseGame() {
		// pauseHandled makes this act once until it is cleared elsewhere. In state 6 it switches to
		// state 7.
		if (!pauseHandled) {
			pauseHandled = true;
			switch (gameState) {
			// Only state 3 stops sound; other states except 6 just set the flag.
			case 3:
				SoundManager.stopAll();
				break;
			case 6:
				gameState = 7;
				return;
			default:
				break;
			}
		}
	}

	/**
	 * Static accessor for loadStatus, which starts at 0.
	 */
	public static final int getLoadStatus() {
		return loadStatus;
	}

}
