/*
 * Draws, counts, hit-tests and collects the contents of a viewport, placed by its own transform
 * and by the state visitor's view transform and clip. Each drawing or hit pass pushes the viewport
 * transform on the caller's visitor. It then clones the state visitor and chains the clone to the
 * caller's visitor, runs the content through it, and pops the transform in a finally block. When
 * clipping is on and the viewport's layer is visible, the clip rectangle is also drawn or tested
 * as a frame. Frozen layers are applied by wrapping the style context in FrozenLayerContext. A
 * bounds cache is cleared whenever transform, clipping or frozen layers change.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ClipResult;
import unnamed.Areas;
import unnamed.AffineMatrix2D;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CollectionUtils;
import unnamed.CurveSink;
import unnamed.GeometryFactory;
import unnamed.LayerStyle;
import unnamed.LinePath;
import unnamed.LocatedText;
import unnamed.Point22;
import unnamed.Shape2;
import unnamed.StyleContext2;
import unnamed.TextRange;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * A handler for a VIEWPORT with clipping.
 */
public final class ViewportEntity extends AbstractSpatialEntity {
  /**
   * Keeps x and y and sets z to zero, flattening depth before the state transform in mapTransform.
   */
  private final Transform2 unitScale = GeometryFactory.scale3D(1.0, 1.0, 0.0);
  private final SpatialHandler content;
  private final DxfLAYER viewportLayer;
  private final TransformingVisitor state;
  /**
   * The viewport's own placement; applyTransform puts it after the caller's transform.
   */
  private Transform2 transform = Transform2.IDENTITY;
  /**
   * Null means no frozen layers and no context wrapping; otherwise it holds clash names, read
   * directly by FrozenLayerContext.
   */
  Set frozenLayers = null;
  /**
   * Controls whether the clip frame is drawn, hit-tested and counted.
   */
  private boolean clipEnabled;

  public ViewportEntity(SpatialHandler content, final DxfLAYER viewportLayer, final TransformingVisitor state) {
    super();
    this.content = content;
    this.viewportLayer = viewportLayer;
    this.state = state;
  }

  @Override
  public final void setTransform(Transform2 transform) {
    // Accumulates: the new transform is composed with the current one rather than replacing it,
    // then the cached bounds are dropped.
    this.transform = applyTransform(transform);
    cachedBounds = null;
  }

  @Override
  public final Transform2 mapTransform(final Transform2 currentTransform) {
    // Order is caller transform, then own transform, then z flattening, then the state visitor's
    // transform.
    return applyTransform(currentTransform).concatenate(unitScale.concatenate(state.getTransform()));
  }

  private Transform2 applyTransform(final Transform2 currentTransform) {
    return currentTransform.concatenate(transform);
  }

  @Override
  public final SpatialHandler withScale(double vscale, Vector3 normal, SpatialEntityFactory fact) {
    // Logs an error and leaves the viewport unchanged; no scaled handler is produced.
    Debug.error("extrude() called on Viewport!");
    return this;
  }

  @Override
  public final void setEnabled(final boolean enabled) {
    // The cache is cleared only when the flag actually changes, so repeated calls with the same
    // value keep it.
    if (clipEnabled != enabled) {
      clipEnabled = enabled;
      cachedBounds = null;
    }
  }

  private StyleContext2 wrapFrozenLayers(StyleContext2 context) {
    if (frozenLayers != null)
      return new FrozenLayerContext(this, context);
    return context;
  }

  @Override
  public final void renderEntity(StyleContext2 layers, TransformingVisitor visitor, final LayerStyle defaultStyle) {
    drawClipped(layers, visitor, defaultStyle);
  }

