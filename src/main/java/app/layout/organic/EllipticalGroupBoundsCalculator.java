package app.layout.organic;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.grouping.DefaultBoundsCalculator;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Calculates elliptical group bounds that enclose the group's children.
 */
public class EllipticalGroupBoundsCalculator extends DefaultBoundsCalculator {

  /**
   * The <code>DataProvider</code> key used to specify a provider which allows
   * queries about specific nodes and their corresponding shape points.
   * <b>Content:</b> maps <code>Node</code> objects to {@link ShapePointProvider} objects.
   */
  public static final Object SHAPE_POINT_PROVIDER_KEY = "y.layout.organic.EllipticalGroupBoundsCalculator#SHAPE_POINT_PROVIDER_DPKEY";

  /**
   * Gets the bounds for a given node.<br/>
   * Returned bounds cover the shape points or the bounds of all direct children of the given node.
   *
   * @param graph     the graph to operate on.
   * @param groupNode the node for which the bounds should be calculated.
   * @param children  the children of the group node.
   * @return the bounds for the given node.
   */
  public Rectangle2D calculateBounds(Graph graph, Node groupNode, NodeList children) {
    boolean abort = LayoutUtil.abort;
    BoolDataProvider provider = graph.getDataProvider(SHAPE_POINT_PROVIDER_KEY);
    //set up minimum ellipse
    Rectangle2D minimumGroupBounds = super.calculateBounds(graph, groupNode, children);
    // The ellipse starts as a 1 x 1 shape at the default bounds' center and only grows from there.
    Ellipse2D.Double groupBounds = new Ellipse2D.Double(minimumGroupBounds.getCenterX() - 0.5,
        minimumGroupBounds.getCenterY() - 0.5, 1, 1);
    //expand to fit all nodes
    Cursor nc = children.cursor();
    while (nc.ok()) {
      //if shape points are known for the node, take them as input
      if (provider != null) {
        ShapePointProvider shapeProvider = (ShapePointProvider) provider.get(nc.current());
        // Nodes with at least one shape point use those points only; the rest fall back to their
        // four bounding box corners.
        if (shapeProvider != null) {
          List points = shapeProvider.getShapePoints(graph, nc.current());
          if (points != null && !points.isEmpty()) {
            for (int i = 0; i < points.size(); i++) {
              Point point = (Point) points.get(i);
              expandToInclude(groupBounds, point.x, point.y);
              if (abort) {
                break;
              }
            }
            //we successfully handled the node: continue
            nc.next();
            if (abort) {
              break;
            }
            continue;
          }
        }
      }
      //there is nothing known about the shape of the node: add corners of the bounds
      NodeBox size = graph.getNodeSizeOf(nc.current());
      expandToInclude(groupBounds, size.getX(), size.getY());
      expandToInclude(groupBounds, size.getX() + size.getWidth(), size.getY());
      expandToInclude(groupBounds, size.getX(), size.getY() + size.getHeight());
      expandToInclude(groupBounds, size.getX() + size.getWidth(), size.getY() + size.getHeight());
      nc.next();
      if (abort) {
        break;
      }
    }
    return adjustBounds(graph, groupNode, children, groupBounds.getBounds2D());
  }

  /**
   * Expands the group ellipse so that it includes the point.
   *
   * @param groupBounds The ellipse to expand
   * @param x           The x-position of the point
   * @param y           The y-position of the point
   */
  void expandToInclude(Ellipse2D.Double groupBounds, double x, double y) {
    // Points already inside leave the ellipse unchanged.
    if (groupBounds.contains(x, y)) {
      return;
    }
    //find half axes and center of the ellipse
    double width = groupBounds.getWidth() / 2;
    double height = groupBounds.getHeight() / 2;
    double centerX = groupBounds.getCenterX();
    double centerY = groupBounds.getCenterY();
    //project the point onto the ellipse
    double xStretch = (x - centerX) / width;
    double yStretch = (y - centerY) / height;
    // length is the point's normalized distance from the center; it is above 1 for points outside.
    double length = Math.sqrt(xStretch * xStretch + yStretch * yStretch);
    xStretch = xStretch * (width / length);
    yStretch = yStretch * (height / length);
    // The half axes grow by (length - 1) times their current size: half axis 2 and length 1.5 give
    // 1 more on each side.
    double newWidth = (length - 1) * width;
    double newHeight = (length - 1) * height;
    //set the new bounds
    groupBounds.setFrame(groupBounds.getX() - newWidth, groupBounds.getY() - newHeight, groupBounds.getWidth() + 2 * newWidth, groupBounds.getHeight() + 2 * newHeight);
  }

}
