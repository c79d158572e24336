package de.torrino.dxf.view.standard.spatial;

import unnamed.DrawingDefaults;

/**
 * An interface that is implemented by interested parties that want to know when
 * a {@link View3D} switches between full view and reduced (fast repaint) view.
 */
public interface ReducedViewListener3D extends DrawingDefaults {
    /**
     * This method is called when the reduced drawing mode of a view changes.
     *
     * @param origin                  The view that changed it.
     * @param newReduceDrawingFactor  The new drawing mode.
     */
    public void drawingModeChanged(View3D origin, int newReduceDrawingFactor);
}
