package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.LabelBox;
import org.junit.Test;

public class PortAngleScorerTest {

    /** An edge label with the given model and preferred side. */
    private static EdgeLabelLayout label(RoutingProvider model, byte side) {
        EdgeLabelLayout label = new EdgeLabelLayout("label", new LabelStyle());
        label.getStyle().addBits1(side);
        label.setModel(model);
        return label;
    }

    @Test
    public void candidateOnThePreferredSideOfTheEdgeScoresHigher() {
        PortAngleScorer scorer = new PortAngleScorer();
        LabelBox box = new LabelBox(0, 10, 20, 10, 0, -1);

        // preferred at the source: a slider candidate near the source beats one near the target
        EdgeLabelLayout atSource = label(new SliderModel(), (byte) 1);
        double near = scorer.score(new EdgeWrapper(box, new SliderParameter(0.1), atSource));
        double far = scorer.score(new EdgeWrapper(box, new SliderParameter(0.9), atSource));
        // The two slider positions are mirror images around the middle of the edge, so their
        // scores are opposite: 0.8 and -0.8.
        assertEquals(0.8, near, 1e-9);
        assertEquals(-0.8, far, 1e-9);

        // preferred at the target: position 4 (near the target) beats position 1 (near the source)
        EdgeLabelLayout atTarget = label(new PositionModel(), (byte) 2);
        double good = scorer.score(new EdgeWrapper(box, new Integer(4), atTarget));
        double bad = scorer.score(new EdgeWrapper(box, new Integer(1), atTarget));
        assertTrue(good > bad);
        // Scores stay within -1 to 1.
        assertTrue(good <= 1 && bad >= -1);
        assertEquals(0.9, good, 1e-9);
    }
}
