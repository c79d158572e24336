package de.torrino.dxf.model.standard.spatial;

import unnamed.Bounds;

/**
 * Interface for objects that can deliver the bounding box for themselves.
 */
public interface BoundsSource
{
	/**
	 * Gets the bounding box of the generating object.
	 *
	 * @return a bounding box instance
	 */
	Bounds getBounds();
}
