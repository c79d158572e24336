package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Bounds;
import unnamed.Quaternion;
import unnamed.RangeRenderer;
import unnamed.TextRange;
import unnamed.Transform2;

/**
 * Access to painting and transforming a spatial object.
 */
public interface SpatialEntityAccess extends RangeRenderer {
	
	/**
	 * Paint a string range.
	 * 
	 * @param target target to paint on
	 * @param range string range to paint
	 * @param lineColor line color
	 * @param spacerColor spacer color
	 */
	public void paintRange(final TransformingVisitor target, final TextRange range,
						   Color lineColor, final Color spacerColor);
	
	/**
	 * Create the bounds of the given string range.
	 *
	 * @param target		  target to paint on
	 * @param range		   string range
	 * @return bounds
	 */
	public Bounds createPainter(final TransformingVisitor target, final TextRange range);
	
	/**
	 * Returns information about the font used.
	 *
	 * @return font info
	 */
	public Quaternion getFontInfo();
	
	/**
	 * Applies a transformation.
	 *
	 * @param trnsf applied transformation
	 */
	public void applyTransform(final Transform2 trnsf);
}
