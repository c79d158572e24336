/*
 * Runs the path's contours through ClipViewport.clipBack with the clipper's phase when clipEnabled
 * is set, then through clipFront when reversed is set. Each step works on the result of the one
 * before, and clip returns this so calls can chain.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

/**
 * A path that is clipped in Z.
 */
final class PathClipDepth extends ContourPath
{
	private RectangleClipper clipper;

	public PathClipDepth(RectangleClipper view, Shape2 path)
	{
		super(view, path);
		// Keeps the viewport as a RectangleClipper so that clip reads clipEnabled, reversed and
		// phase when it runs, not when the path is built.
		clipper = view;
	}

	public final PathClipDepth clip()
	{
		if (contours == null)
			return this;

		if (clipper.clipEnabled)
			contours = ClipViewport.clipBack(contours, clipper.phase);

		if (clipper.reversed)
			contours = ClipViewport.clipFront(contours);

		return this;
	}


}
