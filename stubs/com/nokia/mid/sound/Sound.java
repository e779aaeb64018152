package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia sound API class of the same name (Nokia phones only, no registry serves
 * it). It keeps the tone data and whether it is playing; the phone's speaker is not rebuilt.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private final int type;
    private boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
