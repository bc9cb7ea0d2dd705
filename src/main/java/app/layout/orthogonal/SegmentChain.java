package app.layout.orthogonal;

import app.table.Fingerprint;

/**
 * A region that keeps a list of segments sorted by x-coordinate, the
 * estimated coordinates for both of its sides and a list of other segments.
 */
class SegmentChain extends Region {
  // --------------------------- private attributes ----------------------
  // sorted list of Segments, by x-coordinate:
  private app.graph.EntryList segments;
  // estimated coordinates, one list per side:
  private app.graph.EntryList[] estimates = new app.graph.EntryList[2];
  private boolean flag;
  private app.graph.EntryList otherSegments;
  private boolean otherDirty = false;
  private int cachedOverlaps = -1;
  private static final long seed = Fingerprint.register(
    -3369467476662236847L,
    7556247846076673744L,
    null
  ).nextValue(99230204235465L);

  /**
   * Create a segment chain covering the given bounds.
   * @param minX min X-coordinate of this region
   * @param maxX max X-coordinate of this region
   * @param minY min Y-coordinate of this region
   * @param maxY max Y-coordinate of this region
   * @param horizontal horizontal orientation (\verbatim true | false \endverbatim)
   */
  public SegmentChain(double minX, double maxX, double minY, double maxY, boolean horizontal) {
    super(minX, maxX, minY, maxY, horizontal);
  }
  /**
   * Add a segment to this chain, keeping the list sorted by x-coordinate.
   * Nothing is added if a segment of the same edge already exists at the
   * given x-coordinate.
   * @param edge edge segment is part of
   * @param x x-coordinate of segment
   * @param start start coordinate of segment
   * @param end end coordinate of segment
   */
  public void addSegment(
    app.graph.Edge edge,
    double x,
    double start,
    double end
  ) {
    // check validity
    if (x < getMinX() || x > getMaxX()) {// outside interval
      return;
    }
    // Start and end may come in either order; the span is normalized, then clipped to the region's
    // y-range. Example: start 8, end 2 in a region with y from 3 to 10 gives low 3, high 8.
    double low = Math.min(start, end);
    double high = Math.max(start, end);
    low = low < getMinY() ? getMinY() : low;
    high = high > getMaxY() ? getMaxY() : high;
    Segment seg = null;
    boolean done = false;
    if (segments != null) {
      // search for segment with same coordinate and edge
      for (app.graph.ListCell cursor = segments.firstCell(); cursor != null && !done; ) {
        // Segments with a smaller x, or the same x but another edge, are passed over, so a new
        // segment goes after all segments already at its x. A segment of the same edge at the same
        // x ends the search and its bounds are left unchanged.
        double sx = ((Segment) cursor.value()).x;
        if (sx < x) {
          cursor = segments.next(cursor);
        }
        else if (sx == x) {
          if (((Segment) cursor.value()).edge != edge) {
            cursor = segments.next(cursor);
          }
          else {
            // already present
            done = true;
          }
        }
        else {
          // create a new segment and insert
          seg = new Segment(edge, x, low, high);
          cursor = segments.insertBefore(seg, cursor);
          done = true;
        }
      }
      // No segment with a larger x was found, so the new segment has the largest x and is
      // appended.
      if (!done) {
        seg = new Segment(edge, x, low, high);
        segments.add(seg);
      }
    }
    else {
      // The list is created on the first accepted segment and stays null until then.
      segments = new app.graph.EntryList();
      seg = new Segment(edge, x, low, high);
      segments.add(seg);
    }
  }
  /**
   * Debug dump to standard output; prints nothing while no segment has been added.
   */
  public void printSegments() {
    if (segments == null) {
      return;
    }
    System.out.println("rp = " + this);
    app.graph.BendCursor cursor = segments.cursor();
    while (cursor.hasNext()) {
      Segment seg = (Segment) cursor.current();
      System.out.println("  reg seg = " + seg);
      cursor.advance();
    }
  }
  /**
   * Return an iterator over the segment list
   */
  public app.graph.BendCursor segmentIterator() {
    // Returns null, not an empty cursor, while no segment has been added, so callers must check.
    if (segments != null) {
      return segments.cursor();
    }
    return null;
  }

