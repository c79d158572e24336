package de.torrino.dxf.file;

/**
 * Sets the layer of an entity once the shared layer is resolved.
 */
final class LayerShareListener implements ValueSetter {
    private DocumentResolver context;
    private DxfEntity entity;

    LayerShareListener(DxfEntity entity, DocumentResolver context) {
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void set(DxfHandle handle) {
        // If the handle does not resolve to a layer, the entity falls back to the target
        // document's default layer, so it is never left without a layer.
        DxfLAYER newLayer = (DxfLAYER)handle.findInOwner(DxfLAYER.class);
        if (newLayer == null) {
            newLayer = context.getDocument().getDefaultLayer();
        }
        entity.setLayer(newLayer);
    }
}