  private void drawClipped(StyleContext2 layers, TransformingVisitor visitor, LayerStyle defaultStyle) {
    // Outside hit mode the viewport is culled: bounds are computed under the identity transform
    // and nothing is drawn when the visitor reports them clipped away.
    if (!visitor.isHit()) {
      Bounds bounds = createCache(Transform2.IDENTITY, defaultStyle.getLayer());
      final ClipResult tresult = visitor.getTextExtent(bounds, Transform2.IDENTITY);
      if (tresult == Areas.CLIPPED_AWAY)
        return;
    }
    // Pushed before the child visitor is built and popped in finally, so the caller's transform
    // stack stays balanced even if the content throws.
    visitor.pushTransform(transform);
    // A fresh clone per pass keeps the shared state visitor unchanged; the clone forwards output
    // to the caller's visitor.
    final TransformingVisitor childVisitor = (TransformingVisitor) state.clone();
    childVisitor.setTarget(visitor);
    try {
      // Content draws with the viewport layer as its default style and with frozen layers hidden
      // when a frozen set exists.
      content.renderEntity(wrapFrozenLayers(layers), childVisitor, new LayerStyle(viewportLayer));
      // The frame is drawn after the content, only if clipping is on and the viewport itself
      // resolves visible; a null clip rectangle skips it.
      if (clipEnabled && resolveVisibility(layers.getFilter(), layers, defaultStyle.getLayer()).isVisible()) {
        final Rectangle2D bounds = childVisitor.getClipBounds();
        if (bounds != null) {
          final Color2 rc = defaultStyle.resolveColor(layers.getFilter(), this);
          final DxfLAYER layer = defaultStyle.resolveLayer(this);
          final Color color = layers.getColorFor(rc, layer);
          final double width = layers.computeLength(defaultStyle.resolveLineWeight(this));
          // Drawn on the outer visitor, so the frame uses the caller's transform stack and the
          // viewport's resolved colour and weight.
          visitor.drawShape(new Shape2(bounds, false), color, width);
        }
      }
    } finally {
      visitor.popTransform();
    }
  }

  @Override
  public final void renderEntityWithStyle(StyleContext2 layers, TransformingVisitor visitor, final LayerStyle defaultStyle, final DrawContext drawContext) {
    Object userData = getUserData();
    drawClipped(layers, visitor, defaultStyle);
    if (userData != null) {
      return;
    }
  }

  @Override
  public final boolean isVisibleEntity(StyleContext2 layers, final DxfLAYER context) {
    // Visible when the clip frame would show, or when the content reports anything visible on the
    // viewport layer through the frozen-layer context.
    if ((clipEnabled && resolveVisibility(layers.getFilter(), layers, context).isVisible()) || content.isVisibleEntity(wrapFrozenLayers(layers), viewportLayer))
      return true;
    else
      return false;
  }

  @Override
  public final DxfLAYER mapLayer(DxfLAYER layer) {
    // Any layer passed in is replaced by the viewport's layer.
    return viewportLayer;
  }

  @Override
  public final StyleContext2 mapEntity(final StyleContext2 context) {
    return wrapFrozenLayers(context);
  }

  @Override
  public final TransformingVisitor mapStyle(final TransformingVisitor tv) {
    // Leaves the viewport transform pushed on tv; replaceStyle must be called afterwards to pop
    // it.
    tv.pushTransform(transform);
    final TransformingVisitor childVisitor = (TransformingVisitor) state.clone();
    childVisitor.setTarget(tv);
    return childVisitor;
  }

  @Override
  public final void replaceStyle(final TransformingVisitor tv, final TransformingVisitor newTv) {
    // Pops from the second argument, the visitor that had the transform pushed by mapStyle.
    newTv.popTransform();
  }

