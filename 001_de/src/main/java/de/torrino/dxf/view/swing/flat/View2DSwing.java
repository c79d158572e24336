/*
 * Extends the Swing 2D view so its controller is a StateModelController2D, built from the prepend
 * and append item collections, a state mask and an initial state flag. Only the five-argument
 * constructor sets the mask and flag and copies the skip thresholds; the other constructors keep
 * the defaults. getStateModelController2D gives typed access to that controller.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.BasicModelController2D;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.gimmicks.ExtendedAdjustable;

import java.util.Collection;

/**
 * 2D-View mit Swing-Komponenten
 * mit "State"-Verwaltung
 *
 */
public class View2DSwing extends SimpleView2DSwing {

	// -- Private members

	private Collection prependItems;
	private Collection appendItems;

	/**
	 * Same default literal as in View3D2DSwing.
	 */
	private long stateMask = 297971946094711L;
	private long initialStateFlag = 0L;

	/**
	 * Constructs a standard 2D Swing view.
	 *
	 */
	public View2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider) {
		super(layerMgr, settingsProvider);
	}

	public View2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final boolean withScrollbars) {
		super(layerMgr, settingsProvider, withScrollbars);
	}

	/**
	 * Constructs a standard 2D Swing view.
	 *
	 */
	public View2DSwing(final LayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final boolean withScrollbars, final long stateMask, final long initialStateFlag) {
		super(layerMgr, settingsProvider, withScrollbars);
		this.stateMask = stateMask;
		this.initialStateFlag = initialStateFlag;

		// The skip thresholds come from the settings provider, so this constructor needs a
		// non-null settingsProvider.
		setSkipDrawSize(settingsProvider.getSkipDrawSize());
		setSkipTextHeight(settingsProvider.getSkipTextHeight());
	}

	public void setPrependItems(Collection items) {
		// Only stores the collection; it is used by a controller that createModelController builds
		// afterwards.
		prependItems = items;
	}

	public void setAdditionalItems(Collection items) {
		appendItems = items;
	}

	@Override
	protected BasicModelController2D createModelController(final ModelDrawArea2D drawArea2D, final ExtendedAdjustable hsbar, final ExtendedAdjustable vsbar) {
		// Hands the current field values to the new controller.
		return new StateModelController2D(drawArea2D, hsbar, vsbar, prependItems, appendItems, stateMask, initialStateFlag);
	}

	/**
	 * @return the {@link StateModelController2D} or {@code null}
	 *         if the modelcontroller isn't one of those
	 * @see #getModelController2D()
	 */
	public StateModelController2D getStateModelController2D() {
		// A controller of another type makes the cast throw, and that becomes null; a null
		// controller also gives null, since casting null succeeds.
		try {
			return (StateModelController2D) getModelController2D();
		} catch (final ClassCastException e) {
			// not statemodelcontroller
			return null;
		}
	}
}
