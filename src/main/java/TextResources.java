/*
 * Reads a packed resource named "r" from the MIDlet's jar in one forward pass. It holds a count of
 * length-prefixed images. When a target name is given, it then holds one id, int table and masked
 * char table per image, followed by a sequence of named tables that are read in order until the
 * target's name is reached. Results sit in static fields read by the drawing helpers and by
 * TextRow, and unload drops them. All text is drawn with TextRow's shared font in one fixed
 * colour.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class TextResources {

    public static String[][] texts;
    public static int[][][] subTables;
    private static char[][] charTables;
    private static int[][] intTables;

    public static Image[] images;
    private static int[] types;
    public static int[] tableIds;
    private static int[] values;

    public static final void load(MIDlet midlet, String targetName, boolean keepImages) {
        try {
            // Any failure, including a missing resource or an early end of stream, falls into the
            // empty catch, and fields keep whatever had been assigned so far.
            final DataInputStream in = new DataInputStream(midlet.getClass().getResourceAsStream("r"));
            images = new Image[in.readInt()];

            for (int i = 0; i < images.length; ++i) {
                // Each image is decoded even when keepImages is false, because its bytes must be
                // consumed to move the stream to the next entry.
                final byte[] bytes = new byte[in.readInt()];
                for (int j = 0; j < bytes.length; ++j) {
                    bytes[j] = in.readByte();
                }
                final Image img = Image.createImage(bytes, 0, bytes.length);
                if (keepImages) {
                    images[i] = img;
                }
            }

            // With no target name only the images are read, and the text tables keep their
            // previous values.
            if (targetName == null) {
                in.close();
                return;
            }

            // These arrays are sized by the image count because the stream stores one id, int
            // table and char table per image.
            tableIds = new int[images.length];
            charTables = new char[images.length][];
            intTables = new int[images.length][];

            for (int i = 0; i < tableIds.length; ++i) {
                tableIds[i] = in.readInt();
                intTables[i] = new int[in.readInt()];

                for (int j = 0; j < intTables[i].length; ++j) {
                    intTables[i][j] = in.readInt();
                }

                charTables[i] = new char[in.readInt()];
                for (int j = 0; j < charTables[i].length; ++j) {
                    // Each stored char is masked with its index, so the char at index 3 is read
                    // back as stored ^ 3.
                    charTables[i][j] = (char) (in.readChar() ^ j);
                }
            }

            // Each named table replaces texts, types, values and subTables. After the loop they
            // hold the matching table, or the last one read if no name matches.
            for (int i = 0, k = in.readInt(); i < k; ++i) {
                final String tableId = in.readUTF();
                int size;
                texts = new String[size = in.readInt()][];
                types = new int[size];
                values = new int[size];
                subTables = new int[size][][];

                for (int j = 0; j < size; ++j) {
                    int dataType;
                    int count;
                    // Types 0 and 1 are string lists. Any other type is numeric and is stored
                    // minus 2, so 2 becomes 0 and 5 becomes 3, and its texts entry stays null.
                    if ((dataType = in.readInt()) == 0 || dataType == 1) {
                        texts[j] = new String[count = in.readInt()];
                        for (int l = 0; l < count; ++l) {
                            // Strings use the same per-index mask as the char tables.
                            texts[j][l] = new String(xorChars(in.readUTF()));
                        }
                    } else {
                        types[j] = dataType - 2;
                        values[j] = in.readInt();
                        subTables[j] = new int[count = in.readInt()][];

                        for (int l = 0; l < count; ++l) {
                            subTables[j][l] = new int[in.readInt()];
                            for (int m = 0; m < subTables[j][l].length; ++m) {
                                subTables[j][l][m] = in.readInt();
                            }
                        }
                    }
                }

                if (tableId.equals(targetName)) {
                    break;
                }
            }

            in.close();
        } catch (Exception ex) {
        }

        // Runs after the stream is closed, to reclaim discarded image bytes and skipped tables.
        System.gc();
    }

    /**
     * Images are always dropped, and clearData also drops the text and numeric tables.
     */
    public static final void unload(boolean clearData) {
        images = null;
        if (clearData) {
            texts = null;
            subTables = null;
            charTables = null;
            intTables = null;
            tableIds = null;
            types = null;
        }
        System.gc();
    }

    // Undoes the per-index XOR applied to stored strings.
    private static char[] xorChars(final String data) {
        final char[] chars = new char[data.length()];
        for (char i = 0; i < data.length(); ++i) {
            chars[i] = (char) (data.charAt(i) ^ i);
        }
        return chars;
    }

    public static final void drawText(final String text, final int x, final int y, final Font font, final int color, final Graphics gfx) {
        gfx.setFont(font);
        gfx.setColor(color);
        gfx.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * tableId indexes the rows of texts in the loaded table, and i selects a string within that
     * row.
     */
    public static final void drawTableText(final int tableId, int i, final int x, final int y, final Graphics gfx) {
        drawText(texts[tableId][i], x, y, TextRow.font, 16775400, gfx);
    }

    public static final void drawTextAt(String text, int anchorX, int anchorY, int x, int y, Graphics graphics) {
        drawText(text, anchorX, anchorY, TextRow.font, 16775400, graphics);
    }

    public static final int measureText(String s, int anchorX, int anchorY) {
        return TextRow.font.stringWidth(s);
    }

    public static final int measureTableText(int tableId, int i) {
        return TextRow.font.stringWidth(texts[tableId][i]);
    }
}
