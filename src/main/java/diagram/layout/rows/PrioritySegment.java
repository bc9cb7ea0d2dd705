package diagram.layout.rows;

import app.geom.Point;
import app.geom.Segment;
import app.table.Fingerprint;

import java.util.Comparator;

/**
 * A <code>Segment</code> that is augmented with a priority value.
 */
class PrioritySegment extends Segment {

  /**
   * This is null when the segment is built with the three-argument constructor.
   */
  private final Segment      alternative;

  private final int          priority;

  // A <b>static</b> Comparator defining an ordering on
  // <code>PrioritySegment</code>s.
  static final Comparator    ORDER = new SegmentOrder();

  /**
   * Constructs a priority-ordered segment whose endpoints are given by the
   * supplied arguments.
   */
  PrioritySegment(Point start, Point end, int priority) {
    super(start, end);
    this.alternative = null;
    this.priority = priority;
  }
    
  PrioritySegment(Point start, Point end, int priority, Segment alternative) {
    super(start, end);
    this.priority = priority;
    this.alternative = alternative;
  }


  /**
   * Endpoint y values are compared exactly. A zero-length segment also counts as horizontal.
   */
  public boolean isHorizontal(){
  	return (getStart().y == getEnd().y);
  }

  /**
   * Returns the priority of this segment.
   * 
   * @return an int.
   */
  public int getPriority() {
    return priority;
  }
    
  public Segment getAlternative() {
    return alternative;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    final long eyda = seed ^ 0x30a883a9354bL;

    return getStart() + " " + getEnd() + " priority: "
	+ priority;
  }

  private static final long seed = Fingerprint.register(-700808805705543188L, -4861898807136886104L, null).nextValue(207516091274045L);

  /**
   * Compares this segment to another object for equality. Returns true if the
   * two are equal, false otherwise.
   * 
   * @return a boolean indicating whether the two objects are equal.
   */
  public boolean equals(Object obj) {
    // Equal means the same priority and the same start and end, in that order. A reversed segment
    // is not equal, and alternative is ignored.
    if (this == obj) { return true;
    }

    if (obj == null || getClass() != obj.getClass()) { 
      return false;
    }

    PrioritySegment seg = (PrioritySegment) obj;

    if (priority != seg.priority) { return false;
    }

    if (getStart().equals(seg.getStart()) && getEnd().equals(seg.getEnd())) { 
      return true;
    }else{
      return false;
    }
  }

  /**
   * Returns a hash code for this segment.
   * 
   * @return an int.
   */
  public int hashCode() {
    int result;

    // Uses the same fields as equals, order-sensitive and without alternative, so equal segments
    // get equal hashes.
    result = 31 * (31 * priority + getStart().hashCode()) + getEnd().hashCode();

    return result;
  }
}
