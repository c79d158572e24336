/*
 * Change listener for viewports that repositions the balloon tip on every change and then records
 * in the tip's VisibilityState whether the tip location lies inside the viewports. It tests the
 * viewports held by owner.viewportListener, while the emptiness check reads this instance's own
 * list.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ViewportChangeListener implements ChangeListener
{
    Vector viewports;
    private BalloonTip owner;

    ViewportChangeListener(final BalloonTip owner)
    {
        this.owner = owner;
        this.viewports = new Vector();
    } // ViewportChangeListener


    public final void stateChanged(final ChangeEvent changeevent)
    {
        this.owner.updatePosition();

        final Point point;
        point = this.owner.positioner.getLocation();


        // Stays false when no viewports are registered; otherwise it ends true only if every
        // viewport contains the point.
        boolean flag1 = false;

        // the tip location must lie within all registered viewports
        final Vector vector = this.owner.viewportListener.viewports;
        for (final Iterator iterator =
            vector.iterator(); iterator.hasNext();)
        {
            final JViewport viewport = (JViewport)iterator.next();
            final Rectangle rectangle =
                new Rectangle(
                    SwingUtilities.convertPoint(viewport,
                        viewport.getLocation(), this.owner.getLayeredPane2()),
                    viewport.getSize());
            // The top edge gets one pixel of slack, and a point lying exactly on an edge still
            // counts as inside.
            if (point.y < rectangle.y - 1 ||
                point.y > rectangle.y + rectangle.height ||
                point.x < rectangle.x ||
                point.x > rectangle.x + rectangle.width)
            {
                flag1 = false;
                break;
            }
            flag1 = true;
        }

        // With an empty list no withinViewport state is written, so the tip's visibility does not
        // depend on this check.
        if (!this.viewports.isEmpty())
        {
            this.owner.visibility.setState(
                "withinViewport", flag1);
        }
    } // stateChanged
}
