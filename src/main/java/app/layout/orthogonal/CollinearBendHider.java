/*
 * Straightens edge routes before the child layouter runs and puts the removed points back
 * afterwards. For each selected edge it walks the bend list as a start, middle and end point, and
 * drops each middle point that lies on the line from start to end. The dropped points of one
 * straight stretch go into a BendRun, together with the stretch's position in the original list.
 * The child layouter then works on the shorter bend lists. Afterwards each run is found again by
 * that position in the edge's current bend list, and its points are reinserted between the
 * stretch's two remaining ends.
 */
package app.layout.orthogonal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.geom.MathUtil;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EntryList;
import app.graph.ListCell;

public class CollinearBendHider extends AbstractLayoutStage {
   /**
    * Key of an optional boolean data provider. When the graph has one, only edges it maps to true
    * are straightened; when it is absent, every edge is.
    */
   public static final Object selectedEdgesKey = "CollinearBendHider#SELECTED_EDGES";

   public boolean canLayout(Graph graph) {
      return true;
   }

   public CollinearBendHider(LayoutContext coreLayouter) {
      super(coreLayouter);
   }

   public void doLayout(Graph graph) {
      List hiddenRuns = new ArrayList();
      BoolDataProvider selection = graph.getDataProvider(selectedEdgesKey);
      EdgeCursor edges = graph.edgeCursor();

      while(true) {
         if (edges.valid()) {
            Edge edge = edges.current();
            if (Config.branchFlag != 0) {
               break;
            }

            if (selection == null || selection.getBool(edge)) {
               EntryList path = graph.bendsOf(edge);
               // Assumes the bend list holds at least two points, because the second cell is
               // dereferenced without a check.
               ListCell firstCell = path.firstCell();
               Point start = (Point)firstCell.value();
               ListCell middleCell = firstCell.next();
               Point middle = (Point)middleCell.value();
               // index counts positions in the edge's original bend list. A run created with index
               // i later finds its start at position i-1 and inserts before position i, once the
               // earlier runs of the same edge have put their points back.
               int index = 1;
               int originalSize = path.size();
               BendRun run = new BendRun(edge, index);
               ListCell cell = middleCell.next();

               boolean result;
               while(true) {
                  if (cell != null) {
                     Point end = (Point)cell.value();
                     // For bends (0,0),(5,0),(10,0),(10,5): (5,0) lies on the line from (0,0) to
                     // (10,0), so its distance 5 is stored and the point is removed. (10,0) then
                     // fails the test against (10,5), so the run is recorded with ends
                     // (0,0),(10,0) and index 1, and a new run starts with index 3.
                     result = MathUtil.collinear(start, end, middle);
                     if (Config.branchFlag != 0) {
                        break;
                     }

                     segment: {
                        // a collinear middle point is removed and remembered for later
                        if (result) {
                           run.offsets.add(new Double(start.distance(middle)));
                           path.removeCell(cell.previous());
                           middle = end;
                           if (Config.branchFlag == 0) {
                              break segment;
                           }
                        }

                        this.recordBend(start, middle, run, hiddenRuns);
                        run = new BendRun(edge, index + 1);
                        start = middle;
                        middle = end;
                     }

                     cell = cell.next();
                     index++;
                     if (Config.branchFlag == 0) {
                        continue;
                     }
                  }

                  // Once the list is exhausted, the open run is recorded only if it hid at least
                  // one point; a run with no offsets would add nothing back.
                  result = run.offsets.isEmpty();
                  break;
               }

               if (!result) {
                  this.recordBend(start, middle, run, hiddenRuns);
               }

               // The bends are written back only when at least one point was removed, so untouched
               // edges keep their list as it was.
               if (path.size() < originalSize) {
                  graph.setBends(edge, path);
               }
            }

            edges.advance();
            if (Config.branchFlag == 0) {
               continue;
            }
         }

         // The child layouter runs once, after every edge has been scanned, and sees only the
         // straightened routes.
         this.getChildLayouter().doLayout(graph);
         break;
      }

      // Runs are restored in the order they were recorded, which is edge by edge and by rising
      // index within an edge. That order is what keeps each stored index pointing at the right
      // place as earlier points go back in.
      Iterator runs = hiddenRuns.iterator();

      nextRun:
      while(true) {
         int pending = runs.hasNext() ? 1 : 0;

         while(pending != 0) {
            BendRun run = (BendRun)runs.next();
            EntryList path = graph.bendsOf(run.edge);
            Point start = (Point)path.firstPoint();
            ListCell cell = path.firstCell();
            // After index steps, start holds the point at position index-1 and cell the point at
            // position index. If the current list is too short, cell ends as null and the run is
            // skipped.
            int steps = run.index;

            while(true) {
               if (cell != null) {
                  pending = steps;
                  if (Config.branchFlag != 0) {
                     break;
                  }

                  if (pending > 0) {
                     if (steps == 1) {
                        start = (Point)cell.value();
                     }

                     cell = cell.next();
                     steps--;
                     if (Config.branchFlag == 0) {
                        continue;
                     }
                  }
               }

               if (cell != null) {
                  Point end = (Point)cell.value();
                  Iterator offsets = run.offsets.iterator();

                  while(true) {
                     if (offsets.hasNext()) {
                        double offset = (Double)offsets.next();
                        // Each offset is applied as a factor along the segment from start to end,
                        // using the values the run holds after setEnds. Every point goes in before
                        // the same cell, so the points keep their recorded order.
                        path.insertBefore(new Point(start.x + offset * (end.x - start.x), start.y + offset * (end.y - start.y)), cell);
                        if (Config.branchFlag != 0) {
                           break;
                        }

                        if (Config.branchFlag == 0) {
                           continue;
                        }
                     }

                     graph.setBends(run.edge, path);
                     break;
                  }

                  if (Config.branchFlag != 0) {
                     return;
                  }
               }

               continue nextRun;
            }
         }

         return;
      }
   }

   /**
    * Only runs that are not degenerate are kept, and each kept run gets the ends of the straight
    * segment its hidden points were taken from.
    */
   private void recordBend(Point start, Point end, BendRun run, List runs) {
      if (!run.isDegenerate()) {
         run.setEnds(start, end);
         runs.add(run);
      }

   }
}
