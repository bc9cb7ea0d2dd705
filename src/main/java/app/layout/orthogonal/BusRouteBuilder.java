/*
 * Builds bus tracks for a set of nodes. planTracks first stores the nodes' bounds and an
 * inset-expanded copy. It then gets candidate rectangles from CandidateFinder along the horizontal
 * and the vertical axis and turns each rectangle into a segment through its center, snapped to the
 * reference grid when settings are strict. assignTracks filters the candidates by span, scores
 * them by their distance to every node box, and keeps up to capacity non-conflicting ones per
 * axis. computeBounds must run first, because the later steps read nodeBounds and expandedBounds.
 * collectSegments separately turns existing segments, ordered by SegmentOrder, into bound
 * candidates.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.geom.Segment;
import app.graph.EntryList;
import app.graph.KeyedMap;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeMap;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.NodeBox;
import app.table.Fingerprint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Selects bus track segments from candidate rectangles around the nodes and
 * ranks them by their distance to the nodes.
 */
class BusRouteBuilder {
	private static final byte SIDE_DEFAULT = 0;
	private static final byte SIDE_RIGHT = 1;
	private static final byte SIDE_BOTTOM = 2;
	private static final byte SIDE_LEFT = 3;
	private static final byte SIDE_TOP = 4;

	private final PointUtil settings;
	/**
	 * Fraction of the expanded width or height that caps each per-node distance term in
	 * assignPositions; with 0.4 and an expanded width of 1000, a horizontal gap never adds more
	 * than 400.
	 */
	private final double trackRatio;
	private boolean enabled;
	/**
	 * Minimum span or length: filterSegments keeps candidates only while their span exceeds it,
	 * and collectSegments stops at the first shorter segment, though each axis keeps its first
	 * item regardless.
	 */
	private double threshold;
	/**
	 * Maximum number of tracks taken per axis by assignTracks and collectSegments; also sizes
	 * their result lists.
	 */
	private int capacity;
	/**
	 * The node bounds grown by the inset from computeBounds; the area searched for candidates and
	 * the basis for the distance caps and the fallback segment.
	 */
	private Rectangle2D expandedBounds;
	private Rectangle2D nodeBounds;
	private static final long SEED = Fingerprint.of(7963698242009707603L, 4806677648456673972L, null).derive(24244357783600L);

	BusRouteBuilder(PointUtil settings) {
		this.settings = settings;
		this.trackRatio = 0.4;
		this.enabled = false;
	}

	int getCapacity() {
		return capacity;
	}

	void setCapacity(int value) {
		capacity = value;
	}

	double getThreshold() {
		return threshold;
	}

