/*
 * Plays bundled MIDI tracks and triggers device vibration for a MIDlet, each gated by a GameCanvas
 * setting. setMidlet must run first, since resource loading and the Display lookup both use the
 * stored midlet. Only one player is held at a time, so handleEvent stops the current track before
 * starting another.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer {

    public static MIDlet midlet;
    public static Player midiPlayer;

    public static final void setMidlet(final CodenameMIDlet midlet) {
        SoundPlayer.midlet = midlet;
    }

    public static final void handleEvent(final int id) {
        if (!GameCanvas.soundEnabled) {
            return;
        }

        // Only event id 0 does anything; other ids are ignored.
        switch (id) {
            case 0:
                stopMidi();
                playMidi(0);
                break;
        }
    }

    /**
     * Plays the .mid file with the specified track number.
     */
    public static final void playMidi(final int trackNum) {
        try {
            // The resource name comes from the number, so track 0 loads "0.mid"; any failure is
            // swallowed without reporting.
            midiPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("" + trackNum + ".mid"), "audio/midi");
            midiPlayer.realize();
            midiPlayer.prefetch();
            midiPlayer.start();
        }
        catch (Exception e) {
        }
    }

    public static final void stopMidi() {
        try {
            if (midiPlayer != null) {
                midiPlayer.stop();
                midiPlayer.deallocate();
                midiPlayer.close();
                // Clearing the field makes later calls skip the release steps.
                midiPlayer = null;
            }
        }
        catch (Exception e) {
        }
    }

    public static final void vibrate(int millis) {
        if (GameCanvas.vibrateEnabled) {
            try {
                // Any platform error from vibrate is ignored.
                Display.getDisplay(midlet).vibrate(millis);
            }
            catch (Exception e) {
            }
        }
    }
}
