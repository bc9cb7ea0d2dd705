/*
 * Declares a settable integer level and an active flag.
 */
package app.layout.edges;

public interface Indexed {
    void setLevel(int index);
    int getLevel();
    boolean isActive();
}
