package genealogy;

import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;
import app.layout.PointSequence;
import app.geom.Insets2;
import app.geom.Point;
import app.graph.Cursor;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.NodeMapFactory;

import java.util.ArrayList;

/**
 * This class forms the core layout algorithm of FamilyTreeLayouter.
 * It places the nodes of a family component in one row and routes
 * the edges between them.
 */
class FamilyTreeCore implements LayoutContext {
  private boolean reversed;
  private NodeMap generations;
  private DualKeyComparator nodeOrder;
  private final FamilyTreeLayouter layouter;

  private FamilyTreeCore(FamilyTreeLayouter layouter) {
    this.layouter = layouter;
    reversed = false;
    generations = NodeMapFactory.createNodeMap();
    // Families are ordered by the count that arrangeSiblings writes into generations just before
    // sorting, then by the spouse map.
    nodeOrder = new DualKeyComparator(this, generations,
                                      FamilyTreeLayouter.getSpouseMapOf(layouter));
  }

  /**
   * Returns whether the nodes are ordered with a NodeExtentComparator
   * instead of by family structure.
   */
  public boolean isReversed() {
    return reversed;
  }

  /**
   * Specifies whether the nodes are ordered with a NodeExtentComparator
   * instead of by family structure.
   */
  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(final Graph graph) {
    if (graph.nodeCount() == 1) {
      // a single node needs no arrangement
      return;
    }

    // Taken only for exactly two nodes, compact mode, and size-map values below 2 for both.
    // Otherwise the general row layout runs.
    if (graph.nodeCount() == 2
         && FamilyTreeLayouter.isCompactOf(layouter)
         && FamilyTreeLayouter.getSizeMapOf(layouter).getInt(graph.firstNode()) < 2
         && FamilyTreeLayouter.getSizeMapOf(layouter).getInt(graph.lastNode()) < 2) {
      // two small nodes in compact mode: place the family node
      // below the other node
      Node mother = null;
      Node father = null;
      // The non-FAMILY node ends in mother and the FAMILY node in father. If both nodes share a
      // type, one stays null and the general path runs.
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        Node node = c.node();
        if (!"FAMILY".equals(
                graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
          mother = node;
        } else {
          father = node;
        }
      }

      if (mother != null && father != null) {
        NodeBox motherBox = graph.getNodeBox(mother);
        NodeBox fatherBox = graph.getNodeBox(father);
        motherBox.setLocation(-motherBox.getWidth() / 2, 0);
        // Both boxes are centered on x = 0, with father one row spacing below mother's bottom
        // edge.
        fatherBox.setLocation(-fatherBox.getWidth() / 2,
                            motherBox.getHeight() + FamilyTreeLayouter.getRowSpacingOf(layouter));

        // Points (0, 0) attach every incoming edge of the FAMILY node at the box centers, with no
        // bends.
        for (EdgeCursor e = father.inEdges(); e.ok(); e.next()) {
          PointSequence bends = graph.getPointSequence(e.edge());
          bends.clear();
          bends.setSourcePoint(new Point(0, 0));
          bends.setTargetPoint(new Point(0, 0));
        }

        // Only the third inset changes. With row spacing 20 and a FAMILY box 10 high it becomes
        // -30.
        Insets2 m = (Insets2) FamilyTreeLayouter.getBoundsMapOf(layouter).get(mother);
        FamilyTreeLayouter.getBoundsMapOf(layouter).set(mother,
            new Insets2(m.top, m.left,
                        -FamilyTreeLayouter.getRowSpacingOf(layouter) - graph.getNodeBox(father).getHeight(),
                        m.right));
        return;
      }
    }

    // In the general path, after the order is built, spouseNodes collects the FAMILY nodes and
    // familyNodes the others, both in placement order.
    NodeList nodeSortSpouses = new NodeList();
    NodeList spouseNodes = new NodeList();
    NodeList familyNodes = new NodeList();

    // determine the order of all nodes
    if (reversed) {
      nodeSortSpouses.addAll(graph.nodes());
      nodeSortSpouses.sort(new NodeExtentComparator(this, graph));
    } else {
      // split nodes into spouses and families
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        Node node = c.node();
        if (!"FAMILY".equals(
                graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
          spouseNodes.add(node);
        } else {
          familyNodes.add(node);
        }
      }

      // discover spouse with most families (i.e. highest degree)
      Node currentNode = null;
      // The comparison is strict, so among equal degrees the first spouse found wins.
      int highestDegree = 0;
      for (int i = 0; i < spouseNodes.size(); ++i) {
        Node node = (Node) spouseNodes.get(i);
        if (node.successors().size() > highestDegree) {
          highestDegree = node.successors().size();
          currentNode = node;
        }
      }

      // start the order with this spouse and insert the
      // remaining nodes around it
      spouseNodes.remove(currentNode);
      nodeSortSpouses.add(currentNode);
      arrangeSiblings(spouseNodes, familyNodes, nodeSortSpouses, currentNode);

      // the lists are filled again in placement order below
      spouseNodes = new NodeList();
      familyNodes = new NodeList();
    }

    int x = 0;
    ArrayList spouseNodeIDs = new ArrayList();

    double minHeight = Double.MAX_VALUE;
    double maxHeight = 0;

    // arrange all nodes from left to right, centered on the x-axis
    for (int i = 0; i < nodeSortSpouses.size(); ++i) {
      Node node = (Node) nodeSortSpouses.get(i);
      NodeBox box = graph.getNodeBox(node);

      boolean familyNode =
          "FAMILY".equals(
              graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node));

      if (familyNode) {
        spouseNodes.add(node);
        spouseNodeIDs.add(new Integer(i));
        // A FAMILY node is centered in a slot of at least the group spacing. With spacing 40 and
        // width 10 it sits at x + 15 and x advances by 40. With width 100 it sits at x + 25 and x
        // advances by 150.
        box.setLocation(x
                            + Math.max(
                                (FamilyTreeLayouter.getGroupSpacingOf(layouter) - box.getWidth()) / 2d,
                                box.getWidth() / 4d),
                            -box.getHeight() / 2d);
        x += Math.max(box.getWidth() * 1.5d,
                      FamilyTreeLayouter.getGroupSpacingOf(layouter));
      } else {
        familyNodes.add(node);
        // Only non-FAMILY nodes feed minHeight and maxHeight, which later fix the row's bottom
        // edge.
        minHeight = Math.min(box.getHeight(), minHeight);
        maxHeight = Math.max(box.getHeight(), maxHeight);
        box.setLocation(x, -box.getHeight() / 2d);
        x += box.getWidth();
      }
    }

