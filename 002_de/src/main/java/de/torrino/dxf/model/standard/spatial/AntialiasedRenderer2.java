/*
 * Base for renderers that draw into a Graphics2D. The constructor records the current antialiasing
 * hint and picks the one to use. begin switches to that hint and end puts the recorded one back,
 * so the two calls must bracket each drawing pass. Subclasses also get setStrokeWidth, which
 * reuses one BasicStroke per width.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.Transform2;

public abstract class AntialiasedRenderer2 extends DecimatingRenderer
{
	protected final Graphics2D graphics;

	private final Object originalHint;
	private final Object targetHint;
	private final boolean hintChanged;

	private final Map strokeCache = new HashMap();

	protected AntialiasedRenderer2(Transform2 transform, Graphics2D buffer, boolean useAA)
	{
		super(transform);

		graphics = buffer;
		originalHint = buffer.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		// An antialiasing hint that is already ON is kept even when useAA is false; otherwise
		// useAA picks ON or OFF. Example: hint OFF and useAA true give ON, so hintChanged is true.
		targetHint = (RenderingHints.VALUE_ANTIALIAS_ON.equals(originalHint))
			? originalHint
			: useAA
				? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF;
		hintChanged = !targetHint.equals(originalHint);
	}

	@Override
	public final void begin()
	{
		if (hintChanged)
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, targetHint);
	}

	@Override
	public final void end()
	{
		if (hintChanged)
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalHint);
	}

	public Object clone()
	{
		return super.clone();
	}

	/**
	 * Negative widths leave the current stroke in place. Any other width builds its BasicStroke
	 * once and then takes it from the cache.
	 */
	protected final void setStrokeWidth(double width)
	{
		if (width >= 0)
		{
			Stroke stroke = (Stroke) strokeCache.get(width);
			if (stroke == null)
			{
				stroke = new BasicStroke((float) width);
				strokeCache.put(width, stroke);
			}
			graphics.setStroke(stroke);
		}
	}
}
