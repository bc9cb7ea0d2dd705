package app.layout;

import app.geom.Anchor;
import app.layout.orthogonal.OrthogonalEdgeRouter;

/**
 * The edge stage of a configurable layouter: it routes all edges orthogonally, keeping the
 * settings' spacing between parallel segments and the settings' margin between routes and the
 * nodes they pass.
 */
public class EdgeRouting implements LayoutContext {
    private final Settings settings = new Settings();

    public Settings getSettings() {
        return settings;
    }

    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        // A new router per run, so settings changed between runs take effect at the next layout.
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        router.setSpacing(settings.spacing);
        // The margin is handed to the router as its limit.
        router.setLimit(settings.margin);
        router.doLayout(graph);
    }

    /** The distances of the routing and the preferred width to height ratio of the drawing. */
    public static class Settings {
        /**
         * Both distances default to 10.
         */
        private int spacing = 10;
        private int margin = 10;
        private Anchor ratio = new Anchor(1, 1);

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public void setMargin(int margin) {
            this.margin = margin;
        }

        public void setRatio(Anchor ratio) {
            this.ratio = ratio;
        }
    }
}
