/*
 * Lays out family trees in one or two passes of the child layouter and adjusts root groups between
 * them. When the owner does not use the family core, it only delegates to the child layouter.
 * Otherwise it marks root groups whose children form one family unit, runs a first pass, and
 * mirrors marked groups whose parent order disagrees with the edge placements of the
 * EdgePointStage. It then sets port offsets and side flags on the parents' out-edges and runs a
 * second pass with the tree data in mode 0 and the FamilyTreeCore reversed. One LayoutSnapshot of
 * group children serves every step and is disposed at the end.
 */
package genealogy;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.AbstractLayoutStage;
import app.layout.ByteFlag;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;
import app.layout2.FamilyTreeData;
import app.table.Fingerprint;
import app.util.NodeMapFactory;

class FamilyTreeStage extends AbstractLayoutStage {
   /**
    * Core whose reversed flag is switched on only for the duration of the second child layout pass
    * in doLayout.
    */
   private FamilyTreeCore nodeFamilies;
   /**
    * Supplies the per-edge placements read by alignFamilyParents and the FamilyTreeData whose mode
    * doLayout switches around the second pass.
    */
   private EdgePointStage layouter;
   /**
    * Source of the root groups, the edge side map, the group insets map and the flag that decides
    * whether the family steps run at all.
    */
   private final FamilyTreeLayouter owner;

   private static final long SERIAL_KEY = Fingerprint.register(5478117017377245835L, -8358515317310244886L, null).nextValue(96323269562694L);

   FamilyTreeStage(FamilyTreeLayouter owner, LayoutContext context, FamilyTreeCore nodeFamilies, EdgePointStage layouter) {
      super(context);
      this.owner = owner;
      this.nodeFamilies = nodeFamilies;
      this.layouter = layouter;
   }

   /**
    * Feasibility is decided entirely by the child layouter; this stage adds no conditions of its
    * own.
    */
   public boolean canLayout(Graph graph) {
      return this.getChildLayouter().canLayout(graph);
   }

   /**
    * Decides whether a group's children form a single family unit. Family-typed nodes with at
    * least one incoming edge are counted, and the out-degrees of all other nodes are summed. The
    * test passes when at most one such family node exists and the summed out-degree is exactly
    * two. For example, two individuals with one out-edge each plus one family node that has an
    * incoming edge give count 1 and sum 2. A family node without incoming edges adds to neither
    * total.
    */
   private boolean hasSingleFamilyChild(NodeList nodes, BoolDataProvider familyTypes) {
      long key = SERIAL_KEY ^ 0x6ced02818c18L;
      boolean unwinding = FamilyTreeLayouter.unwinding;
      int degreeSum = 0;
      int familyCount = 0;
      Cursor cursor = nodes.nodes();
      int result;
      while (true) {
         if (cursor.ok()) {
            Node node = cursor.node();
            result = "FAMILY".equals(familyTypes.get(node)) ? 1 : 0;
            if (unwinding) {
               break;
            }

            if (result != 0) {
               if (node.inDegree() > 0) {
                  ++familyCount;
                  if (unwinding) {
                     degreeSum += node.outDegree();
                  }
               }
            } else {
               degreeSum += node.outDegree();
            }

            cursor.next();
            if (!unwinding) {
               continue;
            }
         }

         // Reached once the cursor is exhausted; the family count becomes the value tested against
         // one in the return expression.
         result = familyCount;
         break;
      }

      return result <= 1 && degreeSum == 2;
   }