	void setThreshold(double value) {
		threshold = value;
	}

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean flag) {
		enabled = flag;
	}

	List planTracks(Graph graph, Cursor nodes) {
		computeBounds(graph, nodes);
		// Index 0 stands for the horizontal axis and index 1 for the vertical one, throughout
		// candidates and tracks.
		boolean[] axes = new boolean[] { true, false };
		List[] candidates = new List[] { new EntryList(), new EntryList() };
		collectCandidates(graph, axes[0], candidates[0]);
		collectCandidates(graph, axes[1], candidates[1]);
		List[] tracks = new List[] { new EntryList(), new EntryList() };
		addCandidates(candidates[0], tracks[0], axes[0], settings.isStrict());
		addCandidates(candidates[1], tracks[1], axes[1], settings.isStrict());
		// With strict snapping, createSegment can reject every rectangle of an axis. If either
		// axis ends up empty, both axes are retried without snapping. The retry appends, so an
		// axis that was already filled also gains unsnapped segments.
		if (anyEmpty(tracks) && settings.isStrict()) {
			addCandidates(candidates[0], tracks[0], axes[0], false);
			addCandidates(candidates[1], tracks[1], axes[1], false);
		}

		if (anyEmpty(tracks)) {
			// no usable track: fall back to a short segment through the center
			double cx = expandedBounds.getCenterX();
			double cy = expandedBounds.getCenterY();
			Segment2D fallback = new Segment2D(cx - 10.0, cy, cx + 10.0, cy);
			BusCandidate fb = new BusCandidate(fallback, true, expandedBounds);
			tracks[0].add(fb);
		}
		return assignTracks(graph, tracks, nodes);
	}

	/**
	 * Sorts each axis's segments with SegmentOrder and turns them into bound BusCandidates. If
	 * Config.stopFlag is nonzero on entry, at most the first non-empty axis contributes one
	 * segment.
	 */
	List collectSegments(Graph graph, List[] tracks) {
		int abort = Config.stopFlag;
		List result = new ArrayList(2 * capacity);
		boolean[] axes = new boolean[] { true, false };
		for (int mode = 0; mode < axes.length; mode++) {
			if (tracks[mode].isEmpty()) {
				if (abort != 0) {
					break;
				}
				continue;
			}
			Collections.sort(tracks[mode], new SegmentOrder(this));
			int used = 0;
			for (Iterator it = tracks[mode].iterator(); it.hasNext();) {
				Segment s = (Segment) it.next();
				if (abort != 0) {
					break;
				}
				// The first segment of an axis is always taken. After that, the axis ends at the
				// first segment shorter than threshold, or once capacity segments were taken.
				if (used > 0 && (s.getLength() < threshold || used >= capacity)) {
					break;
				}
				Point start = s.getStart();
				Point end = s.getEnd();
				BusCandidate bc = new BusCandidate(new Segment2D(start.getX(), start.getY(), end.getX(), end.getY()));
				bc.bind(graph);
				result.add(bc);
				used++;
				if (abort != 0) {
					break;
				}
			}
			if (abort != 0) {
				break;
			}
		}
		return result;
	}

	private void computeBounds(Graph graph, Cursor nodes) {
		nodeBounds = Disposer.boundsOf(graph, nodes);
		// Example: spacing 10, gap 15, offset 5 gives a spacing of 15, so a strict inset is 20 and
		// a non-strict inset is 30.
		int spacing = Math.max(settings.getSpacing(), settings.getGap());
		double inset = settings.isStrict() ? spacing + settings.getOffset() : 2 * spacing;
		expandedBounds = new Rectangle2D.Double(nodeBounds.getX() - inset, nodeBounds.getY() - inset,
				nodeBounds.getWidth() + 2.0 * inset, nodeBounds.getHeight() + 2.0 * inset);
	}

	private void collectCandidates(Graph graph, boolean horizontal, List dest) {
		CandidateSink sink = new CandidateSink(this, dest);
		CandidateFinder.find(sink, graph, horizontal, expandedBounds, graph.nodeCursor(), graph.isDirected());
	}

	private void addCandidates(Collection boxes, List dest, boolean horizontal, boolean strict) {
		int abort = Config.stopFlag;
		for (Iterator it = boxes.iterator(); it.hasNext();) {
			Rectangle2D r = (Rectangle2D) it.next();
			Segment2D seg = createSegment(r, SIDE_DEFAULT, horizontal, strict, settings.getReference().getOrigin(),
					settings.getOffset());
			if (seg == null) {
				continue;
			}
			// A rectangle that does not touch the node bounds marks its candidate as outside;
			// isTrackFree compares only candidates with the same flag.
			boolean outside = !nodeBounds.intersects(r);
			dest.add(new BusCandidate(seg, outside, r));
			if (abort != 0) {
				break;
			}
		}
	}

	/**
	 * For each non-empty axis, keeps the candidates that pass filterSegments, scores them, and
	 * takes them in score order while under capacity and not too close to an already chosen track.
	 * The owner of a rejected candidate is unmarked.
	 */
	private List assignTracks(Graph graph, List[] tracks, Cursor nodes) {
		int abort = Config.stopFlag;
		NodeMap mapping = graph.createNodeMap();
		ArrayList chosen = new ArrayList(2 * capacity);

		for (int mode = 0; mode < tracks.length; mode++) {
			List track = tracks[mode];
			if (abort != 0) {
				return chosen;
			}
			if (track.size() == 0) {
				continue;
			}
			ArrayList cands = filterSegments(track);
			assignPositions(graph, cands, nodes, mapping);
			int used = 0;
			for (int c = 0; c < cands.size(); c++) {
				BusCandidate cand = (BusCandidate) cands.get(c);
				if (used >= capacity || !isTrackFree(chosen, cand)) {
					graph.unmark(cand.getOwner());
					continue;
				}
				chosen.add(cand);
				used++;
			}
			// When every candidate of an axis was rejected, the first in score order is still
			// added. So each non-empty axis contributes at least one track, even over capacity or
			// next to another track.
			if (used == 0) {
				chosen.add(cands.get(0));
			}
		}
		// Tracks of both axes end up in one list, ordered by the scores that assignPositions
		// stored in mapping.
		Collections.sort(chosen, orderComparator(mapping));
		graph.applyMap(mapping);
		return chosen;
	}

	/**
	 * Sorts with CandidateOrder and keeps the leading run whose span exceeds threshold, stopping
	 * at the first that fails. The first candidate is kept even if it fails.
	 */
	private ArrayList filterSegments(List segments) {
		int abort = Config.stopFlag;
		Collections.sort(segments, new CandidateOrder(this));
		ArrayList kept = new ArrayList(segments.size());
		for (Iterator it = segments.iterator(); it.hasNext();) {
			BusCandidate cand = (BusCandidate) it.next();
			if (cand.getSpan() > threshold || kept.isEmpty()) {
				kept.add(cand);
				if (abort != 0) {
					break;
				}
				continue;
			}
			break;
		}
		return kept;
	}

	/**
	 * Each candidate's score is the sum, over all nodes, of its horizontal gap capped at ceilX
	 * plus its vertical gap capped at ceilY. Example: candidate bounds x 0..100 and a node at x
	 * 150..200 that overlaps it vertically add 50. The total is rounded half up, so 50.5 becomes
	 * 51.
	 */
	private void assignPositions(Graph graph, List cands, Cursor nodes, NodeMap mapping) {
		int abort = Config.stopFlag;
		if (cands.isEmpty()) {
			return;
		}
		NodeMap boxes = graph.createNodeMap();
		nodes.reset();
		while (nodes.valid()) {
			boxes.put(nodes.node(), toRectangle(graph.getBox(nodes.node())));
			nodes.next();
			if (abort != 0) {
				break;
			}
		}

		double ceilX = trackRatio * expandedBounds.getWidth();
		double ceilY = trackRatio * expandedBounds.getHeight();
		Iterator it = cands.iterator();
		while (it.hasNext()) {
			BusCandidate c = (BusCandidate) it.next();
			c.bind(graph);
			double score = 0.0;
			nodes.reset();
			while (nodes.valid()) {
				Rectangle2D nb = (Rectangle2D) boxes.get(nodes.node());
				score += Math.min(Math.abs(rectOverlap(c.getBounds(), nb, true)), ceilX)
						+ Math.min(Math.abs(rectOverlap(c.getBounds(), nb, false)), ceilY);
				nodes.next();
				if (abort != 0) {
					break;
				}
			}
			mapping.put(c.getOwner(), Math.floor(score + 0.5));
			if (abort != 0) {
				break;
			}
		}
		graph.applyMap(boxes);
		Collections.sort(cands, orderComparator(mapping));
	}

	/**
	 * Two tracks conflict when they have the same outside flag and their coordinates differ by
	 * less than 2 * gap. With gap 5, coordinates 100 and 109 conflict; 100 and 110 do not.
	 */
	private boolean isTrackFree(Collection existing, BusCandidate c) {
		for (Iterator it = existing.iterator(); it.hasNext();) {
			BusCandidate other = (BusCandidate) it.next();
			if (other.isOutside() == c.isOutside()
					&& other.getCoordinate() - 2.0 * settings.getGap() < c.getCoordinate()
					&& c.getCoordinate() < other.getCoordinate() + 2.0 * settings.getGap()) {
				return false;
			}
		}
		return true;
	}

	private Comparator orderComparator(NodeMap mapping) {
		return new MapOrder(this, mapping);
	}

	private void markDebugBoxes(Graph graph, List[] groups) {
		long dk = BusRouteBuilder.SEED ^ 0x5d425c5ef7a5L;
		int abort = Config.stopFlag;
		KeyedMap dbg = (KeyedMap) graph.getProvider("y.layout.router.BusRouter.DEBUG_INFO_DPKEY");
		for (int g = 0; g < groups.length; g++) {
			for (Iterator it = groups[g].iterator(); it.hasNext();) {
				Rectangle2D r = (Rectangle2D) it.next();
				Node n = graph.createNode();
				graph.setSize(n, r.getWidth(), r.getHeight());
				graph.setPosition(n, r.getX(), r.getY());
				dbg.put(n, "bbRectangle");
				if (abort != 0) {
					break;
				}
			}
			if (abort != 0) {
				break;
			}
		}
	}

	private static double segmentOverlap(Segment2D a, Segment2D b, boolean horizontal) {
		double aMin = horizontal ? a.getX1() : a.getY1();
		double aMax = horizontal ? a.getX2() : a.getY2();
		return intervalGap(Math.min(aMin, aMax), Math.max(aMin, aMax), horizontal ? Math.min(b.getX1(), b.getX2())
				: Math.min(b.getY1(), b.getY2()), horizontal ? Math.max(b.getX1(), b.getX2()) : Math.max(b.getY1(),
				b.getY2()));
	}

	private static double rectOverlap(Rectangle2D a, Rectangle2D b, boolean horizontal) {
		return intervalGap(horizontal ? a.getX() : a.getY(),
				horizontal ? a.getX() + a.getWidth() : a.getY() + a.getHeight(), horizontal ? b.getX() : b.getY(),
				horizontal ? b.getX() + b.getWidth() : b.getY() + b.getHeight());
	}

	/**
	 * Signed gap between two intervals. It is negative when the second interval lies wholly before
	 * the first, positive when it lies after, and 0 when they overlap or touch. Example: [0,10]
	 * and [15,20] give 5; [20,30] and [0,5] give -15. Callers use the absolute value.
	 */
	private static double intervalGap(double lo1, double hi1, double lo2, double hi2) {
		if (hi2 < lo1) {
			return hi2 - lo1;
		}
		if (hi1 < lo2) {
			return lo2 - hi1;
		}
		return 0.0;
	}

	/**
	 * The side selects a fixed box edge, or for SIDE_DEFAULT the center line along the given axis;
	 * any other side yields null. The ends are rounded inward. Example: x 10.2..50.7 and y 0..20,
	 * horizontal, gives (11,10)-(50,10). With snap, the position and ends are fitted to the origin
	 * and offset, and a NaN or reversed result yields null.
	 */
	static Segment2D createSegment(Rectangle2D box, byte side, boolean horizontal, boolean snap, Point origin,
			int offset) {
		boolean horiz;
		double pos;
		switch (side) {
		case SIDE_BOTTOM:
			pos = Math.floor(box.getMaxY());
			horiz = true;
			break;
		case SIDE_TOP:
			pos = Math.ceil(box.getMinY());
			horiz = true;
			break;
		case SIDE_LEFT:
			pos = Math.ceil(box.getMinX());
			horiz = false;
			break;
		case SIDE_RIGHT:
			pos = Math.floor(box.getMaxX());
			horiz = false;
			break;
		case SIDE_DEFAULT:
			horiz = horizontal;
			pos = horizontal ? Math.ceil(box.getCenterY()) : Math.ceil(box.getCenterX());
			break;
		default:
			return null;
		}
		double start = horiz ? Math.ceil(box.getMinX()) : Math.ceil(box.getMinY());
		double end = horiz ? Math.floor(box.getMaxX()) : Math.floor(box.getMaxY());
		if (snap) {
			int anchor = (int) (horiz ? origin.getX() : origin.getY());
			int crossAnchor = (int) (horiz ? origin.getY() : origin.getX());
			pos = PointUtil.fitRange(pos, crossAnchor, offset, horiz ? box.getMinY() : box.getMinX(), horiz ? box
					.getMaxY() : box.getMaxX());
			start = PointUtil.fitEnd(start, anchor, offset, true);
			end = PointUtil.fitEnd(end, anchor, offset, false);
			if (Double.isNaN(pos) || Double.isNaN(start) || Double.isNaN(end) || end < start) {
				return null;
			}
		}
		return horiz ? new Segment2D(start, pos, end, pos) : new Segment2D(pos, start, pos, end);
	}

	static Rectangle2D toRectangle(NodeBox nb) {
		return new Rectangle2D.Double(nb.getX(), nb.getY(), nb.getWidth(), nb.getHeight());
	}

	/**
	 * A null array counts as empty, as does any empty group.
	 */
	static boolean anyEmpty(Collection[] groups) {
		int abort = Config.stopFlag;
		if (groups == null) {
			return true;
		}
		for (int k = 0; k < groups.length; ++k) {
			if (groups[k].isEmpty()) {
				return true;
			}
			if (abort != 0) {
				break;
			}
		}
		return false;
	}

	static PointUtil getSettings(BusRouteBuilder o) {
		return o.settings;
	}

	static boolean isEnabled(BusRouteBuilder o) {
		return o.enabled;
	}
}
