/*
 * Segment sequence that also attaches shapes: the definition's shapes are scaled once here, and
 * getPattern pairs each segment with the shape at its index modulo the shape count.
 */
package de.torrino.dxf.file;

import unnamed.GeometryFactory;
import unnamed.Shape2;
import unnamed.Transform2;

final class ShapedLineTypeSegments extends LineTypeSegments
{
    private final Shape2[] shapes;

    ShapedLineTypeSegments(LineType t, double length, boolean stretchToFit, double scale)
    {
        super(t, length, stretchToFit);

        LineTypeShape[] lineTypeShapes = null;
        Shape2[] shape2s = null;
        Transform2 transform = null;

        lineTypeShapes = t.definition.getShapes();

        assert lineTypeShapes != null;
        // Null shapes leave their slot null; the array is only created once a non-null shape turns
        // up, so an all-null set leaves shapes null.
        for (int i = lineTypeShapes.length - 1; 0 <= i; i--)
        {
            Shape2 s;
            final LineTypeShape lts = lineTypeShapes[i];
            if ((s = lts.getShape()) == null)
                continue;

            if (shape2s == null)
            {
                shape2s = new Shape2[lineTypeShapes.length];
                transform = scale == 1.0 ? Transform2.IDENTITY : GeometryFactory.scaleOf(scale);
            }

            shape2s[i] = s.transformed(transform);
        }

        shapes = shape2s;
    }

    @Override
    public final ScaleSpec getPattern()
    {
        // index of the segment about to be returned by super.getPattern()
        int i = index;
        Shape2 s;

        ScaleSpec pattern = super.getPattern();

        if (shapes != null)
        {
            // Example: with 3 shape slots, segment 4 takes slot 1; head, middle and tail segments
            // share one running index.
            if ((s = shapes[i % shapes.length]) != null)
                pattern = new ScaleSpec(pattern.getScale(), s);
        }

        return pattern;
    }

}