    // align the non-family nodes vertically if requested
    if (FamilyTreeLayouter.getAlignmentOf(layouter) != 0) {
      for (int i = 0; i < familyNodes.size(); ++i) {
        NodeBox box = graph.getNodeBox((Node) familyNodes.get(i));
        if (FamilyTreeLayouter.getAlignmentOf(layouter) == 1) {
          // Alignment 1 puts every bottom edge at minHeight / 2. Any other nonzero value puts
          // every top edge at -minHeight / 2.
          box.setLocation(box.getX(),
                             -(box.getHeight() - minHeight / 2d));
        } else {
          box.setLocation(box.getX(),
                             -minHeight / 2d);
        }
      }
    }

    // now the balancing act begins

    int[] intermediateEdges = new int[nodeSortSpouses.size()];
    // -2 ensures the first family can never satisfy last == p - 1.
    int last = -2;

    // go through all families and mark the positions of those that need
    // "through" edges; the edges of all other families are attached
    // directly and these families are not considered any further.
    for (int i = 0; i < spouseNodes.size(); ++i) {
      Node node = (Node) spouseNodes.get(i);
      int p = ((Integer) spouseNodeIDs.get(i)).intValue();

      boolean intermediateHandling = false;

      // A family is marked when balancing is on, when it directly follows an unmarked family, or
      // when a predecessor is more than two positions away.
      if (FamilyTreeLayouter.isBalancedOf(layouter)
            || (last == p - 1 && intermediateEdges[(last)] == 0)) {
        intermediateHandling = true;
      } else {
        // are any of the predecessors placed far away?
        for (Cursor c = node.predecessors(); c.ok(); c.next()) {
          if (Math.abs(
              nodeSortSpouses.indexOf(c.node()) - p) > 2) {
            intermediateHandling = true;
            break;
          }
        }
      }

      if (intermediateHandling) {
        intermediateEdges[p] = 1;
      } else {
        Point nullPoint = new Point(0, 0);

        // An unmarked family's incoming edges are attached directly, without bends.
        for (EdgeCursor e = node.inEdges(); e.ok(); e.next()) {
          Edge edge = e.edge();
          PointSequence bends = graph.getPointSequence(edge);
          bends.clear();

          if (FamilyTreeLayouter.getAlignmentOf(layouter) != 0) {
            NodeBox opnodeBox = graph.getNodeBox(edge.source());
            graph.setSourcePoint(edge,
                      new Point(opnodeBox.getX()
                                         + opnodeBox.getWidth() / 2d,
                                       0));
          } else {
            bends.setSourcePoint(nullPoint);
          }

          bends.setTargetPoint(nullPoint);
        }

        // Both parallel lists shrink together and i steps back, so only marked families remain in
        // them.
        spouseNodes.remove(i);
        spouseNodeIDs.remove(i);
        --i;
      }

      // last advances for every family, marked or not.
      last = p;
    }