   /**
    * Runs before the first layout pass. Each root group of the owner whose children pass
    * hasSingleFamilyChild is set true in roots. The side map entries of all out-edges of its
    * non-family children are set to null, so no side value is set for those edges during the first
    * pass.
    */
   private void markFamilyRoots(LayoutSnapshot snapshot, Graph graph, NodeMap roots) {
      long key = SERIAL_KEY ^ 0x315b0f0863b9L;
      boolean unwinding = FamilyTreeLayouter.unwinding;
      // Node type lookup repeated by the later steps; a node counts as family only when its value
      // equals the string FAMILY.
      BoolDataProvider familyTypes = graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
      Cursor groups = FamilyTreeLayouter.getRootGroupsOf(this.owner).nodes();

      while (true) {
         boolean flag = groups.ok();
         groupLoop:
         while (true) {
            if (flag) {
               Node group = groups.node();
               NodeList children = snapshot.getChildren(group);
               if (this.hasSingleFamilyChild(children, familyTypes)) {
                  roots.setBool(group, true);
                  Cursor childCursor = children.nodes();

                  childLoop:
                  do {
                     if (!childCursor.ok()) {
                        break;
                     }

                     Node child = childCursor.node();
                     flag = "FAMILY".equals(familyTypes.get(child));
                     if (unwinding) {
                        continue groupLoop;
                     }

                     if (!flag) {
                        EdgeCursor edges = child.outEdges();

                        do {
                           if (!edges.ok()) {
                              break;
                           }

                           FamilyTreeLayouter.getSideMapOf(this.owner).set(edges.edge(), null);
                           edges.next();
                           if (unwinding) {
                              continue childLoop;
                           }
                        } while (!unwinding);
                     }

                     childCursor.next();
                  } while (!unwinding);
               }

               groups.next();
               if (!unwinding) {
                  break;
               }
            }

            return;
         }
      }
   }

   /**
    * Runs after the first pass, when node centres and edge placements exist. In each marked group,
    * the first non-family child with an out-edge becomes firstParent and the last later one
    * becomes secondParent; with only one such child nothing changes. If the parents' left-to-right
    * centre order disagrees with the order of the placement positions of their first out-edges,
    * every child is mirrored about the vertical centre line of the group bounds, which swaps the
    * parents inside the group's extent.
    */
   private void alignFamilyParents(Graph graph, LayoutSnapshot snapshot, BoolDataProvider roots, EdgePointStage placements) {
      long key = SERIAL_KEY ^ 0x7a790cb68e78L;
      boolean unwinding = FamilyTreeLayouter.unwinding;
      BoolDataProvider familyTypes = graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
      Cursor groups = FamilyTreeLayouter.getRootGroupsOf(this.owner).nodes();

      while (true) {
         boolean flag = groups.ok();
         groupLoop:
         while (true) {
            if (flag) {
               Node group = groups.node();
               groupBody:
               {
                  if (roots.getBool(group)) {
                     NodeList children = snapshot.getChildren(group);
                     Node firstParent = null;
                     Node secondParent = null;
                     Cursor childCursor = children.nodes();

                     while (childCursor.ok()) {
                        Node child = childCursor.node();
                        flag = "FAMILY".equals(familyTypes.get(child));
                        if (unwinding) {
                           continue groupLoop;
                        }

                        if (!flag && child.outDegree() > 0) {
                           if (firstParent == null) {
                              firstParent = child;
                              if (unwinding) {
                                 secondParent = child;
                              }
                           } else {
                              // Overwritten for each further candidate, so with three or more
                              // candidates the last one wins.
                              secondParent = child;
                           }
                        }

                        childCursor.next();
                        if (unwinding) {
                           break;
                        }
                     }

                     if (firstParent != null && secondParent != null) {
                        double firstX = graph.getCenterX(firstParent);
                        double secondX = graph.getCenterX(secondParent);
                        double firstPosition = placements.placementOf(firstParent.firstOutEdge()).position;
                        double secondPosition = placements.placementOf(secondParent.firstOutEdge()).position;
                        // parents in the opposite order: mirror the children inside the group
                        if (firstX > secondX && firstPosition < secondPosition || firstX < secondX && firstPosition > secondPosition) {
                           // Reached only on strict disagreement; equal centres or equal positions
                           // leave the group unchanged.
                           Bounds bounds = graph.getBounds(group);
                           Cursor mirrorCursor = children.nodes();

                           do {
                              if (!mirrorCursor.ok()) {
                                 break;
                              }

                              Node child = mirrorCursor.node();
                              // Reflects x about the group's centre line: with bounds x 0 and
                              // width 100, a child centred at 30 moves to 100 - 30 = 70, and y is
                              // kept.
                              graph.setCenter(child, bounds.getX() + bounds.getWidth() - (graph.getCenterX(child) - bounds.getX()), graph.getCenterY(child));
                              mirrorCursor.next();
                              if (unwinding) {
                                 break groupBody;
                              }
                           } while (!unwinding);
                        }
                     }
                  }

                  groups.next();
               }

               if (!unwinding) {
                  break;
               }
            }

            return;
         }
      }
   }

