package app.layout.compact;

import app.graph.Node;
import app.layout.Graph;
import app.layout.organic.compact.CompactContext;
import app.layout.organic.compact.CompactStage;
import app.layout.organic.compact.NodeInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * A force-directed run in iterations. Each iteration the stages add their forces (the primary stage
 * first), nodes nearer than their sizes plus the gap push each other apart, every node moves along
 * its force by at most the temperature (alpha times the gap, cooling over the run), then the
 * spacing stage corrects the result. The stop criterion decides after each iteration from its
 * Step; without iteration the run stops after one.
 */
public class IterativeLayouter {
  private final boolean randomStart;
  private LayoutParameters parameters = new LayoutParameters();
  private boolean iterated;
  private EdgeWeight stopCriterion = new LayoutStopCriterion();
  private final ArrayList stages = new ArrayList();
  private CompactStage primaryStage;
  private CompactStage spacing;
  private double minDistance = 10;
  private double maxDistance = 10;

  /** @param randomStart whether the nodes start from a random scatter instead of where they are */
  public IterativeLayouter(boolean randomStart) {
    this.randomStart = randomStart;
  }

  public void setParameters(LayoutParameters parameters) { this.parameters = parameters; }

  public void setIterated(boolean iterated) { this.iterated = iterated; }

  public void setStopCriterion(EdgeWeight criterion) { stopCriterion = criterion; }

  public EdgeWeight getStopCriterion() { return stopCriterion; }

  /** The stop criterion's limits (a default criterion if it has none). */
  public LayoutStopCriterion getLimits() {
    // If the criterion is another kind, a fresh default is returned, and changes to it have no
    // effect on the run.
    return stopCriterion instanceof LayoutStopCriterion ? (LayoutStopCriterion) stopCriterion : new LayoutStopCriterion();
  }

  public void addStage(CompactStage stage) { stages.add(stage); }

  public void removeStage(CompactStage stage) {
    stages.remove(stage);
    // A removed stage also loses its primary or spacing role.
    if (primaryStage == stage) primaryStage = null;
    if (spacing == stage) spacing = null;
  }

  /** The stage that runs first in every iteration. */
  public void setPrimaryStage(CompactStage stage) {
    // The primary stage is taken out of the list so that it does not run twice per iteration.
    stages.remove(stage);
    primaryStage = stage;
  }

  /** The stage that corrects the positions after each move. */
  public void setSpacing(CompactStage stage) { spacing = stage; }

  public void setMinDistance(double d) { minDistance = d; }

  public void setMaxDistance(double d) { maxDistance = d; }

  public void execute(final Graph g) {
    final Node[] nodes = g.getNodeArray();
    final NodeInfo[] infos = new NodeInfo[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      infos[i] = new NodeInfo();
      // Each node counts as a circle with the larger of its width and height as diameter.
      infos[i].setSize(Math.max(g.getWidth(nodes[i]), g.getHeight(nodes[i])));
    }
    double gap = Math.max(minDistance, maxDistance) * parameters.getGapFactor();
    if (randomStart) {
      // The seed is the node count, so graphs with the same count get the same scatter.
      Random r = new Random(nodes.length);
      // The square side grows with the square root of the count: gap 10 and 16 nodes give 40 * 4 =
      // 160.
      double side = (gap + 30) * Math.sqrt(nodes.length);
      for (int i = 0; i < nodes.length; i++) g.setCenter(nodes[i], r.nextDouble() * side, r.nextDouble() * side);
    }
    final double[] progress = new double[1];
    CompactContext context = new CompactContext() {
      public Graph getGraph() { return g; }
      // This relies on n.index() matching the node's position in getNodeArray().
      public NodeInfo getNodeInfo(Node n) { return infos[n.index()]; }
      public double getProgress() { return progress[0]; }
    };
    // The start temperature stays at least 4 * alpha even with a gap of 0.
    double t0 = parameters.getAlpha() * Math.max(gap, 1) * 4;
    long start = System.currentTimeMillis();
    // There is a hard cap of 10000 iterations, whatever the stop criterion says.
    for (int it = 0; it < 10000; it++) {
      for (int i = 0; i < infos.length; i++) infos[i].clearForce();
      if (primaryStage != null) primaryStage.apply(parameters, context);
      for (int s = 0; s < stages.size(); s++) ((CompactStage) stages.get(s)).apply(parameters, context);
      for (int i = 0; i < nodes.length; i++) {
        for (int j = i + 1; j < nodes.length; j++) {
          double vx = g.getCenterX(nodes[i]) - g.getCenterX(nodes[j]);
          double vy = g.getCenterY(nodes[i]) - g.getCenterY(nodes[j]);
          double d = Math.max(1e-6, Math.sqrt(vx * vx + vy * vy));
          // Two nodes of size 20 and 40 with gap 10 need 40 between centres.
          double need = (infos[i].getSize() + infos[j].getSize()) / 2 + gap;
          if (d >= need) continue;
          // Each node of the pair takes half of the overlap.
          double f = (need - d) / d / 2;
          // Coincident nodes get a pair-dependent direction so that different pairs separate
          // differently.
          if (d <= 1e-6) { vx = 1e-6 * (i + 1); vy = 1e-6 * (j + 1); }
          infos[i].addForce(vx * f, vy * f);
          infos[j].addForce(-vx * f, -vy * f);
        }
      }
      // The temperature cools from t0 to 5% of t0 as progress reaches 1.
      double temperature = t0 * (1 - 0.95 * progress[0]);
      double moved = 0;
      for (int i = 0; i < nodes.length; i++) {
        double fx = infos[i].getForceX(), fy = infos[i].getForceY();
        double len = Math.sqrt(fx * fx + fy * fy);
        if (len < 1e-9) continue;
        // No node moves farther than the temperature in one iteration.
        double step = Math.min(len, temperature);
        g.moveBy(nodes[i], fx / len * step, fy / len * step);
        moved += step;
      }
      if (spacing != null) spacing.apply(parameters, context);
      // Energy is the mean move relative to t0, clamped to 1.
      double energy = nodes.length == 0 ? 0 : Math.min(1, moved / (nodes.length * t0));
      double spread = nodes.length == 0 ? 0 : Math.min(1, temperature / t0 * energy);
      Step step = new Step(it, System.currentTimeMillis() - start, new LayoutMetrics(g, energy, spread));
      // Without iteration the run stops after the first pass; the check comes before progress is
      // updated.
      if (!iterated || stopCriterion.accepts(step)) break;
      // Progress never decreases.
      progress[0] = Math.max(progress[0], stopCriterion.weight(step));
      // This floor makes progress reach 1, and cooling complete, by iteration 300.
      progress[0] = Math.max(progress[0], Math.min(1, it / 300.0));
    }
  }
}
