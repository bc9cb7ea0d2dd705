package app.layout;

/**
 * Gives access to a port candidate, for example a candidate entry of a node's candidate set.
 */
public interface CandidateProvider {
    PortCandidate getCandidate();

    /** The candidate (the name the edge layerer uses). */
    NodeBounds getBounds();

    /** The candidate (the name the port comparators use). */
    PortCandidate getPort();

    /** How many more edge ends the candidate takes. */
    int getIndex();
}
