/*
 * Provides the AWT pieces that View2D asks for: a canvas-based draw area, RPanel containers and
 * Swing scrollbars wrapped as ExtendedAdjustable. The draw area is created lazily.
 */
package de.torrino.dxf.view.awt.flat;

import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.gimmicks.swing.ScrollBarSwing;
import de.torrino.i18n.awt.RPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JScrollBar;

public class View2DAwt extends View2D
{
	/**
	 * Null until the first call to getModelDrawArea.
	 */
	private ModelDrawArea2DAwt drawArea;

	public View2DAwt(LayerVisibilityManager layerManager, Color backGround)
	{
		super(layerManager, backGround);
	}

	/**
	 * Creates the draw area once, bound to this view, and then returns the same instance.
	 */
	public ModelDrawArea2D getModelDrawArea()
	{
		if (drawArea==null)
		{
			drawArea = new ModelDrawArea2DAwt(this);
		}
		return drawArea;
	}

	protected Container createPanel(LayoutManager layout)
	{
		return new RPanel(layout);
	}

	/**
	 * The JScrollBar constant sets the orientation.
	 */
	protected ExtendedAdjustable createVerticalScrollbar()
	{
		return new ScrollBarSwing(JScrollBar.VERTICAL);
	}

	protected ExtendedAdjustable createHorizontalScrollbar()
	{
		return new ScrollBarSwing(JScrollBar.HORIZONTAL);
	}
}
