/*
 * Specialises the 3D view with 2D behaviour so that its controller is a StateModelController2D,
 * built with the prepend and append item collections, a state mask and an initial state flag. Only
 * the five-argument constructor sets the mask and flag and copies the skip thresholds from the
 * settings provider; the other constructors keep the field defaults. setPrependItems and
 * setAdditionalItems store the collections and also pass them to the current controller, which
 * must be a StateModelController2D for the cast to succeed.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.BasicModelController2D;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.swing.flat.StateModelController2D;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.trafo.Transformation3D;

import java.util.Collection;

/**
 * 3D-View mit 2D-Verhalten
 * mit "State"-Verwaltung
 *
 */
public class View3D2DSwing extends SimpleView3D2DSwing {

	// -- Private members

	private Collection prependItems;
	private Collection appendItems;

	/**
	 * Default mask, the same literal SimpleCombinedPanel2DSwing passes; it is read only when the
	 * controller is created.
	 */
	private long stateMask = 297971946094711L;
	private long initialStateFlag = 0L;

	/**
	 * Constructs a standard 3D Swing view.
	 *
	 */
	public View3D2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider) {
		super(layerMgr, settingsProvider);
	}

	public View3D2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final boolean withScrollbars) {
		super(layerMgr, settingsProvider, withScrollbars);
	}

	public View3D2DSwing(Transformation3D transform, final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final boolean withScrollbars) {
		super(transform, layerMgr, settingsProvider, withScrollbars);
	}

	public View3D2DSwing(Transformation3D transform, final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider) {
		super(transform, layerMgr, settingsProvider);
	}

	/**
	 * Constructs a standard 3D Swing view.
	 *
	 */
	public View3D2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final boolean withScrollbars, final long stateMask, final long initialStateFlag) {
		super(layerMgr, settingsProvider, withScrollbars);
		this.stateMask = stateMask;
		this.initialStateFlag = initialStateFlag;

		// The skip thresholds come from the settings provider, so this constructor needs a
		// non-null settingsProvider.
		setSkipDrawSize(settingsProvider.getSkipDrawSize());
		setSkipTextHeight(settingsProvider.getSkipTextHeight());
	}

	public void setPrependItems(Collection items) {
		prependItems = items;
		((StateModelController2D)getModelController2D()).setPrependItems(items);
	}

	public void setAdditionalItems(Collection items) {
		appendItems = items;
		((StateModelController2D)getModelController2D()).setAdditionalItems(items);
	}

	@Override
	protected BasicModelController2D createModelController(final ModelDrawArea2D drawArea2D, final ExtendedAdjustable hsbar, final ExtendedAdjustable vsbar) {
		// Hands the current field values to the new controller.
		return new StateModelController2D(drawArea2D, hsbar, vsbar, prependItems, appendItems, stateMask, initialStateFlag);
	}

}
