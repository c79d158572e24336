package de.torrino.dxf.model.standard.spatial;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * This class provides the basic settings and functions for every graphics
 * based drawing routine.
 */
public abstract class AbstractBasicGraphicsDrawer3D implements Drawer3D
{
	/**
	 * The graphics context. Protected and final.
	 */
	protected final Graphics2D g;

	/**
	 * Constructor. Do basic initialization. <code>useAntialiasing</code> is
	 * ignored if antialiasing is already switched on in the actual
	 * graphics context.
	 * @param g the graphics context
	 * @param useAntialiasing whether or not to use antialiasing
	 */
	protected AbstractBasicGraphicsDrawer3D(Graphics2D g, boolean useAntialiasing)
	{
		this.g = g;
		// The hint is read once, here. Later changes to the graphics context are not picked up.
		final Object curr = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		originalAntialiasTypeHint = curr;
		// If antialiasing is already on, it is kept on whatever useAntialiasing says.
		if (curr.equals(RenderingHints.VALUE_ANTIALIAS_ON))
			newAntialiasTypeHint = curr;
		else
			newAntialiasTypeHint = useAntialiasing ?
					RenderingHints.VALUE_ANTIALIAS_ON :
						RenderingHints.VALUE_ANTIALIAS_OFF;
		// The begin and end calls touch the graphics context only when the hint really differs.
		hintChanged = !newAntialiasTypeHint.equals(originalAntialiasTypeHint);
	}

	private final Object newAntialiasTypeHint;
	private final Object originalAntialiasTypeHint;
	private final boolean hintChanged;

	public void beginHighQualityRendering()
	{
		if (hintChanged)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, newAntialiasTypeHint);
	}

	/**
	 * Restores the hint that was in place at construction; it should be paired with
	 * beginHighQualityRendering().
	 */
	public void endHighQualityRendering()
	{
		if (hintChanged)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalAntialiasTypeHint);
	}

	/**
	 * Return the graphics context.
	 * @return a valid Graphics2D ojbect.
	 */
	public Graphics2D getG()
	{
		return g;
	}
}
