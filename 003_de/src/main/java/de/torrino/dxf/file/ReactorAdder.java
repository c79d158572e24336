/*
 * Copy-time setter that adds the delivered handle to its object's reactors, creating the set if
 * needed.
 */
package de.torrino.dxf.file;

final class ReactorAdder implements ValueSetter {
    private DxfObjectBase owner;

    ReactorAdder(DxfObjectBase owner) {
        this.owner = owner;
    }

    @Override
    public final void set(DxfHandle q) {
        owner.addReactor(q);
    }
}
