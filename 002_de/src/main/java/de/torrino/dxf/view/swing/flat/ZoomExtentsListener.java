/*
 * Acts as the search target behind ZoomExtentsTool and brings a found match into view. Each
 * match's entity is cast to RangeRenderer, which lays out or paints the matched range using the
 * view's current transform. select either only repaints the highlights, when the match already
 * lies fully on the canvas and is large enough, or it centres the view on the match and, if the
 * match was too small or too big, rescales and records a history mark. paintMatches draws every
 * match, and the owning tool supplies the colours and the minimal text size.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.SearchMatch;
import de.torrino.dxf.view.swing.SearchTarget;
import de.torrino.util.debug.Debug;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import unnamed.Bounds;
import unnamed.Painter;
import unnamed.RangeRenderer;
import unnamed.Point33;
import unnamed.Transform;
import unnamed.Vector32;
import unnamed.DrawingView;
import unnamed.DrawingController;

/**
 * Search host that zooms to or highlights found results. The entity of every SearchMatch
 * must be a RangeRenderer.
 */
class ZoomExtentsListener
        implements SearchTarget
{
    final ZoomExtentsTool owner;

    ZoomExtentsListener(final ZoomExtentsTool owner,
                        final DrawingController view)
    {
        this.owner = owner;
        this.view = view;
    }

    private final DrawingController view;

    @Override
    public void select(SearchMatch result)
    {
        Transform transform = view.getTrafo();
        Debug.trace("viewTransformation=%0", transform);

        RangeRenderer renderer = (RangeRenderer) result.getEntity();
        // The layout uses the view's current transform, and the resulting bounds are compared with
        // the canvas size below. Invalid bounds leave the view unchanged.
        Bounds ext = renderer.layout(transform, result.getRange());

        if (ext.isValid())
        {
            Dimension dim = view.getCanvasSize();
            Point33 lower = ext.getMin();
            Point33 upper = ext.getMax();
            Vector32 span = upper.toVector3(lower);
            // The match counts as visible only if it lies inside [0,width) by [0,height) and its
            // smaller side exceeds minimalTextSize. Example: on an 800x600 canvas, bounds
            // (10,10)-(110,40) give a span of 100x30; with a minimal size of 20 only the
            // highlights are repainted.
            if (lower.x >= 0 && upper.x < dim.width &&
                    lower.y >= 0 && upper.y < dim.height &&
                    Math.min(span.x, span.y) > owner.minimalTextSize)
            {
                owner.repaintHighlights();
            }
            else
            {
                Point33 center = ext.getCenter();
                // A match that fits the canvas but sits partly off-screen is only scrolled. A zoom
                // follows only when it is too small or larger than the canvas.
                boolean zoomed = Math.min(span.x, span.y) <= owner.minimalTextSize
                        || span.x > dim.width || span.y > dim.height;
                // This shifts the match centre to the canvas centre. Example: centre (900,300) on
                // 800x600 scrolls by (-500,0). The third argument is true only when no zoom
                // follows.
                view.scrollBy(dim.width / 2 - (int) Math.round(center.x),
                        dim.height / 2 - (int) Math.round(center.y), !zoomed);
                if (zoomed)
                {
                    // Example with minimalTextSize 20: a span of 10x4 gives scales 0.5 and 0.2,
                    // and the smaller one, 0.2, is used. If one side is zero, say 10x0, the larger
                    // scale 0.5 is kept instead, so the zero side does not force a zero factor.
                    double xScale = span.x / owner.minimalTextSize;
                    double yScale = span.y / owner.minimalTextSize;
                    double minZoom = Math.max(xScale, yScale);
                    if (span.x != 0 && span.y != 0)
                        minZoom = Math.min(xScale, yScale);
                    Debug.trace("minZoom=%0", minZoom);
                    view.scaleZoom(minZoom);
                    view.addHistoryMark();
                    view.setReducing(false);
                }
            }
        }
    }

    @Override
    public void paintMatches(Painter g, List drawingList, int hilite)
    {
        // An empty list returns before the transform is even read.
        if (drawingList.isEmpty()) return;

        Transform transform = view.getTrafo();
        // n is the position in the list and is compared with hilite. A hilite that matches no
        // position, such as a negative one, draws every match in the unselected colours.
        int n = 0;
        Iterator i = drawingList.iterator();
        while (i.hasNext())
        {
            SearchMatch cr = (SearchMatch) i.next();
            RangeRenderer renderer = (RangeRenderer) cr.getEntity();
            renderer.paint(g, transform, cr.getRange(),
                    n == hilite ? owner.selectedBackground : owner.unselectedBackground,
                    n == hilite ? owner.selectedForeground : owner.unselectedForeground);
            n++;
        }
    }

    @Override
    public Bounds locateMatch(SearchMatch result)
    {
        // This is the same layout as in select, but the view is not moved.
        Transform transform = view.getTrafo();

        RangeRenderer renderer = (RangeRenderer) result.getEntity();
        return renderer.layout(transform, result.getRange());
    }

    @Override
    public DrawingView getDocument()
    {
        return view;
    }

}
