package app.layout.organic.compact;

import app.graph.Node;
import app.layout.Graph;

/** What an iterative layout shows its stages: the graph, the per-node state and its progress. */
public interface CompactContext {
  /**
   * The graph whose nodes getNodeInfo answers for.
   */
  Graph getGraph();

  NodeInfo getNodeInfo(Node n);

  /** How far the run has come, from 0 (start) to 1 (end). */
  double getProgress();
}
