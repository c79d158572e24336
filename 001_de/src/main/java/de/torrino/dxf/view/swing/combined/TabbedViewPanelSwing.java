/*
 * Holds one tab per MultiFileModelDisplay in a Swing tabbed pane and sends file loading, printing,
 * log and statistics requests to the selected tab. addDxfFile either reuses the selected tab or
 * builds a new one. A new tab is wired with the shared popup-menu mouse listener, the model
 * position listener and the DxfFileLoader before the file is handed over. These three are kept as
 * fields, so their setters can push changes into every existing tab and later tabs start with the
 * current value. removeTabAt takes the mouse-listener wiring off a tab before the pane drops it.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.ErrorDisplay;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.dxf.view.standard.View;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.ModelPositionListener2D;
import de.torrino.dxf.view.swing.PopupMenuProvider;
import de.torrino.gimmicks.ProgressShower;
import unnamed.Callback;
import unnamed.Config;
import unnamed.Worker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * TabbedPane mit View-Komponenten (Swing-Variante)
 */
public class TabbedViewPanelSwing extends JTabbedPane implements DrawingDefaults {

	/**
	 * Read once from the configuration when the class loads; each new panel starts with this value
	 * in alwaysUsing3D, which setAlwaysUsing3D can then change per instance.
	 */
	private static final boolean alwaysUse3DSetting = Config.getBoolean("dxf.tabbed.always_3d", false);

	private ViewSettingsProvider settingsProvider;
	/**
	 * Things from here will appear in the draw area first
	 */
	private List prependItems;
	/**
	 * Things from here will appear in the draw area last
	 */
	private List appendItems;

	/**
	 * One client instance is shared by the pane and by the components of every tab, so removeTabAt
	 * can remove it again by identity; setPopupMenuProvider changes the provider for all of them
	 * at once.
	 */
	private PopupMenuProvider.DefaultPopMenuProviderClient popupMenuClient = new PopupMenuProvider.DefaultPopMenuProviderClient();

	private boolean alwaysUsing3D = alwaysUse3DSetting;

	/**
	 * Null means no listener; when set, it is attached to each tab and detached again when
	 * setModelPositionListener replaces it.
	 */
	private ModelPositionListener2D modelPositionListener = null;

	private final ErrorDisplay errorDisplay;

	/**
	 * Given to each new tab and pushed to existing tabs by setDxfFileLoader; may be null.
	 */
	private DxfFileLoader dxfFileLoader = null;

	public static final double FLAT_EPSILON = 1e-09;

	/**
	 * Erzeugt eine neue TabbedViewPanelSwing
	 */
	public TabbedViewPanelSwing(final ViewSettingsProvider settingsProvider, final ErrorDisplay errorDisplay, final Collection prependItems, final Collection appendItems) {
		super();

		this.settingsProvider = settingsProvider;
		this.errorDisplay = errorDisplay;

		// The collections are copied, so later changes by the caller don't reach tabs created
		// afterwards; a null argument leaves the field null, and null is then passed to each new
		// MultiFileModelDisplay.
		if (prependItems != null) {
			 this.prependItems = new ArrayList(prependItems);
		}
		if (appendItems != null) {
			 this.appendItems = new ArrayList(appendItems);
		}

		// Registered on the pane itself as well as on the tab contents, so clicks on the tab area
		// also reach the popup client.
		addMouseListener(popupMenuClient);
	}

	public void addDxfFile(final String filename, final DxfSettings dxfSettings, boolean reuseSelectedTab, final Callback listener) {
		MultiFileModelDisplay tab = null;
		Callback wrappedListener = listener;

		// When reuse is requested the file joins the selected tab; with no tabs the selection is
		// null and a new tab is built below. The cast expects every tab component to be a
		// MultiFileModelDisplay.
		if (reuseSelectedTab) {
			tab = (MultiFileModelDisplay) getSelectedComponent();
		}

		if (tab == null) {
			tab = new MultiFileModelDisplay(settingsProvider, prependItems, appendItems);
			tab.setDxfFileLoader(dxfFileLoader);
			// Read before addTab, so it is the index the new tab gets at the end, e.g. 2 when two
			// tabs exist; the tooltip then shows the full filename while the title is shortened.
			int tabIndex = getTabCount();
			addTab(MultiFileModelDisplay.shortenName(filename), tab);
			setToolTipTextAt(tabIndex, filename);
			setSelectedComponent(tab);
			if (modelPositionListener != null) {
				tab.addModelPositionListener(modelPositionListener);
			}

			// Walks only the components the tab holds at this moment; components added to it later
			// are not covered by this call.
			addMouseListenerRecursively(tab, popupMenuClient);

			final MultiFileModelDisplay addedTab = tab;
			// Only a newly created tab gets this wrapper: when loading completes it attaches
			// modelPositionListener as it is at that time, then calls the caller's callback
			// unconditionally.
			wrappedListener = new Callback() {
				public final void call(Worker worker) {
					if (modelPositionListener != null) {
						addedTab.addModelPositionListener(modelPositionListener);
					}
					listener.call(worker);
				}
			};
		}

		// The current 3D flag and errorDisplay go along; a reused tab receives the caller's
		// listener without the wrapper.
		tab.addDxfFile(filename, dxfSettings, errorDisplay, alwaysUsing3D, wrappedListener);
	}

