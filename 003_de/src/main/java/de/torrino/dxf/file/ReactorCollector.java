/*
 * Parse-time callback that adds a late-resolved handle to its object's reactors; the set must
 * already exist.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ReactorCollector implements EntityConsumer {
    private DxfObjectBase owner;

    ReactorCollector(DxfObjectBase owner) {
        this.owner = owner;
    }

    @Override
    public final void consume(DxfHandle q) {
        owner.reactors.add(q);
    }
}
