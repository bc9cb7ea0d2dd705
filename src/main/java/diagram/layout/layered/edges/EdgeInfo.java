package diagram.layout.layered.edges;

/**
 * The layout data of an edge in a layer sequence, as a constraint provider hands it out.
 */
public class EdgeInfo {
}
