package app.layout;

import java.util.Iterator;

/**
 * The port candidates of a node, as entries with a weight.
 */
public interface CandidateSet {
    /** An Iterator of CandidateProvider. */
    Iterator entries();
}
