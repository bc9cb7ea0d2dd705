/*
 * Adds to the inherited defaults by registering, under the key built from id, a TreeLayouter with
 * default configs, the default node placer and alignment 1.
 */
package app.graph;

import app.layout.tree.LayoutConfig;
import app.layout.tree.NodePlacer;
import app.layout.tree.TreeLayouter;
import app.util.Keys;

class RouterDefaults extends LayoutOptionsBase {
	protected void populateDefaults() {
		super.populateDefaults();

		TreeLayouter layouter = new TreeLayouter(LayoutConfig.DEFAULT, LayoutConfig.DEFAULT);

		layouter.setNodePlacer(NodePlacer.DEFAULT);
		layouter.setAlignment(1);

		registerDefault(Keys.of(id),
				layouter);
	}
}
