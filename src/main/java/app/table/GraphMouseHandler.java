package app.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Base for handlers that pass canvas mouse events on to an embedded component.
 */
abstract class GraphMouseHandler {
   private JComponent component;
   private final GraphView owner;

   /**
    * Creates a new instance of GraphMouseHandler
    */
   GraphMouseHandler(GraphView owner, JComponent component) {
      this.owner = owner;
      this.component = component;
   }

   /**
    * Gets the component to which mouse events will be sent
    * @return A component
    */
   public JComponent getComponent() {
      return this.component;
   }

   /**
    * Gets the cursor that is used with this handler
    * @return The Cursor
    */
   public abstract Cursor getCursor2();

   public void onMouse(MouseEvent e) {
      // The event's own ID is used as the type; callers needing another type use the two-argument
      // overload.
      this.onMouse(e, e.getID());
   }

   public abstract void onMouse(MouseEvent e, int type);

   /**
    * The x and y given are in the coordinates of c.
    */
   protected void forwardMouse(Component c, MouseEvent e, int x, int y,int type) {
      this.owner.dispatchMouseEvent(c, e, x, y, type);
   }
}
