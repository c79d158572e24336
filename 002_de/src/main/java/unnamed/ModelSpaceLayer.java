/*
 * Drawable layer for one SpatialDrawable with an optional extra Transform2. The constructor caches
 * the drawable's DocumentSpace from getMin(). Drawing, export, rendering and extents all reach the
 * SpatialNode returned by that space's getResolver(). Each drawing path wraps a target-specific
 * renderer (PathRenderer for export targets, ReducingRenderer for Graphics2D) in a
 * TransformedRenderer built from the view transform combined with the layer's own. When no space
 * exists, nothing is drawn, the extents are Bounds.EMPTY and the index is 0.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.spatial.LayerGroup;
import de.torrino.dxf.model.standard.spatial.Painter;
import de.torrino.dxf.model.standard.spatial.PathRenderer;
import de.torrino.dxf.model.standard.spatial.ReducingRenderer;
import de.torrino.dxf.model.standard.spatial.SpatialDrawable;
import de.torrino.dxf.model.standard.spatial.SpatialNode;
import de.torrino.dxf.model.standard.spatial.TransformedRenderer;
import de.torrino.util.debug.Debug;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

public final class ModelSpaceLayer implements Drawable
{
  private final SpatialDrawable drawable;
  private final Transform2 transform;

  /**
   * Fixed at construction. findEntitiesIn and collectAll instead call drawable.getMin() again on
   * each call.
   */
  private final DocumentSpace modelSpaceView;

  public ModelSpaceLayer(SpatialDrawable drawable, Transform2 transform)
  {
    this.drawable = drawable;
    this.transform = transform;

    this.modelSpaceView = drawable.getMin();
    Debug.logging("modelSpaceView=%0", this.modelSpaceView);
  }

  private void drawPainter(ColorStyleBase colorStyleBase, Painter painter, Transform transform, ProgressListener pReporter)
  {
    // Same result as transformFor: the view transform alone, or the view transform multiplied by
    // the layer's own transform when one was given.
    Transform2 matrix = (this.transform != null)
      ? new AffineMatrix(transform).multiply(this.transform)
      : new AffineMatrix(transform);

    final TransformedRenderer reducer = new TransformedRenderer(painter, matrix);

    if (modelSpaceView != null)
    {
      // This local shadows the field; it holds the node that does the actual rendering.
      final SpatialNode modelSpaceView = (SpatialNode) this.modelSpaceView.getResolver();
      modelSpaceView.render(colorStyleBase, reducer,
        new EntityAttributes(drawable.getAttributes()),
        pReporter);
    }
  }

  @Override
  public final void draw(ColorStyleBase colorStyleBase, ExportTarget target, Transform transform, ProgressListener pReporter)
  {
    final PathRenderer builder = new PathRenderer(target);
    drawPainter(colorStyleBase, builder, transform, pReporter);
  }

  @Override
  public final int drawGraphics(ColorStyleBase colorStyleBase, Graphics2D graphics, Transform transform, boolean clear, ProgressListener pReporter)
  {
    // Drawing is limited to the graphics' current clip bounds. The returned value is how many
    // items the reducer reports as drawn.
    final ReducingRenderer reducer =
      new ReducingRenderer(graphics, graphics.getClipBounds(), clear);
    drawPainter(colorStyleBase, reducer, transform, pReporter);
    return reducer.getDrawnCount();
  }

  /**
   * As in drawPainter, the view transform alone is returned when the layer has no own transform.
   */
  Transform2 transformFor(Transform transform)
  {
    return (this.transform != null)
      ? new AffineMatrix(transform).multiply(this.transform)
      : new AffineMatrix(transform);
  }

  @Override
  public final int drawGraphicsScaled(ColorStyleBase colorStyleBase, Graphics2D graphics, Transform transform,
                                      int reducedDrawingThreshold, boolean clear)
  {
    // Here the reducer always gets false. A true clear switches instead to reduce-factor mode: the
    // factor becomes the threshold (0 counts as 1), and the render call then receives a threshold
    // of 0.
    final ReducingRenderer reducer =
      new ReducingRenderer(graphics, graphics.getClipBounds(), false);
    if (clear)
    {
      reducer.setReduceFactor(reducedDrawingThreshold==0 ? 1 : reducedDrawingThreshold);
      reducedDrawingThreshold = 0;
    }
    final TransformedRenderer renderer =
      new TransformedRenderer(reducer, transformFor(transform));

    if (modelSpaceView != null)
    {
      final SpatialNode modelSpaceView = (SpatialNode) this.modelSpaceView.getResolver();
      modelSpaceView.render(colorStyleBase, renderer, new EntityAttributes(drawable.getAttributes()), 0, reducedDrawingThreshold);
    }
    // The count is scaled by the reduce factor. With clear true and threshold 4, 100 drawn items
    // return 400.
    return reducer.getDrawnCount()*reducer.getReduceFactor();
  }

  @Override
  public final Bounds getExtents()
  {
    // Extents come from the space's getPalette(), or are empty when there is no space.
    return (modelSpaceView != null) ? modelSpaceView.getPalette() : Bounds.EMPTY;
  }

  @Override
  public final void render(CurveSink renderer, Transform transform, ViewPanel vv)
  {
    if (modelSpaceView != null)
    {
      final SpatialNode renderSource = (SpatialNode) modelSpaceView.getResolver();
      // This path combines the transforms as an AffineTransform3D and passes the drawable's raw
      // attributes, not an EntityAttributes wrapper.
      renderSource.render(vv, renderer,
        new AffineTransform3D(transform).multiply(this.transform),
        drawable.getAttributes(), true);
    }
  }

  @Override
  public final int getIndex()
  {
    return (modelSpaceView != null) ? modelSpaceView.getIndex() : 0;
  }

  @Override
  public final boolean isEmpty()
  {
    // Reports non-empty even when no space was found.
    return false;
  }

  @Override
  public final void collectEntities(Collection c)
  {
    // Adds the wrapped drawable itself, as one entry.
    c.add(drawable);
  }

  @Override
  public final DxfLAYER[] getLayers()
  {
    return drawable.getLayers();
  }

  @Override
  public final SearchResult findEntitiesIn(Rectangle2D hr, ViewPanel vv, Transform transform)
  {
    final DocumentSpace space;
    // The search uses a ModelSpaceSelector, so hits are tested under the same combined matrix used
    // for drawing. The result is null when there is no drawable, no space or no layer group;
    // otherwise the group is keyed by the drawable's id.
    if (drawable != null && (space = drawable.getMin()) != null)
    {
      final LayerGroup map = ((SpatialNode) space.getResolver())
        .findLayerGroup(hr, vv, new ModelSpaceSelector(this, transform), drawable.getAttributes());
      if (map != null)
        return new SearchResult(drawable.getId(), map);
    }
    return null;
  }

  @Override
  public final void collectAll(Collection c)
  {
    final DocumentSpace space;
    // Only the layer's own transform is passed here, with no view transform.
    if ((space = drawable.getMin()) != null)
      ((SpatialNode) space.getResolver()).collect(transform, c);
  }
}
