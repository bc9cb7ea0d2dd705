/*
 * Hash key built from two arbitrary objects, either of which may be null. Two keys are equal when
 * both parts are equal or both null. The nodeEdge field is stored but takes no part in equality or
 * hashing.
 */
package diagram.layout.rows;

class CompositeKey {
    private final NodeEdge nodeEdge;
    private final Object first;
    private final Object second;

    private CompositeKey(NodeEdge nodeEdge, Object first, Object second) {
        this.nodeEdge = nodeEdge;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CompositeKey that = (CompositeKey) o;

        if (second != null ? !second.equals(that.second) : that.second != null) {
            return false;
        }
        if (first != null ? !first.equals(that.first) : that.first != null) {
            return false;
        }

        return true;
    }

    /**
     * Combines the part hashes as 31 * hash(first) + hash(second), counting null as 0, which keeps
     * it consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
