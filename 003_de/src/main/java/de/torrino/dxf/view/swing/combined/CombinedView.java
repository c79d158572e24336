/*
 * Supplies the Swing parts a ModelCanvas is built from: one cached PreviewPane as its view,
 * ScrollBarSwing bars for the east and south sides, and BasePanel containers. getComponent returns
 * the built component as it is, unless the viewer also implements SearchToolBarModel; in that case
 * the component is placed in a BorderLayout panel with a SearchToolBar above it.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.SearchToolBarModel;
import de.torrino.dxf.view.swing.SearchToolBar;
import de.torrino.gimmicks.swing.ScrollBarSwing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import unnamed.AbstractDrawingView;
import unnamed.AbstractModelView;
import unnamed.DisplaySettings;
import unnamed.DrawingController;
import unnamed.LayerGroupSource;
import unnamed.BasePanel;
import unnamed.ModelCanvas;
import unnamed.RangeAdjustable;

public class CombinedView extends ModelCanvas {
    private PreviewPane panelLayout;

    public CombinedView(LayerGroupSource layers, DisplaySettings displaySettings) {
        super(layers, displaySettings);
    }

    public CombinedView(LayerGroupSource layers, DisplaySettings displaySettings, boolean realTimeUpdate) {
        super(layers, displaySettings, realTimeUpdate);
    }

    @Override
    public final AbstractDrawingView getDrawingView() {
        // Goes through createView, so the drawing view and the model view are the same PreviewPane
        // instance.
        return createView();
    }

    @Override
    protected final AbstractModelView createView() {
        // Created on the first call and reused, so every later call returns that same pane.
        if (panelLayout == null) {
            panelLayout = new PreviewPane(this);
        }
        return panelLayout;
    }

    @Override
    protected final RangeAdjustable createEastPanel() {
        return new ScrollBarSwing(1);
    }

    @Override
    protected final RangeAdjustable createSouthPanel() {
        return new ScrollBarSwing(0);
    }

    @Override
    protected final Container createPanel(LayoutManager layout) {
        return new BasePanel(layout);
    }

    @Override
    public final Component getComponent() {
        final Component comp;
        final DrawingController controller;

        comp = buildComponent();

        if ((controller = getViewer()) instanceof SearchToolBarModel) {
            // A component with no parent has not been wrapped yet. Otherwise its existing parent
            // is returned instead of a new wrapper, because adding the component to a new panel
            // would take it out of the old one.
            if (comp.getParent() == null) {
                JPanel panel;

                panel = new JPanel(new BorderLayout());
                panel.add(comp, BorderLayout.CENTER);
                panel.add(new SearchToolBar((SearchToolBarModel) controller), BorderLayout.NORTH);
                return panel;
            }
            else {
                return comp.getParent();
            }
        }
        else {
            return comp;
        }
    }
}
