package de.torrino.dxf.view;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the layers of the file of one model. A layer starts with the visibility it has in the
 * file.
 */
public class SimpleLayerVisibilityManager implements LayerVisibilityManager {
    private Model model;
    private final Map visibilities = new HashMap();
    private final List listeners = new ArrayList();

    /** @param model the model; may be null and set later */
    public SimpleLayerVisibilityManager(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    /**
     * Changes the model; all layers start over with their visibility in the file.
     */
    public void setModel(Model model) {
        this.model = model;
        synchronized (visibilities) {
            visibilities.clear();
        }
        fireResetLayers();
    }

    /** The layer of the given name, or null. */
    public DxfLAYER getLayer(String layerName) {
        return model == null || model.getDxfFile() == null ? null : model.getDxfFile().getLayer(layerName);
    }

    public void addLayerVisibilityChangeListener(LayerVisibilityChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeLayerVisibilityChangeListener(LayerVisibilityChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean getLayerVisibility(DxfLAYER layer) {
        if (layer == null) {
            return true;
        }
        final Boolean visible;
        synchronized (visibilities) {
            visible = (Boolean) visibilities.get(layer);
        }
        return visible != null ? visible.booleanValue() : layer.getVisibility().isVisible();
    }

    public void setLayerVisibility(DxfLAYER layer, boolean visible) {
        if (getLayerVisibility(layer) != visible) {
            synchronized (visibilities) {
                visibilities.put(layer, Boolean.valueOf(visible));
            }
            final LayerVisibilityChangeListener[] current = getListeners();
            for (int i = 0; i < current.length; i++) {
                current[i].layerVisibilityChanged(this, layer, layer.getName(), visible);
            }
        }
    }

    public String[] getFilenames() {
        if (model == null || model.getDxfFile() == null) {
            return new String[0];
        }
        return new String[]{model.getDxfFile().getFileName()};
    }

    /** The layers of the model; there is only the one file. */
    public DxfLAYER[] getLayers(String filename) {
        return model == null ? new DxfLAYER[0] : model.getLayers();
    }

    public void globalToggleVisibility() {
        final DxfLAYER[] layers = getLayers(null);
        synchronized (visibilities) {
            for (int i = 0; i < layers.length; i++) {
                visibilities.put(layers[i], Boolean.valueOf(!getLayerVisibility(layers[i])));
            }
        }
        fireResetLayers();
    }

    public void globalSetVisibility(boolean visible) {
        final DxfLAYER[] layers = getLayers(null);
        synchronized (visibilities) {
            for (int i = 0; i < layers.length; i++) {
                visibilities.put(layers[i], Boolean.valueOf(visible));
            }
        }
        fireResetLayers();
    }

    private LayerVisibilityChangeListener[] getListeners() {
        synchronized (listeners) {
            return (LayerVisibilityChangeListener[]) listeners.toArray(new LayerVisibilityChangeListener[listeners.size()]);
        }
    }

    protected void fireResetLayers() {
        final LayerVisibilityChangeListener[] current = getListeners();
        for (int i = 0; i < current.length; i++) {
            current[i].resetLayers(this);
        }
    }
}
