package app.placement;

import app.layout.EdgeScorer;
import app.layout.PlaceableLabel;
import app.graph.BendCursor;
import app.graph.EntryList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Scores label candidates and orders them best first. */
class Ranker {
    private final EdgeScorer scorer;

    Ranker(EdgeScorer scorer) {
        this.scorer = scorer;
    }

    /** The candidates of the list as Candidates, highest score first (ties keep their order). */
    List rank(EntryList labels) {
        List result = new ArrayList();
        for (BendCursor c = labels.cursor(); c.hasNext(); c.advance()) {
            PlaceableLabel label = (PlaceableLabel) c.current();
            // Each label is scored once, before sorting, so the comparator works on stored scores.
            result.add(new Candidate(label, scorer.score(label)));
        }
        // Collections.sort is stable, so candidates with equal scores keep their list order.
        Collections.sort(result, new ByWeightDesc(this));
        return result;
    }
}
