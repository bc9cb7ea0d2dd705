package layout.router.polyline;

import app.graph.Node;
import app.geom.Bounds;
import app.layout.PlacementSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The partition of the routing area into rectangular cells. The borders of every registered entry
 * (clipped to the area) cut the area into columns and rows, so each cell lies either wholly inside
 * or wholly outside each entry. Each cell knows the entries that cover it; SOURCES and TARGETS
 * list the nodes whose entry covers it. Listeners hear of each cell as it is made
 * (onRouteStart), filled (onRoutesUpdated) and completed (onRouteEnd).
 */
public class RoutingGraph implements RouteObservable {
  /**
   * Cut coordinates closer than this merge, so no cell narrower than 1e-9 is made.
   */
  private static final double EPS = 1e-9;

  private final List listeners = new ArrayList();
  private Bounds bounds;
  private double[] xs = new double[0];
  private double[] ys = new double[0];
  private RouteData[][] cells = new RouteData[0][0];
  private List[][] entriesOf = new List[0][0];
  private final List entries = new ArrayList();

  public void addListener(RouteListener l) {
    listeners.add(l);
  }

  public void removeListener(RouteListener l) {
    listeners.remove(l);
  }

  /**
   * Builds the cells of the area for the given entries and announces them.
   */
  public void initialize(List routeEntries, Bounds area) {
    // Earlier entries are dropped, but the listeners stay.
    clear();
    bounds = area;
    entries.addAll(routeEntries);
    xs = cuts(area.x, area.x + area.width, true);
    ys = cuts(area.y, area.y + area.height, false);
    // A zero-width or zero-height area leaves a single cut on that axis, and so no cells.
    int nc = xs.length - 1;
    int nr = ys.length - 1;
    cells = new RouteData[nc][nr];
    entriesOf = new List[nc][nr];
    for (int i = 0; i < nc; i++) {
      for (int j = 0; j < nr; j++) {
        cells[i][j] = new RouteData(new Bounds(xs[i], ys[j], xs[i + 1] - xs[i], ys[j + 1] - ys[j]), i, j);
        entriesOf[i][j] = new ArrayList();
      }
    }
    for (int k = 0; k < entries.size(); k++) {
      RouteEntry e = (RouteEntry) entries.get(k);
      int[] r = range(e.getBounds());
      for (int i = r[0]; i < r[1]; i++) {
        for (int j = r[2]; j < r[3]; j++) {
          entriesOf[i][j].add(e);
        }
      }
    }
    for (int i = 0; i < nc; i++) {
      for (int j = 0; j < nr; j++) {
        RouteData cell = cells[i][j];
        List nodes = new ArrayList();
        for (int k = 0; k < entriesOf[i][j].size(); k++) {
          Object owner = ((RouteEntry) entriesOf[i][j].get(k)).getOwner();
          if (owner instanceof Node) {
            nodes.add(owner);
          }
        }
        // SOURCES and TARGETS start equal but as separate lists, so a listener can change one
        // alone. EXCLUDED_SOURCES is not set here.
        cell.put(RouteKeys.SOURCES, nodes);
        cell.put(RouteKeys.TARGETS, new ArrayList(nodes));
        cell.put(RouteKeys.EXCLUDED_TARGETS, new ArrayList());
        // Listeners are called last-added first. All cells and entry lists exist before the first
        // event, but cells later in the loop, column by column, have no keys yet.
        for (int l = listeners.size() - 1; l >= 0; l--) {
          ((RouteListener) listeners.get(l)).onRouteStart(cell);
        }
        for (int l = listeners.size() - 1; l >= 0; l--) {
          ((RouteListener) listeners.get(l)).onRoutesUpdated(cell, entriesOf[i][j]);
        }
        for (int l = listeners.size() - 1; l >= 0; l--) {
          ((RouteListener) listeners.get(l)).onRouteEnd(cell);
        }
      }
    }
  }

  // The sorted distinct cut coordinates on one axis: the area's ends and each entry's clipped ends.
  private double[] cuts(double min, double max, boolean x) {
    // Two cuts per entry plus the area's ends.
    double[] v = new double[2 * entries.size() + 2];
    int n = 0;
    v[n++] = min;
    v[n++] = max;
    for (int k = 0; k < entries.size(); k++) {
      Bounds b = ((RouteEntry) entries.get(k)).getBounds();
      double lo = x ? b.x : b.y;
      double hi = lo + (x ? b.width : b.height);
      v[n++] = Math.max(min, Math.min(max, lo));
      v[n++] = Math.max(min, Math.min(max, hi));
    }
    Arrays.sort(v, 0, n);
    int m = 0;
    for (int k = 0; k < n; k++) {
      // Example: cuts 0, 10, 10+1e-12 and 20 become 0, 10 and 20.
      if (m == 0 || v[k] - v[m - 1] > EPS) {
        v[m++] = v[k];
      }
    }
    double[] r = new double[m];
    System.arraycopy(v, 0, r, 0, m);
    return r;
  }

