package app.layout.orthogonal;

/**
 * A second layouter of a LayoutPolicy that LabelLayoutStep hands its owner key to. Nothing in the
 * project creates one or says how it routes, so it only stores the owner key.
 */
public class NodeRouter {
    private Object owner;

    public void setOwner(Object owner) {
        // Replaces any key set before; the key is kept as given, null included.
        this.owner = owner;
    }
}
