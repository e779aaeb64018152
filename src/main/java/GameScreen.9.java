/*
 * Loads the game's image sets from resource groups named by short prefixes, cuts sprite strips and
 * sheets into frames with Image.createImage, and derives mirrored and rotated variants using the
 * Sprite transform codes (0 none, 1 mirror plus 180°, 2 mirror, 3 180°, 4 mirror plus 270°, 5 90°,
 * 6 270°, 7 mirror plus 90°). Each load method puts a new array into one image field on the
 * instance and then asks for a garbage collection. computeHalfSizes reads six of those arrays and
 * stores half of each image's width and height at the same index in parallel int arrays. It reads
 * the length of every array it loops over, so loadBlockImages, loadEffectImages, loadLightImages,
 * loadCharacterImages, loadUiImages and loadWheelImages must all run before it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A Canvas whose instance holds every loaded image set and the cached half sizes, while the static
 * counters below belong to the class, not to any one instance.
 */
public final class GameScreen extends Canvas
{
    public boolean active = true;
    /**
     * Passed as the first argument to every loadImages call, so it has to be set before any load
     * method runs; the load methods use it without checking it.
     */
    public CodenameMIDlet midlet;
    /**
     * Static, so one value is shared by every GameScreen instance; it starts at zero.
     */
    public static int blinkTimer = 0;

    /**
     * Each image array is created with a fixed length by its own load method; computeHalfSizes
     * skips null entries, which leaves their half sizes at 0.
     */
    public Image[] blockImages;
    public Image[] effectImages;
    /**
     * Filled by loadLightImages from the "/gl" set, 21 entries, the same length as itemOffsetX and
     * itemOffsetY.
     */
    public Image[] bulletImages;
    public Image[] characterImages;
    /**
     * Filled by loadUiImages, 17 entries; its half sizes go to entityWidths and entityHeights.
     */
    public Image[] uiImages;
    public Image[] tileImages;
    /**
     * Filled by loadWheelImages, 25 entries; its half sizes go to objectWidths and objectHeights.
     */
    public Image[] coinImages;
    public Image[] hudImages;

    /**
     * Each entry is the matching image's size halved and rounded down, so drawing at (x -
     * halfWidth, y - halfHeight) centres the image on (x, y): a width of 15 gives 7, and drawing
     * at 93 covers columns 93 to 107 around 100.
     */
    public int[] blockHalfWidths;
    public int[] blockHalfHeights;
    public int[] effectHalfWidths;
    public int[] effectHalfHeights;
    public int[] itemOffsetX;
    public int[] itemOffsetY;
    public int[] characterHalfWidths;
    public int[] characterHalfHeights;

    /**
     * These hold half sizes of uiImages, not full sizes, at the same indices, 17 entries.
     */
    public int[] entityWidths;
    public int[] entityHeights;
    /**
     * These hold half sizes of coinImages, not full sizes, at the same indices, 25 entries.
     */
    public int[] objectWidths;
    public int[] objectHeights;

