package de.torrino.dxf.view.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.LineStyleProvider;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.ViewComponentProvider;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.dxf.view.standard.ModelController;
import de.torrino.dxf.view.standard.PrintableSnapshot;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.gimmicks.ExtendedAdjustable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.geom.Rectangle2D;

/**
 * An abstract 2D view of a DXF item.
 */
public abstract class View2D extends BasicViewWithBackground implements
LayerVisibilityChangeListener,
DrawingDefaults
{
  private BasicModelController2D modelController;

  protected Container panel;
  protected boolean hasScrollbars;

  private LineStyleProvider lineStyleProvider;

  /**
   * Runs from the constructors, so getModelDrawArea is called before any subclass constructor body
   * has run.
   */
  private void initPanel(LayerVisibilityManager lvm, boolean scrollbars) {
    panel = createPanel(new BorderLayout());
    // add a drawing component
    ModelDrawArea2D comp = getModelDrawArea();
    panel.add(comp.getViewComponent(), BorderLayout.CENTER);
    hasScrollbars = scrollbars;
    // This view is registered as a layer listener during construction.
    lvm.addLayerVisibilityChangeListener(this);
  }

  /**
   * Subclasses may override this to supply another controller. Parameter order is horizontal, then
   * vertical.
   */
  protected BasicModelController2D createModelController(ModelDrawArea2D comp, ExtendedAdjustable horizontalScrollbar, ExtendedAdjustable verticalScrollbar) {
    return new BasicModelController2D(comp, horizontalScrollbar, verticalScrollbar);
  }

  protected abstract Container createPanel(LayoutManager layout);
  protected abstract ExtendedAdjustable createVerticalScrollbar();
  protected abstract ExtendedAdjustable createHorizontalScrollbar();

  /**
   * Create a view/controller with the given background color and scrollbars.
   */
  public View2D(LayerVisibilityManager lvm, Color backgroundColor) {
    this(lvm, backgroundColor, true);
  }

  /**
   * Create a view/controller.
   */
  public View2D(LayerVisibilityManager lvm, ViewSettingsProvider viewSettingsProvider) {
    this(lvm, viewSettingsProvider, true);
  }

  public View2D(LayerVisibilityManager lvm, Color backgroundColor, boolean scrollbars) {
    super(lvm, backgroundColor);
    initPanel(lvm, scrollbars);
  }

  public View2D(LayerVisibilityManager lvm, ViewSettingsProvider viewSettingsProvider, boolean scrollbars) {
    super(lvm, viewSettingsProvider);
    initPanel(lvm, scrollbars);
  }

  public abstract ModelDrawArea2D getModelDrawArea();

  /**
   * A model that is not a FlatModel throws ClassCastException. Null clears the area without adding
   * anything.
   */
  public void setModel(Model model) {
    getModelDrawArea().setModel((FlatModel)model);
    // getModelController creates the controller and any scrollbars on first use.
    getModelController().reInitialize();
  }

  public Component getViewComponent() {
    return panel;
  }

  public ViewComponentProvider getViewComponentProvider() {
    return getModelDrawArea();
  }

  /**
   * Updates the current view.
   */
  public void refreshView() {
    getModelDrawArea().updateView();
  }

  /**
   * Gets a instance of {@link PrintableSnapshot}
   * for printing/drawng the contents of this view.
   *
   * @param clipArea specifies the area to draw. The result is
   * clipped to this area, and some extra stuff like the background
   * is drawn here.
   * @param allLayersOn specifies whether to draw all layers,
   * regardless of the layer's visibility.
   *
   * @return A snapshot of the contents of this view, or <code>null</code>
   * if this instance has no valid model.
   */
  public PrintableSnapshot getPrintableSnapshot(Rectangle2D clipArea, boolean allLayersOn) {
    return getModelDrawArea2D().createPrintSnapshot(clipArea, allLayersOn);
  }

  /**
   * The manager argument is not used; the draw area is simply redrawn.
   */
  public void resetLayers(LayerVisibilityManager lvm) {
    getModelDrawArea().updateView();
  }

  /**
   * Gets this view's controller (rotation, scrolling, zoom, ...).
   *
   * @return the controller.
   */
  public ModelController getModelController() {
    return getModelController2D();
  }

  public ModelController2D getModelController2D() {
    return getBasicModelController2D();
  }

  /**
   * The controller is created lazily on the first call, and only then are the scrollbars added to
   * the panel. hasScrollbars must already be set by initPanel.
   */
  public BasicModelController2D getBasicModelController2D() {
    if (modelController == null) {
      // create scrollbars
      if (hasScrollbars) {
        // the east scrollbar: vertical
        ExtendedAdjustable eastScrollbar = createVerticalScrollbar();
        panel.add(BorderLayout.EAST, (Component)eastScrollbar);
        // the south scrollbar: horizontal
        ExtendedAdjustable southScrollbar = createHorizontalScrollbar();
        panel.add(BorderLayout.SOUTH, (Component)southScrollbar);
        // create a view.Controller
        modelController = createModelController(getModelDrawArea(), southScrollbar, eastScrollbar);
      }
      else {
        // create a view.Controller without scrollbars
        modelController = createModelController(getModelDrawArea(), null, null);
      }
    }
    return modelController;
  }

  public LineStyle getLineStyle(String lineTypeName, LineStyle baseLineStyle, DxfLAYER layer) {
    // Without a provider every line type yields null.
    if (lineStyleProvider != null) {
      return lineStyleProvider.getLineStyle(lineTypeName, baseLineStyle, layer);
    }
    return null;
  }

  public void setZoomRectangleColor(Color c) {
    getBasicModelController2D().setZoomRectangleColor(c);
  }

  public Color getZoomRectangleColor() {
    return getBasicModelController2D().getZoomRectangleColor();
  }

  public void setLineStyleManager(LineStyleProvider lineStyleManager) {
    this.lineStyleProvider = lineStyleManager;
  }

  public LineStyleProvider getLineStyleManager() {
    return lineStyleProvider;
  }

  /**
   * Utility method: Gets a specific implementation of <code>ModelDrawArea.</code>
   * @return our typed model draw area
   */
  public ModelDrawArea2D getModelDrawArea2D() {
    // Same object as getModelDrawArea, kept under the typed name.
    return getModelDrawArea();
  }
}
