/*
 * Entity group of TextEntity glyphs that also holds the full text they were laid out from. A
 * RunIndex mapping glyphs to text spans is built on the first call to getShape, drawStyled or fill
 * and reused afterwards, so it covers only the glyphs present at that call. Those three methods
 * turn a text range into the merged outline, styled drawing or fill of the overlapping glyph runs.
 * transform returns the block plus an offset copy and glyph quads.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.DocumentResolver;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Shape;
import java.util.Collection;

import unnamed.ReadablePoint3D;
import unnamed.Transform2;
import unnamed.PropertyResolver;
import unnamed.Renderer;
import unnamed.TextRange;
import unnamed.Vector3;

public final class TextBlock extends EntityGroup
{
	private RunIndex index;
	final String text;

	public TextBlock(String text)
	{
		super(text.length());
		this.text = text;
	}

	@Override
	public final void addChild(SpatialNode spatial)
	{
		// Only TextEntity children are meant to be added; getGlyph casts every child.
		Debug.assertTrue(spatial instanceof TextEntity);
		super.addChild(spatial);
	}

	public final TextEntity getGlyph(int index)
	{
		return (TextEntity)getChild(index);
	}

	@Override
	protected final EntityGroup copyPrefix(int nodes)
	{
		// The copy keeps the full text but only the first nodes glyphs.
		TextBlock copy = new TextBlock(this.text);
		for (int i = 0; i < nodes; ++i)
			copy.addChild(getChild(i));
		return copy;
	}

	public final String getText()
	{
		return this.text;
	}

	@Override
	public final void collectInto(Transform2 tr, Collection drawables)
	{
		drawables.add(new TextItem(tr, this));
	}

	public final Shape getShape(TextRange range)
	{
		if (this.index == null)
			this.index = new RunIndex(this);
		ShapeCollector sc = new ShapeCollector();
		this.index.forEachRange(range, sc);
		// Null when no glyph in the range has an outline.
		return sc.shape;
	}

	public final void drawStyled(Renderer r, Transform2 transform, TextRange range, Color color)
	{
		if (this.index == null)
			this.index = new RunIndex(this);
		GlyphOutliner go = new GlyphOutliner(r, transform, color);
		this.index.forEachRange(range, go);
	}

	public final void fill(StateStack stateStack, TextRange range, Color color)
	{
		if (this.index == null)
			this.index = new RunIndex(this);
		GlyphFiller go = new GlyphFiller(stateStack, color);
		this.index.forEachRange(range, go);
	}

	@Override
	public final SpatialNode transform(double scale, Vector3 toWorld)
	{
		// A zero scale or a zero z offset returns the block unchanged without building any group.
		if (scale == 0.0 || toWorld.getZ() == 0.0)
			return this;
		EntityGroup result = new EntityGroup();
		toWorld = toWorld.divide(scale);
		Transform2 prefix = GeometryFactory.fromCoordinate((ReadablePoint3D) toWorld);
		// The offset group shares this block's glyph nodes and is placed by transformedBy(prefix).
		EntityGroup group =
				new EntityGroup(transformedBy(prefix), 1);
		group.setResolver((PropertyResolver) this);
		for (int i = 0; i < this.getSize(); ++i)
		{
			group.addChild(this.getChild(i));
		}
		result.addChild(this);
		result.addChild(group);

		final Transform2 cm = this.getMatrix();
		final Transform2 tr = this.transformedBy(prefix);
		for (int i = 0; i < this.getSize(); ++i)
		{
			// Each glyph adds its quads to result from the current matrix and the offset one.
			getGlyph(i).addGlyphQuads(result, cm, tr);
		}

		return result;
	}
}
