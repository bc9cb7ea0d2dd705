/*
 * Pairs an edge with a point so the pair can serve as a hash key: equality and hash code depend
 * only on the two fields, each compared by its own equals, and null fields are allowed.
 */
package app.layout.edges;

    /**
     * Hash key made of an edge and a point.
     * <p/>
     * The class maintains its own hashcode and equals methods.
     */
    class PairKey
    {
        private final app.geom.Point node;
        private final app.graph.Edge edge;

        private PairKey(app.graph.Edge edge, app.geom.Point node)
        {
            this.edge = edge;
            this.node = node;
        }

        PairKey(app.graph.Edge edge, app.geom.Point node, AccessTag tag)
        {
            this(edge, node);
        }


        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
    
            final PairKey pair = (PairKey) o;
    
            if (edge != null ? !edge.equals(pair.edge) : pair.edge != null) return false;
            if (node != null ? !node.equals(pair.node) : pair.node != null) return false;
    
            return true;
        }


        public int hashCode()
        {
            // Example: a point hashing to 5 and an edge hashing to 7 give 31*5+7 = 162, and a null
            // field contributes 0.
            int result = node != null ? node.hashCode() : 0;
            result = 31 * result + (edge != null ? edge.hashCode() : 0);
            return result;
        }

        
    }
