package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

final class LineClipXY
	extends SpatialOutline
{
	/**
	 * Creates a new line clipper
	 * @param root
	 * @param data
	 */
	public LineClipXY(ClipXY root, Shape2 data)
	{
		super(root, data);
	}

	/**
	 * Beschneidet die Umrisse an allen vier Seiten des x-y-Bereichs.
	 */
	public final LineClipXY buildTransform()
	{
		if (loops == null)
			return this;

		// Each side clips the output of the previous one, so the loops end up within all four x-y
		// bounds.
		loops = ClippingViewport.clipLeft(loops);
		loops = ClippingViewport.clipRight(loops);
		loops = ClippingViewport.clipBottom(loops);
		loops = ClippingViewport.clipTop(loops);

		return this;
	}
}
