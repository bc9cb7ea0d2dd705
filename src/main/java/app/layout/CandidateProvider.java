package app.layout;

/**
 * Gives access to a port candidate, for example a candidate entry of a node's candidate set.
 */
public interface CandidateProvider {
    /**
     * The candidate itself; getCost and getIndex give its weight in edge ends.
     */
    PortCandidate getCandidate();

    /** The weight of the candidate in counts, such as the number of edge ends it takes. */
    int getCost();

    /** The candidate (the name the edge layerer uses). */
    NodeBounds getBounds();

    /** The candidate (the name the port comparators use). */
    PortCandidate getPort();

    /** How many more edge ends the candidate takes. */
    int getIndex();
}
