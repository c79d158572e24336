package de.torrino.dxf.file;

import unnamed.Function;

/**
 * Function of source entities to clone entities.
 *
 */
final class CloneEntityMapper implements Function {

    private SortEntsTableCloner cloner;

    /**
     * Creates a new <code>CloneEntityMapper</code>.
     *
     * @param cloner the cloner whose clone context is used
     */
    CloneEntityMapper(final SortEntsTableCloner cloner) {
        this.cloner = cloner;
    }

    @Override
    public final Object apply(final Object source) {
        final DxfEntity ent = (DxfEntity) source;
        // Reads cloneContext at call time, so this mapper must run only after the cloner has
        // received its context.
        return cloner.cloneContext.findClone(ent.getHandle2());
    }
}
