/*
 * Builds blended transition tiles for a four-lane, 384-row tile grid held in static tableData, and
 * turns key presses into direction flags and game-state changes. buildTileImages scans the grid
 * and replaces each transition code with the id of an image that blendRotated makes from two
 * neighbouring plain tiles and a numbered mask; equal blends are built once and shared. While it
 * runs it raises loadProgress and forces repaints. loadImages unpacks length-prefixed images from
 * a resource into an array. The key handlers write keysDown and currentKey, and handleFireCommand
 * and handleFireRelease read currentKey to set gameState. tileImages must hold tiles 0 to 15
 * before buildTileImages runs; a second run makes a new empty bigTileImages while tableData keeps
 * the old ids.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Grid, key state, mode and game state are static, so every instance reads and writes the same
 * values; only tileImages, bigTileImages and active belong to one instance.
 */
public final class GameScreen
extends Canvas {
    public boolean active = true;
    /**
     * Starts at 1; handleFireCommand sets it to 5 or 6 and handleFireRelease sets it to 6.
     */
    public static int gameState = 1;
    /**
     * The four direction flags are set on press and cleared on release. Slot 0 is for KEY_NUM6 and
     * -4, slot 1 for KEY_NUM4 and -3, slot 2 for KEY_NUM8 and -2, and slot 3 for KEY_NUM2 and -1.
     */
    public static boolean[] keysDown = new boolean[4];
    /**
     * The code of the last pressed key. The two fire handlers reset it to 0; a key release does not.
     */
    public static int currentKey;
    /**
     * Read only by handleFireCommand: the value 1 leads to gameState 5, and any other value leads
     * to 6.
     */
    public static int mode = 1;
    /**
     * A full buildTileImages pass adds 77 to it, one for each 20 of the 1536 grid cells;
     * handleFireCommand resets it to 0.
     */
    private static int loadProgress = 0;
    /**
     * Plain tiles, indexed by grid values 0 to 15; buildTileImages reads them as the two sources
     * of each blend.
     */
    public Image[] tileImages;
    /**
     * Filled by buildTileImages; slot i is the image for grid value 200 + i.
     */
    public Image[] bigTileImages;
    public static int artifactSpeedMX;
    public static int artifactSpeedMY;
    public static int artifactSpeed;
    /**
     * Four lanes of 384 rows. Values 0 to 15 are plain tiles that index tileImages and blendCache.
     * Values below -1 are transition codes waiting to be built. A value of 200 + i means
     * bigTileImages[i].
     */
    public static int[][] tableData = new int[4][384];

    // Mixes two images through the mask image "/t<maskIndex>", with the mask turned by the given angle
    public final Image blendRotated(Image fgImage, Image bgImage, int maskIndex, int angle) {
        // The mask name is "/t" followed by the number, so maskIndex 2 loads "/t2"; a load
        // exception is swallowed here.
        Image mask = null;
        try {
            mask = Image.createImage(new StringBuffer().append("/t").append(maskIndex).toString());
        }
        catch (Exception exception) {}
        // The loops below index fg and bg with the mask's coordinates, so both sources must be at
        // least as large as the mask and share its row width.
        int[] fgPixels = new int[fgImage.getWidth() * fgImage.getHeight()];
        int[] bgPixels = new int[bgImage.getWidth() * bgImage.getHeight()];
        int[] maskPixels = new int[mask.getWidth() * mask.getHeight()];
        int[] outPixels = new int[mask.getWidth() * mask.getHeight()];
        fgImage.getRGB(fgPixels, 0, fgImage.getWidth(), 0, 0, fgImage.getWidth(), fgImage.getHeight());
        bgImage.getRGB(bgPixels, 0, bgImage.getWidth(), 0, 0, bgImage.getWidth(), bgImage.getHeight());
        mask.getRGB(maskPixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        // fg and bg are always read at the output position; only the mask is sampled at a turned
        // position. Any angle other than these four leaves outPixels all zero.
        switch (angle) {
            case 0: {
                int pixel = 0;
                while (pixel < mask.getWidth() * mask.getHeight()) {
                    // Only the low 8 bits (the blue channel) of the mask count: 255 gives pure
                    // foreground, 0 pure background.
                    int weight = maskPixels[pixel] & 255;
                    int inverse = 255 - (maskPixels[pixel] & 255);
                    int fgRed = (fgPixels[pixel] & 16711680) >> 16;
                    int fgGreen = (fgPixels[pixel] & 65280) >> 8;
                    int fgBlue = (fgPixels[pixel] & 255) >> 0;
                    int bgRed = (bgPixels[pixel] & 16711680) >> 16;
                    int bgGreen = (bgPixels[pixel] & 65280) >> 8;
                    int bgBlue = (bgPixels[pixel] & 255) >> 0;
                    // Each channel is a weighted average over 255, and alpha is forced opaque.
                    // Example: weight 128, fgRed 200, bgRed 100 gives (25600 + 12700) / 255 = 150.
                    outPixels[pixel] = 255 << 24 | (weight * fgRed + inverse * bgRed) / 255 << 16 | (weight * fgGreen + inverse * bgGreen) / 255 << 8 | (weight * fgBlue + inverse * bgBlue) / 255 << 0;
                    ++pixel;
                }
                break;
            }
            case 90: {
                int x = 0;
                while (x < mask.getWidth()) {
                    int y = 0;
                    while (y < mask.getHeight()) {
                        int pixel = x + y * mask.getWidth();
                        // Output (x, y) reads mask column y, row width-1-x, so the top-left output
                        // reads the mask's bottom-left and the mask is turned clockwise; for a 4x4
                        // mask, x 0 and y 0 give index 12. The width serves as the row length on
                        // both axes, so the mask must be square.
                        int maskPos = y + (mask.getWidth() - x - 1) * mask.getWidth();
                        int weight = maskPixels[maskPos] & 255;
                        int inverse = 255 - (maskPixels[maskPos] & 255);
                        int fgRed = (fgPixels[pixel] & 16711680) >> 16;
                        int fgGreen = (fgPixels[pixel] & 65280) >> 8;
                        int fgBlue = (fgPixels[pixel] & 255) >> 0;
                        int bgRed = (bgPixels[pixel] & 16711680) >> 16;
                        int bgGreen = (bgPixels[pixel] & 65280) >> 8;
                        int bgBlue = (bgPixels[pixel] & 255) >> 0;
                        outPixels[pixel] = 255 << 24 | (weight * fgRed + inverse * bgRed) / 255 << 16 | (weight * fgGreen + inverse * bgGreen) / 255 << 8 | (weight * fgBlue + inverse * bgBlue) / 255 << 0;
                        ++y;
                    }
                    ++x;
                }
                break;
            }
            case 180: {
                int x = 0;
                while (x < mask.getWidth()) {
                    int y = 0;
                    while (y < mask.getHeight()) {
                        int pixel = x + y * mask.getWidth();
                        // Both axes are mirrored: on a 4x4 mask, x 0 and y 0 read index 15, the
                        // bottom-right pixel.
                        int maskPos = mask.getWidth() - x - 1 + (mask.getHeight() - y - 1) * mask.getWidth();
                        int weight = maskPixels[maskPos] & 255;
                        int inverse = 255 - (maskPixels[maskPos] & 255);
                        int fgRed = (fgPixels[pixel] & 16711680) >> 16;
                        int fgGreen = (fgPixels[pixel] & 65280) >> 8;
                        int fgBlue = (fgPixels[pixel] & 255) >> 0;
                        int bgRed = (bgPixels[pixel] & 16711680) >> 16;
                        int bgGreen = (bgPixels[pixel] & 65280) >> 8;
                        int bgBlue = (bgPixels[pixel] & 255) >> 0;
                        outPixels[pixel] = 255 << 24 | (weight * fgRed + inverse * bgRed) / 255 << 16 | (weight * fgGreen + inverse * bgGreen) / 255 << 8 | (weight * fgBlue + inverse * bgBlue) / 255 << 0;
                        ++y;
                    }
                    ++x;
                }
                break;
            }
            case 270: {
                int x = 0;
                while (x < mask.getWidth()) {
                    int y = 0;
                    while (y < mask.getHeight()) {
                        int pixel = x + y * mask.getWidth();
                        // Output (x, y) reads mask column height-1-y, row x, so the top-left
                        // output reads the top-right mask pixel (index 3 on a 4x4 mask) and the
                        // mask is turned counterclockwise.
                        int maskPos = mask.getHeight() - y - 1 + x * mask.getWidth();
                        int weight = maskPixels[maskPos] & 255;
                        int inverse = 255 - (maskPixels[maskPos] & 255);
                        int fgRed = (fgPixels[pixel] & 16711680) >> 16;
                        int fgGreen = (fgPixels[pixel] & 65280) >> 8;
                        int fgBlue = (fgPixels[pixel] & 255) >> 0;
                        int bgRed = (bgPixels[pixel] & 16711680) >> 16;
                        int bgGreen = (bgPixels[pixel] & 65280) >> 8;
                        int bgBlue = (bgPixels[pixel] & 255) >> 0;
                        outPixels[pixel] = 255 << 24 | (weight * fgRed + inverse * bgRed) / 255 << 16 | (weight * fgGreen + inverse * bgGreen) / 255 << 8 | (weight * fgBlue + inverse * bgBlue) / 255 << 0;
                        ++y;
                    }
                    ++x;
                }
                break;
            }
        }
        // With processAlpha false the alpha byte is ignored and every pixel is opaque; the result
        // takes the mask's size.
        Image result = Image.createRGBImage(outPixels, mask.getWidth(), mask.getHeight(), false);
        // Asks the VM to collect the four pixel arrays before the next blend allocates its own.
        System.gc();
        return result;
    }

    // Turns the negative transition codes in tableData into blended tiles numbered from 200 up, reusing equal blends
    public final void buildTileImages() {
        int secondLane;
        int firstLane;
        int lane;
        int row;
        // Ids run from 200 to 224; a 26th distinct blend would index past this array and throw.
        this.bigTileImages = new Image[25];
        int tileCount = 0;
        // Keyed by first tile, second tile and code; -1 means not built yet, otherwise the stored
        // grid id. Tile values must be 0 to 15 and codes below 54 to fit.
        int[][][] blendCache = new int[16][16][54];
        for (int first = 0; first < 16; ++first) {
            int second = 0;
            while (second < 16) {
                int code = 0;
                while (code < 54) {
                    blendCache[first][second][code] = -1;
                    ++code;
                }
                ++second;
            }
        }
        // Cells converted earlier in the scan hold 200 or more, and every neighbour search skips
        // negatives and values of 200 or more, so only plain tiles become blend sources.
        for (row = 0; row < 384; ++row) {
            lane = 0;
            while (lane < 4) {
                // Every 20th cell in row-major order, 77 times over the full grid; serviceRepaints
                // waits for the paint, so progress shows during this long loop.
                if ((lane + row * 4) % 20 == 0) {
                    ++loadProgress;
                    this.repaint();
                    this.serviceRepaints();
                }
                // Values of -1 and above are left as they are, and so is a value below -1 that
                // matches no case below.
                if (tableData[lane][row] < -1) {
                    // The code is -value-2, the mask number is code/4 and the angle is
                    // (code%4)*90. Each case group fixes the angle and whether the mask number is
                    // odd or even, and with it which neighbours give the two tiles. Example: -8
                    // gives code 6, mask 1, angle 180.
                    switch (tableData[lane][row]) {
                        case -56: 
                        case -48: 
                        case -40: 
                        case -32: 
                        case -24: 
                        case -16: 
                        case -8: {
                            // By default the first tile sits one lane up and one row down, and the
                            // second one lane down and one row up, a diagonal pair.
                            firstLane = 1;
                            secondLane = -1;
                            int firstRow = 1;
                            int secondRow = -1;
                            // Lane 0 has no lane below, so the second tile comes from this lane,
                            // stepping one row back at a time until a plain tile is found; lane 3
                            // does the same for the first tile, stepping forward. These searches
                            // check no row bounds, so a plain tile must exist in that direction.
                            if (lane == 0) {
                                secondLane = 0;
                                secondRow = 0;
                                while (true) {
                                    // The pre-decrement makes the first probe row - 1.
                                    if (tableData[lane + 0][row + --secondRow] < 0) continue;
                                    if (tableData[lane + 0][row + secondRow] >= 200) continue;
                                    break;
                                }
                            } else if (lane == 3) {
                                firstLane = 0;
                                firstRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + ++firstRow] < 0) continue;
                                    if (tableData[lane + 0][row + firstRow] >= 200) continue;
                                    break;
                                }
                            }
                            // Example: -16 gives code 14, so mask 3 at 180 degrees.
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + firstRow];
                            int secondTile = tableData[lane + secondLane][row + secondRow];
                            // Two cells with the same first tile, second tile and code share one
                            // image: the first builds it and takes id 200 + tileCount, and the
                            // later one only copies that id.
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                // The id is written into the grid before the image is built and
                                // then stored in the cache under this key.
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                // Mask-bright pixels take the first tile and dark pixels the
                                // second.
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[firstTile], this.tileImages[secondTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -57: 
                        case -49: 
                        case -41: 
                        case -33: 
                        case -25: 
                        case -17: 
                        case -9: {
                            // First tile one lane up and one row up, second one lane down and one
                            // row down. At an edge lane the missing one is searched in this lane,
                            // the second forward at lane 0 and the first back at lane 3.
                            firstLane = 1;
                            secondLane = -1;
                            int firstRow = -1;
                            int secondRow = 1;
                            if (lane == 0) {
                                secondLane = 0;
                                secondRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + ++secondRow] < 0) continue;
                                    if (tableData[lane + 0][row + secondRow] >= 200) continue;
                                    break;
                                }
                            } else if (lane == 3) {
                                firstLane = 0;
                                firstRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + --firstRow] < 0) continue;
                                    if (tableData[lane + 0][row + firstRow] >= 200) continue;
                                    break;
                                }
                            }
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + firstRow];
                            int secondTile = tableData[lane + secondLane][row + secondRow];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[firstTile], this.tileImages[secondTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -55: 
                        case -47: 
                        case -39: 
                        case -31: 
                        case -23: 
                        case -15: 
                        case -7: {
                            // Same neighbours and edge searches as the group above; only the
                            // foreground and background are swapped in the blend.
                            firstLane = 1;
                            secondLane = -1;
                            int firstRow = -1;
                            int secondRow = 1;
                            if (lane == 0) {
                                secondLane = 0;
                                secondRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + ++secondRow] < 0) continue;
                                    if (tableData[lane + 0][row + secondRow] >= 200) continue;
                                    break;
                                }
                            } else if (lane == 3) {
                                firstLane = 0;
                                firstRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + --firstRow] < 0) continue;
                                    if (tableData[lane + 0][row + firstRow] >= 200) continue;
                                    break;
                                }
                            }
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + firstRow];
                            int secondTile = tableData[lane + secondLane][row + secondRow];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                // The second tile is the foreground here, but the cache key keeps
                                // the first-then-second order; no clash arises because each
                                // group's codes differ.
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[secondTile], this.tileImages[firstTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -54: 
                        case -46: 
                        case -38: 
                        case -30: 
                        case -22: 
                        case -14: 
                        case -6: {
                            // First tile one lane down and one row up, second one lane up and one
                            // row down. The edge roles flip: lane 3 searches forward in its own
                            // lane for the second tile, lane 0 back for the first.
                            firstLane = -1;
                            secondLane = 1;
                            int firstRow = -1;
                            int secondRow = 1;
                            if (lane == 3) {
                                secondLane = 0;
                                secondRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + ++secondRow] < 0) continue;
                                    if (tableData[lane + 0][row + secondRow] >= 200) continue;
                                    break;
                                }
                            } else if (lane == 0) {
                                firstLane = 0;
                                firstRow = 0;
                                while (true) {
                                    if (tableData[lane + 0][row + --firstRow] < 0) continue;
                                    if (tableData[lane + 0][row + firstRow] >= 200) continue;
                                    break;
                                }
                            }
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + firstRow];
                            int secondTile = tableData[lane + secondLane][row + secondRow];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[firstTile], this.tileImages[secondTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -53: 
                        case -45: 
                        case -37: 
                        case -29: 
                        case -21: 
                        case -13: {
                            // Both tiles come from this lane, row + 1 first and row - 1 second,
                            // with no search; those two cells must already hold plain tiles 0 to
                            // 15 for the cache lookup.
                            firstLane = 0;
                            secondLane = 0;
                            int secondRow = 0;
                            int firstRow = 0;
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + firstRow + 1];
                            int secondTile = tableData[lane + secondLane][row + secondRow - 1];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                // The tile from the row above is the foreground.
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[secondTile], this.tileImages[firstTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -52: 
                        case -44: 
                        case -36: 
                        case -28: 
                        case -20: 
                        case -12: {
                            // Same row: first tile one lane down, second one lane up.
                            firstLane = -1;
                            secondLane = 1;
                            int secondRow = 0;
                            int firstRow = 0;
                            int grow = 1;
                            // search outward, alternating sides: +1, -1, +2, -2, ...
                            if (lane == 3) {
                                secondLane = 0;
                                do {
                                    // The negation flips the side and grow adds one on every other
                                    // pass: 0 becomes +1, then -1, then +2, then -2.
                                    secondRow = - secondRow;
                                    if (grow != 0) {
                                        ++secondRow;
                                        grow = 0;
                                        continue;
                                    }
                                    grow = 1;
                                } while (secondRow + row < 0 || secondRow + row >= 384 || tableData[lane + 0][row + secondRow] < 0 || tableData[lane + 0][row + secondRow] >= 200);
                            } else if (lane == 0) {
                                firstLane = 0;
                                do {
                                    firstRow = - firstRow;
                                    if (grow != 0) {
                                        ++firstRow;
                                        grow = 0;
                                        continue;
                                    }
                                    grow = 1;
                                } while (firstRow + row < 0 || firstRow + row >= 384 || tableData[lane + 0][row + firstRow] < 0 || tableData[lane + 0][row + firstRow] >= 200);
                            }
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + firstRow];
                            int secondTile = tableData[lane + secondLane][row + secondRow];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                // The tile from the lane above is the foreground.
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[secondTile], this.tileImages[firstTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -51: 
                        case -43: 
                        case -35: 
                        case -27: 
                        case -19: 
                        case -11: 
                        case -3: {
                            // Same own-lane pair as the group two above (row + 1 first, row - 1
                            // second), but here the first tile is the foreground.
                            firstLane = 0;
                            secondLane = 0;
                            int code = - tableData[lane][row] - 2;
                            int firstTile = tableData[lane + firstLane][row + 1];
                            int secondTile = tableData[lane + secondLane][row + -1];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[firstTile], this.tileImages[secondTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                            } else {
                                tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            }
                            break;
                        }
                        case -50: 
                        case -42: 
                        case -34: 
                        case -26: 
                        case -18: 
                        case -10: 
                        case -2: {
                            // Neighbours and searches match the two-sided group above; the
                            // difference is that the first tile, from the lane below, is the
                            // foreground.
                            int code = - tableData[lane][row] - 2;
                            firstLane = -1;
                            secondLane = 1;
                            int secondRow = 0;
                            int firstRow = 0;
                            int grow = 1;
                            // search outward, alternating sides: +1, -1, +2, -2, ...
                            if (lane == 3) {
                                secondLane = 0;
                                do {
                                    secondRow = - secondRow;
                                    if (grow != 0) {
                                        ++secondRow;
                                        grow = 0;
                                        continue;
                                    }
                                    grow = 1;
                                } while (secondRow + row < 0 || secondRow + row >= 384 || tableData[lane + 0][row + secondRow] < 0 || tableData[lane + 0][row + secondRow] >= 200);
                            } else if (lane == 0) {
                                firstLane = 0;
                                do {
                                    firstRow = - firstRow;
                                    if (grow != 0) {
                                        ++firstRow;
                                        grow = 0;
                                        continue;
                                    }
                                    grow = 1;
                                } while (firstRow + row < 0 || firstRow + row >= 384 || tableData[lane + 0][row + firstRow] < 0 || tableData[lane + 0][row + firstRow] >= 200);
                            }
                            int firstTile = tableData[lane + firstLane][row + firstRow];
                            int secondTile = tableData[lane + secondLane][row + secondRow];
                            if (blendCache[firstTile][secondTile][code] == -1) {
                                tableData[lane][row] = 200 + tileCount;
                                int maskNumber = code / 4;
                                int angle = code % 4 * 90;
                                this.bigTileImages[tileCount] = blendRotated(this.tileImages[firstTile], this.tileImages[secondTile], maskNumber, angle);
                                blendCache[firstTile][secondTile][code] = tableData[lane][row];
                                ++tileCount;
                                // The break here does the work of an else: a new blend never falls
                                // through to the cache copy.
                                break;
                            }
                            tableData[lane][row] = blendCache[firstTile][secondTile][code];
                            break;
                        }
                    }
                }
                ++lane;
            }
        }
        // Asks the VM to collect the cache and leftover pixel buffers once all blends are built.
        System.gc();
    }

    // Reads length-prefixed images until the end of the stream; a length of 1 or less skips one byte and leaves the slot empty
    public final int loadImages(CodenameMIDlet midlet, String path, Image[] images) {
        // The resource is looked up through the midlet's class. If it is missing the stream is
        // null, the first readInt throws NullPointerException, the generic catch takes it, and 0
        // is returned.
        InputStream inputStream = midlet.getClass().getResourceAsStream(path);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        int count = 0;
        try {
            while (true) {
                int length;
                // Each record is a 4-byte big-endian length and then that many image bytes; a
                // length of 1 or less is followed by exactly one byte.
                if ((length = dataInputStream.readInt()) > 1) {
                    byte[] bytes = new byte[length];
                    int index = 0;
                    // If the stream ends inside a record, the EOFException ends loading and that
                    // partial record is not counted.
                    while (index < length) {
                        bytes[index] = dataInputStream.readByte();
                        ++index;
                    }
                    // images needs a slot for every record; an index past its end throws, the
                    // generic catch takes it, and the count so far is returned.
                    images[count] = Image.createImage(bytes, 0, bytes.length);
                } else {
                    // The slot keeps whatever it held before, null in a new array.
                    dataInputStream.readByte();
                }
                // Skipped records are counted too: records of length 500, 0 and 300 fill slots 0
                // and 2 and return 3.
                ++count;
            }
        }
        catch (EOFException eofException) {
            // Reaching the end of the stream at a record boundary ends the loop here; only this
            // path closes the stream.
            try {
                dataInputStream.close();
            }
            catch (Exception exception) {}
        }
        catch (Exception exception) {}
        // The number of records read, which is also the next free slot in images.
        return count;
    }

    public final void keyPressed(int keyCode) {
        // The code is stored before matching so the fire handlers can see it. It stays until a
        // handler takes it, so a key released within one frame still counts.
        GameScreen.currentKey = keyCode;
        // Each number key shares a flag slot with one negative code; any other key only changes
        // currentKey.
        switch (GameScreen.currentKey) {
            case KEY_NUM6: 
            case -4: {
                GameScreen.keysDown[0] = true;
                break;
            }
            case KEY_NUM4: 
            case -3: {
                GameScreen.keysDown[1] = true;
                break;
            }
            case KEY_NUM8: 
            case -2: {
                GameScreen.keysDown[2] = true;
                break;
            }
            case KEY_NUM2: 
            case -1: {
                GameScreen.keysDown[3] = true;
                break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
        // Release clears the slot whichever of its two codes it carries, so with both codes held,
        // releasing one clears the flag while the other is still down.
        switch (keyCode) {
            case KEY_NUM6: 
            case -4: {
                GameScreen.keysDown[0] = false;
                break;
            }
            case KEY_NUM4: 
            case -3: {
                GameScreen.keysDown[1] = false;
                break;
            }
            case KEY_NUM8: 
            case -2: {
                GameScreen.keysDown[2] = false;
                break;
            }
            case KEY_NUM2: 
            case -1: {
                GameScreen.keysDown[3] = false;
                break;
            }
        }
    }

    /**
     * Acts on KEY_NUM5, -5 or -6. The next state depends on mode.
     */
    public final void handleFireCommand() {
        // Only the three fire codes are consumed here; any other key stays in currentKey.
        switch (GameScreen.currentKey) {
            case -6: 
            case -5: 
            case KEY_NUM5: {
                // Resetting here makes the next buildTileImages pass count from 0.
                loadProgress = 0;
                // Example: mode 1 gives gameState 5; mode 2 gives 6.
                if (mode == 1) {
                    gameState = 5;
                } else {
                    gameState = 6;
                }
                GameScreen.currentKey = 0;
                break;
            }
        }
    }

    public final void handleFireRelease() {
        // A fire code leads to gameState 6 whatever the mode.
        switch (GameScreen.currentKey) {
            case -6: 
            case -5: 
            case KEY_NUM5: {
                gameState = 6;
                break;
            }
        }
        // Cleared for any key, not only the fire codes, so a pending key of another kind is
        // dropped here.
        GameScreen.currentKey = 0;
    }
}