  // Column range [r0, r1) and row range [r2, r3) of the cells inside the box.
  private int[] range(Bounds b) {
    // Example: cuts 0, 10, 20 and 30 with a box x 10 to 20 give columns 1 to 2, that is column 1
    // only.
    return new int[] {index(xs, b.x, false), index(xs, b.x + b.width, true),
        index(ys, b.y, false), index(ys, b.y + b.height, true)};
  }

  /**
   * The lower end rounds down to the cut at or just below v, within EPS. The upper end rounds up,
   * so a box end between cuts still covers the cell it reaches into. Values past either end are
   * clamped to the first or last cut.
   */
  private static int index(double[] cuts, double v, boolean upper) {
    int i = Arrays.binarySearch(cuts, v);
    if (i < 0) {
      i = -i - 1;
      if (!upper && i > 0 && v - cuts[i - 1] < EPS) {
        i--;
      }
    }
    i = Math.max(0, Math.min(cuts.length - 1, i));
    if (!upper && i > 0 && cuts[i] - v > EPS) {
      i--;
    }
    return i;
  }

  /** The entries that cover the cell. */
  public List getEntries(RouteData cell) {
    return cell == null ? null : entriesOf[cell.getColumn()][cell.getRow()];
  }

  /** The cells the entry covers. */
  public List getEntries(RouteEntry entry) {
    List result = new ArrayList();
    int[] r = range(entry.getBounds());
    for (int i = r[0]; i < r[1]; i++) {
      for (int j = r[2]; j < r[3]; j++) {
        result.add(cells[i][j]);
      }
    }
    return result;
  }

  /** The entries that lie wholly inside the area. */
  public List getEntries(Bounds area) {
    List result = new ArrayList();
    for (int k = 0; k < entries.size(); k++) {
      RouteEntry e = (RouteEntry) entries.get(k);
      if (area.contains(e.getBounds())) {
        result.add(e);
      }
    }
    return result;
  }

  /** The cells next to the given one, in the order north, east, south, west. */
  public List getRoutes(RouteData cell) {
    List result = new ArrayList(4);
    PlacementSide[] sides = {PlacementSide.NORTH, PlacementSide.EAST, PlacementSide.SOUTH, PlacementSide.WEST};
    for (int k = 0; k < sides.length; k++) {
      RouteData n = getNeighbor(cell, sides[k]);
      if (n != null) {
        result.add(n);
      }
    }
    return result;
  }

  /** The cell next to the given one across the given side; null at the border of the area. */
  RouteData getNeighbor(RouteData cell, PlacementSide side) {
    int i = cell.getColumn() + (side == PlacementSide.EAST ? 1 : side == PlacementSide.WEST ? -1 : 0);
    int j = cell.getRow() + (side == PlacementSide.SOUTH ? 1 : side == PlacementSide.NORTH ? -1 : 0);
    // Columns are the outer index and rows the inner one.
    return i < 0 || j < 0 || i >= cells.length || j >= cells[i].length ? null : cells[i][j];
  }

  /** The cell that contains the point; null outside the area. */
  RouteData getCell(double x, double y) {
    // A point on the area's border counts as inside.
    if (cells.length == 0 || x < xs[0] || x > xs[xs.length - 1] || y < ys[0] || y > ys[ys.length - 1]) {
      return null;
    }
    // A point exactly on an inner cut belongs to the cell east or south of it. The far border is
    // clamped into the last cell.
    int i = Math.min(cells.length - 1, Math.max(0, upperBound(xs, x) - 1));
    int j = Math.min(cells[0].length - 1, Math.max(0, upperBound(ys, y) - 1));
    return cells[i][j];
  }

  private static int upperBound(double[] a, double v) {
    int i = 0;
    while (i < a.length && a[i] <= v) {
      i++;
    }
    return i;
  }

  int getCellCount() {
    return cells.length == 0 ? 0 : cells.length * cells[0].length;
  }

  public Bounds getBounds() {
    return bounds;
  }

  /**
   * Listeners are kept.
   */
  public void clear() {
    entries.clear();
    cells = new RouteData[0][0];
    entriesOf = new List[0][0];
    xs = new double[0];
    ys = new double[0];
    bounds = null;
  }
}
