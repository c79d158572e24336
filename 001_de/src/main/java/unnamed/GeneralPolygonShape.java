/*
 * A path made of several separate polygons, whose hit tests split the path with
 * GeometryTool.createPolygonShapes and succeed as soon as any one polygon passes, checking from
 * the last polygon to the first. Each call builds this split anew from the current path, and
 * nothing is kept between calls. createTransformed works on a copy, so the shape it is called on
 * stays unchanged.
 */
package unnamed;

import de.torrino.geom.AbstractBasicImprovedGeneralPath;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolygonShape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * GeneralPolygonShape: there may be several separate polygons.
 *
 */
public final class GeneralPolygonShape extends AbstractBasicImprovedGeneralPath
{
    public GeneralPolygonShape()
    {
    }

    public GeneralPolygonShape(final int typeCapacity)
    {
        super(typeCapacity);
    }

    public GeneralPolygonShape(final int typeCapacity, final int coordCapacity)
    {
        super(typeCapacity, coordCapacity);
    }

    public GeneralPolygonShape(final Shape s)
    {
        super(s);
    }

    private GeneralPolygonShape(final GeneralPolygonShape other)
    {
        super(other);
    }

    public final boolean contains(final double x, final double y)
    {
        // With fewer than two recorded segment types there is no polygon to test, so no point
        // counts as inside.
        if (typeCount < 2)
            return false;
        final PolygonShape[] surrounding = GeometryTool.createPolygonShapes(this);
        for (int i = surrounding.length - 1; i >= 0; i--)
        {
            if (surrounding[i].contains(x, y))
                return true;
        }
        return false;
    }

    public final boolean contains(final double x, final double y, double w, double h)
    {
        if (typeCount < 2)
            return false;
        // The cheap bounding box test comes first: a rectangle that is not inside the bounds of
        // the whole path cannot lie inside any one of its polygons.
        if (! getBounds2D().contains(x, y, w, h))
            return false;
        final PolygonShape[] surrounding = GeometryTool.createPolygonShapes(this);
        for (int i = surrounding.length - 1; i >= 0; i--)
        {
            if (surrounding[i].contains(x, y, w, h))
                return true;
        }
        return false;
    }

    public final boolean intersects(final double x, final double y, double w, double h)
    {
        final Rectangle2D bBounds;

        // The box rejection is skipped when the bounds have zero width or height, because
        // Rectangle2D.intersects is false for an empty rectangle and would otherwise reject a flat
        // path, such as a single horizontal line, outright.
        if (((bBounds = this.getBounds2D()).getWidth() != 0.0) &&
            (bBounds.getHeight() != 0.0) &&
            (! bBounds.intersects(x, y, w, h)))
            return false;

        final PolygonShape[] contours = GeometryTool.createPolygonShapes(this);
        for (int i = contours.length - 1; i >= 0; i--)
        {
            if (contours[i].intersects(x, y, w, h))
                return true;
        }
        return false;
    }

    public final GeneralShape createTransformed(final AffineTransform af)
    {
    	// A null transform returns an untransformed copy.
    	final GeneralPolygonShape copy = new GeneralPolygonShape(this);
        if (af != null)
            copy.transform(af);
        return copy;
    }
}
