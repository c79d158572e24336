package de.torrino.dxf.file;

import unnamed.Function;

/**
 * Helper class to copy {@link LwVertex} instances
 */
final class VertexCopier
implements Function {
    /**
     * Returns a new vertex, so edits to the copy never reach the source. A non-LwVertex argument
     * throws ClassCastException.
     */
    public final Object apply(final Object item) {
        return new LwVertex((LwVertex)item);
    }
}
