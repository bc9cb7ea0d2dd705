package app.table;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

final class ShapeMouseHandler extends GraphMouseHandler {
   private final ComponentShape shape;
   private final GraphView owner;

   /**
    * Creates a new instance of ShapeMouseHandler
    */
   ShapeMouseHandler(GraphView owner, ComponentShape shape, JComponent component) {
      super(owner,component);
      this.owner = owner;
      this.shape = shape;
   }

   /**
    * Converts the event position to world coordinates and forwards the event
    * when the shape maps it to a point of the component.
    */
   public void onMouse(MouseEvent e, int type) {
      Rectangle2D.Double oldBounds = new Rectangle2D.Double();
      this.shape.calcBounds(oldBounds);
      // View coordinates are converted to world coordinates before the shape maps them into the
      // component.
      double x = this.owner.toWorldX(e.getX());
      double y = this.owner.toWorldY(e.getY());
      Point localXY = new Point();
      // Points the shape cannot map into the component are dropped instead of forwarded.
      if (this.shape.toLocal(this.getComponent(), x, y, localXY)) {
         super.forwardMouse(this.getComponent(), e, localXY.x, localXY.y, type);
      }

   }

   /**
    * The cursor follows the embedded component's own cursor.
    */
   public Cursor getCursor2() {
      return this.getComponent().getCursor();
   }
}
