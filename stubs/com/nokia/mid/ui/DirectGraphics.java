package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API interface of the same name (Nokia phones only, no registry
 * serves it), with the one member the game calls.
 */
public interface DirectGraphics {

    /**
     * Draws img like Graphics.drawImage, after applying the manipulation: a sum of 8192 (flip
     * horizontally), 16384 (flip vertically) and 0, 90, 180 or 270 (degrees counter-clockwise).
     * Flips come before the rotation.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