   /**
    * Runs after alignment and before the second pass. For each marked group, every out-edge of a
    * non-family child gets a port offset of half the child's height in negative y from its centre,
    * on the node's border. It also gets a side map entry of ByteFlag.create(1, true), replacing
    * the null set by markFamilyRoots.
    */
   private void offsetFamilyEdges(Graph graph, LayoutSnapshot snapshot, BoolDataProvider roots) {
      long key = SERIAL_KEY ^ 0x24b1cc92660cL;
      boolean unwinding = FamilyTreeLayouter.unwinding;
      BoolDataProvider familyTypes = graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
      Cursor groups = FamilyTreeLayouter.getRootGroupsOf(this.owner).nodes();

      while (true) {
         boolean flag = groups.ok();
         groupLoop:
         while (true) {
            if (flag) {
               Node group = groups.node();
               if (roots.getBool(group)) {
                  Cursor childCursor = snapshot.getChildren(group).nodes();

                  childLoop:
                  do {
                     if (!childCursor.ok()) {
                        break;
                     }

                     Node child = childCursor.node();
                     flag = "FAMILY".equals(familyTypes.get(child));
                     if (unwinding) {
                        continue groupLoop;
                     }

                     if (!flag) {
                        EdgeCursor edges = child.outEdges();

                        do {
                           if (!edges.ok()) {
                              break;
                           }

                           Edge edge = edges.edge();
                           // The offset is measured from the node centre: a child 40 high gets (0,
                           // -20).
                           graph.setPortOffset(edge, new Point(0.0D, -graph.getSize(child).getHeight() / 2.0D));
                           FamilyTreeLayouter.getSideMapOf(this.owner).set(edge, ByteFlag.create((byte) 1, true));
                           edges.next();
                           if (unwinding) {
                              continue childLoop;
                           }
                        } while (!unwinding);
                     }

                     childCursor.next();
                  } while (!unwinding);
               }

               groups.next();
               if (!unwinding) {
                  break;
               }
            }

            return;
         }
      }
   }

   /**
    * Without the family core, a single delegated pass is the whole layout.
    */
   public void doLayout(Graph graph) {
      if (!FamilyTreeLayouter.usesFamilyCoreOf(this.owner)) {
         this.getChildLayouter().doLayout(graph);
         if (!FamilyTreeLayouter.unwinding) {
            return;
         }
      }

      // Every helper step reads group children through this one object, which is disposed only
      // after the final pass.
      LayoutSnapshot snapshot = new LayoutSnapshot(graph);
      // Filled by markFamilyRoots; its true entries select the groups handled by the alignment and
      // offset steps.
      NodeMap roots = NodeMapFactory.createNodeMap();
      this.markFamilyRoots(snapshot, graph, roots);
      // First pass; the alignment below needs the node centres and edge placements it produces.
      this.getChildLayouter().doLayout(graph);
      this.alignFamilyParents(graph, snapshot, roots, this.layouter);
      this.offsetFamilyEdges(graph, snapshot, roots);
      // The owner's bounds map is installed as group insets before the second pass.
      graph.addDataProvider(GroupingKeys.groupNodeInsetsKey, FamilyTreeLayouter.getBoundsMapOf(this.owner));
      FamilyTreeData treeData = (FamilyTreeData) this.layouter.getData();
      // Mode 0 and the reversed core hold only during the second pass; both are reset right after
      // it.
      treeData.setMode((byte) 0);
      this.nodeFamilies.setReversed(true);
      this.getChildLayouter().doLayout(graph);
      treeData.setMode((byte) 1);
      this.nodeFamilies.setReversed(false);
      graph.removeDataProvider(FamilyTreeData.DATA_KEY);
      snapshot.dispose();
   }
}
