/*
 * Renders every screen of a J2ME game on a Canvas. paint picks a drawing routine from the static
 * gameState: splash and title screens with progress bars, several centred text screens, a
 * letter-and-digit grid selector, and the scrolling game world. The world can also carry a menu, a
 * text list or a wipe on top. Most drawing state is held in static fields that the drawing code
 * here only reads, such as the camera, the per-slot unit arrays, the effect pool and the tile
 * table. World y grows upward from the map bottom and becomes screen y as screenHeight minus (y
 * minus vertical scroll). Tiles are 54 pixels square.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas
{
    public  boolean active = true;
    public  static boolean bossAlert = false;
    public int                  animationStep = -1;

    public static  int screenWidth = 176;
    public static  int screenHeight = 208;
    /**
     * Number of 54-pixel tile columns needed to cover the screen: screenWidth/54 plus one, plus
     * one more unless the width is an exact multiple of 54; for 176 this is 3+1+1 = 5, for 162 it
     * would be 3+1 = 4.
     */
    private static  int tileColumn = screenWidth / 54 + 1 + ((screenWidth - 1) / 54 == screenWidth / 54 ? 1 : 0);
    /**
     * Same count for rows; for 208 it is 3+1+1 = 5, and drawTileLayer adds one more row on each
     * side.
     */
    private static final int tilesDown = screenHeight / 54 + 1 + ((screenHeight - 1) / 54 == screenHeight / 54 ? 1 : 0);
    public  GameData gameData;

    /**
     * Selects the routine in paint; states 6, 7, 13 and 14 all draw the world first, and any state
     * not listed there draws nothing.
     */
    public static  int gameState = 1;
    public  static  int currentKey;
    public static  long lastFrameTime;
    /**
     * Width in pixels of the black bars drawn by the two wipe routines; drawWipeInV draws nothing
     * while it is negative.
     */
    public static  int blinkTimer = 0;
    public  static  Random random = new Random(System.currentTimeMillis());

    public static  int mode = 1;
    private static  int loadProgress = 0;
    public static  int levelIndex = 0;
    public static int splashProgress = 0;
    public  int selectedAction = 0;
    public  int savedScroll = 0;
    /**
     * Indexed [column][row]; drawGridSelect reads 3 columns by 5 rows, so the empty initial array
     * has to be replaced before state 11 is painted.
     */
    public static  char[][] nameLetters = new char[][] {  };
    /**
     * Indexed [column][row]; drawGridSelect reads 6 columns by 5 rows of single digits.
     */
    public static  byte[][] scoreDigits = new byte[][] {  };
    /**
     * Row of the grid cursor, read together with charIndex as the column; both must stay inside
     * the 3 by 5 letter block.
     */
    public static  int levelSlot = 0;
    private int charIndex = 0;

    public  Image[] blockImages;
    public  Image[] bulletImages;
    public  Image[] characterImages;
    public  Image[] uiImages;
    public  Image[] tileImages;
    public  Image[] hudImages;
    public  Image logoImage;
    public  Image[] bigTileImages;
    /**
     * Half sizes used to centre each block image on its point, by subtracting them from the screen
     * position.
     */
    public  int[] blockHalfWidths;
    public  int[] blockHalfHeights;
    public  int[] itemOffsetX;
    public  int[] itemOffsetY;
    public  int[] characterHalfWidths;
    public  int[] characterHalfHeights;
    /**
     * Only entry 15 is read here, doubled, to place uiImages[15] 4 pixels in from the bottom-right
     * corner.
     */
    public  int[] entityWidths;
    public  int[] entityHeights;
    public  static int tileSize = 8;
    public  static int comboThreshold = 6;
    public  static int normalTargetX;
    public  static int alternateTargetX;
    public  static int playerX;
    public  static int playerY;
    /**
     * On odd values the world is replaced by a white screen, which gives a flash on alternate
     * frames.
     */
    public  static int frame = 0;
    public  static int comboTimer = 0;
    public  static int displayCount = 0;
    /**
     * Indexed by unit type and used as the divisor of the health bar, so it must be nonzero for
     * any type 40 unit that is drawn.
     */
    public  static int[] maxHealth = new int[250];
    /**
     * Number of slots scanned in each per-unit array below; every one of those arrays needs at
     * least this many entries.
     */
    private  static int bulletCapacity = 30;
    public  static int[] unitType = null;        
    public  static int[] unitX = null;
    public  static int[] unitY = null;
    public  static int[] angle = null;
    /**
     * For a child slot, holds the index of the parent slot it is drawn with; drawEntities matches
     * it against the parent index.
     */
    public  static int[] bulletOwnerState = null;
    public  static int[] bulletKind = null;
    public  static int[] entityTicks = null;
    /**
     * A slot is drawn only while its flag is true; child slots are found through their type and
     * owner instead.
     */
    public  static boolean[] active2 = null;
    public  static int[] unitHealth = null;
    /**
     * Slots in the effect arrays; a type of -1 marks a free slot that drawEffects skips.
     */
    private  static int effectPoolSize = 60;
    public  static int[] effectTypes = null;
    public  static int[] effectX = null;            // x position, from the left of the map
    public  static int[] effectY = null;            // y position, from the bottom of the map
    public  static int cameraX;
    public  static int cameraY;         // position of the map camera (x scroll, y scroll)
    /**
     * Whole-tile part of the horizontal scroll; the full scroll in pixels is cameraX + scrollTileX
     * * 54, and the same pattern holds for cameraY and cameraYShift.
     */
    public  static int scrollTileX;
    public  static int cameraYShift;
    /**
     * 4 columns by 384 rows of tile ids: negative ids are empty, 0 to 199 index tileImages, and
     * 200 and up index bigTileImages after subtracting 200.
     */
    public  static int[][] tableData = new int[4][384];
 

