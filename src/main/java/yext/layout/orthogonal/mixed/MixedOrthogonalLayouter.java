/*
 * Runs a grid-based orthogonal layout on a graph with edge groups. doLayout puts its own partition
 * orientation on the graph and creates a temporary side map, then lets GroupMaker build the
 * groups. It then configures GridLayouter with either a compact placer and router or a mixed
 * placer with a spline router, runs it, and undoes its changes. The setters must be called before
 * doLayout, which reads the fields once. The order inside doLayout matters: groups come before
 * port assignment, cleanUp comes before the group map is disposed, and the old orientation is
 * restored last.
 */
package yext.layout.orthogonal.mixed;

import app.table.Fingerprint;
import app.layout.LabelKeys;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.layout.PartitionOrientation;
import yext.layout.orthogonal.OrthogonalKeys;
import app.layout.grid.SegmentLengthConfig;
import yext.layout.orthogonal.routing.CompactRouter;
import yext.layout.orthogonal.routing.DefaultEdgeRouter;
import yext.layout.orthogonal.routing.EdgeRouter;
import yext.layout.orthogonal.routing.PlacementSettings;
import yext.layout.orthogonal.routing.PostProcessor;
import yext.layout.orthogonal.core.EdgeGroupMapper;
import yext.layout.orthogonal.core.GridLayouter;
import yext.layout.orthogonal.core.RouterStage;
import yext.layout.router.CompactPlacer;
import yext.layout.router.EdgePlacer;
import yext.layout.orthogonal.mixed.ports.MixedEdgePlacer;
import yext.layout.orthogonal.mixed.ports.PortAssigner;
import app.graph.BoolDataProvider;
import app.graph.EdgeMap;
import app.graph.Cursor;
import app.graph.NodeMap;
import app.util.DataProviders;
import yext.util.Log;
import yext.util.Timer;

public class MixedOrthogonalLayouter implements LayoutContext, OrthogonalConstants
{
	private static final String PARTITION_ORIENTATION_KEY = "PARTITION_ORIENTATION_DPKEY";
	private BoolDataProvider sourceGroupKey;
	private BoolDataProvider targetGroupKey;
	/**
	 * Passed both to GridLayouter and to PlacementSettings.
	 */
	private int minSpacing = 25;
	private boolean compactMode;
	private boolean reroute = true;
	/**
	 * Used only in non-compact mode, by MixedEdgePlacer.
	 */
	private int bendLimit = 50;
	protected short primarySide = 1;
	/**
	 * Only the secondary side and axis are handed to PlacementSettings in doLayout.
	 */
	protected short secondarySide = 0;
	protected short primaryAxis = 1;
	protected short secondaryAxis = 0;
	private short mode = MODE_TWO;
	  /**
	   * Used only in non-compact mode, as the inner router of SplineRouter. The local variable
	   * router in doLayout hides this field.
	   */
	  protected EdgeRouter router = new DefaultEdgeRouter();
	  private boolean preferStraight = false;
	  private boolean runCleanup = true;
	  private boolean allowBends = false;
	  private boolean consistent = false;
	  private boolean forceOrtho = false;
	  private SegmentLengthConfig nodeInfo;
	private PartitionOrientation layoutContext;
	private boolean fixedPorts;
	private boolean ignoreLabels;
		
	public MixedOrthogonalLayouter(PartitionOrientation layoutContext)
	{
		this.layoutContext = layoutContext;
	}

	public SegmentLengthConfig getNodeInfo()
	{
		return nodeInfo;
	}

	public void setNodeInfo(SegmentLengthConfig nli)
	{
		nodeInfo = nli;
	}

	public boolean isForceOrtho()
	{
		return forceOrtho;
	}

	public void setForceOrtho(boolean f)
	{
		forceOrtho = f;
	}

	  public boolean isConsistent()
	  {
	  	return consistent;
	  }

	  public void setConsistent(boolean consistent)
	  {
	  	this.consistent = consistent;
	  }

	  public boolean isIgnoreLabels()
	  {
	    return ignoreLabels;
	  }

	  public void setIgnoreLabels(boolean ignoreLabels)
	  {
	    this.ignoreLabels = ignoreLabels;
	  }

	  public boolean isFixedPorts()
	  {
	  	return fixedPorts;
	  }

	  public void setFixedPorts(boolean fix)
	  {
	  	fixedPorts = fix;
	  }

	  public int getSpacing()
	{
		return minSpacing;
	}

	public void setSpacing(int s)
	{
		minSpacing = s;
	}

	public boolean isCompactMode()
	{
		return compactMode;
	}

	public void setCompactMode(boolean cpac)
	{
		compactMode = cpac;
	}

