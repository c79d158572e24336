package de.torrino.dxf.file;

import unnamed.HandleListener;

/**
 * Adds a reactor to the reactors of an AbstractDxfObject.
 */
final class ReactorAdder implements HandleListener {

    private AbstractDxfObject owner;

    ReactorAdder(final AbstractDxfObject owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(final Handle target) {
        // Writes the set directly, so it must already exist. The parser creates it before
        // registering this listener.
        owner.reactors.add(target);
    }
}
