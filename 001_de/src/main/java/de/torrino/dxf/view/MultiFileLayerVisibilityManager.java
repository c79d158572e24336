package de.torrino.dxf.view;

import de.torrino.dxf.model.Model;

/**
 * The layer manager of the multi file display: each loaded file gets its own manager for its
 * model, so the layer panel lists the file's layers under its name.
 */
public class MultiFileLayerVisibilityManager extends SimpleLayerVisibilityManager {
    public MultiFileLayerVisibilityManager(Model model) {
        super(model);
    }
}
