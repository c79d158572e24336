package de.torrino.dxf.model.standard.spatial;

import unnamed.Shape2;

/**
 * Spatial outline implementation for {@link PerspectiveClipper}.
 */
final class PathClipper2 extends SpatialOutline {
	private PerspectiveClipper owner;

	public PathClipper2(PerspectiveClipper owner, Shape2 shapeData) {
		super(owner, shapeData);
		this.owner = owner;
	}

	/**
	 * Clips the loops of this path against the planes of the frustum.
	 *
	 * @return <code>this</code>
	 */
	public final PathClipper2 buildTransform() {
		// Without loops there is nothing to clip, and this is returned unchanged.
		if (loops == null) {
			return this;
		}
		// clip left, right, top, bottom, near and optionally far
		loops = PerspectiveClipper.clipPosX(loops);
		loops = PerspectiveClipper.clipNegX(loops);
		loops = PerspectiveClipper.clipPosY(loops);
		loops = PerspectiveClipper.clipNegY(loops);
		loops = PerspectiveClipper.clipNear(loops, owner.offset);
		if (owner.flipped) {
			loops = PerspectiveClipper.clipFar(loops);
		}
		return this;
	}
}
