/*
 * Wraps an existing view for printing or export: most calls pass straight to the wrapped view, but
 * colours, layer visibility, size limits and listener registration are answered here. Colours come
 * out either all black or through a white AcadColor's mapping, the default colour is white, and
 * listener calls are ignored so nothing is notified. Layer visibility is first looked up in a
 * snapshot taken from the layers passed at construction and falls back to the wrapped view only
 * when no entry matches.
 */
package de.torrino.dxf.view.standard.print;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import unnamed.AbstractView;
import unnamed.AcadColor;
import unnamed.CanvasView;
import unnamed.ColorChangeListener;
import unnamed.DrawingView;
import unnamed.MarkState;
import unnamed.RenderSurface;

/**
 * 'Proxy view' used in drawing. The returned view
 * can simulate a black&white view and returns no notifications.
 */
public final class PrintViewWrapper implements CanvasView {
    /**
     * Shared colour mapping used for every lookup when black-and-white is off.
     */
    private static final AcadColor defaults = AcadColor.getWhite();
    private final AbstractView view;
    private final boolean blackAndWhite;
    /**
     * Layer name to Visibility, filled once at construction; null when no layers were passed, in
     * which case resolve always delegates.
     */
    private Map layerColors;

    public PrintViewWrapper(AbstractView src, boolean blackAndWhite, DxfLAYER[] layers) {
        this.view = src;
        this.blackAndWhite = blackAndWhite;
        if (layers != null) {
            this.layerColors = new HashMap();
            // Walking backwards means the entry at the lowest index is put last, so with duplicate
            // names the first layer in the array wins.
            for (int i = layers.length - 1; i >= 0; i--) {
                this.layerColors.put(
                        layers[i].getName(),
                        layers[i].getVisibility());
            }
        }
    }

    @Override
    public final Color getColorFor(Color2 color, DxfLAYER layer) {
        // The layer argument plays no part in the result in either branch.
        if (blackAndWhite) return Color.black;
        return defaults.toColor(color);
    }

    @Override
    public final double computeLength(short paperUnits) {
        return view.computeLength(paperUnits);
    }

    @Override
    public final MarkState getFilter() {
        return view.getFilter();
    }

    @Override
    public final Component buildComponent() {
        return view.buildComponent();
    }

    @Override
    public final Component getComponent() {
        return view.getComponent();
    }

    @Override
    public final Color getDefaultColor() {
        return Color.white;
    }

    @Override
    public final void invalidateView() {
        view.invalidateView();
    }

    @Override
    public final PrintPage createPrintPage(Rectangle2D bounds, boolean viewShrink) {
        return view.createPrintPage(bounds, viewShrink);
    }

    @Override
    public final PrintPage createPrintPage(Rectangle2D bounds, double ppm, boolean viewShrink) {
        return view.createPrintPage(bounds, ppm, viewShrink);
    }

    @Override
    public final void refresh() {
        view.refresh();
    }

    @Override
    public final RenderSurface getRenderer() {
        return view.getRenderer();
    }

    @Override
    public final DrawingView getCanvas() {
        return view.getCanvas();
    }

    @Override
    public final void addColorListener(ColorChangeListener colorChangeListener) {
        // this view sends no notifications
    }

    @Override
    public final void removeColorListener(ColorChangeListener colorChangeListener) {
        // this view sends no notifications
    }

    @Override
    public final Visibility resolve(LayerState layerState) {
        Visibility vis;
        // The map is filled by getName() of each layer but searched with getClashName() of the
        // state; a stored null Visibility also falls through to the wrapped view.
        return (layerColors != null
                && (vis = (Visibility) layerColors.get(layerState.getClashName())) != null)
                ? vis
                : view.resolve(layerState);
    }

    @Override
    public final Object getPropertyOrDefault(String i, Object deflt) {
        return view.getPropertyOrDefault(i, deflt);
    }

    @Override
    public final boolean getBooleanProperty(String i, boolean deflt) {
        return view.getBooleanProperty(i, deflt);
    }

    @Override
    public final VisibilityResolver asContext() {
        // Returning this rather than the wrapped view keeps the layer snapshot in effect for
        // callers that resolve through the context.
        return this;
    }

    @Override
    public final double getSkipTextHeight() {
        // Nothing is left out for its size in print: both limits are zero, here and in getSkipDrawSize().
        return 0.0;
    }

    @Override
    public final double getSkipDrawSize() {
        return 0.0;
    }
}
