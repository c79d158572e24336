/*
 * Renders a TextFlat's text as a range element: paint fills and then outlines the text shape and
 * draws the text over it, while layout reports the bounds of the same path, so both must build the
 * transform the same way.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;

import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Painter;
import unnamed.RangeRenderer;
import unnamed.TextRange;
import unnamed.Transform;

/**
 * Paints the text shape of a {@link TextFlat} as the content of a text range.
 */
public final class ShapeDrawer implements RangeRenderer {
    private final Transform transform;
    private final TextFlat shape;

    public ShapeDrawer(Transform transform, TextFlat shape) {
        this.transform = transform;
        this.shape = shape;
    }

    @Override
    public final String getText() {
        return shape.getText();
    }

    @Override
    public final void paint(Painter g, Transform input, TextRange layout, Color foreground, Color background) {
        // The caller's transform is concatenated with the stored one, then passed through the
        // shape's own composeTransform.
        final Transform adjusted = shape.composeTransform(input.concatenate(transform));
        final Shape textShape = shape.getTextShape(layout);
        // Without a text shape nothing is painted, matching the empty bounds that layout returns.
        if (textShape != null) {
            final LinePath areaRoot = Areas.newPath(textShape, adjusted);
            g.paintShape(areaRoot, foreground, true);
            g.paintShape(areaRoot, foreground, false);
            g.begin();
            // Text is drawn in the background colour on top of the foreground-filled shape,
            // between begin and end.
            shape.drawText(g, adjusted, layout, background);
            g.end();
        }
    }

    @Override
    public final Bounds layout(Transform input, TextRange layout) {
        final Shape textShape = shape.getTextShape(layout);
        if (textShape != null) {
            final Transform adjusted = shape.composeTransform(input.concatenate(transform));
            final LinePath areaRoot = Areas.newPath(textShape, adjusted);
            return new BoundingBox(areaRoot.getBounds2D());
        }
        return Bounds.EMPTY;
    }
}
