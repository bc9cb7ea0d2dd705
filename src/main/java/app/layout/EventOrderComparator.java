/*
 * Orders layout events by ascending x and, for ties, by a rule chosen from the first event's kind.
 * At equal x, begin block events come first, then edge events, then node events, and end block
 * events come last. Node events put begins before ends and then sort by descending rank. Edge
 * events sort by descending edge index, then type, then segment index. Any other event kind throws
 * IllegalArgumentException.
 */
package app.layout;

import app.table.Fingerprint;
import app.util.Sorting;

import java.util.Comparator;

class EventOrderComparator implements Comparator {
	private static final long seedKey = Fingerprint.register(8260177160639432251L, -912236743677507013L, null).nextValue(52761382752307L);

    private EventOrderComparator() {}

	public int compare(Object obj, Object tobj) {
		long key = seedKey ^ 0x3e8f36b3f513L;
		LayoutEvent o1 = (LayoutEvent)obj;
		LayoutEvent o2 = (LayoutEvent)tobj;
		int compare;
		compare = Sorting.compare(o1.x, o2.x);
		if(compare != 0) return compare;
		else if(o1 instanceof NodeEvent) {
			compare = compareTypeEvents((NodeEvent)o1, o2);
		} else if(o1 instanceof EdgeEvent) {
			compare = compareGroupEvents((EdgeEvent)o1, o2);
		} else if(o1 instanceof BlockEvent) {
			compare = compareFlagEvents((BlockEvent)o1, o2);
		} else {
			throw new IllegalArgumentException("Unknown event type: " + o1.getClass().getName());
		}
		return compare;
	}

	/**
	 * Two edge events compare by descending edge index, then descending type, then descending
	 * segment index.
	 */
	private static int compareGroupEvents(EdgeEvent e1, LayoutEvent o2) {
		int compare = 0;
		if(o2 instanceof EdgeEvent) {
			EdgeEvent e2 = (EdgeEvent)o2;
			compare = Sorting.compare(EdgeEvent.edgeOf(e2).index(), EdgeEvent.edgeOf(e1).index());
			if(compare == 0) {
				compare = Sorting.compare(EdgeEvent.typeOf(e2), EdgeEvent.typeOf(e1));
				if(compare == 0) {
					compare = Sorting.compare(EdgeEvent.indexOf(e2), EdgeEvent.indexOf(e1));
				}
			}
		} else if((o2 instanceof BlockEvent) && ((BlockEvent)o2).begin) {
			// A begin block event precedes everything else, so the edge event sorts after it. Node
			// events and end block events both sort after edge events, which gives -1 here.
			compare = 1;
		} else compare = -1;
		return compare;
	}

	private static int compareTypeEvents(NodeEvent e1, LayoutEvent o2) {
		int compare = 0;
		if(o2 instanceof NodeEvent) {
			NodeEvent e2 = (NodeEvent)o2;
			// A begin node event sorts before an end node event. When both flags match, swapping
			// the arguments makes the higher rank come first, e.g. ranks 3 and 5 order as 5 then
			// 3.
			if(e2.begin != e1.begin) compare = e1.begin ? -1 : 1;
			else compare = Sorting.compare(e2.node.getRank(), e1.node.getRank());
		} else if(o2 instanceof BlockEvent) {
			// A node event sorts after a begin block event and before an end block event. The
			// remaining case is an edge event, which the node event sorts after.
			compare = ((BlockEvent)o2).begin ? 1 : -1;
		} else compare = 1;
		return compare;
	}

	private static int compareFlagEvents(BlockEvent e1, LayoutEvent o2) {
		int compare = 0;
		// Two block events with the same begin flag tie. Otherwise a begin block event precedes,
		// and an end block event follows, any other event.
		if((o2 instanceof BlockEvent) && ((BlockEvent)o2).begin == e1.begin) return 0;
		compare = e1.begin ? -1 : 1;
		return compare;
	}

	EventOrderComparator(EventAccessMarker marker) {
		this();
	}
}
