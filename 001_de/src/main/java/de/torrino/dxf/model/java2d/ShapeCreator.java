package de.torrino.dxf.model.java2d;

import java.awt.geom.Point2D;

/**
 * Creates the shapes of a 2D drawing from the geometry of the entities. Creators may return null
 * for geometry that is not to be shown.
 */
public interface ShapeCreator {
    Object createPoint(Point2D p, DxfProperties dxfProperties);

    Object createLine(Point2D p1, Point2D p2, DxfProperties dxfProperties);

    /**
     * @param ax         the half axis in x direction
     * @param ay         the half axis in y direction
     * @param startAngle the start angle
     * @param extent     the angle covered
     */
    Object createEllipticalArc(Point2D center, double ax, double ay, double startAngle, double extent,
                               DxfProperties dxfProperties);

    Object createEllipse(Point2D center, double ax, double ay, DxfProperties dxfProperties);

    GeneralPathShape createGeneralPath(DxfProperties dxfProperties);

    ShapeGroup createGroup(DxfProperties dxfProperties);

    ConnectedShapeGroup createConnectedGroup(DxfProperties dxfProperties);
}
