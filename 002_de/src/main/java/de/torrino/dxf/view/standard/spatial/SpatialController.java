/*
 * Base controller for a spatial DXF view, linking a layer source and optional render settings to
 * the view a subclass supplies and to a DrawingController created on first use. The constructor
 * registers with the layer source and, when settings exist, applies their model, layer source and
 * options and subscribes to the coordinate system settings. Most calls forward to the view
 * returned by getView, and the lazily made controller takes zoom, grid and snap modes from the
 * settings when it is created.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.model.standard.spatial.LayoutSet;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;

import unnamed.LayerSource;
import unnamed.LayoutInfo;
import unnamed.PaintVisitor;
import unnamed.RenderSettings;
import unnamed.RenderSurface;
import unnamed.ViewController;
import unnamed.ViewControllerBase;

public abstract class SpatialController extends ViewControllerBase {

    private DrawingController controller;
    private Reporter dxfFile;
    private final PropertyChangeListener[] listenerHandles = new PropertyChangeListener[2];

    protected SpatialController(LayerSource _layerSource, RenderSettings rs, Reporter _dxfFile) {
        super(_layerSource, rs);
        dxfFile = _dxfFile;
        _layerSource.addListener(this);
        if (rs != null) {
            // setModel reaches getDrawingController, which calls the abstract getView while this
            // constructor still runs, so subclasses must supply their view before their own fields
            // are initialized.
            setModel(rs.getModel());
            onModelChanged(rs.getLayerSource());
            applyOptions(rs.getOptions());
            rs.addPropertyListener("View_CoordinatesSystemPosition", listenerHandles[0] = new CoordinatesPositionListener(this), true);
            rs.addPropertyListener("View_DisplayingCoordinatesSystem", listenerHandles[1] = new FlagChangeListener(this), true);
        }
    }

    public abstract BufferedDxfView getView();

    protected ViewContainer createViewController(BufferedDxfView _view, Reporter _report) {
        ViewContainer ret = new ViewContainer(this, _view, _report);
        applySettings(ret);
        return ret;
    }

    protected final void applySettings(ViewContainer ac) {
        RenderSettings rs = getRenderSettings();
        if (rs != null) {
            ac.setZoomMode(rs.getZoomMode());
            ac.setGridMode(rs.getGridMode());
            ac.setSnapMode(rs.getSnapMode());
        }
    }

    public final void setModel(LayoutInfo model) {
        // Only a LayoutSet or null is accepted; any other LayoutInfo throws a RuntimeException.
        if (model != null && !(model instanceof LayoutSet)) {
            throw new RuntimeException("Unhandled model type: "+model.getClass());
        }
        getDrawingController().setModel((LayoutSet)model);
    }

    @Override
    public final Component getComponent() {
        return getView().getComponent();
    }

    @Override
    public final RenderSurface getRenderContext() {
        return getView();
    }

    @Override
    public final void repaintBuffer() {
        BufferedDxfView view = getView();
        // Does nothing while no view exists.
        if (view != null) {
            view.copyBuffer();
        }
    }

    @Override
    public final void invalidateView() {
        getView().markDirty();
    }

    @Override
    public final void onModelChanged(LayerSource layerSource) {
        getView().markDirty();
    }

    @Override
    public final ViewController getSettings() {
        return getDrawingController();
    }

    public final DrawingController getDrawingController() {
        // Created on the first request and then kept; creation also applies zoom, grid and snap
        // modes from the render settings when present.
        if (controller == null) {
            controller = createViewController(getView(), dxfFile);
        }
        return controller;
    }

    @Override
    public final PaintVisitor createPickTask(Rectangle2D rect, boolean flagUpdateExtents) {
        return getView().createPickTask(rect, flagUpdateExtents);
    }

    @Override
    public final PaintVisitor createToleranceTask(Rectangle2D rect, double tolerance, boolean flagUpdateExtents) {
        return getView().createToleranceTask(rect, tolerance, flagUpdateExtents);
    }


}
