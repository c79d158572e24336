/*
 * Swing side of the spatial view. It supplies a lazily created ProjectionView panel and builds a
 * SpatialView controller from the selection and highlight collections, two keys, flags and a
 * ViewFactory held here. When the spatial model supports searching, it wraps the component with a
 * search toolbar. createController passes the current collection references, so setSelection and
 * setHighlights must be called before the controller is created to reach it.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.view.standard.spatial.AbstractSpatialView;
import de.torrino.dxf.view.standard.spatial.ViewportModel;
import de.torrino.dxf.view.swing.SearchToolBar;
import de.torrino.dxf.view.swing.SearchToolBarModel;
import de.torrino.dxf.view.swing.ViewFactory;
import de.torrino.dxf.view.swing.ViewStateFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;

import unnamed.DisplaySettings;
import unnamed.LayerGroupSource;
import unnamed.LayerSource;

public final class SpatialView2 extends de.torrino.dxf.view.standard.spatial.SpatialView2 {

  /**
   * Created on the first getPanel call and returned by every later one.
   */
  private ProjectionView graphCache;

  private Collection selection;
  private Collection highlights;
  /**
   * The three-argument constructor keeps these defaults. The five-argument one replaces the two
   * keys, while flags always keep their initial value. All three go unchanged into each
   * controller.
   */
  private long primaryKey = 860921900499199L;
  private long secondaryKey = 65600L;
  private int flags = -1062206465;
  private ViewFactory painter = new ViewStateFactory();

  public SpatialView2(LayerGroupSource groupSource, 
                      DisplaySettings displaySettings, 
                      Reporter reporter) {
    super(groupSource, displaySettings, reporter);
  }

  public SpatialView2(LayerGroupSource groupSource, 
                      DisplaySettings displaySettings, 
                      Reporter reporter, 
                      long primaryKey, 
                      long secondaryKey) {
    super(groupSource, displaySettings, reporter);
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
  }

  public final void setSelection(final Collection selection) {
    this.selection = selection;
  }

  public final void setHighlights(final Collection highlights) {
    this.highlights = highlights;
  }

  @Override
  public final AbstractSpatialView getPanel() {
    if (this.graphCache == null) {
      this.graphCache =  new ProjectionView(this);
    }
    return this.graphCache;
  }

  @Override
  protected final SpatialView createController(final AbstractSpatialView panel, final Reporter profileReporter) {
    // The controller is initialised before the selection listener is attached. That listener is
    // added only when a selection model exists.
    SpatialView controller = new SpatialView(this, panel, profileReporter, 
                                             this.selection, this.highlights,
                                             this.primaryKey, this.secondaryKey, this.flags, this.painter);
    initController(controller);
    if (getSelectionModel() != null) {
      controller.addSelectionListener(getSelectionModel().get());
    }
    return controller;
  }

  @Override
  public final Component getComponent() {
    // When the model is a SearchToolBarModel, the component is placed in a BorderLayout panel with
    // the search toolbar on top. A component that already has a parent is not wrapped again; that
    // parent is returned instead. Other models get the bare component.
    Component result = buildComponent();
    ViewportModel model = getSpatialModel();
    if (model instanceof SearchToolBarModel) {
      if (result.getParent() == null) {
        JPanel parent = new JPanel(new BorderLayout());
        parent.add(result, BorderLayout.CENTER);
        parent.add(new SearchToolBar((SearchToolBarModel) model), BorderLayout.NORTH);
        return parent;
      }
      else {
        return result.getParent();
      }
    }
    return result;
  }

  /**
   * Only LayoutCollection instances pass. Any other type throws a RuntimeException naming its
   * class, and null fails with a NullPointerException at model.getClass().
   */
  public final void validateModel(final LayerSource model) {
    if (model instanceof de.torrino.dxf.model.standard.spatial.LayoutCollection) {
    }
    else {
      throw new RuntimeException("Unhandled model type: " + model.getClass());
    }
  }

}