    /**
     * Static counters shared by all instances; those without an initializer start at 0, the same
     * value frame and countI are given explicitly.
     */
    public static int lives;
    public static int shieldPoints;
    public static int maxShield;
    public static int cellSize;
    public static int frame = 0;
    public static int countI = 0;
    public static int comboTimer = 0;
    public static int frameTick = 0;
    public static int shotHitCount;
    /**
     * Prepares the images: computes half of each image's width and height,
     * so that drawing can centre them.
     */
    public final void computeHalfSizes()
    {
        /** One array of half sizes for each image set */
        blockHalfWidths = new int[12];
        // Each call makes fresh arrays, so running it again recomputes every half size from the
        // current images. The loops run to each image array's length, so these fixed lengths (12,
        // 10, 21, 113, 17, 25) must stay at least the lengths the loaders use, or the loop throws
        // ArrayIndexOutOfBoundsException.
        blockHalfHeights = new int[12];
        effectHalfWidths = new int[10];
        effectHalfHeights = new int[10];
        itemOffsetX = new int[21];
        itemOffsetY = new int[21];
        characterHalfWidths = new int[113];
        characterHalfHeights = new int[113];
        entityWidths = new int[17];
        entityHeights = new int[17];
        objectWidths = new int[25];
        objectHeights = new int[25];
        /** Half of each image's width and height; drawing positions count from the top left corner */
        for(int i = 0; i < blockImages.length; i++)
        {
            // A null entry is skipped and keeps the 0 the new array starts with; if blockImages
            // itself was never loaded, the loop header throws NullPointerException.
            if(blockImages[i] != null)
            {
                // For the non-negative sizes an Image reports, >> 1 halves and rounds down: width
                // 16 gives 8, width 15 gives 7.
                blockHalfWidths[i] = blockImages[i].getWidth() >> 1;
                blockHalfHeights[i] = blockImages[i].getHeight() >> 1;
            }
        }
        for(int i = 0; i < effectImages.length; i++)
        {
            if(effectImages[i] != null)
            {
                effectHalfWidths[i] = effectImages[i].getWidth() >> 1;
                effectHalfHeights[i] = effectImages[i].getHeight() >> 1;
            }
        }
        for(int i = 0; i < bulletImages.length; i++)
        {
            if(bulletImages[i] != null)
            {
                // The bulletImages half sizes are stored in itemOffsetX and itemOffsetY.
                // tileImages and hudImages get no half sizes here.
                itemOffsetX[i] = bulletImages[i].getWidth() >> 1;
                itemOffsetY[i] = bulletImages[i].getHeight() >> 1;
            }
        }
        for(int i = 0; i < characterImages.length; i++)
        {
            if(characterImages[i] != null)
            {
                // Variants made with transforms 4 to 7 are quarter turns, so getWidth returns the
                // source frame's height: a 16×24 frame turned 90° gives half sizes 12 and 8, not 8
                // and 12.
                characterHalfWidths[i] = characterImages[i].getWidth() >> 1;
                characterHalfHeights[i] = characterImages[i].getHeight() >> 1;
            }
        }
        for(int i = 0; i < uiImages.length; i++)
        {
            if(uiImages[i] != null)
            {
                // uiImages 8 to 16 are the "/gp" sheet objects themselves, so these entries are
                // the halved sizes of those sheets.
                entityWidths[i] = uiImages[i].getWidth() >> 1;
                entityHeights[i] = uiImages[i].getHeight() >> 1;
            }
        }
        for(int i = 0; i < coinImages.length; i++)
        {
            if(coinImages[i] != null)
            {
                // coinImages 5, 6 and 12 to 14, 20 to 22 include quarter-turned variants, so their
                // width and height halves come from swapped dimensions.
                objectWidths[i] = coinImages[i].getWidth() >> 1;
                objectHeights[i] = coinImages[i].getHeight() >> 1;
            }
        }
        // Requests a collection once all tables are filled; the VM may treat the call as a hint
        // only.
        System.gc();
    }

    /** Loads the "/gt" set (16 images). */
    public final void loadTileImages()
    {
        // A new array replaces any earlier one, so calling a loader again drops this instance's
        // references to the previous images.
        tileImages = new Image[16];
        loadImages(midlet, "/gt", tileImages);
        // Asking for a collection right after each set loads gives the VM a chance to reclaim
        // memory before the next set is loaded.
        System.gc();
    }

    /** Loads the "/gl" set (21 images) into bulletImages. */
    public final void loadLightImages()
    {
        // Replaces bulletImages with a new 21-entry array, matching the lengths of itemOffsetX and
        // itemOffsetY.
        bulletImages = new Image[21];
        loadImages(midlet, "/gl", bulletImages);
        System.gc();
    }

