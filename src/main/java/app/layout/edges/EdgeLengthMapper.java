/*
 * Maps a node to the length of the layer info on its segment, or to the renderer's default length
 * when that segment has no layer info.
 */
package app.layout.edges;

import app.graph.Node;
import app.util.Mapper;

class EdgeLengthMapper extends Mapper {
    private final ConstraintProvider ldp;
    private final SeriesRenderer renderer;

    EdgeLengthMapper(SeriesRenderer renderer, ConstraintProvider ldp) {
        this.renderer = renderer;
        this.ldp = ldp;
    }

    public double getDouble(Object gen) {
        Node node = (Node) gen;
        LayerInfo info = ldp.getSegment(node).layerInfo();
        if (info != null) {
            return info.getLength();
        } else {
            return SeriesRenderer.defaultLength(renderer);
        }
    }
}