  @Override
  public final void renderEntityAt(StyleContext2 layers, TransformingVisitor visitor, final LayerStyle defaultStyle, final int index, final int length) {
    // Same culling, chaining and frame drawing as drawClipped, with the index and length range
    // forwarded to the content.
    if (!visitor.isHit()) {
      Bounds bounds = createCache(Transform2.IDENTITY, defaultStyle.getLayer());
      final ClipResult tresult = visitor.getTextExtent(bounds, Transform2.IDENTITY);
      if (tresult == Areas.CLIPPED_AWAY)
        return;
    }
    visitor.pushTransform(transform);
    final TransformingVisitor childVisitor = (TransformingVisitor) state.clone();
    childVisitor.setTarget(visitor);
    try {
      content.renderEntityAt(wrapFrozenLayers(layers), childVisitor, new LayerStyle(viewportLayer), index, length);
      if (clipEnabled && resolveVisibility(layers.getFilter(), layers, defaultStyle.getLayer()).isVisible()) {
        final Rectangle2D bounds = childVisitor.getClipBounds();
        if (bounds != null) {
          final Color2 rc = defaultStyle.resolveColor(layers.getFilter(), this);
          final DxfLAYER layer = defaultStyle.resolveLayer(this);
          final Color color = layers.getColorFor(rc, layer);
          final double width = layers.computeLength(defaultStyle.resolveLineWeight(this));
          visitor.drawShape(new Shape2(bounds, false), color, width);
        }
      }
    } finally {
      visitor.popTransform();
    }
  }

  @Override
  public final int countVisible(StyleContext2 layers, CurveSink sizeUpdateListener, Transform2 transform, DxfLAYER context, final boolean all) {
    BoundingBox contentMeasure = new BoundingBox();
    // The content is measured into a local box under caller, own and state transforms, so the
    // caller's sink sees only what is added below.
    int count = content.countVisible(wrapFrozenLayers(layers), contentMeasure, applyTransform(transform).concatenate(state.getTransform()), viewportLayer, all);
    // In hit mode with a non-empty content box, the content extent is reported and the count
    // returned at once, so the clip frame is not added in this case.
    if (state.isHit() && contentMeasure.isNonEmpty()) {
      sizeUpdateListener.addShape(new Point22(contentMeasure.getMin()));
      sizeUpdateListener.addShape(new Point22(contentMeasure.getMax()));
      return count;
    } else {
      // limit our own measure by displayed size of viewport
      AffineMatrix2D cat = new AffineMatrix2D(applyTransform(transform));
      final LinePath selfMeasure = Areas.transformPath(cat.toAffineTransform(), state.getClipBounds());
      final BoundingBox selfMeasure3D = new BoundingBox(selfMeasure.getBounds2D());
      sizeUpdateListener.addShape(new Point22(selfMeasure3D.getMin()));
      sizeUpdateListener.addShape(new Point22(selfMeasure3D.getMax()));
      // only count contents if viewport/clipping intersects with them
      if (!Areas.boxesOverlap(contentMeasure, selfMeasure3D))
        count = 0;
    }
    // The frame counts as one more item; for example three content items outside the clip with
    // clipping on give 0 then 1.
    if (clipEnabled)
      count++;
    return count;
  }

  @Override
  public final DxfLayerGroup findEntityAt(StyleContext2 layers, ClippableVisitor visitor, DxfLAYER context) {
    // Same culling as drawing; a culled viewport yields no hit.
    if (!visitor.isHit()) {
      Bounds bounds = createCache(Transform2.IDENTITY, context);
      ClipResult result3 = visitor.getTextExtent(bounds, Transform2.IDENTITY);
      if (result3 == Areas.CLIPPED_AWAY)
        return null;
    }
    visitor.pushTransform(transform);
    final TransformingVisitor childVisitor = (TransformingVisitor) state.clone();
    childVisitor.setTarget(visitor);
    try {
      // Content tests run against the chained child visitor while results can still reach the
      // outer visitor.
      final DelegatingClippableVisitor clipVisit = new DelegatingClippableVisitor(childVisitor, visitor);
      final DxfLayerGroup child = content.findEntityAt(wrapFrozenLayers(layers), clipVisit, viewportLayer);
      // A content hit is wrapped in a group whose parent is this viewport, and frame testing is
      // skipped.
      if (child != null)
        return new DxfLayerGroup(this, CollectionUtils.listOf(new DxfLayerGroup[]{child}));
      // Without a content hit, only a visible, enabled clip frame can still be hit.
      if (!clipEnabled || !resolveVisibility(layers.getFilter(), layers, context).isVisible())
        return null;
      final Rectangle2D bounds = childVisitor.getClipBounds();
      if (bounds != null) {
        final DxfLAYER resLay = resolveLayer(context);
        // The frame is tested with white resolved on the viewport's layer and negative infinite
        // width, not the style colour used when drawing.
        final Color color = layers.getColorFor(Color2.WHITE, resLay);
        // Reset before drawing the frame so the following isEmpty check reflects only the frame.
        visitor.refresh();
        visitor.drawShape(new Shape2(bounds, false), color, Double.NEGATIVE_INFINITY);
        if (visitor.isEmpty())
          return new DxfLayerGroup(this);
      }
      return null;
    } finally {
      visitor.popTransform();
    }
  }

