/*
 * DxfEntity.visitString registers this for a nonzero group 347 handle; once the handle resolves,
 * the material is stored without a change event.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class MaterialCallback implements EntityConsumer {
    private DxfEntity entity;

    MaterialCallback(DxfEntity entity) {
        this.entity = entity;
    }

    @Override
    public final void consume(DxfHandle handle) {
        entity.material = (DxfMATERIAL)handle.findInOwner(DxfMATERIAL.class);
    }
}
