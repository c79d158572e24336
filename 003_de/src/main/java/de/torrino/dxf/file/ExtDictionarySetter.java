/*
 * Deferred callback that makes the DxfDICTIONARY owning a resolved handle the extension dictionary
 * of the object it was created for.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ExtDictionarySetter implements EntityConsumer {
    private DxfObjectBase owner;

    ExtDictionarySetter(DxfObjectBase owner) {
        this.owner = owner;
    }

    @Override
    public final void consume(DxfHandle q) {
        owner.setExtensionDictionary((DxfDICTIONARY) q.findInOwner(DxfDICTIONARY.class));
    }
}
