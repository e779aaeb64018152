package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API class of the same name (Nokia phones only, no registry serves
 * it). It does the work with MIDP 2 calls: Graphics.drawRegion with a Sprite transform.
 */
public final class DirectUtils {

    // Sprite transforms for a mirror flag (first index) and a clockwise turn of 0, 90, 180, 270.
    private static final int[][] TRANSFORMS = {
        { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 },
        { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 } };

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int mirror = 0;
                int quarters = 0;
                if ((manipulation & 8192) != 0) {
                    mirror ^= 1;
                }
                if ((manipulation & 16384) != 0) {
                    // a vertical flip is a mirror turned by 180 degrees
                    mirror ^= 1;
                    quarters += 2;
                }
                // counter-clockwise degrees become clockwise quarter turns
                quarters += 4 - (manipulation & 511) / 90;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[mirror][quarters % 4], x, y, anchor);
            }
        };
    }

    /** A mutable image of the given size filled with the colour; the alpha byte is dropped. */
    public static Image createImage(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public static Image createImage(byte[] data, int offset, int length) {
        return Image.createImage(data, offset, length);
    }
}
