package app.layout;

/**
 * Gives access to a port candidate, for example a candidate entry of a node's candidate set.
 */
public interface CandidateProvider {
    PortCandidate getCandidate();

    /** The weight of the candidate in counts, such as the number of edge ends it takes. */
    int getCost();
}