    // place the remaining families below the row, one level
    // for each marked position their predecessors span.

    double familyNodePos = maxHeight / 2d;

    if (FamilyTreeLayouter.getAlignmentOf(layouter) == 1) {
      familyNodePos = minHeight / 2d;
    } else if (FamilyTreeLayouter.getAlignmentOf(layouter) == -1) {
      familyNodePos = maxHeight - minHeight / 2d;
    }

    double maxY = familyNodePos;

    for (int i = 0; i < spouseNodes.size(); ++i) {
      Node node = (Node) spouseNodes.get(i);
      int p = ((Integer) spouseNodeIDs.get(i)).intValue();

      // count the marked positions between the family
      // and each of its predecessors
      int max = 0;

      for (Cursor c = node.predecessors(); c.ok(); c.next()) {
        int q = nodeSortSpouses.indexOf(c.node());
        int w = 0;

        int top = Math.min(p, q);
        int bottom = Math.max(p, q);
        for (int k = top; k <= bottom; ++k) {
          w += intermediateEdges[k];
        }

        max = Math.max(w, max);
      }

      NodeBox box = graph.getNodeBox(node);
      double y = familyNodePos
                  + FamilyTreeLayouter.getRowSpacingOf(layouter)
                  + (box.getHeight() + FamilyTreeLayouter.getRowSpacingOf(layouter))
                  * (max - 1);

      box.setLocation(box.getX(), y);
      // maxY ends as the lowest bottom edge of any placed family.
      maxY = Math.max(maxY, (y + box.getHeight()));
    }

    // finally, route the outgoing edges that end at marked families.
    for (int p = 0; p < familyNodes.size(); ++p) {
      Node node = (Node) familyNodes.get(p);
      int q = nodeSortSpouses.indexOf(node);
      int w = 0;

      EdgeList outgoing = new EdgeList();

      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        int a = nodeSortSpouses.indexOf(e.target());
        if (intermediateEdges[a] > 0) {
          outgoing.add(e);
          ++w;
        }
      }

