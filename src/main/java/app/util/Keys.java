package app.util;

/** Data provider keys made from ids: equal ids give equal keys. */
public final class Keys {
  private Keys() {
  }

  public static Object of(Object id) {
    // The key is a String, so ids with equal toString give equal keys.
    return "app.util.Keys." + id;
  }
}
