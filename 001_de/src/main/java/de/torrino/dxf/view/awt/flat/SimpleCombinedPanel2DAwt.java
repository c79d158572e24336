package de.torrino.dxf.view.awt.flat;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.flat.DefaultFlatModel;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.gimmicks.awt.LowerArea;
import de.torrino.i18n.awt.RPanel;

import java.awt.BorderLayout;
import java.awt.Color;

/**
 * Combines the 2D view with a panel for layer visibility.
 */
public class SimpleCombinedPanel2DAwt extends RPanel
{
	private FlatModel model;
	private SimpleLayerVisibilityManager layerManager;
	private View2D view;

	/**
	 * Without a file the model stays null; setDxfFile can supply one later.
	 */
	public SimpleCombinedPanel2DAwt(DxfFile container, Color backGroundColor)
	{
		if (container!=null)
		{
			model = new DefaultFlatModel(container);
		}
		layerManager = new SimpleLayerVisibilityManager(model);
		view = new View2DAwt(layerManager, backGroundColor);
		view.setModel(model);
		setLayout(new BorderLayout());
		add("East", new LowerArea(new LayerPanelSwing(layerManager)));
		add("Center", new LowerArea(view.getViewComponent()));
	}

	/**
	 * A null file clears the model; the layer manager and the view always get the same model.
	 */
	public void setDxfFile(DxfFile container)
	{
		model = container!=null ? new DefaultFlatModel(container) : null;
		layerManager.setModel(model);
		view.setModel(model);
	}

	public View2D getView()
	{
		return view;
	}
}