  /**
   * Removes a segment at given x-coordinate and at given side in region. Note that
   * the first segment at given <code>x</code> location is removed.
   * @param x x-coordinate of segment to remove
   * @param head flag that determines if segment at head of interval (\verbatim true|false \endverbatim)
   */
  public void removeSegmentsAt(double x, boolean head) {
    if (segments == null) {
      return;
    }
    double low = getMinY();
    double high = getMaxY();
    boolean done = false;
    // iterate over segment list, and remove matching segment
    for (app.graph.BendCursor cursor = segments.cursor(); cursor.hasNext() && !done;) {
      Segment seg = (Segment) cursor.current();
      // Only segments clipped exactly to the lower y bound (head) or upper y bound (tail) qualify,
      // so a segment ending inside the region never matches. Only the first match in x order is
      // removed.
      boolean exit = head ? (seg.low == low) : (seg.high == high);
      if (exit && x == seg.x) {
        segments.removeAt(cursor);
        done = true;
      }
      cursor.advance();
    }
  }
  /**
   * Removes the first segment of given edge at given x-coordinate and at given side
   * in region.
   * @param edge edge to which segment to be removed belongs to
   * @param x x-coordinate of segment to remove
   * @param head flag that determines if segment at head of interval (\verbatim true|false \endverbatim)
   */
  public void removeSegmentsOf(app.graph.Edge edge, double x, boolean head) {
    if (segments == null) {
      return;
    }
    double low = getMinY();
    double high = getMaxY();
    boolean done = false;
    // iterate over segment list, and remove matching segment
    for (app.graph.BendCursor cursor = segments.cursor(); cursor.hasNext() && !done;) {
      Segment seg = (Segment) cursor.current();
      // Same side rule as removeSegmentsAt, restricted to the given edge; only the first match is
      // removed.
      boolean exit = head ? (seg.low == low) : (seg.high == high);
      if (exit && edge == seg.edge && x == seg.x) {
        segments.removeAt(cursor);
        done = true;
      }
      cursor.advance();
    }
  }
  /**
   * Remove the given segment from this chain
   * @param aSeg segment to remove
   */
  public void removeSegment(Segment aSeg) {
    if (segments == null) {
      return;
    }
    boolean done = false;
    // iterate over segment list, and remove matching segment
    for (app.graph.BendCursor cursor = segments.cursor(); cursor.hasNext() && !done;) {
      Segment seg = (Segment) cursor.current();
      // Matches by identity, not by coordinates, so a segment replaced by updateSegmentBounds is
      // no longer found through the old object.
      if (seg == aSeg) {
        segments.removeAt(cursor);
        done = true;
      }
      cursor.advance();
    }
  }

  /**
   * Find the specific segment of given edge at given side in region.
   * @param edge edge to which segment to be found belongs to
   * @param head flag that determines if segment at head of interval (\verbatim true|false \endverbatim)
   * @return segment found (\verbatim null if not found \endverbatim)
   */
  public Segment findSegment(
    app.graph.Edge edge,
    boolean head
  ) {
    if (segments == null) {
      return null;
    }
    Segment aSeg = null;;
    double low = getMinY();
    double high = getMaxY();
    boolean done = false;
    // iterate over segment list, and stop when a matching segment found
    for (app.graph.BendCursor cursor = segments.cursor(); cursor.hasNext() && !done;) {
      Segment seg = (Segment) cursor.current();
      // The x-coordinate is not considered: the first segment of the edge in x order that touches
      // the chosen side wins.
      boolean exit = head ? (seg.low == low) : (seg.high == high);
      if (exit && edge == seg.edge) {
        aSeg = seg;
        done = true;
      }
      cursor.advance();
    }
    return aSeg;
  }

  /**
   * Find the last segment of given edge, traversing along the
   * x-coordinate axis.
   * @param edge to which segment to be found belongs to
   * @return segment found (\verbatim null if not found \endverbatim)
   */
  public Segment findLastSegmentOf(app.graph.Edge edge) {
    if (segments == null) {
      return null;
    }
    Segment aSeg = null;;
    double low = getMinY();
    double high = getMaxY();
    // iterate over the whole segment list, keeping the last matching segment
    for (app.graph.BendCursor cursor = segments.cursor(); cursor.hasNext();) {
      // The whole list is scanned, so the match with the largest x wins; among equal x, the one
      // later in the list wins.
      Segment seg = (Segment) cursor.current();
      if (edge == seg.edge) {
        aSeg = seg;
      }
      cursor.advance();
    }
    return aSeg;
  }

