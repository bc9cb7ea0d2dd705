package app.placement;

import app.geom.Bounds;
import app.geom.LabelBox;
import app.geom.Segment;
import app.layout.orthogonal.LabelPlacer;

/** How much a label box overlaps a rectangle (shared area) or a segment (length inside). */
final class Overlaps {
    private Overlaps() {
    }

    static double measure(LabelBox box, Bounds bounds) {
        // The rectangle is wrapped as a label box so that one area routine serves both cases.
        return LabelPlacer.overlapArea(box, new LabelBox(bounds));
    }

    static double measure(LabelBox box, Segment segment) {
        return LabelPlacer.lengthInside(box, segment);
    }
}
