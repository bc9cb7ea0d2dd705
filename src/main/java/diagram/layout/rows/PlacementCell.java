/*
 * Tracks where the center of a box may be placed within a cell, on a grid whose step is
 * scalingFactor. reserve turns the free rectangle into a candidate region for the center and each
 * blocker into an enlarged obstacle. fits then tests a grid point against both, and diagonalLength
 * measures the size of the candidate. Obstacles accumulate over repeated reserve calls, and the
 * candidate keeps its last value when freeRect is null.
 */
package diagram.layout.rows;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.BendCursor;
import app.graph.EntryList;

class PlacementCell {
    public Bounds freeRect = null;
    public EntryList blockers = new EntryList();
    public boolean dirty = false;

    private EntryList obstacles = new EntryList();
    private Bounds candidate = null;
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void reserve(Bounds box, double scalingFactor) {
        double dxTotal = box.getWidth() / 2;
        double dyTotal = box.getHeight() / 2;

        if (freeRect != null) {
            // The box fits both ways, so the center may range over freeRect shrunk by half the box
            // on each side. For example, freeRect (0,0,100,60) with a 20 by 10 box gives
            // (10,5,80,50), which toGrid at scale 10 turns into (1,1,7,4).
            if (box.getWidth() <= freeRect.getWidth() && box.getHeight() <= freeRect.getHeight()) {
                Bounds rel = new Bounds(freeRect.getX() + dxTotal, freeRect.getY() + dyTotal, freeRect.getWidth() - box.getWidth(), freeRect.getHeight() - box.getHeight());
                candidate = toGrid(rel, scalingFactor, false);
            } else if (box.getWidth() <= freeRect.getWidth()) {
                Bounds rel = new Bounds(freeRect.getX() + dxTotal, freeRect.getY() + freeRect.getHeight(), freeRect.getWidth() - box.getWidth(), 0);
                candidate = toGrid(rel, scalingFactor, false);
            } else if (box.getHeight() <= freeRect.getHeight()) {
                Bounds rel = new Bounds(freeRect.getX() + freeRect.getWidth() / 2, freeRect.getY() + dyTotal, 0, freeRect.getHeight() - box.getHeight());
                candidate = toGrid(rel, scalingFactor, false);
            } else {
                candidate = null;
            }
        }

        if (blockers != null) {
            for (BendCursor c = blockers.cursor(); c.ok(); c.next()) {
                Bounds b = (Bounds)c.current();
                // Grows each blocker by half the box on every side, so any center outside the
                // grown rectangle keeps the box clear. For example, blocker (30,20,10,10) with a
                // 20 by 10 box gives (20,15,30,20), gridded outwards at scale 10 to (2,1,4,3).
                Bounds nble = new Bounds(b.getX() - dxTotal, b.getY() - dyTotal, b.getWidth() + box.getWidth(), b.getHeight() + box.getHeight());

                obstacles.add(toGrid(nble, scalingFactor, true));
            }
        }
    }

    // enlarge rounds outwards and adds a cell, otherwise rounds inwards and shrinks by a cell
    static Bounds toGrid(Bounds box, double scale, boolean enlarge) {
        if (box == null) {
            return null;
        }

        if (enlarge) {
            return new Bounds((int) Math.floor(box.x / scale), (int) Math.floor(box.y / scale), (int) Math.ceil(box.width / scale) + 1, (int) Math.ceil(box.height / scale) + 1);
        } else {
            return new Bounds((int) Math.ceil(box.x / scale), (int) Math.ceil(box.y / scale), Math.max(1, (int) Math.floor(box.width / scale) - 1), Math.max(1, (int) Math.floor(box.height / scale) - 1));
        }
    }

    /**
     * True only when freeRect is set and candidate is null. That happens after a reserve where the
     * box exceeded freeRect in both directions, or before any reserve call.
     */
    boolean hasFreeSpace() {
        return freeRect != null && candidate == null;
    }

    int diagonalLength() {
        // Rounds the candidate diagonal up: 7 by 4 gives sqrt(65) ≈ 8.06, so 9. A cell without a
        // candidate reports Integer.MAX_VALUE.
        if (candidate != null) {
            return (int) Math.ceil(Math.sqrt(candidate.getWidth() * candidate.getWidth() + candidate.getHeight() * candidate.getHeight()));
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The point must be in the same grid units that reserve produced. Obstacle edges are
     * inclusive, so a point on the border of a grown blocker is rejected.
     */
    boolean fits(Point point) {
        if (obstacles != null) {
            for (BendCursor c = obstacles.cursor(); c.ok(); c.next()) {
                Bounds b = (Bounds)c.current();
                if (contains(b, point)) {
                    return false;
                }
            }
        }

        // A disabled cell, or one without a candidate, accepts any point that is clear of all
        // obstacles.
        if (getEnabled() && candidate != null) {
            return contains(candidate, point);
        }

        return true;
    }

    private static boolean contains(Bounds box, Point point) {
        return point.x >= box.x && point.x - box.x <= box.width && point.y >= box.y && point.y - box.y <= box.height;
    }
}