  /**
   * Replace the given segment by a new segment with the same edge and x-coordinate,
   * spanning the given points (clipped to this region). If the given segment does
   * not belong to this chain, nothing is changed.
   * @param seg segment to update
   * @param p1 updated segment point 1
   * @param p2 updated segment point 2
   */
  public void updateSegmentBounds(
    Segment seg,
    app.geom.Point p1,
    app.geom.Point p2
  ) {
    if (segments == null) {
      return;
    }
    double low;
    double high;
    // A horizontal chain takes the segment extent from the x values of the points, otherwise from
    // the y values. Both are clipped to the region's y-range, as in addSegment.
    if (horizontal) {
      low = Math.min(p1.x, p2.x);
      high = Math.max(p1.x, p2.x);
    }
    else {
      low = Math.min(p1.y, p2.y);
      high = Math.max(p1.y, p2.y);
    }
    // check validity
    low = Math.max(low, getMinY());
    high = Math.min(high, getMaxY());
    // create a new segment with updated info:
    Segment modSeg = new Segment(seg.edge, seg.x, low, high);
    boolean done = false;
    // iterate over segment list, and stop when a matching segment found:
    for (app.graph.ListCell cursor = segments.firstCell(); cursor != null && !done;) {
      if (cursor.value() == seg) {
        // The cell gets a new object rather than a changed one, so other references to seg keep
        // the old bounds. The x order stays valid because x is unchanged.
        cursor.setValue(modSeg);
        done = true;
      }
      else {
        cursor = segments.next(cursor);
      }
    }
  }
  /**
   * Move the given segment to the given x-coordinate, keeping the list
   * sorted by x-coordinate.
   * @param seg segment to move
   * @param x new x-coordinate of segment
   */
  public void insertSegmentAt(
    Segment seg,
    double x
  ) {
    if (segments == null) {
      return;
    }
    // check validity
    if (x < getMinX() || x > getMaxX()) {// outside interval
      return;
    }
    double xpos = seg.x;
    if (x == xpos) {
      return;
    }
    boolean done = false;
    // Moving backward, seg is first inserted at its new place while its old cell still exists
    // further on. That later cell is removed afterwards.
    if (x < xpos) {// segment must move backward along x-axis
      app.graph.ListCell cursor = segments.firstCell();
      while (cursor != null && !done) {
        double sx = ((Segment) cursor.value()).x;
        if (sx < x) {
          cursor = segments.next(cursor);
        }
        else if (sx == x) {
          if (((Segment) cursor.value()).edge != seg.edge) {
            cursor = segments.next(cursor);
          }
          else {
            // already present
            done = true;
          }
        }
        else {
          // move the segment and insert it before the cursor
          Segment.setX(seg, x);
          segments.insertBefore(seg, cursor);
          done = true;
        }
      }
      // from the cursor on, remove the old cell of the segment
      done = false;
      // The search starts at the cell before which seg was inserted and removes the first cell
      // holding seg from there on. The old cell of seg lies in this part because its old x was
      // larger.
      while (cursor != null && !done) {
        Segment nseg = ((Segment) cursor.value());
        if (nseg == seg) {
          segments.removeNode(cursor);
          done = true;
        }
        else {
          cursor = segments.next(cursor);
        }
      }
    }
    else {// segment must move forward along x-axis
      // first remove segment
      app.graph.ListCell cursor = segments.firstCell();
      // Moving forward, the old cell is removed first. Every cell before it has an x no larger
      // than the old x, so the search for the new place goes on from there.
      while (cursor != null && !done) {
        if ((Segment) cursor.value() == seg) {
          segments.removeNode(cursor);
          done = true;
        }
        else {
          cursor = segments.next(cursor);
        }
      }
      // then insert at proper location, searching on from the removed position
      done = false;
      while (cursor != null && !done) {
        double sx = ((Segment) cursor.value()).x;
        if (sx < x) {
          cursor = segments.next(cursor);
        }
        else if (sx == x) {
          if (((Segment) cursor.value()).edge != seg.edge) {
            cursor = segments.next(cursor);
          }
          else {
            // already present
            done = true;
          }
        }
        else {
          // move the segment and insert it before the cursor
          Segment.setX(seg, x);
          cursor = segments.insertBefore(seg, cursor);
          done = true;
        }
      }
      // The end was reached without a larger x, so seg becomes the last segment. If seg was not in
      // the list at all, it is appended here with the new x.
      if (!done) {
        Segment.setX(seg, x);
        segments.add(seg);
      }
    }
  }
  /**
   * Return the x-coordinate of last segment in this segment
   * chain
   * @return the last segments; \verbatim NaN if not found \endverbatim
   */
  public double getLastCoordinate() {
    // The list is sorted, so the last cell holds the largest x. NaN marks an empty chain; test it
    // with Double.isNaN, because NaN never equals itself.
    if (segments == null || segments.isEmpty()) {
      return Double.NaN;
    }
    double aCoord = ((Segment) segments.peekLast()).x;
    return aCoord;
  }
  /**
   * Return the x-coordinate of first segment in this segment
   * chain
   * @return the first segments; \verbatim NaN if not found \endverbatim
   */
  public double getFirstCoordinate() {
    // The first cell holds the smallest x, with the same NaN rule as getLastCoordinate.
    if (segments == null || segments.isEmpty()) {
      return Double.NaN;
    }
    double aCoord = ((Segment) segments.peekFirst()).x;
    return aCoord;
  }
  /**
   * Return the current number of estimated coordinates for this region
   * @param horizontal is caller on side of horizontal segments (\verbatim true | false \endverbatim)
   * @return number of estimated coordinates available for this region, \verbatim 0 \endverbatim if none
   */
  public int estimateCount(boolean horizontal) {
    // Index 0 holds the horizontal side and index 1 the vertical side. Each list is created only
    // on the first addEstimate for that side.
    int indx = horizontal ? 0 : 1;
    if (estimates[indx] == null) {
      return 0;
    }
    return estimates[indx].size();
  }
  /**
   * Add an estimated coordinate to this region
   * @param x x-coordinate of this new estimation
   * @param y y-coordinate of this new estimation
   * @param horizontal is caller on side of horizontal segments (\verbatim true | false \endverbatim)
   * @return the new estimate added to this region
   */
  public Estimate addEstimate(double x, double y, boolean horizontal) {
    int indx = horizontal ? 0 : 1;
    if (estimates[indx] == null) {
      estimates[indx] = new app.graph.EntryList();
    }
    // No duplicate check: estimates are appended in call order, even at an equal position.
    Estimate est = new Estimate(x, y);
    estimates[indx].add(est);
    return est;
  }
  /**
   * Remove, on each side, the first estimate at the given offset
   * @param offs estimation offset to check against
   */
  public void removeEstimateAt(double offs) {
    for (int idx = 0; idx < 2; ++idx) {
      if (estimates[idx] != null) {
        app.graph.BendCursor cursor = estimates[idx].cursor();
        while (cursor.hasNext()) {
          double eoffs = ((Estimate) cursor.current()).offset;
          // Exact double comparison. At most one estimate is removed per side, and the loop stops
          // before advancing past the removed cell.
          if (offs == eoffs) {
            estimates[idx].removeAt(cursor);
            break;
          }
          cursor.advance();
        }
      }
    }
  }
  /**
   * Return the current estimated coordinates for this region
   * @param horizontal is caller on side of horizontal segments (\verbatim true | false \endverbatim)
   * @return list of estimated coordinates involving this region as a list of \ref Estimate
   */
  public app.graph.EntryList estimateList(boolean horizontal) {
    int indx = horizontal ? 0 : 1;
    // Returns null until an estimate has been added on that side; after clearEstimates it is an
    // empty list, not null.
    return estimates[indx];
  }
  /**
   * Dump content of the estimated coordinates for one side of this region
   * @param horizontal is caller on side of horizontal segments (\verbatim true | false \endverbatim)
   */
  public void printEstimates(boolean horizontal) {
    System.out.println("____DEBUG_printEstCoordsSpaceInfos()");
    int indx = horizontal ? 0 : 1;
    if (estimates[indx] == null) {
      System.out.println("  no estimated coords[" + indx + "] available");
      return;
    }
    System.out.println("  estimated coords[" + indx + "] = " + estimates[indx]);
  }
  /**
   * Set the boolean flag of this region
   * @param flag flag value to set
   */
  public void setFlag(boolean flag) {
    this.flag = flag;
  }
  /**
   * Get the boolean flag of this region
   * @return flag value
   */
  public boolean getFlag() {
    return this.flag;
  }
  /**
   * Clear the estimated offsets available for this region
   * @param horizontal is caller on side of horizontal segments (\verbatim true | false \endverbatim)
   */
  public void clearEstimates(boolean horizontal) {
    int indx = horizontal ? 0 : 1;
    // The list object is kept and emptied, so lists already obtained from estimateList see the
    // change.
    if (estimates[indx] != null) {
      estimates[indx].clear();
    }
  }
  /**
   * Add another segment to this region
   * @param seg segment to add to this region
   */
  public void addOtherSegment(Segment seg) {
    // Other segments run across this chain: their x is checked against the region's y-range and
    // their extent against its x-range.
    if (seg.x < getMinY() || seg.x > getMaxY()) {
      // outside interval:
      return;
    }
    // The comparisons are strict, so a segment that only touches an x bound is dropped. Example:
    // with x from 0 to 10, a span from -5 to 0 is dropped, while one from -5 to 4 is stored as 0
    // to 4.
    if (seg.high <= getMinX() || seg.low >= getMaxX()) {
      // outside interval:
      return;
    }
    double low = Math.max(getMinX(), seg.low);
    double high = Math.min(getMaxX(), seg.high);
    Segment aSeg = null;;
    boolean done = false;
    if (otherSegments != null) {
      // search for segment with same coordinate and edge
      for (app.graph.ListCell cursor = otherSegments.firstCell(); cursor != null && !done; ) {
        // Sorted insertion as in addSegment: an equal x with another edge is passed over, and the
        // same edge at the same x adds nothing.
        double sx = ((Segment) cursor.value()).x;
        if (sx < seg.x) {
          cursor = otherSegments.next(cursor);
        }
        else if (sx == seg.x) {
          if (((Segment) cursor.value()).edge != seg.edge) {
            cursor = otherSegments.next(cursor);
          }
          else {
            // already present
            done = true;
          }
        }
        else {
          // create a new segment and insert
          aSeg = new Segment(seg.edge, seg.x, low, high);
          cursor = otherSegments.insertBefore(aSeg, cursor);
          done = true;
        }
      }
      if (!done) {
        aSeg = new Segment(seg.edge, seg.x, low, high);
        otherSegments.add(aSeg);
      }
    }
    else {
      otherSegments = new app.graph.EntryList();
      aSeg = new Segment(seg.edge, seg.x, low, high);
      otherSegments.add(aSeg);
      // Marks the list as created here; clearOtherSegments only empties a list with this mark.
      otherDirty = true;
    }
  }
  /**
   * Check for overlapping other edges
   * @param coord side-coordinate of edge to check against
   * @param offs side-offset of edge to check
   * @param edge the edge to exclude from the check
   * @return true if overlap found, otherwise false 
   */
  public boolean hasOtherOverlap(double coord, double offs, app.graph.Edge edge) {
    if (otherSegments == null) {
      // no segments available:
      return false;
    }
    boolean done = false;
    boolean hasOverlap = false;
    // iterate over segment list:
    for (app.graph.BendCursor cursor = otherSegments.cursor();
         cursor.hasNext() && !done;) {
      Segment seg = (Segment) cursor.current();
      // Relies on the list being sorted by x: once a segment lies beyond offs, no later one can
      // match. Segment ends count as overlapping.
      if (seg.x == offs && seg.edge != edge) {
        if (coord >= seg.low && coord <= seg.high) {
          done = true;
          hasOverlap = true;
        }
      }
      else if (seg.x > offs) {
        // done
        done = true;
      }
      cursor.advance();
    }
    return hasOverlap;
  }
  /**
   * Clear the list of other segments, if it has been created by
   * \ref addOtherSegment.
   */
  public void clearOtherSegments() {
    if (otherSegments != null && otherDirty) {
      otherSegments.clear();
    }
  }
  /**
   * Compute the number of overlaps in this region. The number of overlaps is
   * computed based on a left-to-right traversal of the x-coordinate axis.
   * @param validNodes not used
   * @param validEdges not used
   * @return the number of overlaps in this region
   */
  public int countOverlaps(
    app.graph.BoolDataProvider validNodes,
    app.graph.BoolDataProvider validEdges
  ) {
    if (cachedOverlaps != -1) {
      return cachedOverlaps;
    }
    if (segments == null) {
      return 0;
    }
    int ovcount = 0;
    // Starting below minX makes the first segment always count. Because the list is sorted,
    // counting each strictly larger x counts distinct x values. Example: x values 2, 2, 5 give 2.
    double mx = getMinX() - 1;
    // iterate over segment list, and count distinct x-coordinates from left to right:
    for (app.graph.BendCursor cursor = segments.cursor(); cursor.hasNext();) {
      Segment seg = (Segment) cursor.current();
      if (seg.x > mx) {
        ovcount++;
        mx = seg.x;
      }
      cursor.advance();
    }
    return ovcount;
  }
}
