package de.torrino.dxf.view;

import de.torrino.dxf.model.Model;

/**
 * The layer manager of several models, one per file; the layer panel lists the layers of each
 * file under its name.
 */
public class MultiFileLayerVisibilityManager extends SimpleLayerVisibilityManager {
    /** @param model the first model; may be null */
    public MultiFileLayerVisibilityManager(Model model) {
        super(model);
    }

    /** Adds the layers of another model. */
    public void addModel(Model model) {
        if (model != null && !models.contains(model)) {
            models.add(model);
            fireResetLayers();
        }
    }
}
