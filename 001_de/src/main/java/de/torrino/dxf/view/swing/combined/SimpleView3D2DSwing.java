package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.MultiFileLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.ModelController2D;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.pseudo.ModelDrawArea3D2D;
import de.torrino.dxf.view.standard.flat.pseudo.View3D2D;
import de.torrino.dxf.view.swing.ToolBarElementProvider;
import de.torrino.dxf.view.swing.ViewToolBar;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.gimmicks.swing.ScrollBarSwing;
import de.torrino.i18n.swing.RJPanel;
import de.torrino.trafo.Transformation3D;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Swing version of View3D2D. It supplies a Swing draw area, Swing scrollbars, RJPanel containers
 * and a view component decorated with a toolbar.
 */
public class SimpleView3D2DSwing extends View3D2D
{
  /**
   * Created lazily and left without an initializer, so a draw area created during the super
   * constructor is kept.
   */
  private ModelDrawArea3D2DSwing modelDrawArea3D2DSwing;

  public SimpleView3D2DSwing(LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider)
  {
    super(layerVisibilityManager, viewSettingsProvider);
  }

  public SimpleView3D2DSwing(LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider, boolean withScrollbars)
  {
    super(layerVisibilityManager, viewSettingsProvider, withScrollbars);
  }

  public SimpleView3D2DSwing(Transformation3D flattenTransformation, LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider)
  {
    super(flattenTransformation, layerVisibilityManager, viewSettingsProvider);
  }

  public SimpleView3D2DSwing(Transformation3D flattenTransformation, LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider, boolean withScrollbars)
  {
    super(flattenTransformation, layerVisibilityManager, viewSettingsProvider, withScrollbars);
  }

  public ModelDrawArea2D getModelDrawArea()
  {
    return getModelDrawArea3D2D();
  }

  protected ModelDrawArea3D2D getModelDrawArea3D2D()
  {
    // Created on first use; its constructor reads this view's settings provider.
    if (modelDrawArea3D2DSwing == null)
    {
      modelDrawArea3D2DSwing = new ModelDrawArea3D2DSwing(this);
    }
    return modelDrawArea3D2DSwing;
  }

  /**
   * Create a {@link de.torrino.gimmicks.ExtendedAdjustable} for vertical scrolling.
   * <br>
   * <p/>
   * This implementation creates and returns a {@link de.torrino.gimmicks.swing.ScrollBarSwing}
   *
   * @return a new ExtendedAdjustable for vertical scrolling
   */
  protected ExtendedAdjustable createVerticalScrollbar()
  {
    return new ScrollBarSwing(JScrollBar.VERTICAL);
  }

  /**
   * Create a {@link de.torrino.gimmicks.ExtendedAdjustable} for horizontal scrolling.
   * <br>
   * <p/>
   * This implementation creates and returns a {@link de.torrino.gimmicks.swing.ScrollBarSwing}
   *
   * @return a new ExtendedAdjustable for horizontal scrolling
   */
  protected ExtendedAdjustable createHorizontalScrollbar()
  {
    return new ScrollBarSwing(JScrollBar.HORIZONTAL);
  }

  /**
   * creates and returns a panel of a given kind
   *
   * @param layoutManager what kind of panel is to be created
   * @return an empty panel with the given layoutManager
   */
  protected Container createPanel(LayoutManager layoutManager)
  {
    return new RJPanel(layoutManager);
  }

  /**
   * In the Swing Case, we add a toolbar
   *
   * @return a decorated View component for showing
   */
  public Component getDecoratedViewComponent()
  {
    Component component = getViewComponent();
    ModelController2D mc;
    // A toolbar is added only when the model controller provides toolbar elements.
    if ((mc = getModelController2D()) instanceof ToolBarElementProvider)
    {
      // The first call wraps the component in a new panel. Later calls find it already parented
      // and return that parent, because adding it to a second panel would take it out of the
      // first.
      if (component.getParent() == null)
      {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.add(new ViewToolBar((ToolBarElementProvider)mc), BorderLayout.NORTH);
        return panel;
      }
      else
      {
        return component.getParent();
      }
    }
    return component;
  }

  /**
   * Adds a flat model to this view<br>
   * The modelDrawerArea and the layerManager are updated.
   *
   * @param newModel the model to be added
   */
  public void addModel(FlatModel newModel)
  {
    // The layer manager must be a MultiFileLayerVisibilityManager. Otherwise the cast below throws
    // after the draw area already holds the model.
    getModelDrawArea2D().addModel(newModel);
    ((MultiFileLayerVisibilityManager)layerMgr).addModel(newModel);
  }

  /**
   * Adds a 3D model to this view<br>
   * The modelDrawerArea and the layerManager are updated.
   *
   * @param newModel the model to be added
   * @param transformation the transformation to apply to the model
   */
  public void addModel(DrawAble3DModel newModel, Transformation3D transformation)
  {
    ((ModelDrawArea3D2DSwing)getModelDrawArea2D()).addModel(newModel, transformation);
    ((MultiFileLayerVisibilityManager)layerMgr).addModel(newModel);
  }


  /**
   * @return the ModelDrawArea2D, cast to {@link ModelDrawArea3D2DSwing}
   */
  public ModelDrawArea3D2DSwing getModelDrawArea2DSwing()
  {
    // Throws ClassCastException if the draw area is not a ModelDrawArea3D2DSwing.
    return (ModelDrawArea3D2DSwing)getModelDrawArea2D();
  }
}
