package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

final class LineClipZ
	extends SpatialOutline
{
	private ClipZ clipper;
	/**
	 * Creates a new line clipper
	 * @param root
	 * @param data
	 */
	public LineClipZ(ClipZ root, Shape2 data)
	{
		super(root, data);
		this.clipper = root;
	}

	/**
	 * Beschneidet die Umrisse an den aktiven z-Ebenen.
	 */
	public final LineClipZ buildTransform()
	{
		if (loops == null)
			return this;

		// Only active planes clip, and with neither active the loops stay unchanged. When both are
		// active, clipBelow works on the output of clipAbove.
		if (clipper.visible)
		{
			loops = ClippingViewport.clipAbove(loops, clipper.offset);
		}
		if (clipper.flipped)
		{
			loops = ClippingViewport.clipBelow(loops);
		}

		return this;
	}
}
