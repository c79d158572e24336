package de.torrino.dxf.model.java2d;

/**
 * A group of shapes that form one connected path, such as the segments of a polyline.
 */
public interface ConnectedShapeGroup extends ShapeGroup {
    /**
     * Closes the path built so far; this cannot be undone.
     */
    void setClosed();
}
