package diagram.layout.rows;

import diagram.geometry.Anchor;
import diagram.geometry.Insets2;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

//~--- classes ----------------------------------------------------------------

/**
 * Class for computing label positions for a label node and its partner
 * nodes.
 */
class LabelCandidateFactory {
  
  /**
   * Distance (in pixel) how far the label should be from a node.
   */
  private static final double DEFAULT_DISTANCE = 30;
  private double distance;
  
  public LabelCandidateFactory() {
    // setDistance takes any value unchecked, including zero or negatives.
    this.distance = DEFAULT_DISTANCE;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public double getDistance() {
    return this.distance;
  }

  /**
   * Returns an ordered set of <code>Segment</code> s that contains candidate
   * positions for a label node.
   * 
   * @param graph the graph the layout is computed for.
   * @param labels the label nodes of the group of nodes.
   * @param nodes the nodes of the group of nodes.
   * 
   * @return a <code>SortedSet</code> containing the segments that provide
   * candidate positions for the specified label node.
   */
  public SortedSet computeCandidates(Graph graph, NodeList labels,
      NodeList nodes, NodeMap anchored, Map partners, Point g, boolean vertical, NodeMap candidates, NodeMap labelMap) {
    // The partner edges are looked up with the labels list itself as the map key.
    AnchoredRect rect =
      computeBox(graph, labels, anchored, (EdgeList) partners.get(labels), g, candidates, labelMap);
    SortedSet candSet;

    // Outside vertical mode, only one horizontal line at the anchor's y is returned, with priority
    // 0.
    if (vertical) {
      candSet = LabelCandidateFinder.findCandidates(graph, nodes, labels, rect, g, vertical, distance);
    	return candSet;
    }
    
    candSet = new TreeSet(PrioritySegment.ORDER);
    Rectangle bbox = graph.getBounds();
    double minX = bbox.getMinX();
    double maxX = bbox.getMaxX();

    // The line spans three graph widths. For example, x from 100 to 300 gives -100 to 500.
    candSet.add(new PrioritySegment(new Point(minX - (maxX - minX),
        rect.getAnchor().getY()),
        new Point(maxX + (maxX - minX),rect.getAnchor().getY()), 0));

    return candSet;
  }

  // Computes the size of anchored rectangle for a newly computed label.
  private AnchoredRect computeBox(Graph graph, NodeList labels,
      NodeMap anchored, EdgeList partners, Point g, NodeMap candidates,
      NodeMap labelMap) {    
    Rectangle bbox = graph.getBounds();
    double minX = bbox.getMinX();
    double maxX = bbox.getMaxX();
    double minY = bbox.getMinY();
    double maxY = bbox.getMaxY();
    double graphHeight = maxY - minY;
    Rectangle2D labelBox = Disposer.boundingBox(graph, labels.cursor());
    double top = labelBox.getMinY();

    Object key = NodeEdge.partialKey;
    // partialMap may be null. The marked branch then treats no edge as partial, while the offset
    // loop below accepts every edge.
    BoolDataProvider partialMap = 
      graph.getDataProvider(key);

    // For a marked first label, the rectangle height comes from partial neighbours on either side,
    // not from partner offsets.
    if (candidates.getBool(labels.firstNode())) {
      LayoutSnapshot snap = new LayoutSnapshot(graph);
      // Special handling, if the first label is marked.
      Node label = labels.firstNode();
      EdgeList incoming = snap.incomingOf(label);
      EdgeList outgoing = snap.outgoingOf(label);

      // With no snapshot edges, the label's first and last edges are attached as fallback incoming
      // and outgoing edges.
      if ((incoming == null || incoming.size() == 0)
          && (outgoing == null || outgoing.size() == 0)) {
        if (incoming == null) incoming = new EdgeList();
        if (outgoing == null) outgoing = new EdgeList();
        incoming.attach(label.firstEdge());
        outgoing.attach(label.lastEdge());
      }

      // topY starts at the graph top and only grows, ending at the largest partial source y.
      // partialTop records whether any was found.
      double topY = minY;
      boolean partialTop = false;

      for (EdgeCursor ec = incoming.edgeCursor(); ec.valid(); ec.next()) {
        Edge edge = ec.current();

        // Lowest source of a partial incoming edge.
        if (partialMap != null && partialMap.getBool(edge)) {
          if (graph.yOf(edge.source()) > topY) {
            topY = graph.yOf(edge.source());
            partialTop = true;
          }
        }
      }

      // Mirrors the loop above: bottomY starts at the graph bottom and shrinks to the smallest
      // partial target y.
      double bottomY = maxY;
      boolean partialBottom = false;

      for (EdgeCursor ec = outgoing.edgeCursor(); ec.valid(); ec.next()) {
        Edge edge = ec.current();

        // Highest target of a partial outgoing edge.
        if (partialMap != null && partialMap.getBool(edge)) {
          if (graph.yOf(edge.target()) < bottomY) {
            bottomY = graph.yOf(edge.target());
            partialBottom = true;
          }
        }
      }
           
      double size           = 0;
      Anchor anchor = (Anchor)labelMap.get(label);

      // labelMap must hold an Anchor for this label.
      double originalSize   = anchor.size();
           
      // The fill size is used only when both sides are bounded. For example, topY 100 and bottomY
      // 260 give 160. The max below keeps the anchor from shrinking.
      if (partialTop && partialBottom) {
        // Compute fill size here.
        size = bottomY - topY;
      } else {
        size = originalSize;
      }
      
      // Size is max of current size and computes size.
      size = Math.max(originalSize, size);
      Anchor newAnchor = new Anchor(anchor.position(),
    		  size);
      // The new anchor goes to both labelMap and the graph so the two agree.
      labelMap.set(label, newAnchor);
      graph.setAnchor(label, newAnchor);

      double mid = 0;
      // The group insets provider must hold an entry for the label.
      Insets2 insets =  Insets2.of(graph.getDataProvider(GroupingKeys.groupNodeInsetsKey).get(label));

      // Adapt the anchored to improve the label candidates.
      if (partialTop && partialBottom) {
        mid = topY + (bottomY - topY) / 2.0;
      } else if (partialTop && !partialBottom) {
        // With one side bounded, the centre sits half the anchor plus distance and inset past that
        // side. For example, topY 100, size 40, distance 30 and inset 5 give 155. With neither
        // side bounded, mid stays 0.
        mid = topY + newAnchor.size() / 2.0 + distance + insets.after;
      } else if (!partialTop && partialBottom) {
        mid = bottomY - newAnchor.size() / 2.0 - distance  - insets.before;
      }
     
      // Same horizontal span as the non-vertical line: three graph widths starting one width left
      // of minX.
      final double w = (maxX - minX) * 3;
      final double x = minX - (maxX - minX);
      final double currentWidth = size;
      
      snap.release();
      
      return new AnchoredRect(x, mid, w, currentWidth, 
    		  new Point(g.getX(), mid));
    }
    
    // Each label's offset below the label box top, so positions below refer to the box top rather
    // than to each label.
    NodeMap distAboveMap = graph.createNodeMap();

    for (Cursor lc = labels.cursor(); lc.valid(); lc.next()) {
      Node label = lc.current();
    	
      distAboveMap.set(label, graph.boundsOf(label).getY() - top);
    }

    // One slot per partner edge. item advances even for skipped edges, leaving null slots that the
    // search ignores. When both ends are anchored, the side-1 entry overwrites the side-0 one.
    Attachment[] offsets = new Attachment[partners.size()];
    int item = 0;

    for (EdgeCursor ec = partners.edgeCursor(); ec.valid(); ec.next()) {
      Edge edge = ec.current();
      
      // Only edges accepted by the partial map are considered.
      if (partialMap == null || partialMap.getBool(edge)) {
        // Side 0: the box top sits below the source. For example, source y 100, size 40, distance
        // 30 and label offset 10 give 140.
        if (anchored.getBool(edge.source())) {
          // Source = partner.
          double y = graph.yOf(edge.source())
              + graph.sizeOf(edge.source()) / 2 + distance;
          
          y -= distAboveMap.getDouble(edge.target());
          offsets[item] = new Attachment(y, (byte) 0);
        }

        // Side 1: the box top sits above the target by distance plus the source's size. For
        // example, target y 300, size 40, distance 30, source size 20 and offset 10 give 220.
        if (anchored.getBool(edge.target())) {
          // Target = partner.
          double size   = graph.sizeOf(edge.source());
          double y = graph.yOf(edge.target());
          y -= graph.sizeOf(edge.target()) / 2;
          y -= distance;
          y -= size;
          y -= distAboveMap.getDouble(edge.source());
          
          offsets[item] = new Attachment(y, (byte) 1);
        }
      }

      item++;
    }

    // Applied only after the loop has read every distAboveMap value.
    graph.applyOffsets(distAboveMap);

    // Finally, determine that point, where most segments from sources above
    // intersect with segments to sources below .
    int maxJunc = 0;
    // If every slot is null, the rectangle uses top 0 with twice the graph height.
    double optimalTop = 0;
    double topSpace = graphHeight;
    double bottomSpace = graphHeight;

    for (int i = 0; i < offsets.length; i++) {
      if (offsets[i] == null) { 
        continue;
      }

      double pos = offsets[i].position();
      int juncs = 0;
      double locTopSpace = graphHeight;
      double locBottomSpace = graphHeight;

      // Counts side-1 slots at or after pos and side-0 slots at or before it, tracking the nearest
      // gap each way. The slot itself always counts, so juncs is at least 1.
      for (int jj = 0; jj < offsets.length; jj++) {
      	if (offsets[jj] != null) {
        	if (offsets[jj].position() >= pos && offsets[jj].side() == 1) {
            double space = offsets[jj].position() - pos;
  		            
            if (space < locTopSpace) locTopSpace = space;

            ++juncs;
          } 
        	if (offsets[jj].position() <= pos && offsets[jj].side() == 0) {
            double space = pos - offsets[jj].position();
  		            
            if (space < locBottomSpace) { 
              locBottomSpace = space;
            }

            ++juncs;
          } 
        }
      }

      // The comparison is strict, so among equal junction counts the first slot is kept.
      if (juncs > maxJunc) {
        maxJunc = juncs;
        // The names cross over: the gap to side-0 slots at smaller y becomes topSpace, the room
        // before pos.
        topSpace = locBottomSpace;
        optimalTop = pos;
        bottomSpace = locTopSpace;
      }
    }

    // The anchor sits half the label box height past the chosen top. For example, top 140 and
    // height 60 give 170.
    double pos = optimalTop + labelBox.getHeight() / 2;

    final double height = topSpace + bottomSpace;
    final double width = (maxX - minX) * 3;
    
    // The rectangle runs from pos - topSpace for topSpace + bottomSpace, and spans three graph
    // widths horizontally.
    return new AnchoredRect(minX - (maxX - minX), pos - topSpace, width, height,
        new Point(g.getX(), pos));
  }
}
