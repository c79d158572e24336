package de.torrino.dxf.file;

import unnamed.Point33;

/**
 * A vertex of a 2D polyline placed at the polyline's elevation: the z of the polyline's base
 * point. Widths and bulge are the vertex's own.
 */
final class ElevatedVertex implements Dimensional {
    private final DxfPOLYLINE polyline;
    private final DxfVERTEX vertex;

    ElevatedVertex(final DxfPOLYLINE polyline, final DxfVERTEX vertex) {
        this.polyline = polyline;
        this.vertex = vertex;
    }

    @Override
    public Point33 getPosition() {
        final Point33 p = vertex.getPosition();
        return new Point33(p.x, p.y, polyline.position.z);
    }

    @Override
    public double getBulge() {
        return vertex.getBulge();
    }

    @Override
    public double getStartWidth() {
        return vertex.getStartWidth();
    }

    @Override
    public double getEndWidth() {
        return vertex.getEndWidth();
    }
}
