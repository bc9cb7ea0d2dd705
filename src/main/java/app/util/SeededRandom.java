package app.util;

import java.util.Random;

/** A random source that always starts from the given seed. */
public class SeededRandom extends Random {
  public SeededRandom(long seed) {
    // Equal seeds give equal sequences of values.
    super(seed);
  }
}
