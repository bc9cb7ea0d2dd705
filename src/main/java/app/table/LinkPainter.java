package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

// a Paintable that draws a line from the host's view point plus its offset along the host's
// delta, with an arrow at the far end; it reads its values directly from the host
class LinkPainter implements Drawable {
    private double originX;
    private double originY;
    private Line2D line;
    private Arrow renderer;
    private final OverlayHost host;

    LinkPainter(OverlayHost h) {
        host = h;
        line = new Line2D.Double();
        renderer = Arrow.STANDARD;
    }

    /**
     * The origin is read from the host again on every paint, so the line and getBounds() follow
     * the last painted state. Before the first paint the line is empty at 0,0.
     */
    public void paint(Graphics2D gfx) {
        originX = (OverlayHost.getView(host).getViewPoint().getX() + OverlayHost.getOffsetX(host));
        originY = (OverlayHost.getView(host).getViewPoint().getY() + OverlayHost.getOffsetY(host));
        line.setLine(originX, originY,
                     originX + OverlayHost.getDeltaX(host),
                     originY + OverlayHost.getDeltaY(host));
        gfx.draw(line);
        renderer.paint(gfx,
                    originX + OverlayHost.getDeltaX(host),
                    originY + OverlayHost.getDeltaY(host),
                    OverlayHost.getDirectionX(host), OverlayHost.getDirectionY(host));
    }


    public Rectangle getBounds() {
        Rectangle r = line.getBounds();
        // Pads 5 pixels on each side, so width and height each grow by 10, leaving room around the
        // arrow drawn at the line's end.
        r.x -= 5;
        r.y -= 5;
        r.width += 10;
        r.height += 10;
        return r;
    }

}
