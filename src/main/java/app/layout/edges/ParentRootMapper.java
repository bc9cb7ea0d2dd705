/*
 * Maps an object to its parent's id, except that when that parent is one of the roots it maps to
 * the root's own parent id. Example: parent id p resolves to root r, so the result is the
 * provider's value for r.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.NodeList;
import app.util.Mapper;
import java.util.Map;

class ParentRootMapper extends Mapper {
    private final Map id2Node;
    private final BoolDataProvider parentIdKey;
    private final NodeList roots;
    private final RootAssigner rootAssigner;

    ParentRootMapper(RootAssigner assigner, BoolDataProvider key, Map id2Node, NodeList roots) {
        this.rootAssigner = assigner;
        parentIdKey = key;
        this.id2Node = id2Node;
        this.roots = roots;
    }

    public Object get(Object gen) {
        Object parentId = parentIdKey.get(gen);
        Object parent = id2Node.get(parentId);
        return roots.contains(parent) ? parentIdKey.get(parent) : parentId;
    }
}
