package app.layout2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A counter together with a map of entries.
 */

class CounterMap implements Serializable {
  int size;
  Map entries;
  /**
   * Starts with a zero count and an empty HashMap; size is a separate field.
   */
  CounterMap() {
    this.size = 0;
    this.entries = new HashMap();
  }
}