	public void setPrimarySide(short side)
	{
		primarySide = side;
	}

	public short getPrimarySide()
	{
		return primarySide;
	}

	public short getSecondarySide()
	{
		return secondarySide;
	}

	public void setSecondarySide(short side)
	{
		secondarySide = side;
	}

	public short getPrimaryAxis()
	{
		return primaryAxis;
	}

	public void setPrimaryAxis(short axis)
	{
		primaryAxis = axis;
	}

	public void setSecondaryAxis(short axis)
	{
		secondaryAxis = axis;
	}

	public short getSecondaryAxis()
	{
		return secondaryAxis;
	}

	public void setMode(short mode)
	{
		this.mode = mode;
	}

	public short getMode()
	{
		return mode;
	}

	public boolean isReroute()
	{
		return reroute;
	}

	public void setReroute(boolean reroute)
	{
		this.reroute = reroute;
	}

	public int getBendLimit()
	{
		return bendLimit;
	}

	public void setBendLimit(int limit)
	{
		bendLimit = limit;
	}

	  public void setRouter(EdgeRouter r) {
	    this.router = r;
	  }

	  public EdgeRouter getRouter() {
	    return router;
	  }

	  public void setPreferStraight(boolean preferStraight) {
	    this.preferStraight = preferStraight;
	  }

	  public void setRunCleanup(boolean runCleanup) {
	    this.runCleanup = runCleanup;
	  }

	  public void setAllowBends(boolean allowBends) {
	    this.allowBends = allowBends;
	  }

	  /**
	   * No preconditions are checked, so every graph is accepted.
	   */
	  public boolean canLayout(Graph core) {
	    // no preconditions to check
	    return true;
	  }

	public void doLayout(Graph graph)
	{
		long lkey = lookupKey ^ 0x53fc6970a5d6L;
		
		// The previous orientation is saved so that it can be put back at the end of doLayout.
		PartitionOrientation oldOrientation = (PartitionOrientation)graph.getDataProvider(PARTITION_ORIENTATION_KEY).get(graph);		
		graph.setDataProvider(PARTITION_ORIENTATION_KEY,DataProviders.wrap(layoutContext));

		new Timer();
		NodeMap sideMap = graph.createNodeMap();		
		graph.setDataProvider(PlacementSettings.SIDE_KEY, sideMap);
		
		Cursor nodeCursor = graph.nodeCursor();
		while(nodeCursor.valid())
		{
			// Every node starts with the same side value 5 before the map is passed to
			// createGroups.
			sideMap.set(nodeCursor.current(),5);
			nodeCursor.next();
		}
					
		GroupMaker groupMaker = new GroupMaker();
		// PathValueMerger copies this map's configs onto edges split while the group maker works.
		// The grid layouter reads the map from the graph and keeps the segment lengths it asks.
		EdgeMap weightMap = (EdgeMap) graph.getDataProvider(OrthogonalKeys.SEGMENT_CONFIG_KEY);
		groupMaker.setEdgeListener(new PathValueMerger(this,graph,weightMap));
					 			 
		groupMaker.setCompactMode(compactMode);


		// Kept in fields and passed to createGroups together with the side map.
		sourceGroupKey = graph.getDataProvider(Group.SOURCE_GROUP_KEY);
		targetGroupKey = graph.getDataProvider(Group.TARGET_GROUP_KEY);

		// Per-node group map filled by createGroups. It is shared with assignPorts, with the
		// placer and router, and with cleanUp, and disposed only after all of them.
		NodeMap edgeGroup = graph.createNodeMap();
		        
		groupMaker.createGroups(graph,edgeGroup,sourceGroupKey,targetGroupKey,sideMap);
			   
		GridLayouter layouter = new GridLayouter();
		layouter.setSpacing(minSpacing);
		layouter.setIgnoreLabels(isIgnoreLabels());
		layouter.setSegmentConfig(nodeInfo);
		EdgeMap bendMap = null;
		PortAssigner portAssigner = null;
		EdgeMap indexMap = null;
		EdgeMap groupIndexMap = null;
		EdgeMap edgeDependency = null;
		EdgePlacer edgePlacer;
		RouterStage router;				
		if (compactMode)
		{
		  // One bend map is shared by CompactPlacer and CompactRouter. The router uses limit 100
		  // and step 20.
		  bendMap = graph.createEdgeMap();
		  CompactPlacer compactMask = new CompactPlacer();
		  compactMask.setEnabled(true);
		  compactMask.setEdgeMap(bendMap);
		  edgePlacer = compactMask;
		  CompactRouter compactRouter = new CompactRouter();
		  compactRouter.setBendMap(bendMap);
		  compactRouter.setLimit(100);
		  compactRouter.setStep(20);
		  router = compactRouter;
		} 
		else //compactMode == false 
		{
		  // assignPorts fills groupIndexMap and edgeDependency. indexMap starts empty. The placer
		  // and the spline router receive the same maps, port assigner and groups, so both see the
		  // same state.
		  portAssigner = new PortAssigner(graph);
		  indexMap = graph.createEdgeMap();
		  groupIndexMap = graph.createEdgeMap();
		  edgeDependency = graph.createEdgeMap();
			     
		  groupMaker.assignPorts(graph,portAssigner,groupIndexMap, edgeGroup, edgeDependency);
		  MixedEdgePlacer mainRouter = new MixedEdgePlacer();
		  mainRouter.setPortAssigner(portAssigner);
		  mainRouter.setGroupIndexMap(groupIndexMap);
		  mainRouter.setEnabled(true);
		  mainRouter.setGroupMap(edgeGroup);
		  mainRouter.setIndexMap(indexMap);
		  mainRouter.setDependencyMap(edgeDependency);
		  mainRouter.setReroute(reroute);
		  mainRouter.setGroups(groupMaker.getGroups());
		  mainRouter.setBendLimit(bendLimit);
		  edgePlacer = mainRouter;
		  SplineRouter splineRouter = new SplineRouter();
		  splineRouter.setAllowBends(allowBends);
		  splineRouter.setPortAssigner(portAssigner);
		  splineRouter.setGroupIndexMap(groupIndexMap);
		  splineRouter.setFixedPorts(fixedPorts);
		  splineRouter.setIndexMap(indexMap);
		  splineRouter.setGroupMap(edgeGroup);
		  splineRouter.setDependencyMap(edgeDependency);
		  splineRouter.setGroups(groupMaker.getGroups());
		  // this.router is the configurable field, not the local stage being built.
		  splineRouter.setRouter(this.router);
		  router = splineRouter;
		}
		
		PlacementSettings eplaceSettings = new PlacementSettings();
		eplaceSettings.setPreferStraight(preferStraight);
		eplaceSettings.setSpacing(getSpacing());
		eplaceSettings.setSecondarySide(secondarySide);
		eplaceSettings.setSecondaryAxis(secondaryAxis);
		eplaceSettings.setMode((int) mode);
		eplaceSettings.setActive(true);
		
		layouter.setEdgePlacer(edgePlacer);
		layouter.setRouter(router);
		layouter.setSettings(eplaceSettings);
		    
		layouter.setPostProcessor(new PostProcessor());
		// Label layout is switched on only when the graph has an edge label layout provider.
		layouter.setLabelLayoutEnabled(graph.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY) != null);
		layouter.setConsistent(consistent);			
		// init is called after all setters and before doLayout.
		layouter.init();
		
