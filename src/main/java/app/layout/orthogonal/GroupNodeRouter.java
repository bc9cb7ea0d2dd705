/*
 * Routes the edges attached to group nodes in several child-layout runs, so that edges whose group
 * hierarchies overlap are never routed in the same run. It first collects the group nodes and
 * their edges, and can put a border node with a self loop along each group's box. It then runs the
 * child layouter once with a PreRouteMarker under the group stage's temporary key. After that it
 * builds batches of pending edges whose endpoints' hierarchies do not overlap, and routes each
 * batch with one more child run. Between batches, a routed edge ends at small dummy nodes instead
 * of its group nodes. When no edges remain, the original ends, the border nodes, the stage mode
 * and the temporary key's data are all restored.
 */
package app.layout.orthogonal;

import java.util.HashSet;
import java.util.Set;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.LayoutStage;
import app.layout.NodeBox;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeList;
import app.graph.NodeMap;

public class GroupNodeRouter extends AbstractLayoutStage {
   boolean fallbackFlag;
   /**
    * Key under which the map of border nodes is published during doLayout, only when border nodes
    * are being added.
    */
   static final Object groupBorderKey = "GroupNodeRouterStage#GROUP_BORDER_NODE_DBKEY";
   /**
    * Whether border nodes are created; doLayout still skips them when the group stage's spacing is
    * zero or less.
    */
   boolean addsBorderKey;

   /**
    * With a child layouter, this runs a full doLayout on the graph under a LayoutGuard and returns
    * what that guard reports. Without a child layouter, it accepts every graph.
    */
   public boolean canLayout(Graph graph) {
      if (this.getChildLayouter() == null) {
         return true;
      } else {
         LayoutGuard guard = new LayoutGuard(this);
         this.doLayout(graph);
         return guard.canLayout(graph);
      }
   }

   public GroupNodeRouter() {
      this.fallbackFlag = false;
      this.addsBorderKey = true;
   }

   public GroupNodeRouter(LayoutContext coreLayouter) {
      super(coreLayouter);
      this.fallbackFlag = false;
      this.addsBorderKey = true;
   }

