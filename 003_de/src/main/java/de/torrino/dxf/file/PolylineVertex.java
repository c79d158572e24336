package de.torrino.dxf.file;

import unnamed.Point22;

/**
 * A vertex of a polyline. 
 */
public final class PolylineVertex
{
	//
	// Attributes
	//
	
	/** The point */
	private final Point22 point;
	
	/** The bulge. */
	private double bulge;
	
	//
	// Implementation
	//

	/**
	 * Creates a vertex from its x coordinate.
	 * @param v
	 *          the x coordinate
	 */
	public PolylineVertex(double v)
	{
		super();
		// y and bulge start at 0 until groups 20 and 42 set them.
		this.point = new Point22(v, 0.0);
	}
	
	/**
	 * Copies another vertex.
	 * @param original
	 *           the original to copy from
	 */
	public PolylineVertex(final PolylineVertex original)
	{
		super();
		// The copy gets its own point, so the two vertices can change independently.
		this.point = new Point22(original.point);
		this.bulge = original.bulge;
	}
	
	/**
	 * Sets the y component of the point.
	 * @param value
	 *             the value
	 */
	public final void setY(double value)
	{
		this.point.y = value;
	}
	
	/**
	 * Sets the bulge.
	 * @param value
	 *          the bulge value
	 */
	public final void setBulge(final double value)
	{
		this.bulge = value;
	}

	/**
	 * Returns the value of {@link #point}.
	 * @return Returns the point.
	 */
	public final Point22 getPoint()
	{
		// The stored point itself is returned, so changing it changes this vertex.
		return this.point;
	}

	/**
	 * Returns the value of {@link #bulge}.
	 * @return Returns the bulge.
	 */
	public final double getBulge()
	{
		return this.bulge;
	}
}
