/*
 * Holds four shared edge strokes as constants; each builds its BasicStroke once, with butt caps
 * and mitre joins, and draws solid when no dash array is given.
 */
package app.table;

import java.awt.BasicStroke;

/** The stroke of an edge's line. */
public final class LineType {
    public static final LineType LINE_1 = new LineType(1, null);
    public static final LineType LINE_2 = new LineType(2, null);
    /**
     * A dash array alternates drawn and skipped lengths, so this line draws 6 units and then
     * leaves a gap of 4.
     */
    public static final LineType DASHED_1 = new LineType(1, new float[] {6, 4});
    public static final LineType DOTTED_1 = new LineType(1, new float[] {1, 3});

    private final BasicStroke stroke;

    private LineType(float width, float[] dash) {
        stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);
    }

    public BasicStroke getStroke() {
        return stroke;
    }
}
