package de.torrino.dxf.model.java2d;

import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;

/**
 * A shape made of other shapes.
 */
public interface ShapeGroup extends Shape {
    void addShape(Object shape);

    boolean removeShape(Object shape);

    Iterator iterator();

    Collection getShapes();
}
