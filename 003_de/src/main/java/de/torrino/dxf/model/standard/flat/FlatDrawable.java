package de.torrino.dxf.model.standard.flat;

import unnamed.LayerSource;

/**
 * Drawables that provide an object for drawing the flat image.
 */
public interface FlatDrawable extends LayerSource
{
	/**
	 * Returns an object that can draw the flat image.
	 * @return a FlatVisitable object
	 */
	public FlatVisitable getFlatModel();
}
