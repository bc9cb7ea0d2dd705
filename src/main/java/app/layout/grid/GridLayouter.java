/*
 * Configures a layouter from a primary stage, a centered orthogonal grid, an edge router and a
 * label placement step, and keeps their settings tied to two values. setGridSize and
 * setAspectRatio validate their argument, store it, then push derived values into whichever stages
 * are of the expected types, skipping any that are not. The constructor installs the stages first,
 * so the defaults of ratio 1 and grid size 20 reach them.
 */
package app.layout.grid;

import app.geom.Anchor;
import app.layout.ComponentLayoutStep;
import app.layout.ConfigurableLayouter;
import app.layout.EdgeRouting;
import app.layout.GridPlacement;
import app.layout.LabelLayoutStep;
import app.layout.Placement;
import app.layout.PrimaryStage;
import app.layout.routing.model.SpacingPolicy;

public class GridLayouter extends ConfigurableLayouter {

    /**
     * Always greater than zero once set through setAspectRatio.
     */
    double aspectRatio;

    /**
     * At least 1; the constructor sets 20.
     */
    int gridSize;
    
    int spacing;
    
    int margin;
    
    /** Creates a new GridLayouter instance.
     */
    public GridLayouter()
    {
        // Stages must be installed before the setters below run, because the setters only
        // configure stages that their instanceof checks find.
        super();

        setPrimaryStage(new PrimaryStage());

        OrthogonalGrid grid = new OrthogonalGrid();
        grid.setCentered(true);
        // Padding 4 is set here and is not changed by setGridSize.
        grid.setPadding(4);
        setGridStage(grid);

        EdgeRouting routing = new EdgeRouting();
        setEdgeStage(routing);

        setPlacement(new LabelLayoutStep());

        // With ratio 1 the router receives Anchor(1, 1).
        setAspectRatio(1);
        // With 20 the grid size becomes 20, routing spacing 40 and routing margin 20.
        setGridSize(20);
    }

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int gridSize) {
        // Zero and negative sizes are rejected before any stage is touched.
        if (gridSize < 1) {
            throw new IllegalArgumentException("Illegal value for grid size: " + gridSize);
        }
        this.gridSize = gridSize;

        // Propagate the grid size to the grid, edge and placement stages
        if (getGridStage() instanceof OrthogonalGrid) {
            OrthogonalGrid grid = (OrthogonalGrid) getGridStage();
            grid.setSize(gridSize); 
        }
        if (getEdgeStage() instanceof EdgeRouting) {
            EdgeRouting routing = (EdgeRouting) getEdgeStage();
            // Spacing is twice the grid size, so a grid of 15 gives spacing 30.
            routing.getSettings().setSpacing(2 * gridSize); 
            routing.getSettings().setMargin(gridSize);
        }
        Placement placement = getPlacement();
        // The else-if chain configures only the first matching placement type.
        if (placement instanceof GridPlacement) {
            ((GridPlacement) placement).getPolicy().setSpacing(new SpacingPolicy(0, 0, gridSize));
        } else if (placement instanceof ComponentLayoutStep) {
            ComponentLayoutStep comp = (ComponentLayoutStep) placement;
            // Integer division caps the limit at 20: grid size 25 gives 12, grid size 50 gives 20.
            comp.getContent().setLimit(Math.min(20, gridSize / 2)); 
        } else if (placement instanceof LabelLayoutStep) {
            ((LabelLayoutStep) placement).setMargin(1 / 8.0f);
        }
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    /** Sets the aspect ratio.
     * @param aspectRatio the aspect ratio, must be greater than zero.
     */
    public void setAspectRatio(double aspectRatio) {
        // Zero is rejected as well as negatives.
        if (aspectRatio <= 0) {
            throw new IllegalArgumentException("Aspect ratio must be greater than zero: " + aspectRatio);
        }
        this.aspectRatio = aspectRatio;

        if (getEdgeStage() instanceof EdgeRouting) {
            EdgeRouting routing = (EdgeRouting) getEdgeStage();
            // The ratio becomes the anchor's first coordinate, so 1.5 gives Anchor(1.5, 1).
            routing.getSettings().setRatio(new Anchor(aspectRatio, 1));
        }
        
        if (getPlacement() instanceof LabelLayoutStep) {
            ((LabelLayoutStep) getPlacement()).setMargin(1 / 8.0f);
        }        
    }

}
