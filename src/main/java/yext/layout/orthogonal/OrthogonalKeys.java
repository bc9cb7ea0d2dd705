package yext.layout.orthogonal;

/** Data provider keys of the orthogonal layouters. */
public class OrthogonalKeys {
    /** Edge provider of app.layout.grid.SegmentLengthConfig: the minimum segment lengths of an edge. */
    public static final Object SEGMENT_CONFIG_KEY = "yext.layout.orthogonal.OrthogonalKeys.SEGMENT_CONFIG_KEY";
}
