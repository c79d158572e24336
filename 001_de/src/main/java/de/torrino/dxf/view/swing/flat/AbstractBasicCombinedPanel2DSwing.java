/*
 * Base for a panel that combines a 2D view with a layer visibility manager. It stores the
 * construction options (items, scrollbars, state mask and flag), and subclasses read them back
 * through the getters when they build their view. setDxfFile converts a DxfFile into a FlatModel
 * on a background worker, then installs it with setModel, which updates the layer manager and the
 * subclass's View2D together. Conversion errors go to the ErrorDisplay and are not thrown to the
 * caller.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.flat.FlatModelBackgroundConverter;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.standard.flat.View2DConstants;
import de.torrino.i18n.swing.RJPanel;
import unnamed.Callback;
import unnamed.Worker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Komponente, bestehend aus View2D und Layerpanel
 *
 */
public abstract class AbstractBasicCombinedPanel2DSwing extends RJPanel implements View2DConstants {

	private SimpleLayerVisibilityManager layerMgr;
	/**
	 * Receives any failure of the background conversion started in setDxfFile.
	 */
	ErrorDisplay errorDisplay;
	private final ViewSettingsProvider settingsProvider;

	/**
	 * Things from here will appear in the draw area first
	 */
	private final Collection prependItems;
	/**
	 * Things from here will appear in the draw area last
	 */
	private final Collection appendItems;

	private final boolean withScrollbars;
	private final long stateMask;
	private final long initialStateFlag;

	/**
	 * Constructor for AbstractBasicCombinedPanel2DSwing.
	 */
	public AbstractBasicCombinedPanel2DSwing(SimpleLayerVisibilityManager layerMgr, final ViewSettingsProvider settingsProvider, final ErrorDisplay errorDisplay, final Collection prependItems, final Collection appendItems, final boolean withScrollbars, final long stateMask, final long initialStateFlag) {
		// A null manager is replaced by a fresh SimpleLayerVisibilityManager, so getLayerMgr and
		// setModel never see null.
		this.layerMgr = layerMgr != null ? layerMgr : new SimpleLayerVisibilityManager(null);
		this.settingsProvider = settingsProvider;
		this.errorDisplay = errorDisplay;
		// Copied so the caller's later changes don't reach this panel; null stays null.
		this.prependItems = prependItems != null ? new ArrayList(prependItems) : null;
		this.appendItems = appendItems != null ? new ArrayList(appendItems) : null;

		this.withScrollbars = withScrollbars;
		this.stateMask = stateMask;
		this.initialStateFlag = initialStateFlag;
	}

	public SimpleLayerVisibilityManager getLayerMgr() {
		return layerMgr;
	}

	public ErrorDisplay getErrorDisplay() {
		return errorDisplay;
	}

	public ViewSettingsProvider getViewSettingsProvider() {
		return settingsProvider;
	}

	protected Collection getPrependItems() {
		return prependItems;
	}

	protected Collection getAppendItems() {
		return appendItems;
	}

	public boolean isWithScrollbars() {
		return withScrollbars;
	}

	public long getStateMask() {
		return stateMask;
	}

	public long getInitialStateFlag() {
		return initialStateFlag;
	}

	public void setDxfFile(final DxfFile dxfFile) {
		setDxfFile(dxfFile, null);
	}

	/**
	 * Sets the {@link DxfFile} to be displayed
	 * @param dxfFile the file, may be {@code null}
	 */
	public void setDxfFile(final DxfFile dxfFile, final Callback listener) {
		if (dxfFile != null) {
			final FlatModelBackgroundConverter bgConverter = new FlatModelBackgroundConverter(dxfFile);
			// Registered ahead of the caller's listener.
			bgConverter.addListener(new Callback() {
				public final void call(final Worker worker) {
					try {
						// rethrowFailure turns a failed conversion into an exception, so on
						// failure the error is shown and setModel is not called.
						worker.rethrowFailure();
						setModel(((FlatModelBackgroundConverter)worker).getModel());
					} catch (final Throwable t) {
						errorDisplay.showError(t);
					}
				}
			});
			if (listener != null) {
				bgConverter.addListener(listener);
			}
			// Returns at once; the model arrives later through the callback above.
			bgConverter.convertInBackground();
		} else {
			// A null file clears the layer manager and the view right away, without a worker.
			setModel(null);
		}
	}

	public void setModel(final FlatModel model) {
		// Layer manager first, then the view; both get the same model, null included.
		this.layerMgr.setModel(model);
		getView2D().setModel(model);
	}

	public abstract View2D getView2D();
}
