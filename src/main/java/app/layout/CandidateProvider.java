package app.layout;

/**
 * Gives access to a port candidate, for example a candidate entry of a node's candidate set.
 */
public interface CandidateProvider {
    PortCandidate getCandidate();
}
