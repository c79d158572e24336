/*
 * Builds a combined panel with the 3D view in the centre and a column on the right holding the
 * reduced-mode selector, the layer list and the view stepper. A SpatialModel wrapping the DxfFile
 * is shared by the layer manager and the view. setDxfFile swaps the model in both of them.
 */
package de.torrino.dxf.view.awt.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.model.standard.spatial.DefaultSpatialModel;
import de.torrino.dxf.model.standard.spatial.SpatialModel;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.dxf.view.standard.spatial.View3D;
import de.torrino.gimmicks.awt.LowerArea;
import de.torrino.i18n.awt.RPanel;

import java.awt.BorderLayout;
import java.awt.Color;

public class SimpleCombinedPanel3DAwt extends RPanel implements DrawingDefaults
{
	private SpatialModel model;
	private SimpleLayerVisibilityManager layerManager;
	private View3D view;

	public SimpleCombinedPanel3DAwt(Color backGroundColor)
	{
		this(null, backGroundColor, null);
	}

	public SimpleCombinedPanel3DAwt(DxfFile container, Color backGroundColor)
	{
		this(container, backGroundColor, null);
	}

	public SimpleCombinedPanel3DAwt(DxfFile container, Color backGroundColor, DxfReporter reporter)
	{
		// With a null container the model stays null, so the layer manager and the view start
		// without a model.
		if (container!=null)
		{
			model = new DefaultSpatialModel(container);
		}
		layerManager = new SimpleLayerVisibilityManager(model);
		// The view must exist before the right-hand column is built, because all three side panels
		// are wired to controllers taken from it.
		view = new View3DAwt(layerManager, backGroundColor, reporter);
		view.setModel(model);
		RPanel right = new RPanel(new BorderLayout());
		right.setLayout(new BorderLayout());
		// The reduced-mode panel gets the 3D controller, while the stepper below gets the general
		// model controller; both come from the same view.
		right.add("North", new LowerArea(new ReducedViewPanel3DAwt(view.getModelController3D())));
		right.add("Center", new LowerArea(new LayerPanelSwing(layerManager)));
		right.add("South", new LowerArea(new ViewStepperPanel3DAwt(view.getModelController())));
		setLayout(new BorderLayout());
		add("East", right);
		add("Center", new LowerArea(view.getViewComponent()));
	}

	/**
	 * A null container clears the model; otherwise a new DefaultSpatialModel replaces the old one
	 * in the layer manager and the view.
	 */
	public void setDxfFile(DxfFile container)
	{
		if (container!=null)
		{
			model = new DefaultSpatialModel(container);
		}
		else
		{
			model = null;
		}
		layerManager.setModel(model);
		view.setModel(model);
	}

	public View3D getView()
	{
		return view;
	}
}
