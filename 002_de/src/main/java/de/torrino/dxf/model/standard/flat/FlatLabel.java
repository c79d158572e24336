/*
 * Keeps a text string together with its FlatText glyph runs as children. On first use it builds a
 * TextLayout that maps each run to its span of the string. shapeOf and paint then walk the runs
 * that overlap a requested character range, through an accumulating visitor or a painting visitor.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Shape;
import java.util.Collection;

import unnamed.ShapeRenderer;
import unnamed.TextRange;
import unnamed.Transform;

/**
 * A text made up of glyph runs.
 */
public final class FlatLabel extends CompositeGroup {

	/**
	 * The raw string represented by this text.
	 */
	final String text;

      /**
       * Built once from the children present at first use. Runs added later are not picked up.
       */
      private TextLayout layout;
	public FlatLabel(final String string) {
		super(string.length());
		this.text = string;
	}

	@Override
    public final void addEntity(final FlatEntity e) {
		// Only glyph runs may be added, because getRun and the layout cast every child to
		// FlatText.
		Debug.assertTrue(e instanceof FlatText);
		super.addEntity(e);
	}

	public final FlatText getRun(final int i) {
		return (FlatText) getChild(i);
	}

	@Override
    protected final CompositeGroup copyPrefix(final int length) {
		// The copy keeps the full string but only the first length runs.
		final FlatLabel label = new FlatLabel(text);
		for(int index = 0; index < length; index++) {
			label.addEntity(getChild(index));
		}
		return label;
	}

	public final String getString() {
		return text;
	}

	@Override
    public final void addEntities(final Transform t, final Collection c) {
        // Adds one renderable for the whole label, not one entry per run.
        c.add(new FlatTextRenderable(t, this));
	}

	public final Shape shapeOf(final TextRange range) {
		if(layout == null) {
			layout = new TextLayout(this);
		}
        final ShapeAccumulator glyphs = new ShapeAccumulator();
		layout.visit(range, glyphs);
		// Stays null when no run in the range has an outline.
		return glyphs.area;
	}

	public final void paint(final ShapeRenderer renderer, final Transform t, final TextRange range, final Color color) {
		if(layout == null) {
			layout = new TextLayout(this);
		}
		layout.visit(range, new GlyphPainter(renderer, t, color));
	}
}
