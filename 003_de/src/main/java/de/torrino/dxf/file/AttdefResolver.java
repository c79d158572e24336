package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Sets the resolved {@link DxfATTDEF} on its owner.
 */

/*package*/ final class AttdefResolver implements EntityConsumer {

    private AttdefEntityReader owner;

    AttdefResolver(AttdefEntityReader owner) {
        this.owner = owner;
    }

    @Override
    public final void consume(DxfHandle result) {
        // The resolved object is narrowed with asType, cast, and stored directly in the owner's
        // attdef field.
        owner.attdef = (DxfATTDEF)(result.findInOwner( DxfATTDEF.class ));
    }

}
