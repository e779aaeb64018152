/*
 * Draws one string list from TextResources.texts as a column with one string per row. Each string
 * is either centred on the screen or centred on a point shifted right.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRow {

    public static final Font font;

    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
    public int tableIndex;
    public int itemCount;

    public TextRow(final int tableIndex) {
        this.tableIndex = tableIndex;
        // TextResources.load must already have loaded a table with a string list at this index;
        // the count is captured once here.
        this.itemCount = TextResources.texts[this.tableIndex].length;
    }

    /**
     * spacing is the vertical spacing, so row i is drawn at y = i * spacing.
     */
    public final void drawItems(final Graphics gfx, final int spacing, final boolean centred) {
        int x = 0;
        int y = 0;

        for (int i = 0; i < this.itemCount; ++i) {
            final int width = TextResources.measureTableText(this.tableIndex, i);
            if (centred) {
                x = (GameCanvas.screenWidth - width) / 2;
            } else {
                // This centres on a point 11.5% of the screen right of the middle. For screenWidth
                // 240 and width 100, x = (240 + 55 - 100) / 2 = 97, against 70 when centred.
                x = (GameCanvas.screenWidth + GameCanvas.screenWidth * 23 / 100 - width) / 2;
            }

            TextResources.drawTableText(this.tableIndex, i, x, i * spacing, gfx);
        }
    }
}
