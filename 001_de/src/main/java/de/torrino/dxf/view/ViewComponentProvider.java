package de.torrino.dxf.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import de.torrino.dxf.model.ViewTraits;

/**
 * Provides the component a view paints the model into, with painters over or under the model.
 */
public interface ViewComponentProvider {
    Component getViewComponent();

    /** The view settings (colors, skip sizes, properties) the component is painted with. */
    ViewTraits getView();

    /**
     * @param under true for a painter drawn under the model, false for one drawn over it
     */
    void addOverlayPainter(OverlayPainter painter, boolean under);

    void removeOverlayPainter(OverlayPainter painter, boolean under);

    void repaint();

    /** Redraws the model and then the component. */
    void updateView();

    Dimension getSize();

    /**
     * Paints the view into a new image: flag bit 1 selects the model, bit 2 the overlays.
     */
    Image getViewImage(int includeFlags);
}
