/*
 * Deferred insertion of one LwVertex into a polyline's vertex list at a fixed index, carried out
 * when run is called.
 */
package de.torrino.dxf.file;

final class VertexInserter
implements Runnable {
    private int index;
    private LwVertex element;
    private DxfLWPOLYLINE polyline;

    VertexInserter(final DxfLWPOLYLINE polyline, final int index, final LwVertex element) {
        this.polyline = polyline;
        this.index = index;
        this.element = element;
    }

    public final void run() {
        polyline.vertices.add(index, this.element);
    }
}
