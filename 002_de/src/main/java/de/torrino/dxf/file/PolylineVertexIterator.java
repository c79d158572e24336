package de.torrino.dxf.file;

import java.util.Iterator;

/**
 * Special iterator class to iterate over a polyline including a possibly
 * closing edge. This is needed to work correctly with bulge vertices.
 */
final class PolylineVertexIterator implements Iterator {

    private final Iterator vertexIterator;
    private boolean closing;
    private BulgeVertex firstVertex;
    private PolylineBoundary polyline;

    PolylineVertexIterator(PolylineBoundary pb) {
        this.polyline = pb;
        vertexIterator = polyline.vertices.iterator();
        closing = polyline.closed;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("no remove()");
    }

    @Override
    public final boolean hasNext() {
        // Also true while a closing step is pending.
        return vertexIterator.hasNext() || (closing && firstVertex != null);
    }

    @Override
    public final Object next() {
        BulgeVertex val;

        if (!vertexIterator.hasNext() && closing && firstVertex != null) {
            // closing edge
            val = firstVertex;
        } else {
            val = (BulgeVertex)vertexIterator.next();
        }

        // Closing is cleared once the first vertex has been yielded again after the last real
        // vertex, or at once for a single vertex.
        if (!vertexIterator.hasNext() && (firstVertex == null || val == firstVertex)) {
            closing = false;
        }

        if (firstVertex == null) {
            firstVertex = val;
        }

        return val;
    }

}
