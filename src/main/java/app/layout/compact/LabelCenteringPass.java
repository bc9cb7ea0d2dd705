/*
 * Moves each placed node's box so that the box is centered on the node's placement point. With a
 * grouping provider, the group nodes are walked and their boxes come from the inner provider.
 * Otherwise the provider's own nodes and boxes are used. Nodes that have no placement in the
 * context are skipped.
 */
package app.layout.compact;

import java.util.Iterator;
import app.graph.NodeList;
import app.layout.Graph;
import app.layout.GroupingProvider;
import app.layout.LayoutDataProvider;
import app.layout.NodeBox;

public class LabelCenteringPass extends CompactPass
{
    public LabelCenteringPass(PassContext context, Graph provider) 
    { super(context, provider); }
    
    
    public void centerLabels()
    {
        LayoutDataProvider dataProvider;
        
        Iterator nodes;
        
        //if grouping, the nodes passed in are the group nodes
        if(provider instanceof GroupingProvider)
        {
            // Group nodes are iterated, but their boxes are looked up in the provider wrapped by
            // the grouping.
            NodeList groupNodes = ((GroupingProvider)provider).groupNodes();
            dataProvider = ((GroupingProvider)provider).provider();
            
            nodes = groupNodes.iterator();
            
            if(LayoutFlags.disabled)
            {
                nodes = provider.iterator();
                dataProvider = provider;
            }
        }
        else
        {
            nodes = provider.iterator();
            dataProvider = provider;
        }
        
        while(nodes.hasNext())
        {
            Object node = nodes.next();
            Placement placement = context.find(node);
            
            if(placement == null) continue; //node has no placement
            
            NodeBox box = dataProvider.nodeBox(node);
            
            double height = box.height();
            double width = box.width();
            
            // Converts the center to the lower-left corner: a 40 x 20 box placed at (100, 50) gets
            // position (80, 40).
            double left = placement.x() - (width / 2.0);
            double bottom = placement.y() - (height / 2.0);
            
            box.setPosition(left, bottom);
            
            if(LayoutFlags.disabled)
                break;
        }
    }
}
