/*
 * Handles key presses on the overview. It acts only when the panel's client property is exactly
 * Boolean.TRUE: keypad plus and minus change the view's zoom, and the arrow keys scroll the
 * viewpoint by half the visible area.
 */
package app.table;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

// keeps track of the keyboard interactions; in case keyboard navigation is enabled,
// this class will process arrow keys for scrolling and will assume keypad +/- signs for
// zooming in/out;
class OverviewKeyHandler implements KeyListener {
    private final OverviewPanel owner;

    OverviewKeyHandler(OverviewPanel owner) {
        this.owner = owner;
    }

    // ignore these events
    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        final long __t__ = fingerprint ^ 0x192c5b574230L;

        // A missing property, or any value other than Boolean.TRUE, turns all keys off.
        if (Boolean.TRUE.equals(owner.getClientProperty("Overview.AllowKeyboardNavigation"))) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ADD:
                    // Multiplying and dividing by the same factor makes one plus undo one minus;
                    // for example, zoom 2.0 becomes 2.5 and then goes back to 2.0. updateView
                    // follows each change.
                    owner.view.setZoom(owner.view.getZoom() * 1.25);
                    owner.view.updateView();
                    break;
                case KeyEvent.VK_SUBTRACT:
                    owner.view.setZoom(owner.view.getZoom() / 1.25);
                    owner.view.updateView();
                    break;
                case KeyEvent.VK_LEFT: {
                    final Point2D center = owner.view.getViewPoint();
                    // The visible width in pixels is divided by the zoom to get view units. With a
                    // width of 800 and a zoom of 2, the target x is 0.5 * 800 / 2 = 200 units left
                    // of the current viewpoint.
                    double left = center.getX() - 0.5 * owner.view.getVisibleRect().getWidth() / owner.view.getZoom();
                    owner.scrollTo(left, center.getY(),
                                                                            0.5);
                    break;
                }
                case KeyEvent.VK_RIGHT: {
                    final Point2D center = owner.view.getViewPoint();
                    double right = center.getX() + 0.5 * owner.view.getVisibleRect().getWidth() / owner.view.getZoom();
                    owner.scrollTo(right,
                                                                    center.getY(), 0.5);
                    break;
                }
                case KeyEvent.VK_UP: {
                    final Point2D center = owner.view.getViewPoint();
                    // The vertical keys use the visible height in the same way, with smaller y
                    // counting as up.
                    double top = center.getY() - 0.5 * owner.view.getVisibleRect().getHeight() / owner.view.getZoom();
                    owner.scrollTo(
                        center.getX(), top, 0.5);
                    break;
                }
                case KeyEvent.VK_DOWN: {
                    final Point2D center = owner.view.getViewPoint();
                    double bottom = center.getY() + 0.5 * owner.view.getVisibleRect().getHeight() / owner.view.getZoom();
                    owner.scrollTo(
                        center.getX(), bottom, 0.5);
                    break;
                }
            }
        }
    }

    private static final long fingerprint =
        Fingerprint.register(5980811535166407454L, -7231361618546471656L, null).nextValue(39652994727651L);
}
