/*
 * Registered while parsing group code 347, it sets the entity's material field from the resolved
 * handle without firing a change event.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class MaterialRefLinker implements unnamed.EntityConsumer {
    private DxfEntity entity;
    
    MaterialRefLinker(DxfEntity anEntity) {
        entity = anEntity;
    }

    @Override
    public final void consume(DxfHandle aHandle) {
        entity.material = (DxfMATERIAL) aHandle.findInOwner(DxfMATERIAL.class);
    }
}