	/**
	 * Adds the listener to comp and, depth first, to every descendant; a null comp or listener
	 * does nothing.
	 */
	private static void addMouseListenerRecursively(final Component comp, final MouseListener listener) {
		if (comp != null && listener != null) {
			comp.addMouseListener(listener);
			if (comp instanceof Container) {
				Container container = (Container)comp;
				Component[] children  = container.getComponents();
				for (int i=0; i < children.length; i++) {
					addMouseListenerRecursively(children[i], listener);
				}
			}
		}
	}

	/**
	 * Removes the listener from comp and from every descendant, walking the same tree as
	 * addMouseListenerRecursively.
	 */
	private static void removeMouseListenerRecursively(final Component comp, final MouseListener listener) {
		if (comp != null) {
			comp.removeMouseListener(listener);
			if (comp instanceof Container) {
				Container container = (Container)comp;
				Component[] children  = container.getComponents();
				for (int i=0; i < children.length; i++) {
					removeMouseListenerRecursively(children[i], listener);
				}
			}
		}
	}

	/**
	 * Drucken
	 */
	public void printActiveView(final ShapeDrawer shapeDrawer, final Rectangle2D size, final boolean ratio, final ProgressShower showProgress) {
		// Does nothing when no tab is selected.
		View activeView = getActiveView();
		if (activeView != null) {
			activeView.printView(shapeDrawer, size, ratio, showProgress);
		}
	}

	/**
	 * @return die aktuelle View-Komponente oder {@code null},
	 *         wenn keine aktiv ist
	 */
	public BasicViewWithBackground getActiveView() {
		MultiFileModelDisplay tab = (MultiFileModelDisplay)getSelectedComponent();
		if (tab != null) {
			return tab.getView();
		}
		return null;
	}

	/**
	 * Schliesst die aktuelle View
	 */
	public void closeActiveView() {
		int selected = getSelectedIndex();
		if (selected >= 0) {
			// -1 means no selection; goes through the overridden removeTabAt so the popup listener
			// is unhooked first.
			removeTabAt(selected);
		}
	}

	@Override
	public void removeTabAt(int index) {
		// The component must be fetched before super.removeTabAt drops it; fireStateChanged
		// afterwards notifies change listeners of the removal.
		removeMouseListenerRecursively(getComponent(index), popupMenuClient);
		super.removeTabAt(index);
		fireStateChanged();
	}

	public void setPopupMenuProvider(PopupMenuProvider provider) {
		this.popupMenuClient.setProvider(provider);
	}

	public boolean isAlwaysUsing3D() {
		return alwaysUsing3D;
	}

	public void setAlwaysUsing3D(final boolean alwaysUsing3D) {
		this.alwaysUsing3D = alwaysUsing3D;
	}

	public ModelPositionListener2D getModelPositionListener() {
		return modelPositionListener;
	}

	public void setModelPositionListener(final ModelPositionListener2D modelPositionListener) {
		// remove from old listeners
		if (this.modelPositionListener != null) {
			// The old listener is detached from every tab before the field changes, otherwise it
			// would keep receiving positions.
			for (int i = getTabCount() - 1; i >= 0; i--) {
				MultiFileModelDisplay componentAt = (MultiFileModelDisplay) getComponentAt(i);
				if (componentAt != null) {
					componentAt.removeModelPositionListener(this.modelPositionListener);
				}
			}
		}
		// now set new listener and add to available components
		this.modelPositionListener = modelPositionListener;
		// A null argument only clears the field; otherwise every existing tab gets the new
		// listener.
		if (this.modelPositionListener != null) {
			for (int i = getTabCount() - 1; i >= 0; i--) {
				MultiFileModelDisplay componentAt = (MultiFileModelDisplay) getComponentAt(i);
				if (componentAt != null) {
					componentAt.addModelPositionListener(modelPositionListener);
				}
			}
		}
	}

	public void showCurrentLog() {
		// Does nothing without a selected tab.
		MultiFileModelDisplay multiFileModelDisplay = (MultiFileModelDisplay) getSelectedComponent();
		if (multiFileModelDisplay != null) {
			multiFileModelDisplay.showLog();
		}
	}

	public void showCurrentStatistics() {
		MultiFileModelDisplay multiFileModelDisplay = (MultiFileModelDisplay) getSelectedComponent();
		if (multiFileModelDisplay != null) {
			multiFileModelDisplay.showStatistics();
		}
	}

	/**
	 * Set the DxfFileLoader to be used by all tabs
	 * @param dxfFileLoader the DxfFileLoader, may be {@code null}
	 */
	public void setDxfFileLoader(final DxfFileLoader dxfFileLoader) {
		this.dxfFileLoader = dxfFileLoader;
		// Existing tabs get the new loader too, null included.
		for (int i = getTabCount() - 1; i >= 0; i--) {
			final MultiFileModelDisplay componentAt = (MultiFileModelDisplay) getComponentAt(i);
			if (componentAt != null) {
				componentAt.setDxfFileLoader(dxfFileLoader);
			}
		}
	}

}
