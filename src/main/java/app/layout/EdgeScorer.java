package app.layout;

/**
 * Rates a label candidate; higher is better.
 */
public interface EdgeScorer {
    double score(LabelCandidate candidate);
}
