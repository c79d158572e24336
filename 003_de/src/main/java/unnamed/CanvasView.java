/*
 * Declares what a canvas view offers: invalidation and refresh, print pages from a model rectangle
 * with or without an explicit scale, access to its component, renderer and canvas, and colour
 * listener registration.
 */
package unnamed;

import de.torrino.dxf.view.standard.print.PrintPage;

import java.awt.Component;
import java.awt.geom.Rectangle2D;

public interface CanvasView extends StyleContext2, DrawingDefaults {
    void invalidateView();
    void refresh();
    PrintPage createPrintPage(Rectangle2D model, boolean decorations);
    PrintPage createPrintPage(Rectangle2D model, double scale, boolean decorations);
    Component buildComponent();
    RenderSurface getRenderer();
    DrawingView getCanvas();
    Component getComponent();
    void addColorListener(ColorChangeListener listener);
    void removeColorListener(ColorChangeListener listener);
}
