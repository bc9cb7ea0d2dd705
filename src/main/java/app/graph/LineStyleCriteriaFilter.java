/*
 * Edge filter that compares one style attribute of an edge's view with a reference value held in
 * the options. USE_AS_CRITERIA selects line color, target arrow or line type. The option with that
 * same name holds the value to match.
 */
package app.graph;

import app.util.Mapper;
import app.options.OptionHandler;
import app.table.Arrow;
import app.table.EdgeView;
import app.table.Fingerprint;
import app.table.GraphTable;
import app.table.LineType;

import java.awt.Color;

class LineStyleCriteriaFilter extends Mapper {

	private final StyleFilterOwner owner;

	private final GraphTable graph;
	
	private final OptionHandler options;

	LineStyleCriteriaFilter(StyleFilterOwner owner, GraphTable graph, OptionHandler options) {
		this.owner = owner;
		this.graph = graph;
		this.options = options;
		
	}

	private static final long SEED_KEY = Fingerprint.register(-4602951234935110608L, -755553179699800651L, null).nextValue(47360884428158L);

    public boolean getBool(Object arg) {
        long key = 0x7c6e8e07c08fL ^ SEED_KEY;
        
        // The edge's view comes from the graph, and the cast requires an Edge argument.
        EdgeView style = graph.getEdgeRealizer((app.graph.Edge) arg);
	
        // Each branch reads the criterion again. A null reference value gives false, not a match,
        // and a criterion that matches none of the three names falls through to the final false.
        if (options.get("USE_AS_CRITERIA").equals("LINE_COLOR")) {
			Color comparisonColor = (Color) options.get("LINE_COLOR");
			Color line = style.getLineColor();
			
			return comparisonColor != null && comparisonColor.equals(line);  

		} else if (options.get("USE_AS_CRITERIA").equals("TARGET_ARROW")) {
		
			Arrow comparisonArrow = (Arrow) options.get("TARGET_ARROW");
			Arrow arrow = style.getTargetArrow();
			
			return comparisonArrow != null && comparisonArrow.equals(arrow);
		
		} else if (options.get("USE_AS_CRITERIA").equals("LINE_TYPE")) {

			// For example, if the criterion is LINE_TYPE and the stored type equals the edge's
			// line type, the result is true.
			LineType comparisonType = (LineType) options.get("LINE_TYPE");
			LineType type = style.getLineType();
			
			return comparisonType != null && comparisonType.equals(type);
		}

	

		return false;
	}

	
}
