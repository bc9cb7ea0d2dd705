/*
 * Numbers the layers found on grouped nodes and reorders the nodes inside each group by those
 * numbers. buildLayers must run first, because it sets hasLayers, the layers table and each
 * Layer's index. reorderNodes reads those indices into a per-node scratch array that it hands to a
 * LayerComparator, and it returns at once when no layers were built. layerAt maps a number back to
 * its layer, and getLane keeps one Lane per index.
 */
package app.layout.edges;

import app.layout.Graph;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts group nodes into layer order.
 */
class RankSorter
{
    /**
     * Set once buildLayers has seen at least one layer, and never cleared.
     */
    private boolean hasLayers = false;
    private Layer[] layers = null;
	

    public RankSorter()
    {
    }


    /*
     * Sorts the nodes of each group by the index of their layer.
     */
    public void reorderNodes
    (
        Graph localInputGraph,
        NodeGroupList groups,
        NodeDataMap placements
    )
    {
        if(!hasLayers)
            return;
        // Indexed by node.index(), so every grouped node must belong to localInputGraph; each slot
        // holds the node's layer number, or -1 when it has no layer.
        final int[] scratch = new int[localInputGraph.nodeCount()];
        final LayerComparator comp = new LayerComparator(this, scratch);
        for
        (
          app.graph.Cursor nc = localInputGraph.nodes();
          nc.ok();
          nc.next()
        )
        {
            app.graph.Node node = nc.node();
            Layer nodeFolderLevel = placements.getData(node).getLayer();
            scratch[node.index()] = nodeFolderLevel == null ? -1 : nodeFolderLevel.getIndex();
        }
        app.graph.Node[] tmp = null;
        for (int p = 0; p < groups.size(); ++p)
        {
            NodeGroup group = groups.get(p);

                // check whether we actually need to sort.
            boolean sortIsUnnecessary = true;
            int lastLevel = -1;
            for
            (
              app.graph.ListCell mc = group.getNodes().firstCell();
              mc != null;
              mc = mc.next()
            )
            {
                app.graph.Node node = (app.graph.Node) mc.getValue();
                final int i = node.index();
                // Nodes without a layer are skipped, and a group is left alone when the numbers of
                // the others never fall: levels 0, -1, 2, 1 need a sort because 1 follows 2.
                if(scratch[i] >= 0)
                {
                    if(scratch[i] < lastLevel)
                    {
                        sortIsUnnecessary = false;
                        break;
                    }
                    else
                    {
                        lastLevel = scratch[i];
                    }
                }
            }
            if(sortIsUnnecessary) {continue;}

            int n = 0;
            int last = -1;
            // The buffer is shared by all groups and only ever grown, so only the first n slots
            // are sorted.
            if(tmp == null || tmp.length < group.getNodes().size())
            {
                tmp = new app.graph.Node[group.getNodes().size()];
            }
            for
            (
              app.graph.ListCell mc = group.getNodes().firstCell();
              mc != null;
              mc = mc.next(), ++n
            )
            {
                app.graph.Node node = (app.graph.Node) mc.getValue();
                int i = node.index();
                int x = scratch[i];
                NodeData sinfo = placements.getData(node);
                if(x < 0)
                {
                    /*
                     * Nodes without a layer take the level seen last.
                     */
                    scratch[i] = last;
                }
                else
                {
                    // A node of type 12 sets last to its own level, while others only raise it:
                    // for levels 2, -1, 1 (type 12), -1, the first unlayered node gets 2 and the
                    // second gets 1.
                    if(sinfo.getType() == 12)
                        {last = x;}
                    else
                        {last = Math.max(last, x);}
                }
                tmp[n] = node;
            }
            app.util.Sorting.sort(tmp, 0, n, comp);
            n = 0;
            for
            (
              app.graph.ListCell mc = group.getNodes().firstCell();
              mc != null;
              mc = mc.next(), ++n
            )
            {
                // Writes the sorted nodes back into the existing cells, so the list keeps its
                // cells and its length.
                mc.setValue(tmp[n]);
            }
            group.setNodes(group.getNodes());

        }
    }


    /*
     * Collects the layers of all grouped nodes, sorts them and renumbers
     * them consecutively, such that equal layers share a number.
     */
    public void buildLayers
    (
        Graph tree,
        NodeGroupList groups,
        NodeDataMap nodeLevel
    )
    {
        final List rankInfo = new ArrayList();
        for (int p = 0; p < groups.size(); ++p)
        {
            NodeGroup group = groups.get(p);
            for
            (app.graph.ListCell mc = group.getNodes().firstCell(); mc != null; mc = mc.next() )
            {
                Layer sinfo = nodeLevel.getData((app.graph.Node) mc.getValue()).getLayer();
                if(sinfo != null) {rankInfo.add(sinfo);}
            }
        }
        // Without any layer nothing is built, and hasLayers keeps its value.
        if(rankInfo.size() > 0)
        {
            final Layer[] layers = new Layer[rankInfo.size()];
            this.hasLayers = true;
            app.util.Sorting.sort(rankInfo, null);
            int last = 0;
            Layer l = (Layer) rankInfo.get(0);
            layers[last] = l;
            l.setIndex(last);
            for (int i = 1; i < rankInfo.size(); ++i)
            {
                Layer next = (Layer) rankInfo.get(i);
                // Each layer that compares greater than the one before it opens a new number, and
                // the others repeat it: A, B, B2, C with B equal to B2 get 0, 1, 1, 2, and
                // this.layers becomes A, B, C.
                if(next.compareTo(l) > 0)
                {
                    ++last;
                    layers[last] = next;
                }
                next.setIndex(last);
                l = next;
            }
            this.layers = new Layer[last + 1];
            System.arraycopy(layers, 0, this.layers, 0, this.layers.length);
        }
    }


    /*
     * Returns the layer with the given number, or null if there is none.
     */
    Layer layerAt(int nr)
    {
        // Returns null before any layer was built or for a number outside 0..layers.length-1.
        return(layers == null) || (nr < 0) || (nr >= layers.length)
            ? null : layers[nr];
    }

    private final java.util.Map lanes = new java.util.HashMap();

    /** The lane with the given index, created on first request. */
    Lane getLane(int index)
    {
        // Boxes the index so that equal indices find the same map entry and hence the same Lane.
        Integer key = new Integer(index);
        Lane lane = (Lane) lanes.get(key);
        if (lane == null)
        {
            lane = new Lane(index);
            lanes.put(key, lane);
        }
        return lane;
    }
}
