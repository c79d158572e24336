package de.torrino.dxf.file;

import unnamed.HandleListener;

/**
 * Adds a reactor to the reactors of an DxfObjectBase.
 */
final class ReactorAdder implements HandleListener {

    private DxfObjectBase owner;

    ReactorAdder(final DxfObjectBase owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public final void consume(final DxfHandle target) {
        // Writes the set directly, so it must already exist. The parser creates it before
        // registering this listener.
        owner.reactors.add(target);
    }
}
