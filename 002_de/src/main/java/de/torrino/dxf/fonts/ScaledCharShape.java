/*
 * Wraps a CharShape and multiplies every coordinate it reports by fixed x and y factors: the point
 * arrays, the AWT shape, the bounds and the advance. Emptiness and segment count are passed
 * through unchanged, because scaling moves points without adding or removing any. The public
 * constructor and scale() use one factor for both axes.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;

import unnamed.Complex;
import unnamed.Interval;
import unnamed.Point2D2;
import unnamed.ScaledShape;

/**
 * A char shape scaled to a desired scale.
 */
public class ScaledCharShape implements CharShape
{
// ############
// Static:
// ############
	public static CharShape scale(CharShape cs, double scale)
	{
		// A null shape passes through as null, so callers can scale a lookup result without
		// checking it first.
		if (cs == null)
		{
			return null;
		}
		
		// The comparison is exact: scale(cs, 1.0) returns cs itself, while scale(cs, 2.0) or
		// scale(cs, 0.999) wraps it.
		if (scale != 1.0)
		{
			return new ScaledCharShape(cs, scale);
		}
		
		return cs;
	}
	
// ############    
// Instance:
// ############
    private final CharShape shape;

    private final double scaleX;
    private final double scaleY;
    
    // --- constructors ------------------------------------------------------

    private ScaledCharShape(CharShape shape, double scaleX, double scaleY)
    {
        super();
        this.shape = shape;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    /**
     * Constructs this shape as scaling <code>shape</code> by <code>scale</code>.
     * @param shape the non-scaled shape.
     * @param scale the scaling factor.
     */
    public ScaledCharShape(CharShape shape, double scale)
    {
        this(shape, scale, scale);
    }
    
    // --- public interface --------------------------------------------------

    /*
     * (non-Javadoc)
     * @see de.torrino.dxf.fonts.CharShape#getPoints(boolean)
     */
    @Override
    public final float[][][] getPoints(boolean fill)
    {
    	// The arrays returned by the wrapped shape are multiplied in place instead of being
    	// copied; with factor 2 a point (3, 4) becomes (6, 8).
    	float[][][] pss = this.shape.getPoints(fill);
    	for (int j = pss.length - 1; j >= 0; j--)
    	{
    		for (int i = pss[j].length - 1; i >= 0; i--)
    		{
    			pss[j][i][0] *= this.scaleX;
    			pss[j][i][1] *= this.scaleY;
    		}
    	}
    	return pss;
    }

                
	/*
	 * (non-Javadoc)
	 * @see de.torrino.dxf.fonts.CharShape#getAwtShape(boolean)
	 */
	@Override
	public final synchronized Shape getAwtShape(boolean fill)
	{
		return new ScaledShape(this.shape.getAwtShape(fill), this.scaleX, this.scaleY);
	}

	/*
     * (non-Javadoc)
     * @see de.torrino.dxf.fonts.CharShape#isEmpty()
     */
    @Override
    public final boolean isEmpty()
    {
        return this.shape.isEmpty();
    }

	/*
	 * (non-Javadoc)
	 * @see de.torrino.dxf.fonts.CharShape#getBounds()
	 */
    @Override
    public final Interval getBounds()
	{
        Interval box = this.shape.getBounds();
        if (box == null)
        {
            return null;
        }
        // Each corner is scaled on its own; with factor 2, a box from (0, -1) to (5, 7) becomes
        // (0, -2) to (10, 14).
        return Interval.of(new Point2D2(box.start.getX() * this.scaleX, box.start.getY() * this.scaleY),
        		new Point2D2(box.end.getX() * this.scaleX, box.end.getY() * this.scaleY));
	}
    
    /*
     * (non-Javadoc)
     * @see de.torrino.dxf.fonts.CharShape#getAdvance(boolean)
     */
    @Override
    public final Complex getAdvance(boolean vertical)
    {
        Complex ap = this.shape.getAdvance(vertical);
        // The advance vector is scaled per axis in the same way as the points, so it stays
        // consistent with the scaled outline.
        return new Point2D2(ap.getX() * this.scaleX, ap.getY() * this.scaleY);
    }

    /*
     * (non-Javadoc)
     * @see de.torrino.dxf.fonts.CharShape#getSegmentCount(boolean)
     */
    @Override
    public final int getSegmentCount(boolean fill)
    {
        return this.shape.getSegmentCount(fill);
    }
}
