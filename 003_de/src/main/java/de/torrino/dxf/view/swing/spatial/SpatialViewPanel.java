/*
 * Builds the spatial viewing panel for a DXF file. The file's layouts feed a layer state model and
 * a spatial view. The view's component fills the center, and a right-hand column stacks the reduce
 * mode selector, the layer list and the view navigation.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.model.standard.spatial.LayoutCollection;
import de.torrino.dxf.model.standard.spatial.SpatialHatch;
import de.torrino.dxf.view.standard.spatial.SpatialView2;
import de.torrino.dxf.view.swing.LayerListPanel;

import java.awt.BorderLayout;

import unnamed.BasePanel;
import unnamed.DisplaySettings;
import unnamed.DrawingDefaults;
import unnamed.LayerStateModel;

public final class SpatialViewPanel extends BasePanel implements DrawingDefaults
  {
  private LayoutCollection layouts;
  private final LayerStateModel layerStateModel;
  private final SpatialView2 spatialView;

  public SpatialViewPanel(final DxfFile file, final DisplaySettings displaySettings, final boolean createActions, boolean hasToOpen)
    {
    // This constructor passes no reporter and hands createActions and hasToOpen on as given.
    this(file, displaySettings, null, createActions, hasToOpen);
    }

  private SpatialViewPanel(final DxfFile file, final DisplaySettings displaySettings, final Reporter reporter, final boolean createActions, boolean hasToOpen)
    {
    super();
    if (file != null)
      {
      // When file is null, layouts stays null, and that null is handed to the layer state model
      // and to the view.
      this.layouts=new SpatialHatch(file);
      }

    // Create a view on that and a layer state manipulator
    this.layerStateModel = new LayerStateModel(this.layouts);
    // The layer state model is created first because the view's constructor takes it. setModel
    // then gives the view the layouts.
    this.spatialView = new de.torrino.dxf.view.swing.spatial.SpatialView2(this.layerStateModel, displaySettings, null);
    spatialView.setModel(this.layouts);

    final BasePanel rightPanel = new BasePanel(new BorderLayout());
    rightPanel.setLayout(new BorderLayout());
    // The reduce mode panel and the navigation panel work on the view's spatial model and canvas,
    // so they can only be created after the view exists.
    rightPanel.add(BorderLayout.NORTH, new ReducedModePanel(this.spatialView.getSpatialModel()));
    rightPanel.add(BorderLayout.CENTER, new LayerListPanel(this.layerStateModel, createActions, hasToOpen));
    rightPanel.add(BorderLayout.SOUTH, new ViewNavigationPanel(this.spatialView.getCanvas()));

    this.setLayout(new BorderLayout());
    this.add(BorderLayout.EAST, rightPanel);
    this.add(BorderLayout.CENTER, spatialView.buildComponent());
    }
  }
