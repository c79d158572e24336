/*
 * Paints the part of each visited glyph run that falls in a range, drawing its outline with the
 * renderer, transform and colour fixed at construction. TextLayout.visit supplies the run and the
 * offset and length within it.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;

import unnamed.ShapeRenderer;
import unnamed.Transform;

/**
 * A paint visitor to paint glyphs.
 */
final class GlyphPainter implements GlyphVisitor {
    private ShapeRenderer renderer;

    private Transform transform;

    private Color color;

    GlyphPainter(final ShapeRenderer renderer, final Transform t, final Color color) {
        this.renderer = renderer;
        this.transform = t;
        this.color = color;
    }

    @Override
    public void visit(final FlatText glyphs, final int start, final int length) {
        // start is relative to the run's own text, not to the label string.
        glyphs.drawOutline(renderer, transform, color, start, length);
    }
}
