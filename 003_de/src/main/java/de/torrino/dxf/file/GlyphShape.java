/*
 * Glyph built from a ShxShape: the plain outline and advance go to DxfCharShape, while a second
 * rendering of the same shape, divided by scaleY, answers the scaled variants of the three
 * getters.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfCharShape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import unnamed.ConcreteVector2;
import unnamed.Vector2;

final class GlyphShape extends DxfCharShape
{
    private final Shape scaledShape;
    private final Vector2 scaledAdvance;

    public GlyphShape(ShxShape shape, float scaleY, Shape scaledOutline, Point2D advance)
    {
        // Advance and transform are divided by scaleY; e.g. scaleY 4 and an advance of (40, 0)
        // give (10, 0).
        super(shape.getCode(), advance.getX() / scaleY, advance.getY() / scaleY, scaledOutline, AffineTransform.getScaleInstance(1 / scaleY, 1 / scaleY), null);
        final Point2D adv2 = new Point2D.Double();
        // getShape fills adv2 with the advance of this second rendering, which scaledAdvance then
        // uses after the same division.
        this.scaledShape = copyPath(shape.getShape(true, adv2),
                            AffineTransform.getScaleInstance(1 / scaleY, 1 / scaleY));
        this.scaledAdvance = new ConcreteVector2(adv2.getX() / scaleY, adv2.getY() / scaleY);
    }

    @Override
    public final Vector2 getAdvance(boolean scaled)
    {
        return scaled ? scaledAdvance : super.getAdvance(false);
    }

    @Override
    public final Shape getOutline(boolean scaled)
    {
        return scaled ? this.scaledShape : super.getOutline(false);
    }

    @Override
    public final float[][][] getPolygons(boolean scaled)
    {
        return scaled ? flattenPolygons(this.scaledShape, null) : super.getPolygons(scaled);
    }
}
