package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.SearchMatch;
import de.torrino.dxf.view.swing.SearchTarget;
import de.torrino.util.debug.Debug;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import unnamed.Bounds;
import unnamed.DrawingController;
import unnamed.DrawingView;
import unnamed.Painter;
import unnamed.Point3;
import unnamed.RangeRenderer;
import unnamed.Transform;
import unnamed.Vector3;

/**
 * Search target that scrolls and zooms a flat view to the matches.
 */
class FlatZoomListener
    implements SearchTarget {

    /**
     * The related view controller.
     */
    private final DrawingController view;
    /**
     * The search action this target belongs to.
     */
    final FlatZoomTool owner;

    /**
     * Saves the document.
     */
    FlatZoomListener(final FlatZoomTool owner,
                     final DrawingController doc) {
        this.owner = owner;
        view = doc;
    }

    /**
     * Does a scroll such that the desired item comes to the center of the screen.
     * Also zooms in case that the item is too small or does not fit.
     * @param sm the search match that represents the item
     */
    @Override
    public void select(final SearchMatch sm) {
        //
        //  Find the current view.
        //
        final Transform viewTransformation = view.getTrafo();
        Debug.standard("viewTransformation=%0", viewTransformation);
        final RangeRenderer matchEntity = (RangeRenderer)sm.getEntity();
        // The bounds are compared against the canvas size below, so they are in view coordinates.
        final Bounds modelBounds = matchEntity.layout(viewTransformation, sm.getRange());
        if (modelBounds.isValid()) {
            //
            //  Get the canvas size.
            //
            final Dimension size = view.getCanvasSize();
            //
            //  Determine the screen bounds of the bounding box.
            //
            final Point3 minCorner = modelBounds.getMin();
            final Point3 maxCorner = modelBounds.getMax();
            final Vector3 idealSize = maxCorner.vectorFrom(minCorner);
            //
            //  Check if it fits in the canvas.
            //
            if ((minCorner.getX() >= 0) && (maxCorner.getX() < size.width) &&
                (minCorner.getY() >= 0) && (maxCorner.getY() < size.height) &&
                (Math.min(idealSize.getX(), idealSize.getY()) > owner.minimalTextSize)) {
                owner.repaintHighlights();
                return;
            }
            //
            //  Check the center position.
            //
            final Point3 maxCenter = modelBounds.getCenter();
            // A zoom is needed when the smaller side is at or below the minimal text size, or
            // either side exceeds the canvas. A match that is a single point has no extent to zoom
            // to.
            final boolean needsZoom =
                ((Math.min(idealSize.getX(), idealSize.getY()) <= owner.minimalTextSize) ||
                (idealSize.getX() > size.width) ||
                (idealSize.getY() > size.height)) &&
                (Math.max(idealSize.getX(), idealSize.getY()) > 0);
            // This moves the match center to the canvas center. For example, a canvas of 800x600
            // and a center of (1000, 100) give dx -600 and dy 200.
            final int dx = size.width / 2 - ((int)Math.round(maxCenter.getX()));
            final int dy = size.height / 2 - ((int)Math.round(maxCenter.getY()));
            view.scrollBy(dx, dy, !needsZoom);
            //
            //  Check if we need to zoom.
            //
            if (needsZoom) {
                // For example, a 40x10 match with minimal size 20 gives 2 and 0.5, so 0.5 is used.
                // If one side is 0 its factor is 0, so the larger factor is kept instead.
                final double zoom1 = idealSize.getX() / owner.minimalTextSize;
                final double zoom2 = idealSize.getY() / owner.minimalTextSize;
                double newZoom = Math.max(zoom1, zoom2);
                if ((idealSize.getX() != 0) && (idealSize.getY() != 0))
                    newZoom = Math.min(zoom1, zoom2);
                Debug.standard("minZoom=%0", newZoom);
                view.scaleZoom(newZoom);
                view.addHistoryMark();
                view.setReducing(false);
            }
        }
    }

    /**
     * Paints a reference to the matches.
     * Uses the highlited ("selected") colors
     * @param painter the painting facility to paint on
     * @param list the list of matches to be painted
     * @param currentIndex the index of the current item in "list" (can be -1 if none)
     */
    @Override
    public void paintMatches(final Painter painter, final List list, final int currentIndex) {
        if (list.isEmpty())
            return;
        //
        //  Find the current view.
        //
        final Transform viewTransformation = view.getTrafo();
        //
        //  Loop through the list.
        //
        int index = 0;
        // The index runs in step with the iterator. A currentIndex of -1 draws every match as
        // unselected.
        for (Iterator it = list.iterator(); it.hasNext();) {
            final SearchMatch sm = (SearchMatch)it.next();
            final RangeRenderer matchEntity = (RangeRenderer)sm.getEntity();
            matchEntity.paint(painter, viewTransformation,
                sm.getRange(),
                index == currentIndex ? owner.selectedBackground : owner.unselectedBackground,
                index == currentIndex ? owner.selectedForeground : owner.unselectedForeground);
            ++index;
        }
    }

    /**
     * Supposed to return the bounds of the item of the given match.
     * @param sm the match to be found
     * @return the bounds of the associated item
     */
    @Override
    public Bounds locateMatch(final SearchMatch sm) {
        //
        //  Find the current view.
        //
        final Transform viewTransformation = view.getTrafo();
        final RangeRenderer matchEntity = (RangeRenderer)sm.getEntity();
        return matchEntity.layout(viewTransformation, sm.getRange());
    }

    /**
     * Returns the document which is the target of this object.
     */
    @Override
    public DrawingView getDocument() {
        return view;
    }

}
