package layout.router.polyline;

import app.layout.PlacementSide;

/**
 * One step of a found path: the cell entered, the side it was entered through, the extent used
 * on that side, and the step's cost.
 */
class RouteStep {
  private final RouteData data;
  private final Interval interval;
  private final PlacementSide side;
  private final double cost;

  RouteStep(RouteData data, Interval interval, PlacementSide side, double cost) {
    this.data = data;
    this.interval = interval;
    this.side = side;
    this.cost = cost;
  }

  RouteData getData() {
    return data;
  }

  Interval getInterval() {
    return interval;
  }

  PlacementSide getSide() {
    return side;
  }

  double getCost() {
    return cost;
  }
}
