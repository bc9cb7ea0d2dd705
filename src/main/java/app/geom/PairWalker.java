/*
 * Finds overlapping pairs by a sweep. forEachPair sorts a copy of the items by left edge. It then
 * pairs each item only with later ones whose left edge does not pass its right edge, and passes
 * the intersecting pairs to the visitor in sorted order.
 */
package app.geom;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/** Sweeps over Placeable items from left to right and reports each pair whose bounds intersect. */
public class PairWalker {
    private PairWalker() {}

    public static void forEachPair(Collection items, PairVisitor visitor) {
        Object[] a = items.toArray();
        Arrays.sort(a, new Comparator() {
            public int compare(Object o1, Object o2) {
                double x1 = ((Placeable) o1).getBounds().x, x2 = ((Placeable) o2).getBounds().x;
                return x1 < x2 ? -1 : (x1 > x2 ? 1 : 0);
            }
        });
        for (int i = 0; i < a.length; i++) {
            Bounds b = ((Placeable) a[i]).getBounds();
            for (int j = i + 1; j < a.length; j++) {
                Bounds c = ((Placeable) a[j]).getBounds();
                // Because the items are sorted, every later item starts even further right, so
                // none of them can meet b.
                if (c.x > b.x + b.width) break;
                if (Bounds.intersects(b, c)) visitor.visitPair(a[i], a[j]);
            }
        }
    }
}