    /**
     * Loads the 20 images of "/gn", cuts them and derives 113 characterImages by transform.
     * A strip of three frames gives 16 transformed variants in a fixed order; a single frame is taken whole.
     */
    public final void loadCharacterImages()
    {
        // Holds the 20 source images only for this method; what is kept on the instance is
        // characterImages, and the code below dereferences entries 0 to 19, so each must be
        // non-null after loading.
        Image[] loadedImages = new Image[20];
        loadImages(midlet, "/gn", loadedImages);
        characterImages = new Image[113];
        int frameWidth = 0;
        int frameHeight = 0;

        // Source 0 is a strip of three equal frames side by side at full height; integer division
        // drops any remainder, so width 100 gives frameWidth 33, frames start at 0, 33 and 66, and
        // column 99 is never used.
        frameWidth = loadedImages[0].getWidth() / 3;
        frameHeight = loadedImages[0].getHeight();
        // Every strip yields 16 entries in this fixed (frame, transform) order: (0,1) (1,1) (2,1)
        // (1,6) (0,6) (1,4) (2,0) (1,0) (0,0) (1,2) (2,2) (1,5) (0,5) (1,7) (2,3) (1,3). The same
        // order repeats at 16, 35, 54, 75 and 97 and in coinImages 9 to 24, so offset k shows the
        // same frame and transform in every block.
        characterImages[0] = cropImage(loadedImages[0], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[1] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[2] = cropImage(loadedImages[0], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        // Transforms 6 (270°) and 4 (mirror plus 270°) turn the frame a quarter turn, so these
        // images are frameHeight wide and frameWidth tall.
        characterImages[3] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[4] = cropImage(loadedImages[0], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[5] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        // Transform 0 keeps the frame unchanged; entries 6 to 8 are frames 2, 1 and 0 in that
        // reverse order.
        characterImages[6] = cropImage(loadedImages[0], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[7] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[8] = cropImage(loadedImages[0], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        // Transform 2 mirrors left to right; the last two entries of the block use transform 3, a
        // 180° turn.
        characterImages[9] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[10] = cropImage(loadedImages[0], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[11] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[12] = cropImage(loadedImages[0], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[13] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        characterImages[14] = cropImage(loadedImages[0], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        characterImages[15] = cropImage(loadedImages[0], 1 * frameWidth, 0, frameWidth, frameHeight, 3);

        // The second strip fills 16 to 31 with the same pattern; frameWidth and frameHeight are
        // recomputed because each source may have its own size.
        frameWidth = loadedImages[1].getWidth() / 3;
        frameHeight = loadedImages[1].getHeight();
        characterImages[16] = cropImage(loadedImages[1], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[17] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[18] = cropImage(loadedImages[1], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[19] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[20] = cropImage(loadedImages[1], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[21] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        characterImages[22] = cropImage(loadedImages[1], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[23] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[24] = cropImage(loadedImages[1], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[25] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[26] = cropImage(loadedImages[1], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[27] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[28] = cropImage(loadedImages[1], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[29] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        characterImages[30] = cropImage(loadedImages[1], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        characterImages[31] = cropImage(loadedImages[1], 1 * frameWidth, 0, frameWidth, frameHeight, 3);

        // Sources 2 to 4 are single frames cropped whole with transform 0 into 32 to 34; the 0 *
        // width term always gives x = 0.
        characterImages[32] = cropImage(loadedImages[2], 0 * loadedImages[2].getWidth(), 0, loadedImages[2].getWidth(), loadedImages[2].getHeight(), 0);
        characterImages[33] = cropImage(loadedImages[3], 0 * loadedImages[3].getWidth(), 0, loadedImages[3].getWidth(), loadedImages[3].getHeight(), 0);
        characterImages[34] = cropImage(loadedImages[4], 0 * loadedImages[4].getWidth(), 0, loadedImages[4].getWidth(), loadedImages[4].getHeight(), 0);

        // Sources 5, 9, 12 and 19 are further three-frame strips starting at 35, 54, 75 and 97;
        // single images fill the gaps at 32 to 34, 51 to 53, 70 to 74 and 91 to 96.
        frameWidth = loadedImages[5].getWidth() / 3;
        frameHeight = loadedImages[5].getHeight();
        characterImages[35] = cropImage(loadedImages[5], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[36] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[37] = cropImage(loadedImages[5], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[38] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[39] = cropImage(loadedImages[5], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[40] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        characterImages[41] = cropImage(loadedImages[5], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[42] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[43] = cropImage(loadedImages[5], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[44] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[45] = cropImage(loadedImages[5], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[46] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[47] = cropImage(loadedImages[5], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[48] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        characterImages[49] = cropImage(loadedImages[5], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        characterImages[50] = cropImage(loadedImages[5], 1 * frameWidth, 0, frameWidth, frameHeight, 3);

        characterImages[51] = cropImage(loadedImages[6], 0 * loadedImages[6].getWidth(), 0, loadedImages[6].getWidth(), loadedImages[6].getHeight(), 0);
        characterImages[52] = cropImage(loadedImages[7], 0 * loadedImages[7].getWidth(), 0, loadedImages[7].getWidth(), loadedImages[7].getHeight(), 0);
        characterImages[53] = cropImage(loadedImages[8], 0 * loadedImages[8].getWidth(), 0, loadedImages[8].getWidth(), loadedImages[8].getHeight(), 0);

        frameWidth = loadedImages[9].getWidth() / 3;
        frameHeight = loadedImages[9].getHeight();
        characterImages[54] = cropImage(loadedImages[9], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[55] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[56] = cropImage(loadedImages[9], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[57] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[58] = cropImage(loadedImages[9], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[59] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        characterImages[60] = cropImage(loadedImages[9], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[61] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[62] = cropImage(loadedImages[9], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[63] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[64] = cropImage(loadedImages[9], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[65] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[66] = cropImage(loadedImages[9], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[67] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        characterImages[68] = cropImage(loadedImages[9], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        characterImages[69] = cropImage(loadedImages[9], 1 * frameWidth, 0, frameWidth, frameHeight, 3);

        characterImages[70] = cropImage(loadedImages[10], 0 * loadedImages[10].getWidth(), 0, loadedImages[10].getWidth(), loadedImages[10].getHeight(), 0);
        // Source 11 is used whole four times, with transforms 5 (90°), 3 (180°), 6 (270°) and 0,
        // giving 71 to 74; the 90° and 270° results swap width and height.
        characterImages[71] = cropImage(loadedImages[11], 0 * loadedImages[11].getWidth(), 0, loadedImages[11].getWidth(), loadedImages[11].getHeight(), 5);
        characterImages[72] = cropImage(loadedImages[11], 0 * loadedImages[11].getWidth(), 0, loadedImages[11].getWidth(), loadedImages[11].getHeight(), 3);
        characterImages[73] = cropImage(loadedImages[11], 0 * loadedImages[11].getWidth(), 0, loadedImages[11].getWidth(), loadedImages[11].getHeight(), 6);
        characterImages[74] = cropImage(loadedImages[11], 0 * loadedImages[11].getWidth(), 0, loadedImages[11].getWidth(), loadedImages[11].getHeight(), 0);

        frameWidth = loadedImages[12].getWidth() / 3;
        frameHeight = loadedImages[12].getHeight();
        characterImages[75] = cropImage(loadedImages[12], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[76] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[77] = cropImage(loadedImages[12], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[78] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[79] = cropImage(loadedImages[12], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[80] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        characterImages[81] = cropImage(loadedImages[12], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[82] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[83] = cropImage(loadedImages[12], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[84] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[85] = cropImage(loadedImages[12], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[86] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[87] = cropImage(loadedImages[12], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[88] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        characterImages[89] = cropImage(loadedImages[12], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        characterImages[90] = cropImage(loadedImages[12], 1 * frameWidth, 0, frameWidth, frameHeight, 3);

        characterImages[91] = cropImage(loadedImages[13], 0 * loadedImages[13].getWidth(), 0, loadedImages[13].getWidth(), loadedImages[13].getHeight(), 0);
        characterImages[92] = cropImage(loadedImages[14], 0 * loadedImages[14].getWidth(), 0, loadedImages[14].getWidth(), loadedImages[14].getHeight(), 0);
        characterImages[93] = cropImage(loadedImages[15], 0 * loadedImages[15].getWidth(), 0, loadedImages[15].getWidth(), loadedImages[15].getHeight(), 0);
        characterImages[94] = cropImage(loadedImages[16], 0 * loadedImages[16].getWidth(), 0, loadedImages[16].getWidth(), loadedImages[16].getHeight(), 0);
        characterImages[95] = cropImage(loadedImages[17], 0 * loadedImages[17].getWidth(), 0, loadedImages[17].getWidth(), loadedImages[17].getHeight(), 0);
        characterImages[96] = cropImage(loadedImages[18], 0 * loadedImages[18].getWidth(), 0, loadedImages[18].getWidth(), loadedImages[18].getHeight(), 0);

        // The last strip fills 97 to 112, the final index of the 113-entry array; adding a source
        // means enlarging characterImages and the two 113-entry half-size arrays together.
        frameWidth = loadedImages[19].getWidth() / 3;
        frameHeight = loadedImages[19].getHeight();
        characterImages[97] = cropImage(loadedImages[19], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[98] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[99] = cropImage(loadedImages[19], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        characterImages[100] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[101] = cropImage(loadedImages[19], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        characterImages[102] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        characterImages[103] = cropImage(loadedImages[19], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[104] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[105] = cropImage(loadedImages[19], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        characterImages[106] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[107] = cropImage(loadedImages[19], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        characterImages[108] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[109] = cropImage(loadedImages[19], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        characterImages[110] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        characterImages[111] = cropImage(loadedImages[19], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        characterImages[112] = cropImage(loadedImages[19], 1 * frameWidth, 0, frameWidth, frameHeight, 3);

        System.gc();
    }

    /** Loads the "/gp" set: image 0 is cut down into 5 parts and transformed variants are derived, 17 uiImages in all. */
    public final void loadUiImages()
    {
        // Ten sheets; sheet 0 is treated as a vertical stack of five equal bands, and sheets 1 to
        // 9 are stored unchanged.
        Image[] sheets = new Image[10];
        loadImages(midlet, "/gp", sheets);
        uiImages = new Image[17];
        int sliceWidth = sheets[0].getWidth();
        // Integer division again: height 52 gives bands of 10 rows at y = 0, 10, 20, 30 and 40,
        // and the bottom 2 rows are never used.
        int sliceHeight = sheets[0].getHeight() / 5;
        for(int i = 0; i < 5; i++)
        {
            uiImages[i] = cropImage(sheets[0], 0, i * sliceHeight, sliceWidth, sliceHeight, 0);
        }
        // Entries 5 to 7 mirror bands 3, 2 and 1 left to right with transform 2, in that
        // descending order; bands 0 and 4 get no mirrored copy.
        uiImages[5] = cropImage(sheets[0], 0, 3 * sliceHeight, sliceWidth, sliceHeight, 2);
        uiImages[6] = cropImage(sheets[0], 0, 2 * sliceHeight, sliceWidth, sliceHeight, 2);
        uiImages[7] = cropImage(sheets[0], 0, 1 * sliceHeight, sliceWidth, sliceHeight, 2);
        // Entries 8 to 16 are the loaded sheet objects themselves, shifted by seven places (sheet
        // n goes to n + 7), not copies.
        uiImages[8] = sheets[1];
        uiImages[9] = sheets[2];
        uiImages[10] = sheets[3];
        uiImages[11] = sheets[4];
        uiImages[12] = sheets[5];
        uiImages[13] = sheets[6];
        uiImages[14] = sheets[7];
        uiImages[15] = sheets[8];
        uiImages[16] = sheets[9];
        System.gc();
    }

    /** Loads the "/ge" set (10 images) into effectImages. */
    public final void loadEffectImages()
    {
        // Ten entries, matching effectHalfWidths and effectHalfHeights, which computeHalfSizes
        // fills at the same indices.
        effectImages = new Image[10];
        loadImages(midlet, "/ge", effectImages);
        System.gc();
    }

    /**
     * Loads the 8 images of "/gw" and makes 25 coinImages:
     * the first 5 as they are, two rotated variants of image 4, and 16 variants cut from the three-frame strip in image 7.
     */
    public final void loadWheelImages()
    {
        // Eight sources, of which 0 to 4 are stored as they are in coinImages 0 to 4.
        Image[] loadedImages = new Image[8];
        loadImages(midlet, "/gw", loadedImages);
        coinImages = new Image[25];
        int i;
        for(i = 0; i < 5; i++)
        {
            coinImages[i] = loadedImages[i];
        }
        // Source 4 appears as is at index 4 and as two quarter-turned copies, transform 5 (90°) at
        // 5 and transform 6 (270°) at 6, each with width and height swapped.
        int width = loadedImages[4].getWidth();
        int height = loadedImages[4].getHeight();
        coinImages[5] = cropImage(loadedImages[4], 0, 0, width, height, 5);
        coinImages[6] = cropImage(loadedImages[4], 0, 0, width, height, 6);
        // Sources 5 and 6 shift to 7 and 8 because the two rotated copies take 5 and 6.
        coinImages[7] = loadedImages[5];
        coinImages[8] = loadedImages[6];
        // Source 7 is a three-frame strip cut with the same sixteen (frame, transform) pairs as
        // the character strips, filling 9 to 24; a width of 90 gives frames at 0, 30 and 60.
        int frameWidth = loadedImages[7].getWidth() / 3;
        int frameHeight = loadedImages[7].getHeight();
        coinImages[9] = cropImage(loadedImages[7], 0 * frameWidth, 0, frameWidth, frameHeight, 1);
        coinImages[10] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 1);
        coinImages[11] = cropImage(loadedImages[7], 2 * frameWidth, 0, frameWidth, frameHeight, 1);
        coinImages[12] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 6);
        coinImages[13] = cropImage(loadedImages[7], 0 * frameWidth, 0, frameWidth, frameHeight, 6);
        coinImages[14] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 4);
        coinImages[15] = cropImage(loadedImages[7], 2 * frameWidth, 0, frameWidth, frameHeight, 0);
        coinImages[16] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 0);
        coinImages[17] = cropImage(loadedImages[7], 0 * frameWidth, 0, frameWidth, frameHeight, 0);
        coinImages[18] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 2);
        coinImages[19] = cropImage(loadedImages[7], 2 * frameWidth, 0, frameWidth, frameHeight, 2);
        coinImages[20] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 5);
        coinImages[21] = cropImage(loadedImages[7], 0 * frameWidth, 0, frameWidth, frameHeight, 5);
        coinImages[22] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 7);
        coinImages[23] = cropImage(loadedImages[7], 2 * frameWidth, 0, frameWidth, frameHeight, 3);
        coinImages[24] = cropImage(loadedImages[7], 1 * frameWidth, 0, frameWidth, frameHeight, 3);
        System.gc();
    }

    /**
     * Loads the 9 images of "/gb" and makes 12 blockImages:
     * images 1, 6 and 7 each give one more variant with transform 2.
     */
    public final void loadBlockImages()
    {
        Image[] loadedImages = new Image[9];
        loadImages(midlet, "/gb", loadedImages);
        // Twelve entries from nine sources: each mirrored copy sits right after its source, so
        // later sources move up, with sources 2 to 5 at 3 to 6, source 6 at 7, source 7 at 9 and
        // source 8 at 11.
        blockImages = new Image[12];
        blockImages[0] = loadedImages[0];
        blockImages[1] = loadedImages[1];
        // A whole-image crop with transform 2 mirrors source 1 left to right and keeps its size;
        // the same is done for sources 6 and 7 at 8 and 10.
        blockImages[2] = cropImage(loadedImages[1], 0, 0, loadedImages[1].getWidth(), loadedImages[1].getHeight(), 2);
        blockImages[3] = loadedImages[2];
        blockImages[4] = loadedImages[3];
        blockImages[5] = loadedImages[4];
        blockImages[6] = loadedImages[5];
        blockImages[7] = loadedImages[6];
        blockImages[8] = cropImage(loadedImages[6], 0, 0, loadedImages[6].getWidth(), loadedImages[6].getHeight(), 2);
        blockImages[9] = loadedImages[7];
        blockImages[10] = cropImage(loadedImages[7], 0, 0, loadedImages[7].getWidth(), loadedImages[7].getHeight(), 2);
        blockImages[11] = loadedImages[8];
        System.gc();
    }

    /** Loads the "/gm" set (5 images) into hudImages. */
    public final void loadMenuImages()
    {
        // A fresh five-entry array each call; the set is used as loaded, with no crops or
        // transforms, and computeHalfSizes gives it no table.
        hudImages = new Image[5];
        loadImages(midlet, "/gm", hudImages);
        System.gc();
    }

    /**
     * Wraps Image.createImage: copies the region (x, y, width, height) of image and applies
     * transform trans with the Sprite codes. The region must lie inside the source and trans must
     * be 0 to 7, or createImage throws IllegalArgumentException; transforms 4 to 7 give a result
     * height wide and width tall.
     */
    public final Image cropImage(Image image, int x, int y, int width, int height, int trans)
    {
        return Image.createImage(image, x, y, width, height, trans);
    }


}
