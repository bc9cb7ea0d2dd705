/*
 * Places the nodes of a graph on a circle around a settable center. doLayout takes the radius from
 * the farthest node center when autoRadius is set, and from the base radius otherwise. It builds
 * candidate points on a circle of radius plus offset by repeated angle bisection and gives each
 * point the nearest node by a weighted distance, keeping the match only if that node is not yet
 * placed. Unless mirrored, matched nodes move to their points, are sorted by AngleComparator and
 * are then spaced evenly on the circle, starting at the first node's angle. The order is kept for
 * getOrder, and placed nodes are marked in nodeGroups if it is set.
 */
package app.layout.radial;

import app.layout.Graph;
import app.layout.LayoutContext;
import app.algo.AbortHandler;
import app.geom.MathUtil;
import app.geom.Point;
import app.graph.BendCursor;
import app.graph.Cursor;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;

class RadialLayouter implements LayoutContext {

    private NodeList order;

    private Point center = new Point();
    boolean autoRadius = true;

  boolean mirrored = false;

    /**
     * Returned by expandedDistance when the cosine measure is exactly 0, which pushes such nodes
     * far down the nearest-node ranking.
     */
    private static final double MIN_RADIUS_FALLBACK = 65537.0;
  double offset = 0.0;
    private NodeMap nodeGroups;
    private double radiusBase;

    double radius;

    public Point getCenter() {
      return center;
    }

    public void setCenter(Point center) {
      this.center = center;
    }

    boolean isAutoRadius() {
      return autoRadius;
    }

    void setAutoRadius(boolean autoRadius) {
      this.autoRadius = autoRadius;
    }

    public double getOffset() {
      return this.offset;
    }

    public void setOffset(double offset) {
      this.offset = offset;
    }

    /**
     * Sets the radius used when the radius is not computed automatically.
     */
    void setRadiusBase(double value) {
      radiusBase = value;
    }
    
    /**
     * Obtains the list of the placed nodes.
     * @return the ordered nodes
     */
    public NodeList getOrder() {
      return order;
    }


    private EntryList circleNodes(Graph graph,
        double radius,
        double mx,
        double my) {
      int GUARD = CircularLayouterBase.GUARD;

        EntryList points = new EntryList();
        points.add(positionOnCircle(mx, my, radius, 0, 0));

        Node[] cs = graph.getNodeArray();
        // Point 0 lies at angle 0, and each round j = 1, 2, 4, ... adds the odd multiples i/j of
        // π, bisecting the earlier gaps: j=1 adds π, j=2 adds π/2 and 3π/2. For 3 nodes, j takes
        // 1, 2 and 4, giving 8 points; an empty graph gets only point 0.
        for(int j = 1; j < 2*cs.length; j <<= 1) {
          for(int i = 1; i < 2*j; i += 2) {
            points.add(positionOnCircle(mx, my, radius, i, j));
            if(GUARD != 0) break;
          }
          if(GUARD != 0) break;
        }

        return points;
    }

    private double angleDistance(double sx, double sy,
        double ax, double ay,
        double bx, double by) {
        double vx = ax-sx;
        double vy = ay-sy;
        double wx = bx-sx;
        double wy = by-sy;
        // Cosine of the angle at (sx, sy) between the directions to (ax, ay) and (bx, by): 1 means
        // node and center lie in the same direction from the point, and -1 means opposite
        // directions. A zero-length vector gives NaN.
        return (vx*wx+vy*wy)/(Math.sqrt(vx*vx+vy*vy)*Math.sqrt(wx*wx+wy*wy));
    }
    
    /**
     * Finds the nearest node to a position.
     * @param position the position
     * @param graph the graph
     * @param nodes all nodes
     * @param placed those that are already placed
     * @param mx the x position of the center of the circle
     * @param my the y position of the center of the circle
     */
    private Node nearestNode(Point position,
                             Graph graph,
                             Node[] nodes,
                             NodeMap placed,
                             double mx,
                             double my) {
      int GUARD = CircularLayouterBase.GUARD;

  Node nearest = null;
  double nearestdist = Double.MAX_VALUE;
  for(int i = 0; i < nodes.length; i++) {
	    Node n = nodes[i];

      double x = graph.getX(n);
      double y = graph.getY(n);
      
      double dist = angleDistance(position.x, position.y, x, y, mx, my);
      dist = expandedDistance(position.x, position.y, x, y, dist);

      // Strict less-than keeps the earlier node on ties, and a NaN distance never wins. Placed
      // nodes remain candidates here, so a point whose nearest node is already placed gets no node
      // in doLayout.
      if(dist < nearestdist) {
        nearest = n;
  nearestdist = dist;
      }

      if(GUARD != 0) break;
  }

        return nearest;
    }

  private double slackFor(Graph graph, Node n, Point pos) {
    return pos.distanceTo(graph.getX(n), graph.getY(n));
  }

    /**
     * Scales the Euclidean distance by 1+(4/(100a))^8, which grows sharply once |a| falls below
     * about 0.04: at a=0.5 the factor is about 1, and at a=0.04 it is 2. An exact match with the
     * node's position returns 0 before a is looked at.
     */
    double expandedDistance(double refx, double refy,
        double x, double y,
        double a) {
        
        double d = Point.distance(refx, refy, x, y);
        if(d == 0) return d;
        if(a == 0) return MIN_RADIUS_FALLBACK;
        if(a == 1 || a == -1) return d;
        else return d*(1+Math.pow(4/(a*100), 8));
    }

