package app.placement;

import app.layout.PlaceableLabel;

/** A label candidate with the score a ranker gave it. */
class Candidate {
    final PlaceableLabel label;
    /**
     * Only the label is final; the score can be changed after ranking.
     */
    double score;

    Candidate(PlaceableLabel label, double score) {
        this.label = label;
        this.score = score;
    }
}