  @Override
  protected final boolean isClippingEnabled() {
    // Returns true whatever clipEnabled holds.
    return true;
  }

  public final void addChildren(final Collection children) {
    // Null or empty input clears the frozen set, so later calls stop wrapping the context.
    if ((children == null) || children.isEmpty()) {
      frozenLayers = null;
    } else {
      frozenLayers = new HashSet();
      for (Iterator i = children.iterator(); i.hasNext(); ) {
        DxfLAYER layer = (DxfLAYER) i.next();
        // Only clash names are kept; duplicate names collapse into one entry, and a non-layer
        // element throws ClassCastException.
        frozenLayers.add(layer.getClashName());
      }
    }
    cachedBounds = null;      // invalidate cache - frozen layers information has changed
  }

  /**
   * Cleared by setTransform, setEnabled on change, addChildren and invalidateCache.
   */
  private BoundingBox cachedBounds;

  /**
   * Caches the result for transformations where {@code isInvertible()} holds.
   * {@inheritDoc}
   */
  @Override
  public final BoundingBox createCache(final Transform2 tj, DxfLAYER context1) {
    // The first invertible call fills the cache, and later invertible calls return it for any tj
    // and context1 until it is cleared; non-invertible transforms are computed fresh each time.
    if (tj.isInvertible()) {
      if (cachedBounds == null) {
        cachedBounds = super.createCache(tj, context1);
      }
      return cachedBounds;
    } else {
      return super.createCache(tj, context1);
    }
  }

  public final Bounds getShape() {
    // The viewport's shape is the state visitor's clip rectangle, or Bounds.EMPTY when none is
    // set.
    final Rectangle2D bounds = state.getClipBounds();
    if (bounds != null)
      return new BoundingBox(bounds);
    else
      return Bounds.EMPTY;
  }

  @Override
  public final void collectEntities(Transform2 transform, Collection to) {
    List child = new LinkedList();
    // Content is gathered untransformed so each item can be tested against the state visitor
    // before being placed.
    content.collectEntities(Transform2.IDENTITY, child);
    final Transform2 cat = transform.concatenate(state.getTransform());
    for (LocatedText lt : (List<LocatedText>) child) {
      SpatialEntityAccess itagg = (SpatialEntityAccess) lt;
      // Each collected item must be a SpatialEntityAccess; the range covers the whole text, for
      // example 0 to 4 for five characters, and 0 to -1 for empty text.
      final Bounds bounds = itagg.createPainter(state, new TextRange(0, itagg.getText().length() - 1));
      if (bounds.isNonEmpty()) {
        // Items are moved by caller and state transforms only; the viewport's own transform is not
        // applied here.
        itagg.applyTransform(cat);
        to.add(itagg);
      }
    }
  }

  @Override
  public final Iterable getChildren() {
    // The single child is the content handler.
    return CollectionUtils.listOf(new SpatialHandler[]{content});
  }

  @Override
  public final boolean isByBlock() {
    return true;
  }

  public final void invalidateCache(final boolean flag) {
    // Drops the cached bounds so the next invertible createCache call recomputes them.
    cachedBounds = null;
  }
}
