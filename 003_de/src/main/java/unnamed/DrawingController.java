package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Controller of a drawing view which provides the transformations used for painting.
 */
public interface DrawingController extends DrawingView, ViewListener {

    Transform getTrafo();

    /**
     * The view passes the target area here when printing and when exporting to a painter.
     */
    Transform trafoFor(Rectangle2D r);

    Transform trafoForZoom(Rectangle2D r, double zoom);

    void scaleZoom(double factor);

    void paintTo(Graphics2D g, Transform t);

    void drawTo(Painter painter, Transform t);

    Collection getOverlays();

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
