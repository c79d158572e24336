package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.view.swing.PopupMenuProvider;
import de.torrino.dxf.view.swing.PopupMouseListener;
import de.torrino.dxf.view.swing.ResultCallback;
import de.torrino.gimmicks.swing.ClosableTabbedPane;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import unnamed.AbstractView;
import unnamed.Callback;
import unnamed.DisplaySettings;
import unnamed.EntityVisitor2;
import unnamed.ErrorListener;

/**
 * The document tabs of a {@link DxfViewPane}: one {@link CombinedPanel} per tab, titled with the
 * file name and holding the path as tool tip.
 */
public final class PreviewTabbedPane extends ClosableTabbedPane {
    private final DisplaySettings settings;
    private final ErrorListener errorListener;
    /**
     * Handed to every new panel; null stays null.
     */
    private final Collection prependItems;
    private final Collection appendItems;
    private final List pendingActions = new ArrayList();
    private final List pickListeners = new ArrayList();
    private final PopupMouseListener popupListener = new PopupMouseListener();
    private EntityVisitor2 viewState;

    public PreviewTabbedPane(DisplaySettings settings, ErrorListener errorListener, Collection prependItems, Collection appendItems) {
        this.settings = settings;
        this.errorListener = errorListener;
        this.prependItems = prependItems;
        this.appendItems = appendItems;
        addMouseListener(popupListener);
    }

    /**
     * Loads the file into a new tab, or into the selected one when {@code reuseSelectedTab} is set
     * and a tab is selected.
     */
    public final void openDocument(String path, FontConfig config, boolean reuseSelectedTab, Callback callback) {
        CombinedPanel panel = reuseSelectedTab ? getCurrentPanel() : null;

        if (panel == null) {
            panel = new CombinedPanel(settings, prependItems, appendItems);
            if (viewState != null) {
                panel.addListener(viewState);
            }
            for (Object action : pendingActions) {
                panel.getModelsPanel().addPickResultsAction(action);
            }
            for (Object listener : pickListeners) {
                panel.getModelsPanel().addPickListener((ResultCallback)listener);
            }
            panel.addMouseListener(popupListener);
            // The title becomes the one the panel reports once its first file is loaded.
            panel.addPropertyChangeListener("MultiFileModelDisplay:PROP.TITEL", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    final int index = indexOfComponent((Component)evt.getSource());
                    if (index >= 0) {
                        setTitleAt(index, (String)evt.getNewValue());
                    }
                }
            });
            addTab(CombinedPanel.baseName(path), null, panel, path);
            setSelectedComponent(panel);
        }

        panel.loadModel(path, config, errorListener, callback);
    }

    /**
     * Whether a tab shows the file of that path.
     */
    public final boolean containsPath(String path) {
        for (int i = 0; i < getTabCount(); i++) {
            if (path != null && path.equals(getToolTipTextAt(i))) {
                return true;
            }
        }
        return false;
    }

    public final CombinedPanel getCurrentPanel() {
        return (CombinedPanel)getSelectedComponent();
    }

    /**
     * The view of the selected tab, or null while none is selected or its file is not loaded yet.
     */
    public final AbstractView getCurrentDocument() {
        final CombinedPanel panel = getCurrentPanel();
        return panel != null ? panel.getView() : null;
    }

    public final void closeCurrentTab() {
        final int index = getSelectedIndex();
        if (index >= 0) {
            removeTabAt(index);
        }
    }

    public final void closeOtherTabs() {
        final int index = getSelectedIndex();
        for (int i = getTabCount() - 1; i >= 0; i--) {
            if (i != index) {
                removeTabAt(i);
            }
        }
    }

    public final void closeAllTabs() {
        removeAll();
    }

    /**
     * The action is offered with the pick results of every panel opened from now on.
     */
    public final void addPendingListener(Action action) {
        pendingActions.add(action);
    }

    /**
     * The listener is told of the pick results of every panel opened from now on.
     */
    public final void addListener(ResultCallback listener) {
        pickListeners.add(listener);
    }

    public final void addClickListener(PopupMenuProvider provider) {
        popupListener.setPopupProvider(provider);
    }

    /**
     * Sets the visitor that every panel hands its positions to.
     */
    public final void setViewState(EntityVisitor2 visitor) {
        for (int i = 0; i < getTabCount(); i++) {
            final CombinedPanel panel = (CombinedPanel)getComponentAt(i);
            if (viewState != null) {
                panel.removeListener(viewState);
            }
            if (visitor != null) {
                panel.addListener(visitor);
            }
        }
        viewState = visitor;
    }

    public final void refreshCurrent() {
        final AbstractView view = getCurrentDocument();
        if (view != null) {
            view.getCanvas().zoomIn();
        }
    }

    public final void regenerateCurrent() {
        final AbstractView view = getCurrentDocument();
        if (view != null) {
            view.getCanvas().zoomOut();
        }
    }
}
