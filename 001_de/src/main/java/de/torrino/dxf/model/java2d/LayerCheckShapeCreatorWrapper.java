/*
 * Wraps another ShapeCreator and returns null instead of delegating when the properties carry a
 * layer marked invisible, so shapes on hidden layers are not built. Group creation is the
 * exception: createGroup always delegates, so a group is created even on a hidden layer.
 */
package de.torrino.dxf.model.java2d;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.geom.Point2D;

/**
 * Checks for invisible shapes and doesn't draw them
 *
 */

public class LayerCheckShapeCreatorWrapper implements ShapeCreator {
    /**
     * The creator that receives every call whose layer passes the visibility check.
     */
    private final ShapeCreator wrapped;

    public LayerCheckShapeCreatorWrapper(ShapeCreator wrapped) {
        this.wrapped = wrapped;
    }

    public ShapeCreator getWrapped() {
        return wrapped;
    }

    /** Checks for an invisible layer */
    public static boolean isInvisibleLayer(DxfProperties dxfProperties) {
        // Precondition: dxfProperties must not be null, since getLayer is called on it
        // unconditionally.
        DxfLAYER layer;
        // A null layer counts as visible; only a layer that is not visible suppresses
        // the shape.
        if ((layer = dxfProperties.getLayer()) != null) {
            if (!layer.getVisibility().isVisible()) return true;
        }
        return false;
    }

    public Object createPoint(Point2D p, DxfProperties dxfProperties) {
        // A null result means nothing was created, so callers of these creation methods must
        // accept null.
        if (isInvisibleLayer(dxfProperties)) return null;
        else return wrapped.createPoint(p, dxfProperties);
    }

    public Object createLine(Point2D p1, Point2D p2, DxfProperties dxfProperties) {
        if (isInvisibleLayer(dxfProperties)) return null;
        else return wrapped.createLine(p1, p2, dxfProperties);
    }

    public Object createEllipticalArc(Point2D center, double ax, double ay, double startAngle,
                                      double extent, DxfProperties dxfProperties) {
        if (isInvisibleLayer(dxfProperties)) return null;
        else return wrapped.createEllipticalArc(center, ax, ay, startAngle, extent, dxfProperties);
    }

    public Object createEllipse(Point2D center, double ax, double ay, DxfProperties dxfProperties) {
        if (isInvisibleLayer(dxfProperties)) return null;
        else return wrapped.createEllipse(center, ax, ay, dxfProperties);
    }

    public GeneralPathShape createGeneralPath(DxfProperties dxfProperties) {
        if (isInvisibleLayer(dxfProperties)) return null;
        else return wrapped.createGeneralPath(dxfProperties);
    }

    public ShapeGroup createGroup(DxfProperties dxfProperties) {
        // Unlike the other creation methods here, groups skip the visibility check and always go
        // to the wrapped creator.
        return wrapped.createGroup(dxfProperties);
    }

    public ConnectedShapeGroup createConnectedGroup(DxfProperties dxfProperties) {
        if (isInvisibleLayer(dxfProperties)) return null;
        else return wrapped.createConnectedGroup(dxfProperties);
    }
}
