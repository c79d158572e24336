/*
 * Presents a BasicViewWithBackground with print-oriented settings. Most calls go straight to the
 * wrapped view, but the background is always white and both skip thresholds are zero. Colors are
 * either all black or taken from the inverted palette, and the redraw callbacks do nothing. Layer
 * visibility can be frozen at construction from a list of layers.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.ViewChangeListener;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class PrintViewWrapper implements ViewWithBackground {
    private final BasicViewWithBackground background;
    private final boolean blackAndWhite;
    private Map layerVisibilityOverrides;

    public PrintViewWrapper(BasicViewWithBackground background, boolean printAsSvg) {
        // The flag is passed on as blackAndWhite, with no visibility overrides.
        this(background, printAsSvg, null);
    }

    public PrintViewWrapper(BasicViewWithBackground background, boolean blackAndWhite, DxfLAYER[] overriddenLayerVisibilities) {
        this.background = background;
        this.blackAndWhite = blackAndWhite;
        if (overriddenLayerVisibilities != null) {
            layerVisibilityOverrides = new HashMap();
            // Records each layer's visibility at construction, so later visibility changes do not
            // affect this wrapper's answers.
            for (int i = overriddenLayerVisibilities.length - 1; i >= 0; i--) {
                layerVisibilityOverrides.put(overriddenLayerVisibilities[i], overriddenLayerVisibilities[i].getVisibility() ? Boolean.TRUE : Boolean.FALSE);
            }
        }
    }

    public Color getColor(short i, DxfLAYER layer) {
        // The layer argument is not used; every index maps to black or to its inverted palette
        // entry.
        return blackAndWhite ? Color.black : INVERT_COLORS.getColor(i);
    }

    public Component getViewComponent() {
        return background.getViewComponent();
    }

    public Color getBackgroundColor() {
        return Color.white;
    }

    public void setModel(Model model) {
        background.setModel(model);
    }

    public void refreshView() {
        background.refreshView();
    }

    public boolean printView(ShapeDrawer canvas, Rectangle2D printableArea, boolean shrinkToFit, ProgressShower progressShower) {
        return background.printView(canvas, printableArea, shrinkToFit, progressShower);
    }

    public double getSkipDrawSize() {
        return 0;
    }

    public double getSkipTextHeight() {
        return 0;
    }

    /**
     * Redraw timing is ignored, so calls through the wrapper do not advance the wrapped view's
     * fades.
     */
    public void startingModelRedraw(BasicViewComponentProvider viewComponentProvider) {
    }

    public void finishedModelRedraw(BasicViewComponentProvider viewComponentProvider, long redrawTimeMillis) {
    }

    public PrintableSnapshot getPrintableSnapshot(Rectangle2D printableArea, boolean shrinkToFit) {
        return background.getPrintableSnapshot(printableArea, shrinkToFit);
    }

    public ViewComponentProvider getViewComponentProvider() {
        return background.getViewComponentProvider();
    }

    public void addViewChangeListener(ViewChangeListener viewChangeListener) {
        background.addViewChangeListener(viewChangeListener);
    }

    public void removeViewChangeListener(ViewChangeListener viewChangeListener) {
        background.removeViewChangeListener(viewChangeListener);
    }

    public ModelController getModelController() {
        return background.getModelController();
    }

    public boolean getLayerVisibility(DxfLAYER layer) {
        if (layerVisibilityOverrides != null) {
            Object object = layerVisibilityOverrides.get(layer);
            // With overrides present, only layers recorded as invisible are hidden. Layers missing
            // from the map count as visible, and the wrapped view is not asked.
            return (object == Boolean.FALSE) ? false : true;
        }
        return background.getLayerVisibility(layer);
    }


    public Object getProperty(String s, Object o) {
        return background.getProperty(s, o);
    }

    public boolean getBooleanProperty(String s, boolean b) {
        return background.getBooleanProperty(s, b);
    }

    public int getIntProperty(String s, int i) {
        return background.getIntProperty(s, i);
    }

    public double getDoubleProperty(String s, double v) {
        return background.getDoubleProperty(s, v);
    }

}
