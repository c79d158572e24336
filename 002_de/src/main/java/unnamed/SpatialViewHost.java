/*
 * View host that takes a layout and routes it by type: flat style sources go to the superclass,
 * while spatial drawables go to a model view obtained from the subclass's createModelView, loaded
 * with the host's transform. Every accepted layout ends with a view update. The host also acts as
 * a SpatialFactory: it creates a ViewStateStack on itself and returns null for bounded requests.
 */
package unnamed;

import de.torrino.dxf.model.standard.flat.FlatStyleSource;
import de.torrino.dxf.model.standard.spatial.LayoutSet;
import de.torrino.dxf.model.standard.spatial.SpatialDrawable;
import de.torrino.dxf.model.standard.spatial.SpatialFactory;
import de.torrino.dxf.model.standard.spatial.SpatialParent;
import de.torrino.dxf.model.standard.spatial.StateStack;

import java.awt.geom.Rectangle2D;

public abstract class SpatialViewHost extends BaseViewHost implements SpatialFactory
{
  /**
   * Starts as DxfVertex.IDENTITY and is handed to every model-view load.
   */
  Transform2 transform = DxfVertex.IDENTITY;

  public SpatialViewHost(LayerSource layerSource, RenderSettings settings)
  {
    this(layerSource, settings, true);
  }

  public SpatialViewHost(LayerSource layerSource, RenderSettings settings, boolean buffered)
  {
    super(layerSource, settings, buffered);
  }

  protected abstract ModelViewHost createModelView();

  @Override
  public final void setLayout(LayoutInfo layout)
  {
    // A null layout resets the superclass and also loads null into a model view, which clears that
    // view.
    if (layout == null)
    {
      super.setLayout(layout);
      createModelView().load((LayoutSet) layout, transform);
    }
    else if (layout instanceof FlatStyleSource)
    {
      super.setLayout(layout);
    }
    else if (layout instanceof SpatialDrawable)
    {
      createModelView().load((SpatialDrawable) layout, transform);
    }
    else
      throw new RuntimeException("Unhandled model type: " + layout.getClass());

    getView().update();
  }

  @Override
  public final StateStack create(SpatialParent parent)
  {
    // The parent argument is ignored.
    return new ViewStateStack(this);
  }

  @Override
  public final StateStack createBounded(SpatialParent parent, Rectangle2D bounds)
  {
    return null;
  }
}
