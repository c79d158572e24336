package de.torrino.dxf.view.awt.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.spatial.DefaultSpatialModel;
import de.torrino.dxf.model.standard.spatial.SpatialModel;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.awt.spatial.View3DAwt;
import de.torrino.dxf.view.standard.spatial.View3D;
import de.torrino.gimmicks.awt.LowerArea;
import de.torrino.i18n.awt.RPanel;

import java.awt.Color;
import java.awt.GridLayout;

/**
 * Shows one model in four 3D views, two by two, which share one layer visibility manager.
 */
public class FourInOneCombinedPanelAwt extends RPanel
{
	private final SimpleLayerVisibilityManager layerManager;
	private final View3D[] views = new View3D[4];

	/**
	 * A null file leaves the views empty until setDxfFile is called.
	 */
	public FourInOneCombinedPanelAwt(DxfFile container, Color backGroundColor)
	{
		layerManager = new SimpleLayerVisibilityManager(null);
		setLayout(new GridLayout(2, 2));
		for (int i = 0; i < views.length; i++)
		{
			views[i] = new View3DAwt(layerManager, backGroundColor);
			// the controller that takes the mouse input and the draw area's size is made on first use
			views[i].getModelController3D();
			add(new LowerArea(views[i].getViewComponent()));
		}
		setDxfFile(container);
	}

	/**
	 * All four views and the layer manager get the same model; a null file clears it.
	 */
	public void setDxfFile(DxfFile container)
	{
		SpatialModel model = container != null ? new DefaultSpatialModel(container) : null;
		layerManager.setModel(model);
		for (int i = 0; i < views.length; i++)
		{
			views[i].setModel(model);
		}
	}

	public View3D[] getViews()
	{
		return views;
	}

	public void setBackgroundColor(Color backGroundColor)
	{
		for (int i = 0; i < views.length; i++)
		{
			views[i].setBackgroundColor(backGroundColor);
		}
	}
}
