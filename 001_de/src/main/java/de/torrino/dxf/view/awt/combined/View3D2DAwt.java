/*
 * Provides the AWT pieces that View3D2D asks for: a canvas-based draw area, RPanel containers and
 * Swing scrollbars wrapped as ExtendedAdjustable. The draw area is built on first request and then
 * reused, so the 2D and 3D-2D getters return the same object.
 */
package de.torrino.dxf.view.awt.combined;

import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.pseudo.ModelDrawArea3D2D;
import de.torrino.dxf.view.standard.flat.pseudo.View3D2D;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.gimmicks.swing.ScrollBarSwing;
import de.torrino.i18n.awt.RPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JScrollBar;

/**
 * A 2D view on AWT that shows flat models and spatial models flattened.
 */
public class View3D2DAwt extends View3D2D
{
	/**
	 * Null until the first call to getModelDrawArea3D2D.
	 */
	private ModelDrawArea3D2DAwt drawArea;

	public View3D2DAwt(LayerVisibilityManager layerManager, Color backGround, boolean doubleBuffer)
	{
		super(layerManager, backGround, doubleBuffer);
	}

	/**
	 * Delegates so that 2D callers share the lazily created draw area.
	 */
	public ModelDrawArea2D getModelDrawArea()
	{
		return getModelDrawArea3D2D();
	}

	/**
	 * The draw area is bound to this view when it is created.
	 */
	protected ModelDrawArea3D2D getModelDrawArea3D2D()
	{
		if (drawArea==null)
		{
			drawArea = new ModelDrawArea3D2DAwt(this);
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
