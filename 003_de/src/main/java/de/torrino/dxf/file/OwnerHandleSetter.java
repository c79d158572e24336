/*
 * Copy-time setter that stores the delivered handle as the object's owner handle.
 */
package de.torrino.dxf.file;

final class OwnerHandleSetter implements ValueSetter {
    private DxfObjectBase owner;

    OwnerHandleSetter(DxfObjectBase owner) {
        this.owner = owner;
    }

    @Override
    public final void set(DxfHandle q) {
        owner.ownerHandle = q;
    }
}
