package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.file.DxfLAYER;

/**
 * Collector that only advances inherited properties to their direct children
 *
 */

public class InheritanceAdvancementCollector extends AbstractBasicRichShapeCollector {

    /**
     * Create a new collector
     * @param rootLayer the layer description to create a dummy color/layer/transform frame for
     */
    public InheritanceAdvancementCollector(DxfLAYER rootLayer) {
        super(rootLayer);
    }

    /**
     * For now, it's only (inherited) color, layer and entity that are of interest...
     * @param ab the shape to complete
     */
    public void addShape(AbstractBasicRichShape ab) {
        // Only fills in null color, layer and entity from the current frame; the shape is neither
        // stored nor transformed.
        completeRichShapeProperties(ab);
    }

}
