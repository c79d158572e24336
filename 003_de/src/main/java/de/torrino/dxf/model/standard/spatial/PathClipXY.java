/*
 * Runs the path's contours through ClipViewport's right, left, bottom and top clips in turn, each
 * taking the previous result. Null contours are left as they are, and clip returns this so calls
 * can chain.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

/**
 * A path that is clipped in X and Y
 */
final class PathClipXY extends ContourPath
{
	public PathClipXY(SimpleClipViewport view, Shape2 path)
	{
		super(view, path);
	}

	public final PathClipXY clip()
	{
		if (contours == null)
			return this;

		contours = ClipViewport.clipRight(contours);
		contours = ClipViewport.clipLeft(contours);
		contours = ClipViewport.clipBottom(contours);
		contours = ClipViewport.clipTop(contours);

		return this;
	}


}
