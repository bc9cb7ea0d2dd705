package app.layout;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * Runs the child layouter first, then moves each edge end onto its node's outline using the
 * per-edge calculators.
 */
public class IntersectionLayouter extends AbstractLayoutStage implements LayoutStage
{
	/**
	 * Per-axis distance below which two points count as the same; see isNear.
	 */
	protected double tolerance = 0.2;

	public IntersectionLayouter()
	{
		this(null);
	}

	public IntersectionLayouter(LayoutContext coreLayouter)
	{
		super(coreLayouter);
	}

	public boolean canLayout(Graph graph)
	{
		// A null graph is refused; with no child layouter any non-null graph is accepted.
		return graph != null
			&& (getChildLayouter() == null || getChildLayouter().canLayout(
				graph));
	}

	public void doLayout(Graph graph)
	{
		LayoutContext coreLayouter = getChildLayouter();
		if (coreLayouter != null)
		{
			coreLayouter.doLayout(graph);
		}
		// Runs after the core layout because it reads the final node and bend positions.
		adjustEdgeEnds(graph);
	}

	/**
	 * The source end is handled before the target end, so the target step reads the source point
	 * that may already have moved.
	 */
	protected void adjustEdgeEnds(Graph graph)
	{
		boolean legacyMode = Graph.legacyMode;

		BoolDataProvider intersectionCalculatorSourceDP = graph
				.getDataProvider(IntersectionCalculator.sourceIntersectionKey);
		BoolDataProvider intersectionCalculatorTargetDP = graph
				.getDataProvider(IntersectionCalculator.targetIntersectionKey);

		BoolDataProvider sourceFixedDP = graph.getDataProvider(EdgeLabelKeys.sourceFixedKey);
		BoolDataProvider targetFixedDP = graph.getDataProvider(EdgeLabelKeys.targetFixedKey);
		
		EdgeCursor ec = graph.getEdgeCursor();
		while (ec.valid())
		{
			Edge e = ec.current();
			PointSequence bends = graph.getPointSequence(e);

			// set new source intersection point
			{
				IntersectionCalculator calculator = null;
				// An edge whose source end is flagged fixed keeps its source point.
				if (intersectionCalculatorSourceDP != null && !isFixed(sourceFixedDP, e))
				{
					calculator = (IntersectionCalculator) intersectionCalculatorSourceDP
							.get(e);
				}

				if (calculator != null)
				{

					Point tgt = null; // the next point: the first bend, else the target
					if (bends.size() > 0) {
						Point bend = bends.get(0);
						tgt = bend;

						if (legacyMode)
						{
							tgt = graph.getTargetPoint(e); 
						}
					} else {
						tgt = graph.getTargetPoint(e);
					}
					
					Point src = graph.getSourcePoint(e);
					double tgtx = tgt.x;
					double tgty = tgt.y;

					double dx = tgtx - src.x;
					double dy = tgty - src.y;
					double nrm = Math.sqrt(dx * dx + dy * dy);
					// A direction shorter than 0.001 is skipped, because normalising it would
					// divide by nearly zero.
					if (nrm > 0.001)
					{
						dx /= nrm;
						dy /= nrm;
						Node source = e.getSourceNode();
						Point spos = graph.getNodeCenter(source);
						// the intersection is given relative to the node center
						Point p = calculator.calculateIntersection(graph
								.getNodeBox(source), tgtx - spos.x, tgty
								- spos.y, dx, dy);

						// An intersection within tolerance of tgt is dropped.
						if (p != null && !isNear(spos.x + p.x, spos.y + p.y, tgtx, tgty))
						{
							// Perpendicular distance of the new end from the line through src
							// along the unit direction (dx, dy). If it exceeds 0.001, the old
							// source point is added as a bend so the old first segment stays.
							double tcrossmag = Math.abs(dy * (spos.x + p.x - src.x) - dx
									* (spos.y + p.y - src.y));
							if (tcrossmag > 0.001)
							{
								// source and bends are not collinear: insert a bend at the
								// old source point in front of all bends
								bends.add(src.x, src.y);
								shift:
								{
									// Shifts every bend up one slot to free index 0.
									for (int j = bends.size() - 1; j > 0; j--)
									{
										Point bj1 = bends.get(j - 1);
										bends.set(j, bj1.x, bj1.y);
										if (legacyMode)
											break shift;
									}
									bends.set(0, src.x, src.y);
								}
							}
							graph.setSourcePointRel(e, p);
						}
					}
				}
			}
			// set new target intersection point
			{
				IntersectionCalculator calculator = null;
				// An edge whose target end is flagged fixed keeps its target point.
				if (intersectionCalculatorTargetDP != null && !isFixed(targetFixedDP, e))
				{
					calculator = (IntersectionCalculator) intersectionCalculatorTargetDP
							.get(e);
				}

				if (calculator != null)
				{

					Point src = null; // the previous point: the last bend, else the source
					if (bends.size() > 0) {
						Point bend = bends.get(bends.size() - 1);
						src = bend;
						if (legacyMode)
						{
							src = graph.getSourcePoint(e); 
						}
					} else {
						src = graph.getSourcePoint(e);
					}

					Point tgt = graph.getTargetPoint(e);
					double srcx = src.x;
					double srcy = src.y;
					double dx = srcx - tgt.x;
					double dy = srcy - tgt.y;

					double nrm = Math.sqrt(dx * dx + dy * dy);
					// Same near-zero guard as for the source end.
					if (nrm > 0.001)
					{
						dx /= nrm;
						dy /= nrm;
						Node target = e.getTargetNode();
						Point tpos = graph.getNodeCenter(target);
						// the intersection is given relative to the node center
						Point p = calculator.calculateIntersection(graph
								.getNodeBox(target), srcx - tpos.x, srcy
								- tpos.y, dx, dy);

						if (p != null && !isNear(tpos.x + p.x, tpos.y + p.y, srcx, srcy))
						{
							// Perpendicular distance of the new end from the line through tgt; if
							// it exceeds 0.001 the old target point is appended as a bend.
							double scrossmag = Math.abs(dy
									* (tpos.x + p.x - tgt.x) - dx
									* (tpos.y + p.y - tgt.y));
							if (scrossmag > 0.001)
							{
								// target and bends are not collinear:
								// add a bend at the old target point
								bends.add(tgt.x, tgt.y);
							}
							
							graph.setTargetPointRel(e, p);
						}
					}
				}
			}
			ec.next();
			if (legacyMode)
				break;
		}
	}

	/**
	 * Both axes must differ by less than tolerance. With 0.2, a difference of (0.1, 0.19) is near,
	 * but (0.2, 0) is not.
	 */
	protected boolean isNear(double srcx, double srcy, double tgtx,
			double tgty)
	{
		return Math.abs(srcx - tgtx) < tolerance
				&& Math.abs(srcy - tgty) < tolerance;
	}

	/**
	 * Only a ByteFlag that is set counts as fixed. A missing provider, a null value or any other
	 * type means not fixed.
	 */
	boolean isFixed(BoolDataProvider bdp, Edge pe)
	{
		if (bdp != null)
		{
			Object value = bdp.get(pe);
			if (value instanceof ByteFlag) {
				ByteFlag flag = (ByteFlag) value;
				return flag.isSet();
			}
		}
		return false;
	}
}
