package genealogy;

import app.layout.LayoutStage;
import app.layout.ByteFlag;
import app.layout.Graph;
import app.layout.EdgeLabelKeys;
import app.layout.edges.EdgeSettings;
import app.layout.edges.RoutingParameters;
import app.layout.edges.NodeLayoutDescriptor;
import app.layout.edges.SequenceConstraintFactory;
import app.layout2.LayeredCoreLayouter;
import app.layout.MultiStageLayouter;
import app.layout.PortStage;
import app.layout.LayoutContext;
import app.layout.RecursiveGroupLayouter;
import app.layout.grouping.GroupingStage;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;
import app.layout.orthogonal.MarkedEdgeKeys;
import app.layout.orthogonal.MarkedEdgeRouter;
import app.geom.Insets2;
import app.geom.Point;
import app.graph.NodeList;
import app.graph.EdgeMap;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.graph.GraphStructureException;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.KeyedMap;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Layouter for family trees.
 * <p>
 * The node DataProvider registered with {@link #FAMILY_TYPE_KEY} must be registered to the
 * input graph before the layout is calculated. It tells for each node whether it represents
 * a family or an individual.
 * </p>
 */
public class FamilyTreeLayouter extends MultiStageLayouter {

  /** Guard flag; always false. */
  public static final boolean unwinding = false;

  /**
   * The key used to register a node DataProvider that defines the
   * family type of a node. Nodes representing an individual must either
   * return {@link #MALE_VALUE} or {@link #FEMALE_VALUE}.
   * Nodes representing a family must return {@link #FAMILY_VALUE}.
   */
  public static final String FAMILY_TYPE_KEY =
      "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE";

  /**
   * The value indicating that a node represents a family.
   */
  public static final String FAMILY_VALUE = "FAMILY";
  
  /**
   * The value indicating that a node represents a male individual.
   */
  public static final String MALE_VALUE = "MALE";

  /**
   * The value indicating that a node represents a female individual.
   */
  public static final String FEMALE_VALUE = "FEMALE";
  
  /**
   * Top alignment value.
   */
  public static final int ALIGN_TOP = -1;
  /**
   * Center alignment value.
   */
  public static final int ALIGN_CENTER = 0;
  /**
   * Bottom alignment value.
   */
  public static final int ALIGN_BOTTOM = 1;
  
  private EdgeMap groupNodes;
  private EdgeMap familyEdges;
  private EdgeMap portMap;
  private EdgeMap sideMap;
  private NodeMap layouters;
  private NodeMap nodeNames;
  private NodeMap groupIds;
  private NodeMap rootFlags;
  private NodeMap boundsMap;
  private NodeMap familyNodeData;
  private NodeMap sizeMap;

  private LayoutContext coreLayouter;
  
  private boolean enabled = true;
  private double groupSpacing = 30;
  private double rowSpacing = 10;
  private boolean compact = true;
  private boolean balanced = false;
  private int alignment = ALIGN_CENTER;
  
  /**
   * Mode constant.
   */
  public final static int MODE_DEFAULT = 0;
  /**
   * Mode constant.
   */
  public final static int MODE_ONE = 1;
  /**
   * Mode constant.
   */
  public final static int MODE_TWO = 2;
  /**
   * Mode constant.
   */
  public final static int MODE_THREE = 3;
  /**
   * Mode constant.
   */
  public final static int MODE_FOUR = 4;
    
  private int mode = MODE_DEFAULT;
  
  private SequenceConstraintFactory edgeRouter = null;
  
  /**
   * Creates the <code>FamilyTreeLayouter</code>.
   */
  public FamilyTreeLayouter() {
    // Turns off the inherited stage flag and sets the port stage to 12 before any layout runs.
    super();
    setGroupStageEnabled(false);
    PortStage portStage = (PortStage) getPortStage();
    portStage.setOption(12);
    coreLayouter = null;
  }
  
  /**
   * Returns the layouter that is used to compute the layout of the family nodes.
   * It is created on first access and aligned according to {@link #getAlignment()}.
   * @return the layouter that is used to compute the layout of the family nodes
   */
  public LayoutContext getCoreLayouter() {
    if(coreLayouter == null) {
      LayeredCoreLayouter ftl = new LayeredCoreLayouter();
      EdgeSettings es = ftl.getEdgeSettings();
      RoutingParameters router = new RoutingParameters((byte) 0);
      es.setParameters(router);
      es.setMinLength(60.0);
      es.setFirstSegmentLength(20.0);
      NodeLayoutDescriptor er = ftl.getNodeLayoutDescriptor();
      // Any other alignment value leaves the router default; setAlignment rejects such values.
      switch(alignment){
        case ALIGN_CENTER:
          er.setLayerAlignment(0.5);
          break;
        case ALIGN_TOP:
          er.setLayerAlignment(0.0);
          break;
        case ALIGN_BOTTOM:
          er.setLayerAlignment(1.0);
          break;
      }
      coreLayouter = ftl;
    }
    return coreLayouter;
  }

  /**
   * Returns whether the default core layouter is used in the default mode.
   */
  private boolean usesFamilyCore(){
    if(!enabled || mode != MODE_DEFAULT){
      return false;
    }
    LayoutContext coreLayouter = getCoreLayouter();
    // A wrapping stage is unwrapped once so the check also sees a LayeredCoreLayouter that is wrapped.
    if(coreLayouter instanceof LayoutStage){
      coreLayouter = ((LayoutStage)coreLayouter).getChildLayouter();
    }
    return coreLayouter instanceof LayeredCoreLayouter;
  }
  
  /**
   * Sets the layouter that is used to compute the layout of the family nodes.
   * @param core the layouter that is used to compute the layout of the family nodes
   */
  public void setCoreLayouter(LayoutContext core) {
    coreLayouter = core;
  }

  /**
   * Sets the group spacing. Negative values are rejected.
   */
  public void setGroupSpacing(double spacing) {
    if(spacing < 0) {
      throw new IllegalArgumentException();
    }
    groupSpacing = spacing;
  }

  /**
   * Gets the group spacing.
   */
  public double getGroupSpacing() {
    return groupSpacing;
  }
  
  /**
   * Sets the row spacing. Negative values are rejected.
   */
  public void setRowSpacing(double spacing) {
    if(spacing < 0) {
      throw new IllegalArgumentException();
    }
    rowSpacing = spacing;
  }

  /**
   * Gets the row spacing.
   */
  public double getRowSpacing() {
    return rowSpacing;
  }

  /**
   * Specifies whether the compact style is used.
   * This feature is enabled by default.
   */
  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  /**
   * Returns whether the compact style is used.
   * @see #setCompact(boolean)
   */
  public boolean isCompact() {
    return compact;
  }

  /**
   * Specifies whether the balanced style is used.
   * The default value is <code>false</code>.
   */
  public void setBalanced(boolean balanced){
    this.balanced = balanced;
  }

  /**
   * Returns whether the balanced style is used.
   * @see #setBalanced(boolean)
   */
  public boolean isBalanced(){
    return balanced;
  }
  
  /**
   * Returns the alignment for the family nodes within individual rows.
   * Possible values are: {@link #ALIGN_TOP}, {@link #ALIGN_CENTER} and {@link #ALIGN_BOTTOM}.
   * In the default configuration, the result of this method is {@link #ALIGN_CENTER}.
   * @return the alignment for the family nodes within individual rows
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the alignment for the family nodes within individual rows.
   * Possible values are: {@link #ALIGN_TOP}, {@link #ALIGN_CENTER} and {@link #ALIGN_BOTTOM}.
   * The default value is {@link #ALIGN_CENTER}.
   * @param alignment the alignment for the family nodes within individual rows.
   */
  public void setAlignment(int alignment) {
    double a = 0.0d;
    switch(alignment){
    case ALIGN_TOP:
      a = 0.0d;
      break;
    case ALIGN_CENTER:
      a = 0.5d;
      break;
    case ALIGN_BOTTOM:
      a = 1.0d;
      break;
    default:
      throw new IllegalArgumentException("Unknown alignment.");
    }
    // A core layouter that already exists and is a LayeredCoreLayouter is updated directly; others keep the value
    // they had, and a core layouter created later reads this field.
    if(coreLayouter != null){
      if(coreLayouter instanceof LayeredCoreLayouter){
        ((LayeredCoreLayouter)coreLayouter).getNodeLayoutDescriptor().setLayerAlignment(a);
      }
    }
    this.alignment = alignment;
  }

  /**
   * Returns whether the family type data of the graph is valid: a family node has at most
   * two predecessors and none of them is a family, while all predecessors of an individual
   * are families.
   */
  protected boolean canLayoutCore(Graph graph) {
    // Returns false when the family provider is not registered.
    BoolDataProvider family = graph.getDataProvider(FAMILY_TYPE_KEY);
    if(family == null) return false;
    for(Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if(FAMILY_VALUE.equals(family.get(node))) {
        // The predecessor count is checked before the loop, so a family with more than two parents
        // fails even if all of them are individuals.
        if(node.predecessors().size() > 2) {
          return false;
        }
        for(Cursor adjs = node.predecessors(); adjs.ok(); adjs.next()) {
          if(FAMILY_VALUE.equals(family.get(adjs.node()))) {
            return false;
          }
        }
      }else{
        for(Cursor adjs = node.predecessors(); adjs.ok(); adjs.next()) {
          if(!FAMILY_VALUE.equals(family.get(adjs.node()))) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public int getMode() {
    return mode;
  }
  
  public void setMode(int mode) {
    switch(mode) {
      case MODE_DEFAULT:
      case MODE_ONE:
      case MODE_TWO:
      case MODE_THREE:
      case MODE_FOUR:
        this.mode = mode;
        break;
      default:
        throw new IllegalArgumentException();
    }
  }
  
  private void collectFamilyTypes(Graph graph) {
    // Stores, for every family node, the value node.inDegree() returns at the time this runs, before
    // any layout step changes the graph.
    familyNodeData = NodeMapFactory.createNodeMap();
    BoolDataProvider family = graph.getDataProvider(FAMILY_TYPE_KEY);
    if(family==null) return;
    for(Cursor nc = graph.nodes(); nc.ok() ; nc.next()) {
      Node node = nc.node();
      if(FAMILY_VALUE.equals(family.get(node))) {
        familyNodeData.set(node, node.inDegree());
      }
    }
  }
  
  private boolean visited[]; 
  private ArrayList multiNodeGroups;
  private NodeList rootGroups;
  
  private void collectFamilySizes(Graph graph) {
    sizeMap = NodeMapFactory.createNodeMap();
    BoolDataProvider family = graph.getDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY);
    if(family==null) return;
    for(Cursor nc = graph.nodes(); nc.ok() ; nc.next()) {
      Node node = nc.node();
      if(FAMILY_VALUE.equals(family.get(node))) {
        sizeMap.set(node, node.outDegree());
      }
    }
  }
  
  /**
   * Needs the family type provider; without it the method throws before it changes the graph.
   */
  protected void layoutCore(Graph graph) {
    BoolDataProvider familyTypeDp = graph.getDataProvider(FAMILY_TYPE_KEY);
    if(familyTypeDp==null){
      throw new IllegalStateException("DataProvider "+FAMILY_TYPE_KEY+" is not registered to the graph.");
    }
    
    EdgeCollector nSize = new EdgeCollector(graph);
    BoolDataProvider groupDp = graph.getDataProvider(GroupingKeys.groupKey);
    BoolDataProvider parentIdDp = graph.getDataProvider(GroupingKeys.parentNodeIdKey);
    BoolDataProvider nodeIdDp = graph.getDataProvider(GroupingKeys.nodeIdKey);
    BoolDataProvider boundsDp = graph.getDataProvider(GroupingKeys.groupNodeInsetsKey);
    EdgeCollector reserveGroupsSize = new EdgeCollector(graph);
    EdgeMap originalEdge = null;
      
    NodeMap groupFlags = NodeMapFactory.createNodeMap();
    NodeMap parentIds = NodeMapFactory.createNodeMap();
    NodeMap nodeIds = NodeMapFactory.createNodeMap();
    NodeMap groupBounds = NodeMapFactory.createNodeMap();
    KeyedMap nameToNode = NodeMapFactory.createKeyedMap();
    NodeList reserveGroups = null;
    
    collectFamilyTypes(graph);
    collectFamilySizes(graph);
    if(groupDp!=null){
      boolean copiedToOutEdges = false;
      originalEdge = graph.createEdgeMap();
      for(EdgeCursor ec = graph.edges();ec.ok();ec.next()){
        Edge edge = ec.edge();
        // An edge whose two ends differ in the group flag crosses a group border; such edges are
        // marked so the partition layouter can route them after the main layout.
        if(groupDp.getBool(edge.source()) != groupDp.getBool(edge.target())){
            originalEdge.setBool(edge,true);
            reserveGroupsSize.collect(edge);
            copiedToOutEdges = true;
        }else{
          originalEdge.setBool(edge,false);
        }
      }
      
      // With no crossing edge the edge map is not needed, so it is released now and the final
      // routing pass is skipped.
      if(!copiedToOutEdges){
        graph.disposeEdgeMap(originalEdge);
        originalEdge = null;
      }
      
      /*
       * the grouping data of the group nodes is copied
       */
      for(Cursor nc = graph.nodes();nc.ok();nc.next()){
        Node node = nc.node();
        if(groupDp.getBool(node)){
          nameToNode.set(nodeIdDp.get(node), node);
          nSize.add(node);
          groupFlags.setBool(node, true);
          parentIds.set(node,parentIdDp.get(node));
          nodeIds.set(node, nodeIdDp.get(node));
          groupBounds.set(node,boundsDp.get(node));
        }
      }
      
      // Always true here, since this block is only entered when groupDp is not null.
      if(groupDp!=null){
        // The caller's grouping providers are taken off the graph because buildFamilyTrees
        // registers its own maps under the same keys.
        graph.removeDataProvider(GroupingKeys.groupKey);
      }
      if(parentIdDp!=null){
        graph.removeDataProvider(GroupingKeys.parentNodeIdKey);
      }
      if(nodeIdDp!=null){
        graph.removeDataProvider(GroupingKeys.nodeIdKey);
      }
      if(boundsDp!=null){
        graph.removeDataProvider(GroupingKeys.groupNodeInsetsKey);
      }
    }
    // build a layouter for the families
    FamilyTreeCore bufferedLayouter = new FamilyTreeCore(this,null); 
    prepareLayout(graph, bufferedLayouter);
    
    if(groupDp!=null){
      LayoutSnapshot groupSnapshot = new LayoutSnapshot(graph);
      for(Cursor groupCursor = graph.nodes();groupCursor.ok();groupCursor.next()){
        Node groupNode = groupCursor.node();
        if(groupSnapshot.isGroupNode(groupNode)){
          ArrayList learnedParentNames = new ArrayList();
          groupFlags.setBool(groupNode, false);
          // keep one child for each distinct parent id
          Iterator children = groupSnapshot.getChildren(groupNode).iterator();
          while(children.hasNext()){
            Node candidate = (Node)children.next();
            Object candidateParentId = parentIdDp.get(candidate);
            if(candidateParentId != null){
              boolean reject = false;
              for(int i=0;!reject && i<learnedParentNames.size();i++){
                // Parent ids are compared by reference, not with equals, so equal but distinct id
                // objects count as different parents.
                reject = candidateParentId == parentIdDp.get(learnedParentNames.get(i));
              }
              if(!reject){
                learnedParentNames.add(candidate);
              }
            }
          }
          
          // No child carries a parent id, so the group takes the ids of its first child; this
          // assumes the group has at least one child.
          if(learnedParentNames.size()==0){
            // take the data of the first child
            Node source = groupSnapshot.getChildren(groupNode).first();
            parentIds.set(groupNode, parentIdDp.get(source));
            nodeIds.set(groupNode, nodeIdDp.get(source));
            continue;
          }
          parentIds.set(groupNode, parentIdDp.get(learnedParentNames.get(0)));
          nodeIds.set(groupNode, nodeIdDp.get(learnedParentNames.get(0)));
          if(learnedParentNames.size() <= 1){
            continue;
          }
          // Drops every entry whose group is the parent group of another entry, keeping only the
          // deepest groups. After a removal the indices are moved back, so the entries that
          // shift into the freed place are still checked.
          for(int i=0;i<learnedParentNames.size();i++){
            Node master = (Node)nameToNode.get(parentIdDp.get(learnedParentNames.get(i)));
            for(int j=0;j<learnedParentNames.size();j++){
              Node slave = (Node)nameToNode.get(parentIdDp.get(learnedParentNames.get(j)));
              if(nodeIdDp.get(slave).equals(parentIdDp.get(master))){
                learnedParentNames.remove(j);
                if(j <= i){
                  i--;
                }
                j--;
              }
            }
          }
          parentIds.set(groupNode, parentIdDp.get(learnedParentNames.get(0)));
          nodeIds.set(groupNode, nodeIdDp.get(learnedParentNames.get(0)));
          if(learnedParentNames.size() == 1){
            continue;
          }
          // Two or more unrelated parent groups remain, so a new group node is inserted below
          // their common ancestor to hold them; these inserted nodes are deleted again after the
          // layout.
          if(reserveGroups == null){
            reserveGroups = new NodeList();
          }
          Node newGroup = graph.createNode();
          reserveGroups.add(newGroup);
          groupFlags.setBool(newGroup, true);
          nodeIds.set(newGroup,newGroup);
          
          // replace the entries by the groups below their common ancestor
          for(int i=1;i<learnedParentNames.size();i++){
            Node ancestor = (Node)learnedParentNames.get(0);
            boolean found = false;
            while(ancestor != null){
              Node ancestorParent = (Node)nameToNode.get(parentIdDp.get(ancestor));
              Node other = (Node)learnedParentNames.get(i);
              while(other != null){
                Node otherParent = (Node)nameToNode.get(parentIdDp.get(other));
                if(otherParent == ancestorParent){
                  if(learnedParentNames.get(0) != ancestor){
                    for(int j=0;j<i;j++){
                      learnedParentNames.set(j, ancestor);
                    }
                  }
                  learnedParentNames.set(i, other);
                  found = true;
                  break;
                }
                other = otherParent;
              }
              if(found){
                break;
              }
              for(int j=0;j<i;j++){
                learnedParentNames.set(j, ancestor);
              }
              ancestor = ancestorParent;
            }
          }
          for(int i=0;i<learnedParentNames.size();i++){
            parentIds.set(learnedParentNames.get(i),newGroup);
          }
          // The inserted group sits under the parent of the first entry, which after the walk
          // above is the shared ancestor.
          parentIds.set(newGroup, parentIdDp.get(learnedParentNames.get(0)));
          nSize.add(newGroup);
        }else{
          groupFlags.setBool(groupNode, false);
          parentIds.set(groupNode, parentIdDp.get(groupNode));
          nodeIds.set(groupNode, nodeIdDp.get(groupNode));
        }
      }
      groupSnapshot.dispose();
    }
    
    EdgePointStage core = new EdgePointStage(this,getCoreLayouter());
    GroupCollapseStage groupedLayouter = new GroupCollapseStage(this,core,nSize,groupDp, groupFlags, parentIds, nodeIds, groupBounds);
    
    RecursiveGroupLayouter bifurcatedLayoutStage = new RecursiveGroupLayouter();
    bifurcatedLayoutStage.setCoreLayouter(groupedLayouter);
    
    GroupingStage groupingStage = new GroupingStage(bifurcatedLayoutStage);
    groupingStage.setEnabled(usesFamilyCore());
    try{
      new FamilyTreeStage(this,groupingStage,bufferedLayouter,core).doLayout(graph);
    }finally{
      // Removes the providers that prepareLayout and buildFamilyTrees registered under the same
      // grouping keys before the caller's own providers are put back.
      releaseDataMaps(graph);
      if(groupDp!=null){
        graph.addDataProvider(GroupingKeys.groupKey,groupDp);
      }
      if(parentIdDp!=null){
        graph.addDataProvider(GroupingKeys.parentNodeIdKey,parentIdDp);
      }
      if(nodeIdDp!=null){
        graph.addDataProvider(GroupingKeys.nodeIdKey,nodeIdDp);
      }
      // Restores the grouping providers removed earlier in the method, so the caller's graph keeps
      // them even when the layout throws.
      if(boundsDp!=null){
        graph.addDataProvider(GroupingKeys.groupNodeInsetsKey,boundsDp);
      }
    }
        
    nSize.unhideAll();
    
    // Removes the group nodes inserted for this run so that only the caller's nodes remain in the
    // graph.
    if(reserveGroups!=null){
      for(int i=0;i<reserveGroups.size();i++){
        graph.removeNode((Node)reserveGroups.get(i));
      }
      reserveGroups=null;
    }
    reserveGroupsSize.unhideAll();
    
    // Removes the root group nodes that buildFamilyTrees created, one for each multi-node group;
    // rootGroups and multiNodeGroups have the same length.
    if(multiNodeGroups!=null){
      for(int i=0;i<multiNodeGroups.size();i++){
        graph.removeNode((Node)rootGroups.get(i));
      }
    }
    
    // Edges that cross a group border are marked and routed again by the partition layouter; the
    // mark map is always released, even if routing fails.
    if(originalEdge!=null){
      graph.addDataProvider(MarkedEdgeKeys.SELECTED_EDGES_KEY, originalEdge);
  
      MarkedEdgeRouter partitionLayouter = new MarkedEdgeRouter();
      partitionLayouter.setValue(MarkedEdgeKeys.SELECTED_EDGES_KEY);
      try{
        partitionLayouter.doLayout(graph);
      }finally{
        graph.removeDataProvider(MarkedEdgeKeys.SELECTED_EDGES_KEY);
        graph.disposeEdgeMap(originalEdge);
      }
    }
  }

  private void prepareLayout(Graph graph, LayoutContext layouter){
    BoolDataProvider familyTypeDp = graph.getDataProvider(FAMILY_TYPE_KEY);
   
    groupNodes = graph.createEdgeMap();
    familyEdges = graph.createEdgeMap();
    portMap = graph.createEdgeMap();
    sideMap = graph.createEdgeMap();
    // An edge router is only requested in the non-default modes and only when the core layouter is
    // a LayeredCoreLayouter.
    if(getCoreLayouter() instanceof LayeredCoreLayouter){
      if(mode != MODE_DEFAULT){
        edgeRouter = ((LayeredCoreLayouter)coreLayouter).createSequenceConstraints(graph);
      }
    }
    
    buildFamilyTrees(graph,layouter);
    
    for(Cursor nc = graph.nodes(); nc.ok() ; nc.next()) {
      Node node = nc.node();
      
      if(FAMILY_VALUE.equals(familyTypeDp.get(node))) {
        Node lastPartner = null;
        for(EdgeCursor ec = node.outEdges();ec.ok();ec.next()){
          Node partner = ec.edge().target();
          if(lastPartner == null){
            lastPartner = partner;
          }

          // Family edges attach at the vertical middle of their ends: the source port is set half
          // the source height down, the target port half the target height up. For a node 40 high
          // the offset is 20.
          graph.setSourcePointRel(ec.edge(), new Point(0.0d, ((graph.getNodeBox(ec.edge().source())).getHeight())/2));
          graph.setTargetPointRel(ec.edge(), new Point(0.0d, -graph.getNodeBox(ec.edge().target()).getHeight()/2));
          
          portMap.set(ec.edge(), ByteFlag.create((byte) 2, true));
          sideMap.set(ec.edge(), ByteFlag.create((byte) 1, true));
          
          // Links the first partner with every later one. In modes three and four the check is
          // inverted, so the call used depends on both the mode and whether the partner is male.
          if(edgeRouter!=null && lastPartner!=partner){
            boolean segments = false;
            if (mode == MODE_FOUR || mode == MODE_THREE) {
              segments = true;
            }
            if(segments != MALE_VALUE.equals(familyTypeDp.get(partner))){
              edgeRouter.placeAfter(lastPartner, partner);
            }else{
              edgeRouter.placeBefore(lastPartner, partner);
            }
          }
        }
        ArrayList processedGroups = new ArrayList();
        // Every outgoing edge of a family gets a group id built from the node index, such as CG7
        // for node 7. Only one edge per target group is also added to familyEdges.
        String preID = new StringBuffer().append("CG").append(node.index()).toString();
        for(EdgeCursor ec = node.outEdges();ec.ok();ec.next()){
          Edge edge = ec.edge();
          groupNodes.set(edge, preID);
          Object groupID = groupIds.get(edge.target());
          if(groupID != null && processedGroups.indexOf(groupID)!=-1){
            continue;
          }
          familyEdges.set(edge, preID);
          if(groupID != null){
            processedGroups.add(groupID);
          }
        }
      }
    }
    
    // transfer the data to the graph where it can be used by other layout algorithms
    graph.addDataProvider(EdgeLabelKeys.SOURCE_GROUP_KEY,groupNodes);
    graph.addDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY, familyEdges);
    graph.addDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY, portMap);
    graph.addDataProvider(EdgeLabelKeys.TARGET_PORT_KEY, sideMap);
  }

  private void buildFamilyTrees(Graph graph, LayoutContext layouter) {
    // Indexed by node index, so this assumes the indices run from zero up to the node count minus
    // one.
    visited = new boolean[graph.nodeCount()];
    multiNodeGroups = new ArrayList();
    ArrayList groupNames = new ArrayList();
    StringBuffer sb;
    Node node;
    NodeList group;
    rootGroups = new NodeList();
    nodeNames = graph.createNodeMap();
    groupIds = graph.createNodeMap();
    rootFlags = graph.createNodeMap();
    layouters = graph.createNodeMap();
    boundsMap = graph.createNodeMap();
    BoolDataProvider familyType = graph.getDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY);
    
    // Each node not yet visited starts a new connected family group; a node that was already
    // visited adds nothing, because the two collectors return at once for it.
    for(Cursor nc = graph.nodes(); nc.ok() ; nc.next()) {
      group = new NodeList();
      node = nc.node();
      nodeNames.set(node,new StringBuffer().append("n").append(node.index()).toString());
      if(FAMILY_VALUE.equals(familyType.get(node))) {
        addFamilyMembers(node,group);
      }else{
        collectChildren(node,group);
      }
      ArrayList groupSubs = new ArrayList();
      groupSubs.add(group);
      splitFamilyGroups(group,groupSubs);
      for(int i=0;i<groupSubs.size();i++){
        group=(NodeList)groupSubs.get(i);
        // Single-node groups get no root group node; the name is built from member indices, such
        // as GN3/5/ for nodes 3 and 5.
        if(group.size() > 1){
            sb = new StringBuffer("GN");
            for(int j=0;j<group.size();j++){
              sb.append(String.valueOf(((Node)group.get(j)).index()));
              sb.append('/');
            }
            groupNames.add(sb.toString());
            multiNodeGroups.add(group);
        }
      }
    }
    Node rootgroup;
    for(int i=0;i<multiNodeGroups.size();i++){
      // All members of a group and its root node share one bounds object.
      Insets2 bounds = new Insets2(0.0,0.0,0.0,0.0);
      rootgroup = graph.createNode();
      group = (NodeList) multiNodeGroups.get(i);
      rootGroups.add(rootgroup);
      for(int j=0;j < group.size();j++){
        node = (Node)group.get(j);
        groupIds.set(node,groupNames.get(i));
        layouters.set(node, layouter);
        boundsMap.set(node,bounds);
      }
      boundsMap.set(rootgroup,bounds);
      rootFlags.setBool(rootgroup,true);
      nodeNames.set(rootgroup, groupNames.get(i));

    }
    
    graph.addDataProvider(GroupingKeys.nodeIdKey,nodeNames);
    graph.addDataProvider(GroupingKeys.parentNodeIdKey,groupIds);
    graph.addDataProvider(GroupingKeys.groupKey,rootFlags);
    graph.addDataProvider(GroupingKeys.groupNodeInsetsKey,boundsMap);
    graph.addDataProvider(RecursiveGroupLayouter.LAYOUTER_KEY,layouters);
  }

  /**
   * Adds a family together with all individuals reachable through its parents and children. It
   * throws if the node is not a family or has more than two parents; the count check comes after
   * the parent is collected.
   */
  private void addFamilyMembers(Node node, NodeList group){
    if(!FAMILY_VALUE.equals(node.getGraph().getDataProvider(FAMILY_TYPE_KEY).get(node))){
      throw new GraphStructureException("Direct link between two individuals");
    }
    if(visited[node.index()]){
      return;
    }
    group.add(node);
    visited[node.index()] = true;
    Node parent;
    int parentCount = 0;
    for(Cursor parents = node.predecessors();parents.ok();parents.next()){
      parent = parents.node();
      collectChildren(parent,group);
      if(++parentCount>2){
        throw new GraphStructureException("Family node has more than two parent nodes");
      }
    }
  }
  
  /**
   * Adds an individual and the families it leads into. A family node reached here means two
   * families are linked directly, which is rejected.
   */
  private void collectChildren(Node node, NodeList group){
    if(FAMILY_VALUE.equals(node.getGraph().getDataProvider(FAMILY_TYPE_KEY).get(node))){
      throw new GraphStructureException("Direct link between two family nodes");
    }
    if(visited[node.index()]){
      return;
    }
    group.add(node);
    visited[node.index()] = true;
    Node child;
    for(Cursor children = node.successors();children.ok();children.next()){
      child = children.node();
      addFamilyMembers(child,group);
    }
  }
  
  /**
   * Looks for a family with a child that is in the same group and moves that child, its own
   * families, and whatever else can go with them into a second group. Both halves are split again
   * recursively, so each half ends up in the list once.
   */
  private void splitFamilyGroups(NodeList group, ArrayList groups) {
    Node node;
    int index1;
    int index2 = -1;
    // find a family node that has a child within the group
    for(index1=0;index1<group.size();index1++){
      node = (Node)group.get(index1);
      if(FAMILY_VALUE.equals(node.getGraph().getDataProvider(FAMILY_TYPE_KEY).get(node))){
        for(Cursor children = node.successors();children.ok();children.next()){
          index2 = group.indexOf(children.node());
          if(index2 > -1){
            break;
          }
        }
        if(index2 > -1){
          break;
        }
      }
    }
    if(index2 == -1){
      return;
    }
    
    NodeList half2 = new NodeList();
    Node family = (Node)group.get(index1);
    Node source = (Node)group.get(index2);
    NodeList unmerged = new NodeList();
    group.remove(source);
    half2.add(source);
    for(Cursor children = source.successors();children.ok();children.next()){
      Node child = children.node();
      group.remove(child);
      half2.add(child);
      for(Cursor links = child.predecessors();links.ok();links.next()){
        Node check = links.node();
        if(check!=source){
          if(canMergeLink(child,check,family,source)){
            collectConnected(child,group,half2);
          }else{
            unmerged.add(child);
          }
        }
      }
    }
    // reset the port data of the edges of unmerged nodes that do not start at the split node
    for(Cursor nc = unmerged.nodes();nc.ok();nc.next()){
      Node unmergedNode = nc.node();
      for(EdgeCursor ec = unmergedNode.edges();ec.ok();ec.next()){
        if(ec.edge().source() != source){
          Graph graph = (Graph)source.getGraph();
          graph.setSourcePointRel(ec.edge(), new Point(0.0, 0.0));
          graph.setTargetPointRel(ec.edge(), new Point(0.0, 0.0));
          portMap.set(ec.edge(), ByteFlag.create((byte) 0, true));
          sideMap.set(ec.edge(), ByteFlag.create((byte) 0, true));
        }
      }
    }
    splitFamilyGroups(group,groups);
    splitFamilyGroups(half2,groups);
    groups.add(half2);
  }

  /**
   * Returns false when a path from target through its child families leads back to sideA before it
   * reaches sideB.
   */
  private boolean canMergeLink(Node source, Node target, Node sideA, Node sideB){
    return canMergeLinkVisited(source,target,sideA,sideB, new HashSet());
  }
  
  private boolean canMergeLinkVisited(Node source, Node target, Node sideA, Node sideB, Set visited){
    // A pair that has already been checked counts as mergeable; this stops the search on cycles.
    if(!visited.add(new NodePairKey(source,target))){
      return true;
    }
    Node node, proxy;
    for(Cursor nc = target.successors(); nc.ok(); nc.next()){
      proxy = nc.node();
      if(proxy==source){
        continue; 
      }
      if(proxy==sideA){
        return false;
      }
      for(Cursor ec = proxy.predecessors();ec.ok();ec.next()){
        node = ec.node();
        if(node==target){
          continue;
        }
        if(node==sideB){
          return true;
        }
        if(!(canMergeLinkVisited(proxy, node, sideA, sideB, visited))){
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Moves each group still in fromHalf that source is linked to into toHalf, along with those
   * groups' children, and recurses from each child that moves.
   */
  private void collectConnected(Node source,NodeList fromHalf,NodeList toHalf){
    Node connected;
    for(Cursor ec = source.predecessors();ec.ok();ec.next()){
      connected = ec.node();
      if(fromHalf.indexOf(connected)>=0){
        fromHalf.remove(connected);
        toHalf.add(connected);
        for(Cursor successors = connected.successors();successors.ok();successors.next()){
          Node successor = successors.node();
          if(fromHalf.indexOf(successor)>-1){
            fromHalf.remove(successor);
            toHalf.add(successor);
            collectConnected(successor,fromHalf,toHalf);
          }
        }
      }
    }
  }
  
  private void releaseDataMaps(Graph graph) {
    if (groupNodes != null) {
      graph.removeDataProvider(EdgeLabelKeys.SOURCE_GROUP_KEY);
      graph.disposeEdgeMap(groupNodes);
      groupNodes = null;
    }
    if (familyEdges != null) {
      graph.removeDataProvider(EdgeLabelKeys.TARGET_GROUP_KEY);
      graph.disposeEdgeMap(familyEdges);
      familyEdges = null;
    }
    if (portMap != null) {
      graph.removeDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY);
      graph.disposeEdgeMap(portMap);
      portMap = null;
    }
    if (sideMap != null) {
      graph.removeDataProvider(EdgeLabelKeys.TARGET_PORT_KEY);
      graph.disposeEdgeMap(sideMap);
      sideMap = null;
    }
    if (boundsMap != null) {
      graph.removeDataProvider(GroupingKeys.groupNodeInsetsKey);
      graph.disposeNodeMap(boundsMap);
      boundsMap = null;
    }
    if (layouters != null) {
      graph.removeDataProvider(RecursiveGroupLayouter.LAYOUTER_KEY);
      graph.disposeNodeMap(layouters);
      layouters = null;
    }
    if (nodeNames != null) {
      graph.removeDataProvider(GroupingKeys.nodeIdKey);
      graph.disposeNodeMap(nodeNames);
      nodeNames = null;
    }
    if (groupIds != null) {
      graph.removeDataProvider(GroupingKeys.parentNodeIdKey);
      graph.disposeNodeMap(groupIds);
      groupIds = null;
    }
    if (rootFlags != null) {
      graph.removeDataProvider(GroupingKeys.groupKey);
      graph.disposeNodeMap(rootFlags);
      rootFlags = null;
    }
    if (edgeRouter != null) {
      edgeRouter.dispose();
      edgeRouter = null;
    }
  }

  // accessors for the helper layouters of this package

  static boolean usesFamilyCoreOf(FamilyTreeLayouter layouter) {
    return layouter.usesFamilyCore();
  }

  static NodeList getRootGroupsOf(FamilyTreeLayouter layouter) {
    return layouter.rootGroups;
  }

  static EdgeMap getSideMapOf(FamilyTreeLayouter layouter) {
    return layouter.sideMap;
  }

  static NodeMap getBoundsMapOf(FamilyTreeLayouter layouter) {
    return layouter.boundsMap;
  }

  static NodeMap getSpouseMapOf(FamilyTreeLayouter layouter) {
    return layouter.familyNodeData;
  }

  static boolean isCompactOf(FamilyTreeLayouter layouter) {
    return layouter.compact;
  }

  static NodeMap getSizeMapOf(FamilyTreeLayouter layouter) {
    return layouter.sizeMap;
  }

  static double getRowSpacingOf(FamilyTreeLayouter layouter) {
    return layouter.rowSpacing;
  }

  static double getGroupSpacingOf(FamilyTreeLayouter layouter) {
    return layouter.groupSpacing;
  }

  static int getAlignmentOf(FamilyTreeLayouter layouter) {
    return layouter.alignment;
  }

  static boolean isBalancedOf(FamilyTreeLayouter layouter) {
    return layouter.balanced;
  }

  static int getModeOf(FamilyTreeLayouter layouter) {
    return layouter.mode;
  }
  
}
