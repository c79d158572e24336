/*
 * SpatialFactory used by ModelSpaceLayer.findEntitiesIn. create wraps the parent in a
 * TransformingRenderer using the layer's transformFor(transform), so searching applies the same
 * matrix as drawing; createBounded ignores the bounds and does the same.
 */
package unnamed;

import de.torrino.dxf.model.standard.spatial.SpatialFactory;
import de.torrino.dxf.model.standard.spatial.SpatialParent;
import de.torrino.dxf.model.standard.spatial.StateStack;
import de.torrino.dxf.model.standard.spatial.TransformingRenderer;

import java.awt.geom.Rectangle2D;

final class ModelSpaceSelector implements SpatialFactory
{
  private Transform transform;
  private ModelSpaceLayer layer;

  ModelSpaceSelector(ModelSpaceLayer layer, Transform transform)
  {
    this.layer = layer;
    this.transform = transform;
  }

  @Override
  public final StateStack create(SpatialParent parent)
  {
    return new TransformingRenderer(parent, layer.transformFor(transform));
  }

  @Override
  public final StateStack createBounded(SpatialParent parent, Rectangle2D bounds)
  {
    return create(parent);
  }
}
