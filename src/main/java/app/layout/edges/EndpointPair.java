/*
 * Picks one start cell and one end cell, preferring the primary cell and falling back to the
 * alternate only when the primary is null. It records which one was chosen, and the static
 * accessors read that choice.
 */
package app.layout.edges;

import app.graph.ListCell;

final class EndpointPair {

  private ListCell start;
  private ListCell end;
  private boolean startIsAlternate;
  private boolean endIsAlternate;

  public EndpointPair(ListCell startPrimary, ListCell startAlternate,
    ListCell endPrimary, ListCell endAlternate) {
    // The primary wins when both cells are non-null. When both are null, start stays null and
    // startIsAlternate stays false; the end follows the same rule.
    if (startPrimary != null) {
      start = startPrimary;
      startIsAlternate = false;
    } else if (startAlternate != null) {
      start = startAlternate;
      startIsAlternate = true;
    }
    if (endPrimary != null) {
      end = endPrimary;
      endIsAlternate = false;
    } else if (endAlternate != null) {
      end = endAlternate;
      endIsAlternate = true;
    }
  }

  static ListCell getStart(EndpointPair pair) {
    return pair.start;
  }

  static ListCell getEnd(EndpointPair pair) {
    return pair.end;
  }

  static boolean isEndAlternate(EndpointPair pair) {
    return pair.endIsAlternate;
  }

  static boolean isStartAlternate(EndpointPair pair) {
    return pair.startIsAlternate;
  }
}
