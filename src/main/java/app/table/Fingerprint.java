package app.table;

/** A value mixed from two longs and an object; each step mixes one more long into it. */
public class Fingerprint {
  private final long state;

  private Fingerprint(long state) {
    this.state = state;
  }

  public static Fingerprint register(long a, long b, Object o) {
    // The state is mixed once here. For example, a=2, b=3 and a null o give 2*31+3 = 65, xor 0, so
    // 65.
    return new Fingerprint((a * 31 + b) ^ (o == null ? 0 : o.hashCode()));
  }

  public static Fingerprint of(long a, long b, Object o) {
    return register(a, b, o);
  }

  public static Fingerprint create(long a, long b, Object o) {
    return register(a, b, o);
  }

  public long nextValue(long v) {
    // The state never changes, so calls do not chain; each call mixes v into the same state. With
    // state 65 and v=1 the result is 2016. Long overflow wraps without error.
    return state * 31 + v;
  }

  public long value(long v) {
    return nextValue(v);
  }

  public long derive(long v) {
    return nextValue(v);
  }

  public long mix(long v) {
    return nextValue(v);
  }
}
