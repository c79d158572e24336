/*
 * Parse-time callback that stores a late-resolved handle as the owner handle of its object.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class OwnerHandleResolver implements EntityConsumer {
    private DxfObjectBase owner;

    OwnerHandleResolver(DxfObjectBase owner) {
        this.owner = owner;
    }

    @Override
    public final void consume(DxfHandle q) {
        owner.ownerHandle = q;
    }
}