		layouter.doLayout(graph);

		// cleanUp still needs edgeGroup, so it must run before the map is disposed.
		if (runCleanup)
		{			
			groupMaker.cleanUp(graph,edgeGroup);
		}
		
		// The choice must match the branch taken above, because portAssigner and the three edge
		// maps exist only in non-compact mode, and bendMap only in compact mode.
		if (compactMode)
		{
			graph.dispose(bendMap);
		}
		else
		{
			portAssigner.dispose();
			graph.dispose(indexMap);
			graph.dispose(groupIndexMap);
			graph.dispose(edgeDependency);
		}
		graph.dispose(edgeGroup);
		
				
		groupMaker.restore(graph);
		   		
		graph.removeDataProvider(PlacementSettings.SIDE_KEY);  
		graph.dispose(sideMap);
		// The side provider is removed and the saved orientation is wrapped again, which leaves
		// the graph's providers as they were on entry.
		graph.setDataProvider(PARTITION_ORIENTATION_KEY,DataProviders.wrap(oldOrientation));  
	}

	/**
	 * Logs the graph's node and edge counts at info level.
	 */
	protected void logMapCounts(app.graph.Graph graph)
	{
		long lkey = lookupKey ^ 0x50a25a7bc6e3L;
		Log.info("Node Map Count: " + graph.nodeCount());
		Log.info("Edge Map Count: " + graph.edgeCount());
	}

  /**
   * applyEdgeMap and clearState do nothing, and getRoutingPasses always returns 0.
   */
  public void applyEdgeMap(EdgeGroupMapper edgeMapper) {}

  public void clearState() {}

  public int getRoutingPasses() {
    return 0;
  }
  
  private static final long lookupKey = Fingerprint
		.register( -7588674248179648607L, 338662339885948454L, null)
		.nextValue( 244394432544684L);
}
