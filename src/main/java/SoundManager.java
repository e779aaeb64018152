import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class SoundManager
{
	// Arrays containing background music (players) and sound effects (sounds)
	public static Player[] players = null;
	public static Sound[] sounds = null;

	//----------------------------------------------------------------------
	// Stores the reference to the MIDlet,
	// and loads and initializes the background music tracks and sound effects
	// args:
	// 	mdl: references the application class
	//----------------------------------------------------------------------
	public static MIDlet midlet;
	public static final void initAudio(CodenameMIDlet mdl)
	{
		midlet = mdl;

		// Load the background music
		players = new Player[4];
		// Tracks come from "0.mid" to "3.mid". There is no leading slash, so the names resolve
		// relative to the class's package. A failed load leaves a null entry, and later calls
		// swallow the resulting exception.
		for ( int i = 0; i < 4; i++ )
		{
			try
			{
				InputStream in = midlet.getClass().getResourceAsStream( i + ".mid" );
				players[i] =  Manager.createPlayer( in, "audio/midi" );
				players[i].realize();
			}
			catch ( Exception error ) {}
		}

		// Set the main menu theme to loop indefinitely
		try
		{
			// A loop count of -1 repeats the menu theme until it is stopped.
			players[0].setLoopCount( -1 );
		}
		catch ( Exception error ) {}

		// Load the sound effects
		sounds = new Sound[3];
		// Effects 0 to 2 are read from "/4.ott" to "/6.ott", after the four music indices.
		for ( int i = 0; i < 3; i++ )
		{
			loadSound( i );
		}
	}

	//----------------------------------------------------------------------
	// Returns the total number of bytes in a given audio stream,
	// so that we can construct an array of the correct size to load the sound.
	// args:
	//	file: the file name of the sound to read
	//	resourceClass: The class used to locate the resource
	//----------------------------------------------------------------------
	public static final int countStreamBytes( String file, Class resourceClass )
	{
		// Open a stream to the resource
		InputStream in = resourceClass.getResourceAsStream( file );

		// Read bytes until there are no more, keeping a count
		byte[] buffer = new byte[ 1024 ];
		int read = 0;
		int total = 0;
		try
		{
			do
			{
				read = in.read( buffer, 0, buffer.length );
				// read returns -1 at end of stream. Counting only positive results keeps that from
				// lowering the total.
				if ( read > 0 )
				{
					total += read;
				}
			} while ( read > 0 );
			in.close();
		}
		catch ( IOException error ) {}

		// Return the total size of the stream
		return total;
	}

	//----------------------------------------------------------------------
	// Loads a sound into the appropriate array element.
	// args:
	//	soundId: the id of the sound to be loaded
	//----------------------------------------------------------------------
	public static final void loadSound( int soundId )
	{
		byte[] temp;
		int size;

		try
		{
			// Find the size of the sound file so we can create an array
			size = countStreamBytes( "/" + ( soundId + 4 ) + ".ott", midlet.getClass() );

			// Create an array of the correct size
			temp = new byte[ size ];

			// Open a stream to read the sound bytes
			InputStream in = midlet.getClass().getResourceAsStream( "/" + ( soundId + 4 ) + ".ott" );
			DataInputStream dIn = new DataInputStream( in );
			dIn.readFully( temp );
			dIn.close();

			// Store the sound in the relevant element
			try
			{
				// FORMAT_TONE takes the raw tone bytes. If construction fails, the slot stays null
				// and playSound ignores it.
				sounds[ soundId ] = new Sound( temp, Sound.FORMAT_TONE );
			}
			catch ( Exception e ) {}
		}
		catch ( Exception error ) {}
	}

	//----------------------------------------------------------------------
	// Checks which cue the given number represents.
	// Plays the relevant music track if it is a background track,
	// plays the associated sound otherwise.
	// args:
	//	cueId: references the relevant cue
	//----------------------------------------------------------------------
	public static final void playCue( int cueId )
	{
		// With sound disabled every cue is dropped, including the stop of whatever is already
		// playing.
		if ( GameCanvas.soundEnabled == true )
		{
			switch ( cueId )
			{
				// Cues 0 to 3 map directly to music players 0 to 3. Anything already playing is
				// stopped first, so only one track runs at a time.
				case 0:
					stopAll();
					startPlayer(0);
					break;
				case 1:
				case 2:
				case 3:
					stopAll();
					startPlayer(cueId);
					break;
				case 4:
				case 5:
				case 6:
					stopAll();
					// Cues 4 to 6 map to effects 0 to 2 and play once. Any music is stopped.
					playSound( cueId - 4, 1 );
					break;
			}
		}
	}

	//----------------------------------------------------------------------
	// Starts playing a music track
	//----------------------------------------------------------------------
	public static final void startPlayer( int player )
	{
		try
		{
			players[player].start();
		}
		catch ( Exception error ) {}

	}

	//----------------------------------------------------------------------
	// Plays the sound with the given sound and number of loops
	//----------------------------------------------------------------------
	public static final void playSound( int sound, int loops )
	{
		try
		{
			sounds[sound].play(loops);
		}
		catch ( Exception error ) {}
	}

	//----------------------------------------------------------------------
	// Stop all music and sound effects
	//----------------------------------------------------------------------
	public static final void stopAll()
	{
		// Stop all music
		int i;
		for ( i = 0; i < 4; i++ )
		{
			try
			{
				players[i].stop();
				// MMAPI treats a negative media time as zero, so the next start plays from the
				// beginning.
				players[i].setMediaTime( -1L );
			}
			catch ( Exception error ) {}
		}

		// Stops all sound effects
		for ( i = 0; i < 3; i++ )
		{
			try
			{
				sounds[i].stop();
			}
			catch ( Exception error ) {}
		}
	}
}
