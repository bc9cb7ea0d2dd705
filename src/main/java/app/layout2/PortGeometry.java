package app.layout2;

/**
 * The side indices of the self-loop router: 0 north (negative y), 1 east, 2 south, 3 west, so
 * that (i + 1) & 3 is the next side clockwise.
 */
final class PortGeometry {
  /** The index of a side flag (1 north, 4 east, 2 south, 8 west); other values give def. */
  static int toSideIndex(byte side, int def) {
    // Flags are single bits, so a combined value such as 5 falls through to def.
    switch (side) {
      case 1:
        return 0;
      case 4:
        return 1;
      case 2:
        return 2;
      case 8:
        return 3;
      default:
        return def;
    }
  }
}
