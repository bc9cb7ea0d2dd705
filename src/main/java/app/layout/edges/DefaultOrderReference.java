package app.layout.edges;

/**
 * An order reference: kind (1 after, -1 before, 0 same order, 2/-2 self), reference and the range
 * of allowed distances.
 */
class DefaultOrderReference implements OrderReference {
  final byte kind;
  final Object reference;
  final int first;
  final int last;

  DefaultOrderReference(byte kind, Object reference, int value) {
    // A single value gives the range [value, value], so a distance of 3 allows exactly 3.
    this(kind, reference, value, value);
  }

  DefaultOrderReference(byte kind, Object reference, int first, int last) {
    this.kind = kind;
    this.reference = reference;
    this.first = first;
    this.last = last;
  }
}
