/*
 * Creates the display and game canvas when constructed and starts the game loop at once, and ends
 * it on destroy by clearing the canvas's static running flag. It keeps a fixed 62-byte record in
 * the "codename" record store. saveGame overwrites the first record of that size or appends one,
 * and loadGame hands every 62-byte record to the canvas. Each save or load opens the store with
 * connect and closes it with disconnect in a finally block, so the static recordStore is only
 * valid between those two calls.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CodenameMIDlet extends MIDlet
{
    public Display display;
    public GameCanvas gameCanvas;
	public static final int RMS_DATA_LENGTH = 62;
	public static RecordStore recordStore;

	public CodenameMIDlet()
	{
		this.display = Display.getDisplay(this);
		this.gameCanvas = new GameCanvas(this);
		this.display.setCurrent(this.gameCanvas);
		// The loop is started here in the constructor, before startApp is ever called.
		this.gameCanvas.startGameLoop();
	}

	public final void startApp() throws MIDletStateChangeException {}
	public final void pauseApp() {}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		GameCanvas.running = false;
	}

	public static final void connect() {
        try {
            // The second argument creates the store on first use. If opening fails, recordStore
            // is null, and nothing is read or written.
            recordStore = RecordStore.openRecordStore("codename", true);
        } catch (RecordStoreException ex) {
            recordStore = null;
            ex.printStackTrace();
        }
    }

    /**
     * Reached only from finally blocks that run after recordStore was checked to be non-null.
     */
    public static final void disconnect() {
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

	public static final void saveGame(byte[] data) {
		connect();
		if (recordStore == null) return;
		RecordEnumeration re = null;
		try {
			re = recordStore.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				final int nextID = re.nextRecordId();
				final int rsSize = recordStore.getRecordSize(nextID);
				// Records are matched by size alone, so data of another length is stored but is
				// not found by later saves or loads.
				if (rsSize == RMS_DATA_LENGTH) {
					recordStore.setRecord(nextID, data, 0, data.length);
					return;
				}
			}
			// No 62-byte record exists yet, for example on the first save, so a new record is
			// appended.
			recordStore.addRecord(data, 0, data.length);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} finally {
			// The enumeration is released before disconnect closes the store it reads from.
			if (re != null) re.destroy();
			disconnect();
		}
	}

	public final void loadGame() {
		connect();
		if (recordStore == null) return;
		// One buffer is reused for every matching record, so loadHighScores sees each record's
		// bytes in turn.
		final byte[] data = new byte[RMS_DATA_LENGTH];
		RecordEnumeration re = null;

		try {
			re = recordStore.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				final int next = re.nextRecordId();
				final int rsSize = recordStore.getRecordSize(next);
				if (rsSize == RMS_DATA_LENGTH) {
					recordStore.getRecord(next, data, 0);
					this.gameCanvas.loadHighScores(data);
				}
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} finally {
			if (re != null) re.destroy();
			disconnect();
		}
	}
}
