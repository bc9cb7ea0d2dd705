package diagram.layout.layered.edges;

/**
 * The layout data of a node in a layer sequence, as a constraint provider hands it out.
 */
public interface NodeInfo {
}
