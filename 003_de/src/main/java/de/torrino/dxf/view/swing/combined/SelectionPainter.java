package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.standard.spatial.SpatialView2;
import de.torrino.dxf.view.swing.LayerStateListener;

import java.util.Map;

/**
 * Told of the entity types selected in the debug entity type tab; redraws the current spatial
 * view when they change.
 */
final class SelectionPainter implements LayerStateListener {
    private final DxfViewPane owner;
    private SpatialView2 view;
    private Map states;

    private SelectionPainter(DxfViewPane owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is never read.
     */
    SelectionPainter(DxfViewPane owner, byte dummy) {
        this(owner);
    }

    final void setSpatialView(SpatialView2 view) {
        this.view = view;
    }

    /**
     * The selection states last reported, by entity type; null before the first report.
     */
    final Map getStates() {
        return states;
    }

    @Override
    public final void statesChanged(Map states) {
        this.states = states;
        if (view != null) {
            view.getRenderer().redraw();
        }
    }
}
