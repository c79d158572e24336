/*
 * Base view that relays change events to registered ViewChangeListeners. It listens to a
 * LayerVisibilityManager, and each visibility change or layer reset it hears is forwarded as a
 * viewChanged call to every listener, in registration order. Layer visibility queries are answered
 * by the current manager. Printing goes through a snapshot supplied by the subclass.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.BasicViewTraits;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.ViewChangeListener;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A generic view on a Model. Handles layers of the model.
 */
public abstract class BasicView extends BasicViewTraits
        implements LayerVisibilityChangeListener, View {
    /**
     * Registration order is notification order, and add ignores a listener already present, so
     * each listener is notified once per change.
     */
    private List viewChangeListeners = new LinkedList();
    public LayerVisibilityManager layerMgr;

    /**
     * A null manager is not registered, which leaves layerMgr null until setLayerVisibilityManager
     * is called.
     */
    public BasicView(LayerVisibilityManager layerMgr) {
        if (layerMgr != null) {
            setLayerVisibilityManager(layerMgr);
        }
    }

    public abstract Component getViewComponent();

    public void addViewChangeListener(ViewChangeListener viewChangeListener) {
        if (!viewChangeListeners.contains(viewChangeListener)) {
            viewChangeListeners.add(viewChangeListener);
        }
    }

    public void removeViewChangeListener(ViewChangeListener viewChangeListener) {
        viewChangeListeners.remove(viewChangeListener);
    }

    protected void viewHasChanged() {
        for (Iterator iter = viewChangeListeners.iterator(); iter.hasNext(); ) {
            ViewChangeListener vcl = (ViewChangeListener) iter.next();
            vcl.viewChanged(this);
        }
    }

    public boolean getLayerVisibility(DxfLAYER layer) {
        return layerMgr.getLayerVisibility(layer);
    }

    public void setLayerVisibilityManager(LayerVisibilityManager layerMgr) {
        // Unregisters from the previous manager first, so the view listens to only one manager at
        // a time.
        if (this.layerMgr != null) {
            this.layerMgr.removeLayerVisibilityChangeListener(this);
        }
        this.layerMgr = layerMgr;
        layerMgr.addLayerVisibilityChangeListener(this);
    }


    public LayerVisibilityManager getLayerVisibilityManager() {
        return layerMgr;
    }

    public void layerVisibilityChanged(LayerVisibilityManager layerMgr, String layer, int colorIndex, boolean visible) {
        viewHasChanged();
    }

    public void resetLayers(SimpleLayerVisibilityManager layerVisibilityManager) {
        viewHasChanged();
    }


    public boolean printView(ShapeDrawer canvas, Rectangle2D printableArea, boolean shrinkToFit, ProgressShower progressShower) {
        PrintableSnapshot snapshot = getPrintableSnapshot(printableArea, shrinkToFit);
        // A null snapshot means nothing can be printed: the canvas is left untouched and false is
        // returned.
        if (snapshot != null) {
            snapshot.doPrint(canvas, progressShower);
            return true;
        }
        return false;
    }
}
