/*
 * Declares path-building calls like those of GeneralPath on a Shape, so a ShapeCreator can return
 * paths that callers extend step by step.
 */
package de.torrino.dxf.model.java2d;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * A shape built segment by segment, like a GeneralPath.
 */
public interface GeneralPathShape extends Shape {
    void moveTo(Point2D p);

    void lineTo(Point2D p);

    void quadTo(Point2D control, Point2D p);

    void curveTo(Point2D control1, Point2D control2, Point2D p);

    void closePath();

    void append(Shape shape, boolean connect);

    void append(PathIterator iterator, boolean connect);
}
