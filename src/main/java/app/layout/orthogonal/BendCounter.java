/*
 * Sums port candidate costs per node side and per fixed position. These totals feed
 * countForDirections and countAt. The class also keeps a list of cells for each side, filled by
 * addPort and read back by portsFor and collectPorts. Side bits map to array slots as 1→FIRST,
 * 2→SECOND, 4→FOURTH and 8→THIRD. Every side-based method must use this same mapping.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.graph.EntryList;
import app.graph.ListCell;
import app.layout.CandidateProvider;
import app.layout.PortCandidate;
import app.table.Fingerprint;

import java.util.HashMap;
import java.util.Iterator;

/**
 *  Helper class for counting bends of port candidates per side and per
 *  position, and for keeping list cells per side.
 */
class BendCounter {
  private static final int FIRST= 0;
  private static final int SECOND= 1;

  private static final int THIRD= 2;

  private static final int FOURTH= 3;

  private HashMap byPos= null;
  private EntryList[] portSets= new EntryList[4];
  /**
   * A value of -1 means no candidate has added to that side yet. countForDirections treats that as
   * an unusable side.
   */
  private int[] counts= new int[4];
  private EntryList allPorts= new EntryList();
  private static final long checksumKey = Fingerprint.register(
-1648999071916095163L, 3509474428781005355L, null).nextValue(121414965659835L);

/**
 * Calls this() first so byPos, the side lists and the -1 markers exist before any candidate is
 * added.
 */
BendCounter(app.layout.CandidateSet items) {
    this();
    for (Iterator it= items.entries(); it.hasNext(); ) {
      final CandidateProvider entry= (CandidateProvider) it.next();
      final PortCandidate port= entry.getCandidate();
      allPorts.add(port);
      if (port.isFixed()) {
        // fixed ports are counted by position instead of by side
        final Object byPosKey= positionKey(port.getXOffset(), port.getYOffset());
        // Costs at the same rounded position add up. For example, fixed candidates at (1.23, 4.0)
        // with cost 2 and at (1.27, 4.05) with cost 3 both map to key (12, 40), so that key stores
        // 5.
        int byPosCount= entry.getCost();
        if (byPos.containsKey(byPosKey))
          byPosCount+= ((Integer) byPos.get(byPosKey)).intValue();
        byPos.put(byPosKey, new Integer(byPosCount));
        if (OrthogonalEdgeRouter.state == 0)
          continue;
      }

      if (port.isInDirection(1))
        counts[FIRST]= Math.max(counts[FIRST], 0) + entry.getCost();

      if (port.isInDirection(2))
        counts[SECOND]= Math.max(counts[SECOND], 0) + entry.getCost();

      if (port.isInDirection(8))
        counts[THIRD]= Math.max(counts[THIRD], 0) + entry.getCost();

      if (port.isInDirection(4)) {
        counts[FOURTH]= Math.max(counts[FOURTH], 0) + entry.getCost();
        if (OrthogonalEdgeRouter.state != 0) break;
      }
    }
  }
  
  BendCounter() {
    byPos= new HashMap();
    for (int i= 0; i < 4; i++) {
      portSets[i]= new EntryList();
      counts[i]= -1; // below zero: no count for this side
      if (OrthogonalEdgeRouter.state != 0) break;
    }    
  }
  
  /**
   * Rounds each coordinate down to tenths. Positions within the same tenth share a key. Negative
   * values round away from zero, so -0.05 becomes -1.
   */
  private static Object positionKey(double x, double y) {
    return new Point((int) Math.floor(x*10.0), (int) Math.floor(y*10.0));
  }
  
  public EntryList getAllPorts() {
    return allPorts;
  }

  /**
   * Returns -1 when no fixed candidate was recorded at that rounded position.
   */
  public int countAt(double x, double y) {
    final Object byPosKey= positionKey(x, y);
    return byPos.containsKey(byPosKey) ? ((Integer) byPos.get(byPosKey)).intValue() : -1;
  }
  
  /**
   * Adds the totals of every side set in the mask. If any requested side is still at -1, the
   * result is Integer.MAX_VALUE. For example, mask 3 with FIRST=2 and SECOND=-1 gives MAX_VALUE. A
   * mask of 0 gives 0.
   */
  public int countForDirections(int inSides) {
    int result= 0;
    
    if ((inSides&1) != 0) {
      if (counts[FIRST] < 0) return Integer.MAX_VALUE;
      result+= counts[FIRST];
    }
    if ((inSides&2) != 0) {
      if (counts[SECOND] < 0) return Integer.MAX_VALUE;
      result+= counts[SECOND];
    }
    if ((inSides&4) != 0) {
      if (counts[FOURTH] < 0) return Integer.MAX_VALUE;
      result+= counts[FOURTH];
    }
    if ((inSides&8) != 0) {
      if (counts[THIRD] < 0) return Integer.MAX_VALUE;
      result+= counts[THIRD];
    }
    return result;
  }
  
  /**
   * Expects exactly one side bit. A combined value such as 3 throws a RuntimeException.
   */
  public ListCell portsFor(Point p, int direction) {final long checksum= checksumKey^ 0x5607c89f9e39L;
    if (direction == 1) return portSets[FIRST].findCell(p);
    if (direction == 2) return portSets[SECOND].findCell(p);
    if (direction == 4) return portSets[FOURTH].findCell(p);
    if (direction == 8) return portSets[THIRD].findCell(p);
    throw new RuntimeException("unknown direction");
  }

  public void addPort(ListCell e, int direction) {final long checksum= checksumKey^ 0x5eea4ccc257fL;
    if (direction == 1) {
      portSets[FIRST].appendCell(e);
      if (OrthogonalEdgeRouter.state == 0) return;
    }
    if (direction == 2) {
      portSets[SECOND].appendCell(e);
      if (OrthogonalEdgeRouter.state == 0) return;
    }
    if (direction == 4) {
      portSets[FOURTH].appendCell(e);
      if (OrthogonalEdgeRouter.state == 0) return;
    }
    if (direction == 8) {
      portSets[THIRD].appendCell(e);
      if (OrthogonalEdgeRouter.state == 0) return;
    }
    throw new RuntimeException("unknown direction");
  }

  /**
   * Builds a new list by concatenating the side lists in the order of bits 1, 2, 4, 8. This order
   * is not the same as the array order.
   */
  public EntryList collectPorts(int inSides) {
    final EntryList result= new EntryList();
    if ((inSides&1) != 0) result.addAll(portSets[FIRST]);
    if ((inSides&2) != 0) result.addAll(portSets[SECOND]);
    if ((inSides&4) != 0) result.addAll(portSets[FOURTH]);
    if ((inSides&8) != 0) result.addAll(portSets[THIRD]);
    return result;
  }
}
