package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.DrawingRenderer;
import de.torrino.dxf.view.swing.ResultPair;
import de.torrino.util.debug.Debug;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import unnamed.Bounds;
import unnamed.GraphicsContext;
import unnamed.Highlightable;
import unnamed.Point33;
import unnamed.Transform;
import unnamed.Vector32;
import unnamed.ViewNavigator;
import unnamed.DrawingController;

/**
 * Search host that zooms to or highlights found results. The first element of every ResultPair
 * must be a Highlightable.
 */
class ZoomExtentsListener
        implements DrawingRenderer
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
    public void selectEntity(ResultPair result)
    {
        Transform transform = view.getTransform();
        Debug.trace("viewTransformation=%0", transform);

        Highlightable iterator = (Highlightable) result.getFirst();
        Bounds ext = iterator.getBounds(transform, result.getSecond());

        // Invalid extents leave the view unchanged.
        if (ext.isValid())
        {
            Dimension dim = view.getViewSize();
            Point33 lower = ext.getLower();
            Point33 upper = ext.getUpper();
            Vector32 span = upper.subtract(lower);
            // If the result is fully inside the view and wider and taller than minimalTextSize, it
            // is only repainted and the view does not move.
            if (lower.x >= 0 && upper.x < dim.width &&
                    lower.y >= 0 && upper.y < dim.height &&
                    Math.min(span.x, span.y) > owner.minimalTextSize)
            {
                owner.repaintText();
            }
            else
            {
                Point33 center = ext.getCenter();
                // Zoom is needed when the result is too small or larger than the view in either
                // direction; otherwise the view is only recentred.
                boolean zoomed = Math.min(span.x, span.y) <= owner.minimalTextSize
                        || span.x > dim.width || span.y > dim.height;
                // Moves the result's center to the middle of the view. With width 800 and center.x
                // 1000 the x shift is -600.
                view.translate(dim.width / 2 - (int) Math.round(center.x),
                        dim.height / 2 - (int) Math.round(center.y), !zoomed);
                if (zoomed)
                {
                    double xScale = span.x / owner.minimalTextSize;
                    double yScale = span.y / owner.minimalTextSize;
                    double minZoom = Math.max(xScale, yScale);
                    // If one span is zero the larger ratio is used, because the minimum would be
                    // zero. With spans 0 and 30 and a minimal text size of 10 the zoom is 3.
                    if (span.x != 0 && span.y != 0)
                        minZoom = Math.min(xScale, yScale);
                    Debug.trace("minZoom=%0", minZoom);
                    view.setZoom(minZoom);
                    view.updateView();
                    view.refresh(false);
                }
            }
        }
    }

    @Override
    public void render(GraphicsContext g, List drawingList, int hilite)
    {
        // An empty list draws nothing and does not fetch the transform.
        if (drawingList.isEmpty()) return;

        Transform transform = view.getTransform();
        int n = 0;
        Iterator i = drawingList.iterator();
        while (i.hasNext())
        {
            ResultPair cr = (ResultPair) i.next();
            Highlightable iterator = (Highlightable) cr.getFirst();
            // The entry at index hilite gets the current-match and border colours; all others get
            // the highlight and text colours.
            iterator.highlight(g, transform, cr.getSecond(),
                    n == hilite ? owner.currentMatchColor : owner.highlightColor,
                    n == hilite ? owner.borderColor : owner.textColor);
            n++;
        }
    }

    @Override
    public Bounds getGeometry(ResultPair result)
    {
        Transform transform = view.getTransform();

        Highlightable iterator = (Highlightable) result.getFirst();
        return iterator.getBounds(transform, result.getSecond());
    }

    @Override
    public ViewNavigator getLayer()
    {
        return view;
    }

}
