package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.view.ViewConstants;

/**
 * An interface that is implemented by interested parties that want to know when
 * a {@link View3D} switches between full view and reduced (fast repaint) view.
 */
public interface ReducedViewListener3D extends ViewConstants {
    /**
     * This method is called when the reduced drawing mode of a view changes.
     *
     * @param origin                  The view that changed it.
     * @param newReduceDrawingFactor  The new drawing mode.
     */
    public void drawingModeChanged(View3D origin, int newReduceDrawingFactor);
}
