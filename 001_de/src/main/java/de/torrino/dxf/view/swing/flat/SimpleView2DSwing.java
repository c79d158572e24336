/*
 * Supplies the Swing parts for the generic View2D: a lazily created ModelDrawArea2DSwing, Swing
 * scrollbars, RJPanel containers and a BasicModelController2D. getDecoratedViewComponent puts a
 * toolbar above the view when the controller provides toolbar elements. addModel shows a further
 * FlatModel next to the existing ones and registers it with the layer manager, which must then be
 * a MultiFileLayerVisibilityManager.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.MultiFileLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.BasicModelController2D;
import de.torrino.dxf.view.standard.flat.ModelController2D;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.swing.ToolBarElementProvider;
import de.torrino.dxf.view.swing.ViewToolBar;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.gimmicks.swing.ScrollBarSwing;
import de.torrino.i18n.swing.RJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * 2D-View mit Swing-Komponenten
 *
 */
public class SimpleView2DSwing extends View2D {

	// -- Private members

	private ModelDrawArea2DSwing modelDrawArea2DSwing;

	/**
	 * Constructs a standard 2D Swing view.
	 *
	 */
	public SimpleView2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider) {
		super(layerMgr, settingsProvider);
	}

	public SimpleView2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final boolean withScrollbars) {
		super(layerMgr, settingsProvider, withScrollbars);
	}


	@Override
	public ModelDrawArea2D getModelDrawArea() {
		// Returns the same lazily created instance on every call.
		return getModelDrawArea2DSwing();
	}

	@Override
	protected ExtendedAdjustable createVerticalScrollbar() {
		return new ScrollBarSwing(JScrollBar.VERTICAL);
	}

	@Override
	protected ExtendedAdjustable createHorizontalScrollbar() {
		return new ScrollBarSwing(JScrollBar.HORIZONTAL);
	}

	@Override
	protected Container createPanel(final LayoutManager manager) {
		return new RJPanel(manager);
	}

	@Override
	protected BasicModelController2D createModelController(final ModelDrawArea2D drawArea2D, final ExtendedAdjustable hsbar, final ExtendedAdjustable vsbar) {
		// Plain controller without state handling; View2DSwing overrides this with
		// StateModelController2D.
		return new BasicModelController2D(drawArea2D, hsbar, vsbar);
	}

	@Override
	public Component getDecoratedViewComponent() {
		final Component core = getViewComponent();
		final ModelController2D modelController = getModelController2D();
		// A toolbar is added only when the controller offers toolbar elements; otherwise the bare
		// component is returned.
		if (modelController instanceof ToolBarElementProvider) {
			// On the first call core has no parent, so it is wrapped with the toolbar above it.
			// Later calls return the existing parent rather than wrapping again, because adding
			// core to a second panel would take it out of the first.
			if (core.getParent() == null) {
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(core, BorderLayout.CENTER);
				panel.add(new ViewToolBar((ToolBarElementProvider) modelController), BorderLayout.NORTH);
				return panel;
			}


			return core.getParent();
		}
		return core;
	}

	/**
	 * Adds a model to the view.
	 */
	public void addModel(FlatModel model) {
		// Both the draw area and the layer manager get the model; the cast fails unless the view
		// was built with a MultiFileLayerVisibilityManager.
		getModelDrawArea2D().addModel(model);
		((MultiFileLayerVisibilityManager)layerMgr).addModel(model);
	}

	public ModelDrawArea2DSwing getModelDrawArea2DSwing() {
		// Created on first use and then reused.
		if (modelDrawArea2DSwing == null) {
			modelDrawArea2DSwing = new ModelDrawArea2DSwing(this);
		}
		return modelDrawArea2DSwing;
	}
}
