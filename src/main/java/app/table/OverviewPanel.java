package app.table;

import javax.swing.JComponent;

/** An overview of a GraphView; keyboard navigation is switched on by a client property. */
public class OverviewPanel extends JComponent {
    final GraphView view;

    public OverviewPanel(GraphView view) {
        this.view = view;
        addKeyListener(new OverviewKeyHandler(this));
    }

    /** Moves the view point of the view to (x, y); the view jumps there at once. */
    public void scrollTo(double x, double y, double duration) {
        // setViewPoint repaints the view; the repaint below is for this panel.
        view.setViewPoint(x, y);
        repaint();
    }
}
