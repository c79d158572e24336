/*
 * Declares a renderer's surface: model bounds, overlays, redraw and cache control, offscreen
 * images, scene drawing, render hooks, model transforms and change listeners.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;

public interface RenderSurface extends ViewMatrixProvider, DrawingDefaults {
    Bounds getModelBounds();
    Component getPanel();
    void addOverlay(LayerOverlay layerOverlay, boolean flag);
    void removeOverlay(LayerOverlay layerOverlay, boolean flag);
    void redraw();
    void clearCache();
    /**
     * AbstractRenderer reads this int as the same part mask that paint uses, where paint passes 3.
     */
    Image createImage2(int i);
    StyleContext2 getScene();
    void drawScene(StyleContext2 scene, Graphics2D graphics2D, Transform transform);
    void addPreRenderHook(Runnable hook);
    void addPostRenderHook(Runnable hook);
    void addModelTransform(Transformer xf);
    void removeModelTransform(Transformer xf);
    void addLayerChangeListener(LayerChangeListener listener);
    void addDrawingChangeListener(DrawingChangeListener listener);
}