   /**
    * When LayoutSnapshot reports the graph as empty, or no Config stage is found below this one,
    * the method falls through to a single plain child layout.
    */
   public void doLayout(Graph graph) {
      Config groupStage = this.findGroupStage();
      BoolDataProvider groupNodes = graph.getDataProvider(GroupingKeys.groupKey);
      if (!LayoutSnapshot.isEmpty(graph) && groupStage != null) {
         boolean addBorders = this.addsBorderKey;
         if (groupStage.spacing() <= 0.0D) {
            addBorders = false;
         }

         // The two edge maps store an edge's real group-node end while a dummy stands in for it.
         // The border map flags the border nodes so they can be removed at the end.
         EdgeMap originalSources = graph.createEdgeMap();
         EdgeMap originalTargets = graph.createEdgeMap();
         EdgeList groupEdges = new EdgeList();
         NodeList groupNodeList = new NodeList();
         NodeMap borderNodes = graph.createNodeMap();
         if (addBorders) {
            graph.setData(groupBorderKey, borderNodes);
         }

         LayoutSnapshot hierarchy = new LayoutSnapshot(graph);
         // An edge between two group nodes is reached from both of them; the set keeps it to one
         // entry in groupEdges.
         HashSet seenEdges = new HashSet();
         // holds the node cursor first, then the key of the temporary data provider
         Object keyOrCursor = graph.nodeCursor();

         outer:
         while(true) {
            BoolDataProvider provider;
            if (((Cursor)keyOrCursor).valid()) {
               Node node = ((Cursor)keyOrCursor).current();
               provider = groupNodes;
               if (Config.branchFlag == 0) {
                  if (provider.getBool(node)) {
                     EdgeCursor nodeEdges = node.edges();

                     boolean added;
                     while(true) {
                        if (nodeEdges.valid()) {
                           Edge nodeEdge = nodeEdges.current();
                           added = seenEdges.add(nodeEdge);
                           if (Config.branchFlag != 0) {
                              break;
                           }

                           if (added) {
                              groupEdges.add(nodeEdge);
                           }

                           nodeEdges.advance();
                           if (Config.branchFlag == 0) {
                              continue;
                           }
                        }

                        groupNodeList.add(node);
                        added = addBorders;
                        break;
                     }

                     if (added) {
                        // a self loop along the group border keeps other edges off it
                        Node border = graph.createNode();
                        NodeBox box = graph.getNodeBox(node);
                        graph.setSize(border, groupStage.nodeSize(), groupStage.nodeSize());
                        graph.setLocation(border, box.x(), box.y());
                        EntryList points = new EntryList();
                        // For a box at (10,20) of size 100 by 50, the loop starts at the border
                        // node at (10,20) and runs through (110,20), (110,70) and (10,70).
                        points.add(new Point(box.x() + box.width(), box.y()));
                        points.add(new Point(box.x() + box.width(), box.y() + box.height()));
                        points.add(new Point(box.x(), box.y() + box.height()));
                        graph.setPoints(graph.createEdge(border, border), points);
                        borderNodes.put(border, true);
                     }

                     // Group nodes start unmarked, and the batch loop reads the mark to decide
                     // whether an endpoint blocks its hierarchy.
                     graph.unmark(node);
                  }

                  ((Cursor)keyOrCursor).advance();
                  if (Config.branchFlag == 0) {
                     continue;
                  }

                  // Once the node pass ends, keyOrCursor stops being a cursor and holds the temp
                  // key for the rest of the method.
                  keyOrCursor = groupStage.tempKey();
                  provider = graph.getDataProvider(keyOrCursor);
               }
            } else {
               keyOrCursor = groupStage.tempKey();
               provider = graph.getDataProvider(keyOrCursor);
            }

            // Whatever provider was already under the temp key is saved here and put back at the
            // end, so the key's earlier data survives the stage.
            BoolDataProvider previousProvider = provider;
            BoolDataProvider otherProvider = graph.getDataProvider(groupStage.otherKey());
            byte previousMode = groupStage.getMode();
            PreRouteMarker marker = new PreRouteMarker(this, previousMode, previousProvider, otherProvider, borderNodes);
            // The first child run sees mode 2 and the PreRouteMarker. Every later batch run sees
            // the PostRouteRestorer, which is installed right after that first run.
            groupStage.setMode((byte)2);
            graph.setData(keyOrCursor, marker);
            this.getChildLayouter().doLayout(graph);
            graph.setData(keyOrCursor, new PostRouteRestorer(this, previousMode, previousProvider, otherProvider, borderNodes, groupNodes));
            int pass = 1;
            // pending starts as a copy of groupEdges, and each round removes the edges it takes
            // into its batch.
            EdgeList pending = new EdgeList(groupEdges.cursor());
            Set blocked = new HashSet();
            EdgeList batch = new EdgeList();

            // routes the edges at group nodes in batches whose group hierarchies do not overlap
            batches:
            while(true) {
               // Each round starts with an empty batch and no blocked nodes, so blocking only
               // holds within one round.
               batch.clear();
               blocked.clear();
               ListCell cell = pending.firstCell();

               boolean result;
               while(true) {
                  if (cell != null) {
                     Edge pendingEdge = (Edge)cell.value();
                     result = blocked.contains(pendingEdge.source());
                     if (Config.branchFlag != 0) {
                        break;
                     }

                     // Suppose node a sits in group G and G sits in group H. If a is unmarked,
                     // taking an edge at a blocks G and H, so any later edge of this round that
                     // touches G or H waits for the next round.
                     if (!result && !blocked.contains(pendingEdge.target())) {
                        if (!graph.isMarked(pendingEdge.source())) {
                           Node parent = hierarchy.groupOf(pendingEdge.source());

                           while(true) {
                              if (parent != null) {
                                 blocked.add(parent);
                                 parent = hierarchy.groupOf(parent);
                                 if (Config.branchFlag != 0) {
                                    break;
                                 }

                                 if (Config.branchFlag == 0) {
                                    continue;
                                 }
                              }

                              blocked.addAll(hierarchy.groupMembers(pendingEdge.source()));
                              break;
                           }
                        }

                        targetSide: {
                           if (!graph.isMarked(pendingEdge.target())) {
                              Node parent = hierarchy.groupOf(pendingEdge.target());

                              while(parent != null) {
                                 blocked.add(parent);
                                 parent = hierarchy.groupOf(parent);
                                 if (Config.branchFlag != 0) {
                                    break targetSide;
                                 }

                                 if (Config.branchFlag != 0) {
                                    break;
                                 }
                              }

                              blocked.addAll(hierarchy.groupMembers(pendingEdge.target()));
                           }

                           batch.add(pendingEdge);
                        }

                        // Only edges taken into the batch leave pending; an edge with a blocked
                        // endpoint stays for a later round.
                        pending.removeCell(cell);
                     }

                     cell = cell.next();
                     if (Config.branchFlag == 0) {
                        continue;
                     }
                  }

                  result = batch.isEmpty();
                  break;
               }

               // An empty batch means pending is exhausted, so everything the stage changed is
               // undone here and the method returns.
               if (result) {
                  // Every group node is marked before the edges are restored.
                  Cursor nodes = groupNodeList.cursor();
                  boolean test = false;

                  int ready;
                  while(true) {
                     if (nodes.valid()) {
                        test = graph.isMarked(nodes.current());
                        if (Config.branchFlag != 0) {
                           ready = 1;
                           break;
                        }

                        if (!test) {
                           graph.mark(nodes.current());
                        }

                        nodes.advance();
                        if (Config.branchFlag == 0) {
                           continue;
                        }
                     }

                     // Every group edge is restored, routed or not; an edge without map entries is
                     // reconnected to its own ends and keeps its bends.
                     EdgeCursor restored = groupEdges.cursor();

                     while(restored.valid()) {
                        Edge restoredEdge = restored.current();
                        // A map entry means that end was swapped for a dummy. The edge is
                        // reconnected to the stored node, its bends are reapplied and the dummy is
                        // removed. The dummyTarget != dummySource check keeps one node from being
                        // removed twice.
                        Node source = (Node)originalSources.get(restoredEdge);
                        Node dummySource = null;
                        Node dummyTarget = null;
                        if (Config.branchFlag != 0) {
                           return;
                        }

                        if (source == null) {
                           source = restoredEdge.source();
                           if (Config.branchFlag != 0) {
                              dummySource = restoredEdge.source();
                           }
                        } else {
                           dummySource = restoredEdge.source();
                        }

                        Node target = (Node)originalTargets.get(restoredEdge);
                        if (target == null) {
                           target = restoredEdge.target();
                           if (Config.branchFlag != 0) {
                              dummyTarget = restoredEdge.target();
                           }
                        } else {
                           dummyTarget = restoredEdge.target();
                        }

                        EntryList path = graph.bendsOf(restoredEdge);
                        graph.reconnect(restoredEdge, source, target);
                        graph.setBends(restoredEdge, path);
                        if (dummySource != null) {
                           graph.removeNode(dummySource);
                        }

                        if (dummyTarget != null && dummyTarget != dummySource) {
                           graph.removeNode(dummyTarget);
                        }

                        restored.advance();
                        if (Config.branchFlag != 0) {
                           break;
                        }
                     }

                     // Border nodes are found by scanning every node of the graph and checking the
                     // border map.
                     nodes = graph.nodeCursor();
                     ready = 0;
                     break;
                  }

                  while(true) {
                     if (ready != 0) {
                        boolean flag;
                        if (test) {
                           flag = borderNodes.getBool(nodes.current());
                           if (Config.branchFlag == 0) {
                              if (flag) {
                                 graph.removeNode(nodes.current());
                              }

                              nodes.advance();
                              if (Config.branchFlag == 0) {
                                 ready = 0;
                                 continue;
                              }

                              // Restores the group stage's mode and drops the restorer that was
                              // installed under the temp key.
                              groupStage.setMode(previousMode);
                              graph.removeData(keyOrCursor);
                              flag = addBorders;
                           }
                        } else {
                           groupStage.setMode(previousMode);
                           graph.removeData(keyOrCursor);
                           flag = addBorders;
                        }

                        if (flag) {
                           graph.removeData(groupBorderKey);
                        }

                        // Puts back the provider that sat under the temp key before this stage, if
                        // there was one.
                        if (previousProvider != null) {
                           graph.setData(keyOrCursor, previousProvider);
                        }

                        // The maps and the hierarchy snapshot are released only on this path;
                        // doLayout returns right after.
                        graph.disposeEdgeMap(originalSources);
                        graph.disposeEdgeMap(originalTargets);
                        graph.disposeNodeMap(borderNodes);
                        hierarchy.release();
                        if (Config.branchFlag != 0) {
                           break outer;
                        }

                        return;
                     }

                     test = nodes.valid();
                     ready = 1;
                  }
               }

               // Marks both ends of every batch edge and reinserts any batch edge that is no
               // longer in the graph. The whole batch is then routed by a single child run.
               EdgeCursor batchEdges = batch.cursor();

               while(true) {
                  boolean hasEdge = batchEdges.valid();

                  while(true) {
                     boolean test = false;
                     int ready;
                     if (hasEdge) {
                        Edge batchEdge = batchEdges.current();
                        test = graph.isMarked(batchEdge.source());
                        if (Config.branchFlag != 0) {
                           ready = 1;
                        } else {
                           if (!test) {
                              graph.mark(batchEdge.source());
                           }

                           if (!graph.isMarked(batchEdge.target())) {
                              graph.mark(batchEdge.target());
                           }

                           if (!graph.contains(batchEdge)) {
                              graph.reInsertEdge(batchEdge);
                           }

                           batchEdges.advance();
                           if (Config.branchFlag == 0) {
                              break;
                           }

                           this.getChildLayouter().doLayout(graph);
                           batchEdges = batch.cursor();
                           ready = 0;
                        }
                     } else {
                        this.getChildLayouter().doLayout(graph);
                        batchEdges = batch.cursor();
                        ready = 0;
                     }

                     while(true) {
                        if (ready != 0) {
                           if (test) {
                              // This second pass over the same batch runs after that child run, so
                              // it works on the routes just computed.
                              Edge routedEdge = batchEdges.current();
                              hasEdge = groupNodes.getBool(routedEdge.source());
                              if (Config.branchFlag != 0) {
                                 break;
                              }

                              // group node ends are replaced by small dummy nodes at the port positions
                              if (hasEdge) {
                                 // The 5 by 5 dummy is centred on the route's first point, and the
                                 // bends are set again after reconnect so the computed route is
                                 // kept. The real source goes to originalSources for the final
                                 // restore.
                                 Node dummy = graph.createNode();
                                 graph.setSize(dummy, 5.0D, 5.0D);
                                 EntryList path = graph.bendsOf(routedEdge);
                                 graph.setCenter(dummy, (Point)path.firstPoint());
                                 Node source = routedEdge.source();
                                 graph.reconnect(routedEdge, dummy, routedEdge.target());
                                 graph.setBends(routedEdge, path);
                                 originalSources.put(routedEdge, source);
                              }

                              if (groupNodes.getBool(routedEdge.target())) {
                                 Node dummy = graph.createNode();
                                 graph.setSize(dummy, 5.0D, 5.0D);
                                 EntryList path = graph.bendsOf(routedEdge);
                                 graph.setCenter(dummy, (Point)path.lastPoint());
                                 Node target = routedEdge.target();
                                 graph.reconnect(routedEdge, routedEdge.source(), dummy);
                                 graph.setBends(routedEdge, path);
                                 originalTargets.put(routedEdge, target);
                              }

                              batchEdges.advance();
                              if (Config.branchFlag == 0) {
                                 ready = 0;
                                 continue;
                              }
                           }

                           // Group nodes are unmarked after every batch, so in the next round
                           // their unmarked ends block their hierarchies again.
                           Cursor groups = groupNodeList.cursor();

                           hide:
                           while(true) {
                              boolean marked = groups.valid();

                              while(marked) {
                                 marked = graph.isMarked(groups.current());
                                 if (Config.branchFlag == 0 && Config.branchFlag == 0) {
                                    if (marked) {
                                       graph.unmark(groups.current());
                                    }

                                    groups.advance();
                                    continue hide;
                                 }
                              }

                              continue batches;
                           }
                        }

                        test = batchEdges.valid();
                        ready = 1;
                     }
                  }
               }
            }
         }
      }

      this.getChildLayouter().doLayout(graph);
   }

   /**
    * Walks down the chain of child stages and returns the first one that is a Config. It returns
    * null when a layouter that is not a LayoutStage ends the chain first.
    */
   Config findGroupStage() {
      LayoutContext layouter = this.getChildLayouter();

      while(layouter instanceof LayoutStage) {
         if (layouter instanceof Config) {
            return (Config)layouter;
         }

         layouter = ((LayoutStage)layouter).getChildLayouter();
         if (Config.branchFlag != 0) {
            break;
         }
      }

      return null;
   }
}
