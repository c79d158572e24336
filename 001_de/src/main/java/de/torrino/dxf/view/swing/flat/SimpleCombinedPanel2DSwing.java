/*
 * Lays out a View2DSwing in the centre and a layer panel on the east side. getView2DSwing creates
 * the view lazily from the options stored in the base class. The shorter constructors fill in
 * defaults: no file, no layer manager, scrollbars on, the default state mask and initial flag 0.
 * The full constructor builds the layout and then loads the given file, which may be null.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.i18n.swing.RJPanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Komponente, bestehend aus View2D und Layerpanel
 *
 */
public class SimpleCombinedPanel2DSwing extends AbstractBasicCombinedPanel2DSwing {

	// -- Private members

	private View2DSwing view2DSwing;

	/**
	 * Constructor for SimpleCombinedPanel2DSwing.
	 */
	public SimpleCombinedPanel2DSwing(final ViewSettingsProvider settingsProvider, final ErrorDisplay errorDisplay) {
		this(null, settingsProvider, errorDisplay);
	}

	public SimpleCombinedPanel2DSwing(final ViewSettingsProvider settingsProvider, final ErrorDisplay errorDisplay, final Collection prependItems, final Collection appendItems) {
		this(null, settingsProvider, errorDisplay, prependItems, appendItems);
	}

	public SimpleCombinedPanel2DSwing(final DxfFile dxfFile, final ViewSettingsProvider settingsProvider, final ErrorDisplay errorDisplay) {
		this(dxfFile, settingsProvider, errorDisplay, null, null);
	}

	public SimpleCombinedPanel2DSwing(final DxfFile dxfFile, final ViewSettingsProvider settingsProvider,
										final ErrorDisplay errorDisplay,
										final Collection prependItems, final Collection appendItems) {
		// Same mask literal as the default field value in View2DSwing.
		this(dxfFile, null, settingsProvider, errorDisplay, prependItems, appendItems, true, 297971946094711L, 0L);
	}

	/**
	 * Constructor for SimpleCombinedPanel2DSwing.
	 */
	public SimpleCombinedPanel2DSwing(final DxfFile dxfFile,
										final SimpleLayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider,
										final ErrorDisplay errorDisplay,
										final Collection prependItems, final Collection appendItems,
										final boolean withScrollbars, final long stateMask, final long initialStateFlag) {
		// The options must be stored first because getView2DSwing reads them back through the
		// getters when it creates the view.
		super(layerMgr, settingsProvider, errorDisplay, prependItems, appendItems, withScrollbars, stateMask, initialStateFlag);
		// The view only stores these collections; they reach a StateModelController2D created
		// after this point.
		if (prependItems != null) {
			getView2DSwing().setPrependItems(prependItems);
		}
		if (appendItems != null) {
			getView2DSwing().setAdditionalItems(appendItems);
		}
		// The inner panel holds the layer panel on the east side; the decorated view component,
		// with a toolbar if the controller offers one, fills the centre.
		JPanel panel = new RJPanel(new BorderLayout());
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.EAST);
		this.add(getView2DSwing().getDecoratedViewComponent(), BorderLayout.CENTER);

		// Uses the same layer manager the view was created with, so toggling layers here affects
		// the view.
		LayerPanelSwing layers = new LayerPanelSwing(getLayerMgr());

		panel.add(layers, BorderLayout.CENTER);

		layers.setBorder(BorderFactory.createEtchedBorder());

		// Runs last, so the view and the layer panel exist when the model arrives; a null file
		// clears the model.
		this.setDxfFile(dxfFile);
	}

	/**
	 * @return the SWING view component
	 */
	public View2DSwing getView2DSwing() {
		// Created on the first call, which already happens inside the constructor.
		if (view2DSwing == null) {
			this.view2DSwing = new View2DSwing(getLayerMgr(), getViewSettingsProvider(), isWithScrollbars(), getStateMask(), getInitialStateFlag());
		}
		return this.view2DSwing;
	}

	@Override
	public View2D getView2D() {
		return getView2DSwing();
	}
}
