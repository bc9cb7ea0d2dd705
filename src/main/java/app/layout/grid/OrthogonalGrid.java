package app.layout.grid;

import app.graph.Cursor;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid stage of a configurable layouter: it moves every node onto the nearest point of a grid
 * of the given size, by its centre when centered, else by its upper left corner. A node that would
 * come closer than the padding to a node snapped before it moves on by whole grid steps to the
 * right until it is free.
 */
public class OrthogonalGrid implements LayoutContext {
    private boolean centered;
    private int padding;
    /**
     * The grid step. It must be positive, because colliding nodes move right by this amount until
     * they are free.
     */
    private int size = 10;

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        List placed = new ArrayList();
        for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
            NodeBox box = graph.getNodeBox(nc.node());
            // Centred mode snaps the centre, so a node whose size is not a grid multiple keeps its
            // corner off the grid.
            double refX = centered ? box.getCenterX() : box.x;
            double refY = centered ? box.getCenterY() : box.y;
            // Moves by the snap difference and leaves the size unchanged; e.g. x 23 with size 10
            // snaps to 20 and moves by -3.
            box.moveBy(snap(refX) - refX, snap(refY) - refY);
            // Only nodes placed earlier count, so graph node order decides which node gives way.
            // Whole steps keep the node on the grid.
            while (collides(box, placed)) {
                box.moveBy(size, 0);
            }
            placed.add(box);
        }
    }

    private double snap(double value) {
        // Rounds to the nearest multiple, with halves going up: 25 with size 10 gives 30, and -25
        // gives -20.
        return Math.round(value / size) * (double) size;
    }

    private boolean collides(NodeBox box, List placed) {
        for (int i = 0; i < placed.size(); i++) {
            NodeBox other = (NodeBox) placed.get(i);
            // Two boxes collide when their gap is less than padding on both axes; a gap of exactly
            // padding is free.
            if (box.x < other.x + other.width + padding && other.x < box.x + box.width + padding
                    && box.y < other.y + other.height + padding && other.y < box.y + box.height + padding) {
                return true;
            }
        }
        return false;
    }
}
