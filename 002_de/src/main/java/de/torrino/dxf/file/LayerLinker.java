package de.torrino.dxf.file;

/**
 * Sets the layer of a copied entity once the layer handle is resolved.
 */
final class LayerLinker implements HandleReceiver {
    private CopyContext context;
    private DxfEntity   entity;
    
    LayerLinker(DxfEntity theEntity, CopyContext context) {
        this.entity = theEntity;
        this.context = context;
    }

    @Override
    public final void consume(DxfHandle aHandle) {
        DxfLAYER layer = aHandle.findInOwner(DxfLAYER.class);
        if (layer == null) layer = context.getTarget().getDefaultLayer();
        entity.setLayer(layer);
    }
}
