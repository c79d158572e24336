package de.torrino.dxf.view.standard.flat;

/**
 * Is told when a 2D view changes how much it reduces its drawing; the 2D twin of
 * {@link de.torrino.dxf.view.standard.spatial.ReducedViewListener3D}.
 */
public interface ReducedViewListener2D {
    void drawingModeChanged(View2D origin, int newReduceDrawingFactor);
}