public  final void paint(Graphics g)
    {
        // Resets the clip to the whole screen, because several routines below change or rely on
        // the clip.
        g.setClip(0,0,screenWidth,screenHeight);       
        switch (gameState)
        {
            case 1:
                drawSplash(g);
                break;             
            case 3:
                gameData.drawMenu(g);
                break;
            case 4:
            	drawTitle(g);
                break;
            case 5:
                drawTextList(g);
                break;            
            case 6:                
                drawGameWorld(g); 
                break;                              
            case 7:                
                drawGameWorld(g); 
                gameData.drawMenu(g);
                // The pause menu is drawn on top of the world.
                break;
            case 8:
                drawScoreScreen(g);
                break;
            case 9:                
                drawResultScreen(g);
                break;
            case 10:                
                drawMessage(g);
                break;
            case 11:
                drawGridSelect(g);
                break;
            case 13:                                
                drawGameWorld(g);
                drawWipeInV(g);
                break;
            case 14:                                
                drawGameWorld(g);
                drawWipeInH(g);                
                break;
            

            default:                        
                break;
        }
    }

    public  final void drawSplash(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        int loadLength = 12;
        int barX = screenWidth / 2;
        int barY = screenHeight - screenHeight / 10;
        // The splash bar counts to 12 steps, so a splashProgress of 6 fills half of it.
        drawProgressBar(g, splashProgress, loadLength, barX, barY);
    }

    /**
     * Draws a white 92 by 7 frame, a black 90 by 5 trough starting at x - 46, then a white fill of
     * 90 * value / progressLength pixels. Multiplying first keeps precision: a value of 6 out of
     * 12 gives 540 / 12 = 45 pixels.
     */
    public  final void drawProgressBar(Graphics g, int value, int progressLength, int x, int y)
    {
        g.setColor(16777215);
        g.fillRect(x - 47, y - 1, 92, 7);
        g.setColor(0);
        g.fillRect(x - 46, y, 90, 5);
        g.setColor(16777215);
        g.fillRect(x - 46, y, 90 * value / progressLength, 5);
    }
    
    public  final void drawTitle(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);        
        int width = Text.textWidth(29 + mode - 1, 0);        
        Text.drawText(29 + mode - 1, 0, (screenWidth - width) / 2, 5 * GameData.lineScale, g );        
        width = Text.textWidth(28, 0);
        Text.drawText(28, 0, (screenWidth - width) / 2, 7 * GameData.lineScale, g );        
        // The prompt line appears only once loading has reached 100 percent.
        if (loadProgress == 100)
        {
            width = Text.textWidth(36, 0);
            Text.drawText(36, 0, (screenWidth - width) / 2, 9 * GameData.lineScale, g);
        }
        int barY = 8 * GameData.lineScale;
        int barX = screenWidth / 2;
        g.setClip(0, 0, screenWidth, screenHeight);        
        
        int progressLength = 100;
        drawProgressBar(g, loadProgress, progressLength, barX, barY);
    }


    /**
     * Covers blinkTimer pixels at both the left and right edges. On a 176-wide screen, 40 leaves
     * columns 40 to 135 visible. The second rectangle is given the full screen width and is cut
     * off by the clip.
     */
    public  final void drawWipeInV(Graphics g)
    {
        if (blinkTimer < 0)
            return;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, blinkTimer, screenHeight);
        g.fillRect(screenWidth - blinkTimer, 0, screenWidth, screenHeight);
    }    
    /**
     * Leaves a centred strip 2 * blinkTimer wide; with 30 the columns 58 to 117 stay visible, and
     * with 0 the whole screen is black.
     */
    public  final void drawWipeInH(Graphics g)
    {        
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth/2 - blinkTimer, screenHeight);
        g.fillRect(screenWidth/2 + blinkTimer, 0, screenWidth, screenHeight);
    }

    
    public  final void drawScoreScreen(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        int m_Width = Text.textWidth(29+mode-1, 0);
        Text.drawText(29+mode-1, 0, (screenWidth - m_Width) / 2, 3 * GameData.lineScale, g);
        m_Width = Text.textWidth(34, 0);
        Text.drawText(34, 0, (screenWidth - m_Width) / 2, 4 * GameData.lineScale, g);
        m_Width = Text.textWidth(35, 0);
        Text.drawText(35, 0, (screenWidth - m_Width) / 2, 6 * GameData.lineScale, g);
        // The counter is drawn centred on row 7, between the caption lines and the continue
        // prompt.
        String sze = Integer.toString(displayCount);
        Text.drawText(sze, (screenWidth - Text.textWidth(sze, 0, 0)) / 2, 7 * GameData.lineScale, 0, 0, g);
        m_Width = Text.textWidth(36, 0);
        Text.drawText(36, 0, (screenWidth - m_Width) / 2, 9 * GameData.lineScale, g);
    }

    public  final void drawResultScreen(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int w = Text.textWidth(37 + comboTimer - 1, 0);
        Text.drawText(37 + comboTimer - 1, 0, (screenWidth - w) / 2, 96, g);
        Text.drawText(23, 0, 1, screenHeight - Text.lineHeights[0], g);
        int m_Width = Text.textWidth(24, 0);
        Text.drawText(24, 0, screenWidth - m_Width - 1, screenHeight - Text.lineHeights[0], g);
    }

    public  final void drawMessage(Graphics g)
    {        
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        Text.drawText(40, 0, (screenWidth - Text.textWidth(40, 0)) / 2, 6 * GameData.lineScale, g);
    }
    
    /**
     * Draws the grid background, then 3 columns of letters starting at x 50 and 6 columns of
     * digits starting at x 100. Each glyph is centred in a 12-pixel cell and rows are 16 pixels
     * apart from y 80. Last, it draws four corner images around the letter at column charIndex and
     * row levelSlot.
     */
    public  final void drawGridSelect(Graphics g)
    {        
        g.drawImage(hudImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        
        // three columns of letters, five rows
        for(int i = 0; i < 3; i++)
            for(int j = 0; j < 5; j++)
            {    
                int w1 = Text.textWidth(""+nameLetters[i][j], 0, 0);                  
                Text.drawText(""+nameLetters[i][j], 50 + 12 * i + 6 - w1/2, 80 + j * 16,
                    0, 1, g);      
            }

        // six columns of digits, five rows
        for(int i = 0; i < 6; i++)
            for(int j = 0; j < 5; j++)
            {    
                int w1 = Text.textWidth(""+scoreDigits[i][j], 0, 0);                  
                Text.drawText(""+scoreDigits[i][j], 100 + 12 * i + 6 - w1/2, 80 + j * 16,
                    0, 1, g);      
            }
        
        g.setClip(0, 0, screenWidth, screenHeight);  
        int w1 = Text.textWidth(""+nameLetters[charIndex][levelSlot], 0, 0);
        // Matches the letter position 50 + 12 * i + 6 - w1 / 2; with charIndex 1 and a 6-pixel
        // glyph, ox is 56 - 3 + 12 = 65.
        int ox = 56 - w1/2 + charIndex * 12;
        int oy = 80 + levelSlot * 16;
        g.drawImage(hudImages[1],  ox - 2, oy - 1, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hudImages[2], ox + w1 - 3, oy - 1, Graphics.TOP | Graphics.LEFT);
        // Bottom corners sit 4 pixels above the bottom of a line of text, while the top corners
        // sit 1 pixel above the glyph.
        int ok_y1 = oy + Text.lineHeights[0] - 4 ;
        g.drawImage(hudImages[3], ox + w1 - 3, ok_y1, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hudImages[4], ox - 2, ok_y1, Graphics.TOP  | Graphics.LEFT);
        Text.drawText(42, 0, 1, screenHeight - Text.lineHeights[0], g  );                
    }    
        
    
    /**
     * Draws the world, then centres the lines of text 43 as a block. The block starts at
     * (screenHeight - lineHeight * count) / 2, so 3 lines of height 16 start at (208 - 48) / 2 =
     * 80.
     */
    public  final void drawTextList(Graphics g)
    {        
        drawGameWorld( g);        
        int length = Text.lines[43].length;
        for (int i = 0; i < length; i++)
            Text.drawText(43, i, (screenWidth - Text.textWidth(43, i)) / 2, (screenHeight - GameData.lineHeight * length) / 2 + i * GameData.lineHeight, g);
        Text.drawText(42, 0, 1, screenHeight - GameData.lineHeight, g );
    }

    /**
     * Layers are drawn in call order, so later calls cover earlier ones, with units and animations
     * on top. The HUD is drawn on both the normal and the flash frames.
     */
    public  final void drawGameWorld(Graphics g)
    {                        
        if (frame % 2 != 1)
        {                                    
            drawTileLayer(g);
            drawEffects(g);
            drawEntities(g);             
            drawProjectiles(g);
            drawPickups(g);
            drawEnemyBullets(g);
            drawPlayerShots(g);
            drawPlayer(g);
            drawUnits(g);
            drawAnimations(g);            
        }
        else
        {
            g.setColor(255,255,255);
            g.fillRect(0,0,screenWidth,screenHeight);
        }        
        drawHud(g);
        if( GameScreen.gameState == 6)
            g.drawImage(uiImages[15], (screenWidth - (entityWidths[15]*2) - 4) ,  screenHeight - (entityHeights[15]*2) - 4 , Graphics.TOP | Graphics.LEFT);          
    }
    public  final void drawTileLayer(Graphics graphics)
    {                    
        // Visits one tile beyond each edge of the visible range, so partly visible tiles at the
        // borders are still drawn. Cells outside the 4 by 384 table are skipped.
        for(int i = scrollTileX - 1;i<scrollTileX + tileColumn + 1; i++)
            for(int j = cameraYShift - 1;j<cameraYShift + tilesDown + 1; j++)
            {
                if(i<0||i>=4||j<0||j>=384)
                    continue;
                // ids below 200 use the small tile set, 200 and up the large one
                if(tableData[i][j] >= 0 && tableData[i][j] < 200)
                    graphics.drawImage(tileImages[tableData[i][j]], 
                            (i * 54 - (cameraX + scrollTileX * 54)),                    
                            screenHeight - (j * 54 - (cameraY + cameraYShift * 54)), Graphics.BOTTOM | Graphics.LEFT);
                else if(tableData[i][j] >= 200)
                    graphics.drawImage(bigTileImages[tableData[i][j] -200], 
                            (i * 54 - (cameraX + scrollTileX * 54)),                    
                            screenHeight - (j * 54 - (cameraY + cameraYShift * 54)), Graphics.BOTTOM | Graphics.LEFT);
            }
        
    }
  

    /**
     * For each active slot, converts the world position to the screen and picks sprites by unit
     * type. Some parent types also scan every slot for children of a matching type whose owner is
     * this slot, and draw them right after the parent.
     */
    public  final void drawEntities(Graphics g)
    {        
        for (int i = 0; i < bulletCapacity; i++)
        {
            if (!active2[i])
                continue;
            int drawX = unitX[i] - (cameraX + scrollTileX * 54);
            int drawY = screenHeight - (unitY[i] - (cameraY + cameraYShift * 54));
            switch (unitType[i])
            {
                case 5:                    
                    // Each 32 angle units select the next sprite, so an angle of 96 gives frame 3,
                    // which is image 38.
                    g.drawImage(characterImages[35 + (angle[i] >> 5)],
                    drawX - characterHalfWidths[35 + (angle[i] >> 5)],
                    drawY - characterHalfHeights[35 + (angle[i] >> 5)], 
                    Graphics.TOP | Graphics.LEFT);
                    break;

                case 8:
                    // Type 8 parents carry type 51 children drawn from images 54 onward, using the
                    // same 32-unit angle steps.
                    g.drawImage(characterImages[53], drawX - characterHalfWidths[53], drawY - characterHalfHeights[53], Graphics.TOP | Graphics.LEFT);
                    for (int k = 0; k < bulletCapacity; k++)
                        if (unitType[k] == 51 && bulletOwnerState[k] == i)
                        {
                            int drawX2 = unitX[k] - (cameraX + scrollTileX * 54);
                            int drawY2 = screenHeight - (unitY[k] - (cameraY + cameraYShift * 54));
                            g.drawImage(characterImages[54 + (angle[k] >> 5)], drawX2 - characterHalfWidths[54 + (angle[k] >> 5)], drawY2 - characterHalfHeights[54 + (angle[k] >> 5)], Graphics.TOP | Graphics.LEFT);
                        }
                    break;
                case 10:
                    // The extra division by 4 makes the body turn only every 128 angle units; an
                    // angle of 96 still gives image 71.
                    g.drawImage(characterImages[71 + (angle[i] >> 5) / 4], drawX - characterHalfWidths[71 + (angle[i] >> 5) / 4], drawY - characterHalfHeights[71 + (angle[i] >> 5) / 4], Graphics.TOP | Graphics.LEFT);
                    for (int k = 0; k < bulletCapacity; k++)
                        if (unitType[k] == 52 && bulletOwnerState[k] == i)
                        {
                            int drawX2 = unitX[k] - (cameraX + scrollTileX * 54);
                            int drawY2 = screenHeight - (unitY[k] - (cameraY + cameraYShift * 54));
                            g.drawImage(characterImages[75 + (angle[k] >> 5)], drawX2 - characterHalfWidths[75 + (angle[k] >> 5)], drawY2 - characterHalfHeights[75 + (angle[k] >> 5)], Graphics.TOP | Graphics.LEFT);
                        }
                    break;
                case 12:
                    // Sheet 92 holds three frames side by side, each characterHalfWidths[92] / 3 *
                    // 2 wide. Kind 1 shows frame 2, kinds 2 and 4 show frame 1, and any other kind
                    // shows frame 0. With a half width of 30, frames are 20 wide and frame 2
                    // starts at x 40.
                    int imageIndex = 0;                  
                    switch (bulletKind[i])
                    {
                        case 1:imageIndex = 2;break;
                        case 2:case 4:imageIndex = 1;break;
                    }
                    drawImageRegion(g, characterImages[92],
                        imageIndex * (characterHalfWidths[92] / 3) * 2,  0,
                        characterHalfWidths[92] / 3 * 2,
                        characterHalfHeights[92] * 2, 0, drawX - characterHalfWidths[92] / 3,
                        drawY -characterHalfHeights[92], Graphics.TOP | Graphics.LEFT);
                    break;                    
                case 15:
                    imageIndex = 0;
                    switch (bulletKind[i])
                    {
                        case 3: case 5:imageIndex = 2; break;
                        case 4: case 2: case 6: imageIndex = 1; break;
                        default: break;
                    }
                    drawImageRegion(g, characterImages[94],
                        imageIndex * (characterHalfWidths[94] / 3) * 2, 0,
                        characterHalfWidths[94] / 3 * 2,
                        characterHalfHeights[94] * 2, 0, drawX - characterHalfWidths[94] / 3,
                        drawY -characterHalfHeights[94], Graphics.TOP | Graphics.LEFT);          
                        // Only kinds 3 and 5 add effects. Eight sparks are jittered by
                        // random.nextInt() % 8, which ranges from -7 to 7 because the remainder
                        // keeps the sign, and then an aim line is drawn.
                        switch (bulletKind[i])
                        {
                            case 3: case 5:
                                for (int ii = 0; ii < 8; ii++)                                
                                    drawImageRegion(g, characterImages[95],
                                            0,0,characterHalfWidths[95]/4*2,characterHalfHeights[95]*2,0, 
                                            drawX + random.nextInt()%8 - characterHalfWidths[95] / 4,
                                            drawY + random.nextInt()%8 -characterHalfHeights[95], Graphics.TOP | Graphics.LEFT);
                                // aim line from the unit along its angle, or towards the player for kind 5
                                int tangle = angle[i];
                                int ax1 = unitX[i] - (cameraX + scrollTileX * 54);
                                int ay1 = screenHeight - (unitY[i] - (cameraY + cameraYShift * 54));
                                // The line end lies 30 units out along the unit's angle, taken
                                // from sinScaled and cosScaled; kind 5 replaces it with the
                                // player's screen position.
                                int bx1 = ax1 + sinScaled(tangle, 30);
                                int by1 = ay1 +cosScaled(tangle, 30);
                                if (bulletKind[i] == 5)
                                {
                                    bx1 = playerX - (cameraX + scrollTileX * 54);
                                    by1 = screenHeight - (playerY - (cameraY + cameraYShift * 54));
                                }
                                // Per-step offsets are kept scaled by 100 so that the division by
                                // 11 keeps its fraction. A 55-pixel span gives 500, and ii * 500 /
                                // 100 moves 5 pixels per step.
                                int ExDRX = 100*(ax1 - bx1)/ 11;
                                int ExDRY = 100*(ay1 - by1) / 11;
                                // Draws 12 sprites from the unit end (ii 11) down to the end point
                                // (ii 0). ii / 3 moves through the four frames of sheet 95 every
                                // three sprites, and each sprite is jittered by up to 2 pixels.
                                for (int ii = 11; ii >= 0; ii--)
                                {
                                    int iii=ii/3;
                                    drawImageRegion(g, characterImages[95],
                                        iii*(characterHalfWidths[95] / 4)*2, 0,characterHalfWidths[95]/4*2,characterHalfHeights[95]*2,0,
                                        bx1 + random.nextInt()%3 + ii * ExDRX / 100 - characterHalfWidths[95] / 4, 
                                        by1 + random.nextInt()%3 + ii * ExDRY / 100 -characterHalfHeights[95], Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            default: break;
                        }
                    break;
                case 16:
                    g.drawImage(characterImages[96], drawX - characterHalfWidths[96], drawY - characterHalfHeights[96], Graphics.TOP | Graphics.LEFT);
                    for (int k = 0; k < bulletCapacity; k++)
                        if (unitType[k] == 53 && bulletOwnerState[k] == i)
                        {
                            int drawX2 = unitX[k] - (cameraX + scrollTileX * 54);
                            int drawY2 = screenHeight - (unitY[k] - (cameraY + cameraYShift * 54));
                            g.drawImage(characterImages[97 + (angle[k] >> 5)], drawX2 - characterHalfWidths[97 + (angle[k] >> 5)], drawY2 - characterHalfHeights[97 + (angle[k] >> 5)], Graphics.TOP | Graphics.LEFT);
                        }
                    break;
                case 40:
                    int ecount;
                    // Body of the type 40 unit. Its type 60 children use image 4 when their kind
                    // is at least 1000 and image 3 otherwise, and are hidden while bossAlert is
                    // set.
                    g.drawImage(blockImages[0], drawX - blockHalfWidths[0], drawY - blockHalfHeights[0], Graphics.TOP | Graphics.LEFT);
                    for (int w = 0; w < bulletCapacity; w++)
                        if (unitType[w] == 60 && bulletOwnerState[w] == i)
                        {
                            int drawX2 = unitX[w] - (cameraX + scrollTileX * 54);
                            int drawY2 = screenHeight - (unitY[w] - (cameraY + cameraYShift * 54));
                            ecount = 3;
                            if (bulletKind[w] >= 1000)
                                ecount = 4; 
                            
                            if( false == bossAlert)
                                g.drawImage(blockImages[ecount], drawX2 - blockHalfWidths[ecount], drawY2 - blockHalfHeights[ecount], Graphics.TOP | Graphics.LEFT);
                        }
                    // Each piece uses t = (entityTicks / 2 + phase) % 6 and frame = t > 2 ? 5 - t
                    // : t, which runs 0,1,2,2,1,0. The phases differ so the pieces move out of
                    // step; with entityTicks 14 and phase 0, t is 1 and the source x is 45.
                    drawImageRegion(g, blockImages[1],
                        (45 * (((entityTicks[i] / 2 + 2) % 6) > 2 ? 5 - ((entityTicks[i] / 2 + 2) % 6) : ((entityTicks[i] / 2 + 2) % 6))), 0, 45, 90, 0, 4 + drawX - 3,
                        -14 + drawY - 42, Graphics.TOP | Graphics.LEFT);
                    drawImageRegion(g, blockImages[1],
                        (45 * (((entityTicks[i] / 2) % 6) > 2 ? 5 - ((entityTicks[i] / 2) % 6) : ((entityTicks[i] / 2) % 6))), 0, 45, 90, 0, 16 + drawX - 3,
                        -10 + drawY - 42, Graphics.TOP | Graphics.LEFT);
                    drawImageRegion(g, blockImages[1],
                        (45 * (((entityTicks[i] / 2 + 4) % 6) > 2 ? 5 - ((entityTicks[i] / 2 + 4) % 6) : ((entityTicks[i] / 2 + 4) % 6))), 0, 45, 90, 0, 18 + drawX - 3,
                        3 + drawY - 42, Graphics.TOP | Graphics.LEFT);
                    // Left-side pieces come from the second sheet and use 2 - frame, so they run
                    // the same cycle in reverse.
                    drawImageRegion(g, blockImages[2],
                        (45 * (2 - (((entityTicks[i] / 2 + 1) % 6) > 2 ? 5 - ((entityTicks[i] / 2 + 1) % 6) : ((entityTicks[i] / 2 + 1) % 6)))), 0, 45, 90, 0, -4 + drawX - 42,
                        -14 + drawY - 42, Graphics.TOP | Graphics.LEFT);
                    drawImageRegion(g, blockImages[2],
                        (45 * (2 - (((entityTicks[i] / 2 + 5) % 6) > 2 ? 5 - ((entityTicks[i] / 2 + 5) % 6) : ((entityTicks[i] / 2 + 5) % 6)))), 0, 45, 90, 0, -16 + drawX - 42,
                        -10 + drawY - 42, Graphics.TOP | Graphics.LEFT);
                    drawImageRegion(g, blockImages[2],
                        (45 * (2 - (((entityTicks[i] / 2 + 3) % 6) > 2 ? 5 - ((entityTicks[i] / 2 + 3) % 6) : ((entityTicks[i] / 2 + 3) % 6)))), 0, 45, 90, 0, -18 + drawX - 42,
                        3 + drawY - 42, Graphics.TOP | Graphics.LEFT);
                    //blood bar
                    int centerx = screenWidth / 2;
                    g.setColor(0xFFFFFF);
                    g.drawRect((centerx - 20) - 1, 3, 2 * 20 + 2, 5);
                    // The fill is 39 * health / max pixels inside a 42 by 5 outline at the top
                    // centre; a health of 50 out of 100 fills 19 pixels.
                    g.fillRect((centerx - 20) + 1, 5, 39 * unitHealth[i] / maxHealth[unitType[i]], 2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws each used slot of the effect pool whose box, extended by itemOffsetX and itemOffsetY
     * as half sizes, touches the view. The top-left corner is the position minus those offsets,
     * and the image is bulletImages at the effect type.
     */
    public  final void drawEffects(Graphics m_Graphics)
    {
        int xx = 0, yy = 0;
        Image m_Image = null;


        for (int i = 0; i < effectPoolSize; i++)
        {
            if (effectTypes[i] == -1)
                continue;
            
            // draw only effects near the visible area
            if (effectY[i] + itemOffsetY[effectTypes[i]] >= cameraY + cameraYShift * 54
                    && effectY[i] - itemOffsetY[effectTypes[i]] <= cameraY + cameraYShift * 54 + screenHeight + screenHeight / 4
                    && effectX[i] + itemOffsetX[effectTypes[i]] >= cameraX + scrollTileX * 54
                    && effectX[i] - itemOffsetX[effectTypes[i]] <= cameraX + scrollTileX * 54 + screenWidth)                                            
            {
                xx = effectX[i] - cameraX - scrollTileX * 54 - itemOffsetX[effectTypes[i]];
                yy = screenHeight - effectY[i] + cameraY + cameraYShift * 54 - itemOffsetY[effectTypes[i]];
                m_Image = bulletImages[effectTypes[i]];
                m_Graphics.drawImage(m_Image, xx, yy, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

}