      if (w > 0) {
        // The box width splits into w + 1 equal gaps. Width 60 and w = 2 give attachment offsets
        // 20 and 40.
        double d = graph.getNodeBox(node).getWidth()
                    / (w + 1);

        int[] ll = new int[outgoing.size()];
        double[] off = new double[outgoing.size()];

        for (int i = 0; i < outgoing.size(); ++i) {
          ll[i] = nodeSortSpouses.indexOf(((Edge) outgoing.get(i)).target())
                  - q;
          if (ll[i] > 0) {
            // Targets to the right are pushed below every target to the left. The pairwise loop
            // then hands out offsets in descending ll order. With q = 5, size 10 and targets at 4,
            // 2 and 7, ll is -1, -3 and -18, so the offsets are d, 2d and 3d.
            ll[i] -= nodeSortSpouses.size() * 2;
          }

          off[i] = d;

          for (int j = 0; j < i; ++j) {
            if (ll[i] > ll[j]) {
              off[j] += d;
            } else {
              off[i] += d;
            }
          }
        }

        for (int i = 0; i < outgoing.size(); ++i) {
          Edge edge = (Edge) outgoing.get(i);
          PointSequence bends = graph.getPointSequence(edge);
          bends.clear();
          bends.setTargetPoint(new Point(0, 0));

          double offset = off[i];

          NodeBox opnodeBox = graph.getNodeBox(edge.target());
          double y = (opnodeBox.getY()
                             + opnodeBox.getHeight()
                             / 2d);

          NodeBox fabox = graph.getNodeBox(node);
          // The source point is relative to the box center. The bend sits at the absolute
          // attachment x, at the target's vertical center.
          bends.setSourcePoint(new Point(offset
                                       - fabox.getWidth()
                                       / 2d, 0));
          bends.addPoint(fabox.getX() + offset, y);
        }
      }
    }

    // The first non-FAMILY node in placement order carries the bounds of the whole row.
    Insets2 m = (Insets2) FamilyTreeLayouter.getBoundsMapOf(layouter).get(familyNodes.get(0));

    double wt = m != null ? m.top : 0;
    double ht = m != null ? m.bottom : 0;

    // Alignment 0 replaces the top value and alignment 1 the bottom value with the depth the
    // families reach below the row. Other alignments keep the stored values.
    if (m != null && FamilyTreeLayouter.getAlignmentOf(layouter) == 0) {
      wt = maxY - familyNodePos;
    } else if (m != null && FamilyTreeLayouter.getAlignmentOf(layouter) == 1) {
      ht = familyNodePos - maxY;
    }

    FamilyTreeLayouter.getBoundsMapOf(layouter).set(
        familyNodes.get(0),
        new Insets2(wt, m != null ? m.left : 0, ht, m != null ? m.right : 0));
  }

  /**
   * Inserts the families of the given node into the node order and then
   * continues with the other spouses of these families:
   * (1) collect the families of the node that are not placed yet.
   * (2) count the nodes reachable from each of these families.
   * (3) sort the collected families.
   * (4) depending on the layout mode, insert the families into the order.
   * (5) insert the other spouse of each family next to it and
   *     recursively handle these spouses.
   */
  private void arrangeSiblings(NodeList spouseNodes, NodeList familyNodes,
                               NodeList nodeSortSpouses, Node leftInsets) {
    NodeList marriedMembers = new NodeList();

    // steps (1) and (2)
    for (Cursor c = leftInsets.successors(); c.ok(); c.next()) {
      Node relationalNode = c.node();
      // remove succeeds only for families not yet placed, so each family is inserted once across
      // all recursive calls.
      if (familyNodes.remove(relationalNode)) {
        // Seeding discovered with the current node keeps the count from walking back through it.
        int descendants = countDescendants(relationalNode, leftInsets, new NodeList(leftInsets));
        generations.setInt(relationalNode, descendants);
        marriedMembers.add(relationalNode);
      }
    }

    // step (3)
    NodeList addition = marriedMembers;

    addition.sort(nodeOrder);

    BoolDataProvider genderMap = leftInsets.getGraph().getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
    boolean leaf = false;

    // When the node is last in the order and has a single new family, that family goes to its
    // right instead of alternating.
    if (addition.size() == 1
        && nodeSortSpouses.indexOf(leftInsets) == nodeSortSpouses.size() - 1) {
      leaf = true;
    }

    // step (4)
    if (FamilyTreeLayouter.getModeOf(layouter) == 2
        || FamilyTreeLayouter.getModeOf(layouter) == 4) {
      for (int i = 0; i < addition.size(); ++i) {
        // Mode 4 with a MALE node, or mode 2 with any other node, appends. Otherwise the families
        // go to the front, which reverses their sorted order.
        if ((FamilyTreeLayouter.getModeOf(layouter) == 4)
              == "MALE".equals(genderMap.get(leftInsets))) {
          nodeSortSpouses.add(addition.get(i));
        } else {
          nodeSortSpouses.add(0, addition.get(i));
        }
      }
    } else if (FamilyTreeLayouter.getModeOf(layouter) != 0
         && nodeSortSpouses.size() == 1 && addition.size() == 1) {
      if ((FamilyTreeLayouter.getModeOf(layouter) == 3)
            == "MALE".equals(genderMap.get(leftInsets))) {
        nodeSortSpouses.add(addition.get(0));
      } else {
        nodeSortSpouses.add(0, addition.get(0));
      }
    } else {
      // Even-indexed families go just left of the node and odd-indexed ones just right. pos
      // advances every time because a left insert shifts the node, so later families land further
      // out.
      int start = nodeSortSpouses.indexOf(leftInsets);
      int pos = nodeSortSpouses.indexOf(leftInsets) + 1;
      for (int q = 0; q < addition.size(); ++q) {
        if ((q % 2 == 0) && !leaf) {
          nodeSortSpouses.add(start, addition.get(q));
        } else {
          nodeSortSpouses.add(pos, addition.get(q));
        }
        ++pos;
      }
    }

    NodeList familyNodes2 = new NodeList();

    // step (5)
    for (int i = 0; i < addition.size(); ++i) {
      Node relationalNode = (Node) addition.get(i);

      Node relationalFamilyNode = null;
      boolean otherFound = false;

      // look for a predecessor other than the given node
      for (Cursor cc = relationalNode.predecessors();
               cc.ok();
               cc.next()) {
        relationalFamilyNode = cc.node();
        if (relationalFamilyNode != leftInsets) {
          otherFound = true;
          break;
        }
      }

      if (spouseNodes.remove(relationalFamilyNode)) {
        // not placed yet: insert it next to the family,
        // it is handled recursively below
        familyNodes2.add(relationalFamilyNode);

        int spouseIdx = nodeSortSpouses.indexOf(relationalNode);
        // The other spouse goes on the far side of the family, so the family sits between its two
        // spouses.
        if (nodeSortSpouses.indexOf(leftInsets) > spouseIdx) {
          nodeSortSpouses.add(nodeSortSpouses.indexOf(relationalNode),
                                 relationalFamilyNode);
        } else {
          nodeSortSpouses.add(nodeSortSpouses.indexOf(relationalNode) + 1,
                                 relationalFamilyNode);
        }
      } else if (otherFound) {
        int mpos = 0;

        // The already placed family is reinserted at the index of its rightmost predecessor, just
        // before it.
        nodeSortSpouses.remove(relationalNode);

        for (Cursor cc = relationalNode.predecessors(); cc.ok(); cc.next()) {
          mpos = Math.max(nodeSortSpouses.indexOf(cc.node()), mpos);
        }

        // already placed: move the family to the position
        // of its last placed predecessor
        nodeSortSpouses.add(mpos, relationalNode);
      }
    }

    // recursive calls
    for (int i = 0; i < familyNodes2.size(); ++i) {
      arrangeSiblings(spouseNodes, familyNodes, nodeSortSpouses,
                      (Node) familyNodes2.get(i));
    }
  }

  /**
   * The result is 1 plus the families reached through predecessors other than spoil. The shared
   * discovered list stops revisits. A family whose other spouse has two further families counts 3.
   */
  private int countDescendants(Node relation, Node spoil, NodeList discovered) {
    int count = 1;

    for (Cursor c = relation.predecessors(); c.ok(); c.next()) {
      Node succMaremium = c.node();
      if (succMaremium != spoil && discovered.indexOf(succMaremium) == -1) {
        discovered.add(succMaremium);

        for (Cursor cc = succMaremium.successors(); cc.ok();
             cc.next()) {
          Node succSpoil = cc.node();
          if (succSpoil != relation) {
            count += countDescendants(succSpoil, succMaremium,
                                      discovered);
          }
        }
      }
    }

    return count;
  }

  FamilyTreeCore(FamilyTreeLayouter layouter, GroupCollapseStage stage) {
    this(layouter);
  }
}
