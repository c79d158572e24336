/*
 * Swing-specific spatial view host that supplies the drawing panel, Swing engine results and
 * layout container the base class asks for. When the controller provides toolbar contents, it
 * wraps the view component in a panel with a toolbar on top.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.ActionToolBar;
import de.torrino.dxf.view.swing.ToolBarContents;
import de.torrino.gimmicks.swing.SwingEngineResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import unnamed.DrawingController;
import unnamed.DrawingPanel;
import unnamed.EngineResult;
import unnamed.LayerSource;
import unnamed.LayoutContainer;
import unnamed.ModelViewHost;
import unnamed.RenderSettings;
import unnamed.SpatialViewHost;

public class CombinedView extends SpatialViewHost {

    /**
     * Created on first demand by createModelView and reused after that.
     */
    private CopyContext modelView;

    /**
     * Creates a new <code>CombinedView</code> instance.
     */
    public CombinedView(LayerSource layerSource, RenderSettings settings) {
        super(layerSource, settings);
    }

    /**
     * Creates a new <code>CombinedView</code> instance.
     */
    public CombinedView(LayerSource layerSource, RenderSettings settings, boolean markSelectionLayers) {
        super(layerSource, settings, markSelectionLayers);
    }

    @Override
    public final DrawingPanel getDrawingPanel() {
        return this.createModelView();
    }

    @Override
    protected final ModelViewHost createModelView() {
        // Lazy creation: the first call builds the CopyContext and later calls return the same
        // instance, so getDrawingPanel always hands out that one panel.
        return (null == this.modelView ? this.modelView = new CopyContext(this) : this.modelView);
    }

    @Override
    protected final EngineResult createRenderResult() {
        // The render result is built with 1 and the select result with 0; the two differ only in
        // that argument.
        return new SwingEngineResult(1);
    }

    @Override
    protected final EngineResult createSelectResult() {
        return new SwingEngineResult(0);
    }

    @Override
    protected final Container createContainer(LayoutManager layoutManager) {
        return new LayoutContainer(layoutManager);
    }

    @Override
    public final Component getWrappedComponent() {
        final Component c;
        final DrawingController controller;
        c = this.getComponent();
        // Only a controller that is ToolBarContents gets a toolbar wrapper; any other controller
        // gets the bare component.
        if ((controller = getController()) instanceof ToolBarContents) {
            // The first call wraps the component in a new panel, and adding the component makes
            // that panel its parent. Later calls therefore return the same wrapper instead of
            // building another.
            if (c.getParent() == null) {
                // create wrapper
                final JPanel p;
                p = new JPanel(new BorderLayout());
                p.add(c, BorderLayout.CENTER);
                p.add(new ActionToolBar((ToolBarContents) controller), BorderLayout.NORTH);
                return p;
            } else {
                return c.getParent();
            }
        } else {
            return c;
        }
    }
}
