/*
 * Runs an orthogonal edge router as a layout step. The supplied port-group provider is published
 * on the graph under the router's own key while it runs, and whatever provider held that key
 * before is restored afterwards. The router is created with zero spacing, and each layout call
 * forces its mode to 2.
 */
package app.layout;

import app.graph.BoolDataProvider;
import app.layout.orthogonal.OrthogonalEdgeRouter;

public class ComponentLayoutStep implements LayoutStep {
    OrthogonalEdgeRouter content;

    public ComponentLayoutStep() {
        content = new OrthogonalEdgeRouter();
        content.setSpacing(0d);
    }


    public Object getValue() {
        return content.getValue();
    }

    public void setValue(Object value) {
        content.setValue(value);
    }


    public void applyLayout(Graph graph, BoolDataProvider selection, BoolDataProvider portGroups) {
        Object value = getValue();
        // Saved so that a provider already registered under the router's key can be put back after
        // layout. If there was none, the key is simply left removed.
        BoolDataProvider temp = graph.getDataProvider(value);
        graph.setProvider(value, portGroups);
        content.setValue(value);
        content.setMode((byte) 2);

        content.doLayout(graph);

        graph.removeProvider(value);
        if(temp != null) graph.setProvider(value, temp);
    }

    public OrthogonalEdgeRouter getContent() {
        return content;
    }

    public void setContent(OrthogonalEdgeRouter content) {
        this.content = content;
    }
}
