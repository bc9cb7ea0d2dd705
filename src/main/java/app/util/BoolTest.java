package app.util;

/** A test on one object. */
public interface BoolTest {
    boolean test(Object o);
}
