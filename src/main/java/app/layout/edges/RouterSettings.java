package app.layout.edges;

import app.layout.PortCandidate;

/**
 * The routing mode and limit, and the rank of a port candidate's side.
 */
interface RouterSettings {
  byte getMode();

  int getLimit();

  /** The rank of the candidate's side from the given rank per side kind. */
  int rankOf(int top, int bottom, int fallback, int right, int left, int any, PortCandidate candidate);
}
