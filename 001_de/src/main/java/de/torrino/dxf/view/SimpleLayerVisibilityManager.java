package de.torrino.dxf.view;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.model.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages the layers of the file of one model. A layer starts with the visibility it has in the
 * file; switching it sets the layer's own visibility, which the models and print views read.
 */
public class SimpleLayerVisibilityManager implements LayerVisibilityManager {
    /** The models whose layers are managed; one here, more in the multi file manager. */
    protected final List models = new ArrayList();
    private final List listeners = new ArrayList();

    /** @param model the model; may be null and set later */
    public SimpleLayerVisibilityManager(Model model) {
        if (model != null) {
            models.add(model);
        }
    }

    /** The (first) model; null if there is none. */
    public Model getModel() {
        return models.isEmpty() ? null : (Model) models.get(0);
    }

    /**
     * Changes the model.
     */
    public void setModel(Model model) {
        models.clear();
        if (model != null) {
            models.add(model);
        }
        fireResetLayers();
    }

    /** The layer of the given name in the first file that has one, or null. */
    public DxfLAYER getLayer(String layerName) {
        for (Iterator it = models.iterator(); it.hasNext();) {
            final Model model = (Model) it.next();
            if (model.getDxfFile() != null && model.getDxfFile().getLayer(layerName) != null) {
                return model.getDxfFile().getLayer(layerName);
            }
        }
        return null;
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
        return layer == null || layer.getVisibility().isVisible();
    }

    /** A layer switched on is shown, even if the file froze it. */
    private static void setVisible(DxfLAYER layer, boolean visible) {
        layer.setVisibility(Visibility.fromFlags(visible, false));
    }

    public void setLayerVisibility(DxfLAYER layer, boolean visible) {
        if (getLayerVisibility(layer) != visible) {
            setVisible(layer, visible);
            final LayerVisibilityChangeListener[] current = getListeners();
            for (int i = 0; i < current.length; i++) {
                current[i].layerVisibilityChanged(this, layer, layer.getName(), visible);
            }
        }
    }

    public String[] getFilenames() {
        final String[] names = new String[models.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getFilename((Model) models.get(i));
        }
        return names;
    }

    /** The layers of the model of the given file; null gives the layers of all models. */
    public DxfLAYER[] getLayers(String filename) {
        final List layers = new ArrayList();
        for (Iterator it = models.iterator(); it.hasNext();) {
            final Model model = (Model) it.next();
            if (filename == null || filename.equals(getFilename(model))) {
                layers.addAll(java.util.Arrays.asList(model.getLayers()));
            }
        }
        return (DxfLAYER[]) layers.toArray(new DxfLAYER[layers.size()]);
    }

    private static String getFilename(Model model) {
        return model.getDxfFile() == null ? "" : model.getDxfFile().getFileName();
    }

    public void globalToggleVisibility() {
        final DxfLAYER[] layers = getLayers(null);
        for (int i = 0; i < layers.length; i++) {
            setVisible(layers[i], !getLayerVisibility(layers[i]));
        }
        fireResetLayers();
    }

    public void globalSetVisibility(boolean visible) {
        final DxfLAYER[] layers = getLayers(null);
        for (int i = 0; i < layers.length; i++) {
            setVisible(layers[i], visible);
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
