/*
 * Clips the loops of a path outline against the owner's near plane at its offset and, when the
 * owner is flipped, also against the far plane.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

final class PathClipper3 extends SpatialOutline
{
	private ClipPlane owner3;

	public PathClipper3(ClipPlane owner, Shape2 path)
	{
		super(owner, path);
		this.owner3 = owner;
	}

	public final PathClipper3 buildTransform()
	{
		// Without loops nothing is clipped, and the same object is returned.
		if (this.loops != null)
		{
			this.loops = PerspectiveClipper.clipNear(this.loops, owner3.offset);
			if (owner3.flipped)
				this.loops = PerspectiveClipper.clipFar(this.loops);
		}
		return this;
	}
}
