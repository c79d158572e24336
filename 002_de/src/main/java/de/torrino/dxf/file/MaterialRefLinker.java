package de.torrino.dxf.file;

import unnamed.HandleCallback;

/**
 * Used while parsing group 347: it stores the material once the handle resolves, without firing
 * change events.
 */
final class MaterialRefLinker implements HandleCallback {
    private DxfEntity entity;
    
    MaterialRefLinker(DxfEntity anEntity) {
        entity = anEntity;
    }

    @Override
    public final void resolved(Handle aHandle) {
        entity.material = aHandle.lookup(DxfMATERIAL.class);
    }
}
