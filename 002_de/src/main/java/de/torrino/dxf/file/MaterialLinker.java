/*
 * Sets the entity's material field from the object found for a resolved handle, firing no change
 * event.
 */
package de.torrino.dxf.file;

final class MaterialLinker implements HandleReceiver {
    private DxfEntity   entity;

    MaterialLinker(DxfEntity anEntity) {
        entity = anEntity;
    }

    @Override
    public final void consume(DxfHandle aHandle) {
        entity.material = (DxfMATERIAL) aHandle.findInOwner(DxfMATERIAL.class); 
    }
}