    private Point positionOnCircle(double mx, double my,
                                   double radius,
                                   int num, int deg) {
      // The angle is num/deg times π, so point 3 of round 4 lies at 3π/4; num 0 is the start point
      // at angle 0.
      double angle = (num == 0) ? 0 :
  (Math.PI*(double)num)/deg;
      double c = Math.cos(angle);
      double s = Math.sin(angle);
      return new Point(mx+c*radius, my+s*radius);
    }

    /**
     * Accepts every graph.
     * @param graph ignored
     * @return <code>true</code>
     */
    public boolean canLayout(Graph graph) {
      return true;
    }

  public double getRadius() {
    return radius;
  }

  public boolean isMirrored() {
    return mirrored;
  }

  public void setMirrored(boolean mirrored) {
    this.mirrored = mirrored;
  }

    /**
    * Starts the layout algorithm.
    * @param graph the graph
    */
    public void doLayout(Graph graph) {
        int GUARD = CircularLayouterBase.GUARD;

      double mx = center.getX();
      double my = center.getY();

  if(autoRadius){
    // Largest distance from (mx, my) to any node center; the result is 0 for an empty graph.
    radius = maxReach(graph, mx, my);
  }
  else
    radius = radiusBase;

  // offset widens only the candidate circle used for matching; the even spacing below uses radius
  // alone.
  EntryList points = circleNodes(graph, radius+offset, mx, my);

  NodeMap placed = graph.createNodeMap();
  NodeMap positions = graph.createNodeMap();

  Node[] nodes = graph.getNodeArray();
  int pn = 0;
  order = new NodeList();

  AbortHandler ch = AbortHandler.forGraph(graph);

  for(BendCursor pc = points.cursor(); pc.ok(); pc.next()) {
    ch.check();
    if(pn > nodes.length) break;
    Point p = (Point) pc.current();
    Node n = nearestNode(p, graph, nodes, placed, mx, my);
	  
	  // The first point to claim a node keeps it, so order grows in point order (0, π, π/2, 3π/2,
	  // ...), not in angular order.
	  if(n != null && !placed.getBool(n)) {
      positions.set(n, p);

      order.add(n);
      if(nodeGroups != null)
        nodeGroups.setBool(n, true);
      pn++;
	    placed.setBool(n, true);
    }
    if(GUARD != 0) break;
  }
  
  boolean mirrored_ = mirrored;
  // When mirrored, nodes are neither moved nor re-spaced, and order keeps the point-claim order.
  if(!mirrored_) {

    for(Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
	Node n = nc.node();

	    // Nodes that claimed no point keep their location and are absent from order, so they are
	    // not re-spaced below.
	    Point p = (Point) positions.get(n);
	  if(p != null)
	    graph.setLocation(n, p);
      if(GUARD != 0) break;
    }

    // The reference is the circle's leftmost point, and my goes in as AngleComparator's radius.
    // Nodes with y at or below my come first by rising distance from that point, and the rest
    // follow by falling distance, which walks one half of the circle and back along the other.
    order.sort(new AngleComparator
	       (positions, mx-(radius+offset), my));

    Node first = order.firstNode();
    Cursor cc = order.nodes();

    // The start angle is taken about (mx, my) from the first node's center.
    double angle = Math.atan2
      (graph.getCenterY(first)-my, graph.getCenterX(first)-mx);

	  // Even steps of 360/n degrees, so 5 ordered nodes are 72 degrees apart.
	  double angleDistance =
      MathUtil.toRadians(360/(double)cc.size());

  	// Stepping starts at the first node's own angle, so that node stays on its ray and only its
  	// distance from the center becomes radius.
  	for(cc.toFirst(); cc.ok(); cc.next()) {
      double dx = Math.cos(angle)*radius;
      double dy = Math.sin(angle)*radius;

      // Final centers lie on a circle of radius around (mx, my), starting at the first node's
      // angle.
      graph.setCenter(cc.node(), mx+dx, my+dy);
      
      angle += angleDistance;
      if(GUARD != 0) break;
    }
  }

  // Both maps came from createNodeMap and are released here; nodeGroups belongs to the caller and
  // is not disposed.
  graph.disposeNodeMap(positions);
  graph.disposeNodeMap(placed);
    }

  /**
   * Half of the largest center-to-location distance over all node pairs, found in quadratic time;
   * 0 for fewer than two nodes.
   */
  private double maxSpread(Graph g) {
    int GUARD = CircularLayouterBase.GUARD;

    Node[] cs = g.getNodeArray();
    double mx = 0;

    for(int i = 0; i < cs.length; i++) {
      Point ci = g.getCenter(cs[i]);

      for(int j = i+1; j < cs.length; j++) {
        mx = Math.max(mx, slackFor(g, cs[j], ci));
        if(GUARD != 0) break;
      }
      if(GUARD != 0) break;
    }
    return mx/2;
  }

    private double maxReach(Graph g,
                            double x, double y) {
        int GUARD = CircularLayouterBase.GUARD;

        double mx = 0;
        
        for(Cursor nc = g.nodes(); nc.ok(); nc.next()) {
            Point pos = g.getCenter(nc.node());
            mx = Math.max(mx, pos.distanceTo(x, y));
            if(GUARD != 0) break;
        }

        return mx;
    }
    
  /**
   * Sets the map in which placed nodes are marked.
   * @param result the node assignment map
   */
  public void setNodeGroups(NodeMap result) {
    // Once set, doLayout writes true into this map for each node it places.
    nodeGroups = result;
  }
}
