/*
 * Print snapshot of a drawing. The constructor copies the entries and overlays into new lists and
 * clones the clip rectangle, so later changes to the view's list or to the caller's rectangle do
 * not alter the page. paint fills those clip bounds with the view's default colour and then draws
 * every entry through the stored view and transform, in the order they had at construction.
 */
package unnamed;

import de.torrino.dxf.view.standard.print.PrintPage;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A print representation of a compound drawing.
 */
public final class PrintableDrawing implements PrintPage {

    // fields
    private final CanvasView view;
    private final Transform trafo;
    private final Collection entries;
    private final Collection listeners;
    private final Rectangle2D bounds;

    PrintableDrawing(CanvasView view, Transform trafo, Collection entries, Collection listeners, Rectangle2D bounds, Rectangle2D realSize, double scale) {
        this.view = view;
        this.trafo = trafo;
        this.entries = new ArrayList(entries);
        this.listeners = new ArrayList(listeners);
        this.bounds = (Rectangle2D) bounds.clone();
    }

    // public overridden methods
    @Override
    public final void paint(Painter painter, ProgressListener progll) {
        // The background goes down first so that the entries draw over it.
        painter.paintShape(bounds, view.getDefaultColor(), true);
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry entry = (DrawingEntry) iterator.next();
            entry.drawEntryTo(view, painter, trafo, progll);
        }
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
        }
    }
}
