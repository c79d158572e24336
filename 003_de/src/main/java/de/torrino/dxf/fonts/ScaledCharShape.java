package de.torrino.dxf.fonts;

import java.awt.Shape;

import unnamed.ConcreteVector2;
import unnamed.IterablePair;
import unnamed.ScaledShape;
import unnamed.Vector2;

/**
* This class uses a base {@link de.torrino.dxf.fonts.CharShape} and scales it.
 *
 */
public class ScaledCharShape
	implements CharShape
{
	/**
	* Wraps a CharShape to scale it.
	*
	* @param base the base shape
	* @param scale the scale factor
	* @return null if base is null; the base charshape, if scale == 1.0; a ScaledCharShape otherwise.
	*/
	public static CharShape scaleShape (final CharShape base, final double scale)
	{
		// A null base yields null rather than a wrapper, so callers may pass lookups that found
		// nothing.
		if (base == null)
		{
			return null;
		}
		// Exact comparison: only a factor of exactly 1.0 returns the base unwrapped, which saves
		// the wrapper and keeps the base's identity.
		if (scale != 1.0)
		{
			return new ScaledCharShape (base, scale);
		}
		else
		{
			return base;
		}
	}
	/**
	* The base char shape.
	*/
	private final CharShape baseShape;
	/**
	* The scale factors.
	*/
	private final double scaleX, scaleY;

	private ScaledCharShape (final CharShape base, final double scaleX, final double scaleY)
	{
		baseShape = base;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Uniform scaling: the same factor applies to both axes.
	 */
	public ScaledCharShape (final CharShape base, final double scale)
  {
  	this (base, scale, scale);
  }

	/**
	 * Gives the contours of the character
	 *
	 * @param heightNormalized true to return a normalized shape with height 1
	 * @return the shape's contour data
	 */
	@Override
	public final float[][][] getPolygons (final boolean heightNormalized)
	{
		float[][][] baseData;

		// The arrays returned by the base are scaled in place, not copied. With a factor of 2, the
		// point (0.5, 1.0) becomes (1.0, 2.0).
		baseData = baseShape.getPolygons (heightNormalized);
		for (int i = baseData.length-1; i >= 0; --i)
		{
			for (int j = baseData[i].length-1; j >= 0; --j)
			{
				// Index 0 holds x and index 1 holds y.
				baseData[i][j][0] *= scaleX;
				baseData[i][j][1] *= scaleY;
			}
		}
		return baseData;
	}

	/**
	 * Gives the shape
	 *
	 * @param heightNormalized true to return a normalized shape with height 1
	 * @return the char's shape
	 */
	@Override
	public final synchronized Shape getOutline (
	    final boolean heightNormalized)
	{
			return new ScaledShape (baseShape.getOutline (heightNormalized), scaleX, scaleY);
	}

	@Override
	public final boolean isComposite()
  {
  	return baseShape.isComposite();
  }

	/**
	 * Gives the shape slant, scaled like the shape.
	 *
	 * @return the vectors showing slant, might be null
	 */
	@Override
	public final IterablePair getSlant()
  {
  	IterablePair baseSlant = baseShape.getSlant();
  	// A missing slant stays missing.
  	if (baseSlant == null)
    {
	    return null;
    }
  	else
    {
			// Key and value are treated as Vector2 and scaled component-wise, like the outline.
			return IterablePair.of (
			    new ConcreteVector2 (
				      ((Vector2) baseSlant.key).getX() * scaleX, ((Vector2) baseSlant.key).getY() * scaleY),
				    new ConcreteVector2 (
				      ((Vector2) baseSlant.value).getX() * scaleX, ((Vector2) baseSlant.value).getY() * scaleY));
    }
  }

	/**
	 * Gives the advance
	 *
	 * @param referringToNormalizedShape true to refer to the normalized shape
	 * @return the advance, scaled like the shape.
	 */
	@Override
	public final Vector2 getAdvance (final boolean referringToNormalizedShape)
	{
		final Vector2 baseAdvance = baseShape.getAdvance (referringToNormalizedShape);
		return new ConcreteVector2 (baseAdvance.getX() * scaleX, baseAdvance.getY() * scaleY);
	}

	/**
	 * Gives the number of contours in the shape.
	 *
	 * @param referringToNormalizedShape true to refer to the normalized shape
	 * @return the number of contours in the shape
	 */
	@Override
	public final int getContourCount (boolean referringToNormalizedShape)
	{
		// Scaling does not change the number of contours.
		return baseShape.getContourCount (referringToNormalizedShape);
	}
}
