package de.torrino.geom;

/**
 * A polyline: a polygon shape which may be open or closed.
 */
public interface PolylineShape extends PolygonShape {
    /**
     * Sets whether the last vertex connects back to the first one.
     * @param closed <code>true</code> for a closed polyline
     */
    void setClosed(boolean closed);
}
