/*
 * AWT variant of View3D whose only addition is supplying an AWT-based draw area.
 */
package de.torrino.dxf.view.awt.spatial;

import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.spatial.ModelDrawArea3D;
import de.torrino.dxf.view.standard.spatial.View3D;

import java.awt.Color;

public class View3DAwt extends View3D
{
	private ModelDrawArea3DAwt drawArea;

	/**
	 * Works like the three-argument constructor with a null reporter.
	 */
	public View3DAwt(SimpleLayerVisibilityManager layerManager, Color backGround)
	{
		this(layerManager, backGround, null);
	}

	public View3DAwt(SimpleLayerVisibilityManager layerManager, Color backGround, DxfReporter reporter)
	{
		super(layerManager, backGround, reporter);
	}


	/**
	 * Creates the draw area on first call and returns that same instance afterwards, so every
	 * caller shares one canvas.
	 */
	public ModelDrawArea3D getModelDrawArea3D()
	{
		if (drawArea==null)
		{
			drawArea = new ModelDrawArea3DAwt(this);
		}
		return drawArea;
	}

}
