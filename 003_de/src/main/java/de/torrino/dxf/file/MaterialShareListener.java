/*
 * The DxfEntity copy constructor passes this when the source has a material; it sets the copy's
 * material without firing a change.
 */
package de.torrino.dxf.file;

final class MaterialShareListener implements ValueSetter {
    private DxfEntity entity;

    MaterialShareListener(DxfEntity entity) {
        this.entity = entity;
    }

    @Override
    public final void set(DxfHandle handle) {
        entity.material = (DxfMATERIAL)handle.findInOwner(DxfMATERIAL.class);
    }
}
