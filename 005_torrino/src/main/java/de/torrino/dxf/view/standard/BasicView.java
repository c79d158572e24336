/*
 * Abstract view that tells its ViewChangeListeners whenever the layer visibility manager reports a
 * change or a reset. It registers itself as a listener with that manager and forwards visibility
 * queries to it. Printing uses a snapshot from getPrintableSnapshot.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.BasicViewTraits;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.ViewChangeListener;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BasicView extends BasicViewTraits implements View, LayerVisibilityChangeListener {
    /**
     * Holds no duplicates, because addViewChangeListener checks contains first. Listeners are
     * notified in the order they were added.
     */
    private List viewChangeListeners = new LinkedList();
    protected LayerVisibilityManager layerMgr;

    /**
     * With a null manager, no registration happens and layerMgr stays null until
     * setLayerVisibilityManager is called.
     */
    public BasicView(LayerVisibilityManager mgr) {
        if (mgr != null) {
            setLayerVisibilityManager(mgr);
        }
    }

    public abstract Component getViewComponent();

    public void addViewChangeListener(ViewChangeListener vc) {
        if (!viewChangeListeners.contains(vc)) {
            viewChangeListeners.add(vc);
        }
    }

    public void removeViewChangeListener(ViewChangeListener vc) {
        viewChangeListeners.remove(vc);
    }

    /**
     * Calls each registered listener once, in insertion order, and passes this view as the source.
     */
    protected void viewHasChanged() {
        for (Iterator iter = viewChangeListeners.iterator(); iter.hasNext();) {
            ((ViewChangeListener)iter.next()).viewChanged(this);
        }
    }

    public boolean getLayerVisibility(DxfLAYER layer) {
        return layerMgr.getLayerVisibility(layer);
    }

    /**
     * Deregisters from the previous manager first so it no longer triggers refreshes here. Only
     * then does it store and register with the new one.
     */
    public void setLayerVisibilityManager(LayerVisibilityManager mgr) {
        if (layerMgr != null) {
            layerMgr.removeLayerVisibilityChangeListener(this);
        }
        layerMgr = mgr;
        mgr.addLayerVisibilityChangeListener(this);
    }

    public LayerVisibilityManager getLayerVisibilityManager() {
        return layerMgr;
    }

    /**
     * Layer details are ignored: any single change just notifies view listeners. Subclasses may
     * override this, as BasicViewWithBackground does.
     */
    public void layerVisibilityChanged(LayerVisibilityManager mgr, DxfLAYER layer, String layerName, boolean isVisible) {
        viewHasChanged();
    }

    public void resetLayers(LayerVisibilityManager mgr) {
        viewHasChanged();
    }

    /**
     * Returns false and prints nothing when no snapshot is available for the given box.
     */
    public boolean printView(ShapeDrawer drawer, Rectangle2D bbox, boolean exactBBox, ProgressShower progressShower) {
        PrintableSnapshot snapshot = getPrintableSnapshot(bbox, exactBBox);
        if (snapshot != null) {
            snapshot.doPrint(drawer, progressShower);
            return true;
        }
        return false;
    }

    /**
     * Without decoration, the decorated component is the plain view component.
     */
    public Component getDecoratedViewComponent() {
        return getViewComponent();
    }
}
