/*
 * Declares a calculator that, given a node box, a point offset from the node center and a unit
 * direction, returns a point relative to that center, plus the two keys for the per-edge source
 * and target calculators.
 */
package app.layout;

import app.geom.Point;

public interface IntersectionCalculator
{

	/**
	 * Graph data providers are looked up under these two keys to find the calculator for each edge
	 * end.
	 */
	public static final Object sourceIntersectionKey = initSourceIntersectionKey();

	public static final Object targetIntersectionKey = initTargetIntersectionKey();

	public Point calculateIntersection(NodeBox node, double dx,
			double dy, double dw, double dh);

	static Object initSourceIntersectionKey()
	{
		return "y.layout.IntersectionCalculator.SOURCE_INTERSECTION_CALCULATOR_DPKEY";
	}

	static Object initTargetIntersectionKey() {
		return "y.layout.IntersectionCalculator.TARGET_INTERSECTION_CALCULATOR_DPKEY";
	}
}
