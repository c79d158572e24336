/*
 * Keeps a DxfEntity's layer pointing at a layer that is still in the table. DxfEntity.onActivate
 * registers one on the layer table of a writable document, so replacing or removing a layer
 * re-points the entity.
 */
package de.torrino.dxf.file;

/**
 * This listener refers the layer property of a DxfEntity to the new object.
 */
final class LayerChangeListener implements EntityListener {
    private DxfEntity entity;

    LayerChangeListener(DxfEntity entity) {
        this.entity = entity;
    }

    @Override
    public final Object getKey() {
        return entity;
    }

    @Override
    public final void onAdded(EntityContainer src, DxfObjectBase entity) {
    }

    @Override
    public final void onReplaced(EntityContainer src, DxfObjectBase oldEntity, DxfObjectBase newEntity) {
        final DxfLAYER oldLayer = (DxfLAYER)oldEntity;
        final DxfLAYER newLayer = (DxfLAYER)newEntity;
        // This is an identity check, so only the exact layer object the entity holds is followed.
        // setLayer moves the reference count and listening to the new layer.
        if (oldLayer == this.entity.layer) {
            this.entity.setLayer(newLayer);
        }
    }

    @Override
    public final void onRemoved(EntityContainer src, DxfObjectBase oldEntity) {
        final DxfLAYER oldLayer = (DxfLAYER)oldEntity;
        // When its layer is removed, the entity falls back to the document's default layer.
        if (oldLayer == this.entity.layer) {
            this.entity.setLayer(this.entity.getDocument().getDefaultLayer());
        }
    }
}
