package de.torrino.dxf.model.standard.spatial;

import unnamed.Entity;

/**
 * A path clipper for regular boundaries.
 */
final class BoundaryClipper
extends PathClipper
{

	//
	// M E M B E R   V A R I A B L E S
	//

	/** The current space we are clipping in. */
	private ClippedPlanarSpace owner;

	//
	// P U B L I C
	//
	/**
	 * Create a clipping path.
	 * 
	 * @param inspace the current coordinate space.
	 * @param entity the shape to convert and clip.
	 */
	public BoundaryClipper ( ClippedPlanarSpace inspace, Entity entity )
	{
		super ( inspace, entity );
		owner = inspace;
	}

	public final BoundaryClipper clipPath ()
	{
		// Without segments there is nothing to clip, and the clipper is returned unchanged.
		if ( segments == null )
		{
			return this;
		}

		// Each pass takes the previous pass's output. The z passes follow the same enabled and
		// reversed flags as classify.
		segments = ClippedPlanarSpace.clipLowerX ( segments );
		segments = ClippedPlanarSpace.clipUpperX ( segments );
		segments = ClippedPlanarSpace.clipLowerY ( segments );
		segments = ClippedPlanarSpace.clipUpperY ( segments );
		if ( owner.enabled )
		{
			segments = ClippedPlanarSpace.clipLowerZ ( segments, owner.phaseRatio );
		}
		if ( owner.reversed )
		{
			segments = ClippedPlanarSpace.clipUpperZ ( segments );
		}
		
		return this;
	}
}
