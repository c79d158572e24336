/*
 * Forwards each draw, content and bounds query to one of two child nodes, chosen on every call by
 * the style's FILLMODE flag, which defaults to DefaultRendererFactory.WIDE_LINE_FILL. Transforms,
 * layer, colour and linetype go to both children, so whichever one a later call picks is already
 * up to date. transformed builds a new switch from what each child's transformed returns and
 * leaves this one unchanged.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.CollectionUtils;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * A spatial node switch: it uses either the 'fill' node or the 'line' node,
 * depending on the current fill mode of the output style.
 */
public final class FillModeSwitch extends SpatialBase {
	/**
	 * Used when the fill flag is true.
	 */
	private final SpatialNode first;
	/**
	 * Used when the fill flag is false.
	 */
	private final SpatialNode second;

	public FillModeSwitch(SpatialNode fill, SpatialNode line) {
		this.first = fill;
		this.second = line;
	}

	@Override
	protected boolean usesClipping() {
		return false;
	}

	@Override
	public void draw(final ColorStyleBase style, final StateStack data, final EntityAttributes attributes) {
		// The flag is read again on every call rather than stored, so a style change takes effect
		// on the next call; hasContent and extendBounds use the same lookup and default, so all
		// three pick the same child for a given style.
		final boolean fill = style.getFlag("FILLMODE", DefaultRendererFactory.WIDE_LINE_FILL);
		if (fill) {
			first.draw(style, data, attributes);
		} else {
			second.draw(style, data, attributes);
		}
	}

	@Override
	public boolean hasContent(final ColorStyleBase style, final DxfLAYER layer) {
		final boolean fill = style.getFlag("FILLMODE", DefaultRendererFactory.WIDE_LINE_FILL);
		return fill ? first.hasContent(style, layer) : second.hasContent(style, layer);
	}

	@Override
	public int extendBounds(ColorStyleBase style, CurveSink builder, Transform2 transformation, DxfLAYER layer, boolean checkVisibility) {
		final boolean fill = style.getFlag("FILLMODE", DefaultRendererFactory.WIDE_LINE_FILL);
		return fill ? first.extendBounds(style, builder, transformation, layer, checkVisibility) : second.extendBounds(style, builder, transformation, layer, checkVisibility);
	}

	@Override
	public SpatialNode transformed(final double ratio, final Vector3 tail) {
		return new FillModeSwitch(first.transformed(ratio, tail), second.transformed(ratio, tail));
	}

	@Override
	public void applyTransform(Transform2 transformation) {
		first.applyTransform(transformation);
		second.applyTransform(transformation);
	}

	@Override
	public Iterable getChildren() {
		// Lists the children as second, then first.
		return CollectionUtils.listOf(new SpatialNode[]{second, first});
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public LayerGroup renderTo(final ColorStyleBase style, final Bounded target, final DxfLAYER self) {
		return super.renderTo(style, target, self);
	}

	@Override
	public void setLayer(final DxfLAYER layer) {
		super.setLayer(layer);
		first.setLayer(layer);
		second.setLayer(layer);
	}

	@Override
	public void setColor(final Color2 color) {
		super.setColor(color);
		first.setColor(color);
		second.setColor(color);
	}

	@Override
	public void setLinetype(final LineTypeDefinition2 ltype) {
		super.setLinetype(ltype);
		first.setLinetype(ltype);
		second.setLinetype(ltype);
	}
}
