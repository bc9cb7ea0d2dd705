package app.layout.edges;

/**
 * Holds the data provider keys for sequence constraints; both strings are used as given.
 */
class SequenceKeys {
    /**
     * Data provider key for the mapping from ids to nodes.
     */
    static final Object idToNodeKey =
            "y.layout.hierarchic.incremental.GraphBasedSequenceConstraintKeys.ID_2_NODE_DPKEY";

    /**
     * Data provider key for the head and tail information of sequences.
     */
    static final Object headTailKey =
            "y.layout.hierarchic.incremental.GraphBasedSequenceConstraintKeys.HEAD_TAIL_DPKEY";
}
