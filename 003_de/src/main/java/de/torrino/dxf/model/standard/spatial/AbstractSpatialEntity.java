package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.AbstractEntityProperties;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.EntityStyle;
import unnamed.Areas;
import unnamed.ProgressListener;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.StyleContext2;
import unnamed.Transform2;

/**
 * Abstract class that provides the bounding box methods for the entity handlers.
 */
public abstract class AbstractSpatialEntity extends AbstractEntityProperties implements SpatialHandler {

  protected AbstractSpatialEntity() {
    super();
  }

  /**
   * The default ignores all arguments and returns this entity, never null.
   */
  @Override
  public SpatialHandler withTransform(final Transform2 transform, final DxfLAYER layer, final LineTypeDefinition2 localLineType, final SpatialCache cache) {
    return this;
  }

  /**
   * Returns the handler resolved for the current transform and line type,
   * or {@code null} if its bounds are invalid, smaller than the clamp limit
   * or outside of the clamp filter.
   *
   * @param currentTransform the current transform of the hierarchy
   * @param currentLayer the currently valid DxfLayer
   * @param localLineType the line type that is locally valid
   * @param cache the cache object that stores possibly transformed versions of this entity
   * @param clamplimit the clamp limit that is checked against the bounding box before this entity is returned
   * @return the resolved handler, or {@code null}
   */
  @Override
  public SpatialHandler withTransformAndClip(final Transform2 currentTransform, final DxfLAYER currentLayer, final LineTypeDefinition2 localLineType, final SpatialCache cache, final ClampedLimit clamplimit) {
    SpatialHandler that;
    if ((that = withTransform(currentTransform, currentLayer, localLineType, cache)) != null) {
      final BoundingBox bbox = that.createCache(currentTransform, currentLayer);
      final double limitVal = clamplimit.getLimit();
      // A limit of 0 or less switches off the size check. Invalid bounds always drop the handler.
      // For example, limit 2 and diagonal 1.5 give null.
      if (!bbox.isValid() || limitVal>0 && bbox.getDiagonal().length() < limitVal) that = null;
      final Bounds viewport;
      // The viewport check runs only when the subclass enables clipping and the clamp has a
      // filter. Note that it tests the bounds of the resolved handler.
      if (isClippingEnabled() && (viewport = clamplimit.getFilter()) != null) {
        if (!Areas.boxesOverlap(viewport, bbox)) return null;
      }
    }
    return that;
  }

  /**
   * Returns {@code true} if the bounds are invalid, smaller than the clamp limit
   * or outside of the clamp filter.
   */
  @Override
  public boolean isInside(
    final Transform2 currentTransform,
    final DxfLAYER layer,
    final ClampedLimit clamp
  ) {
    // Here the bounds come from this entity itself. A result of true means the entity fails the
    // checks.
    final BoundingBox bbox = createCache(currentTransform, layer);
    final double limitVal = clamp.getLimit();
    if (!bbox.isValid() || limitVal>0 && bbox.getDiagonal().length() < limitVal) return true;
    final Bounds viewport;
    if (isClippingEnabled() && (viewport = clamp.getFilter()) != null) {
      if (!Areas.boxesOverlap(viewport, bbox)) return true;
    }
    return false;
  }

  protected abstract boolean isClippingEnabled();

  @Override
  public BoundingBox createCache(final Transform2 currentTransform, final DxfLAYER currentLayer) {
    final BoundingBox bbox = new BoundingBox();
    this.countVisible(LayerStyle2.BLACK_STYLE, bbox, currentTransform, currentLayer, false);
    return bbox;
  }

  @Override
  public final BoundingBox createLayerCache(final DxfLAYER parentLayer) {
    final BoundingBox bbox = new BoundingBox();
    // The identity transform keeps these bounds in the entity's own coordinates.
    this.countVisible(LayerStyle2.BLACK_STYLE, bbox, Transform2.IDENTITY, parentLayer, false);
    return bbox;
  }

  @Override
  public final DxfLayerGroup findEntity(final Rectangle2D rectangle, final StyleContext2 context, final SpatialVisitorFactory clipFactory, final DxfLAYER layer) {
    // A new hit tester over the rectangle is built for every call.
    return findEntityAt(context, new ClippedRenderer(rectangle, clipFactory), layer);
  }

  @Override
  public DxfLayerGroup findEntityAt(final StyleContext2 ctx, final ClippableVisitor visitor, final DxfLAYER currentLayer) {
    // Resets the hit state so hits from an earlier search do not carry over.
    visitor.refresh();
    renderEntity(ctx, visitor, new LayerStyle(currentLayer));
    // For ClippedRenderer, isEmpty reports whether the hit tester was hit, so the group is
    // returned on a hit.
    if (visitor.isEmpty()) return new DxfLayerGroup(this);
    return null;
  }

  @Override
  public void renderEntityWith(final StyleContext2 ctx, final TransformingVisitor drawer, final LayerStyle rootLayer, final ProgressListener listener) {
    renderEntity(ctx, drawer, rootLayer);
  }

  @Override
  public Transform2 mapTransform(final Transform2 currentTransform) {
    return currentTransform;
  }

  @Override
  public DxfLAYER mapLayer(final DxfLAYER currentLayer) {
    return resolveLayer(currentLayer);
  }

  @Override
  public StyleContext2 mapEntity(final StyleContext2 ctx) {
    return ctx;
  }

  @Override
  public TransformingVisitor mapStyle(final TransformingVisitor visitor) {
    return visitor;
  }

  @Override
  public void replaceStyle(final TransformingVisitor original, final TransformingVisitor styled) {
  }

  @Override
  public void renderEntityAt(final StyleContext2 ctx, final TransformingVisitor visitor, final LayerStyle rootLayer, final int screenX, final int screenY) {
    if (screenX == 0) renderEntity(ctx, visitor, rootLayer);
  }

  @Override
  public final Bounds mergeStyles(final EntityStyle[] parents, final DxfLAYER currentLayer) {
    try {
      Transform2 chain = Transform2.IDENTITY;
      for (final EntityStyle parent : parents) {
        // Parent transforms are applied in array order, starting from the identity.
        chain = ((SpatialHandler)parent).mapTransform(chain);
      }
      return createCache(chain, currentLayer);
    }
    catch (ClassCastException ex) {
      // Any parent that is not a SpatialHandler makes the result null.
      Debug.error(ex);
      return null;
    }
  }

  @Override
  public void collectEntities(
    final Transform2 currentTransform,
    final Collection finalOutput
  ) {
  }

  @Override
  public Iterable getChildren() {
    // Returns null, not an empty iterable, so callers must check for it.
    return null;
  }

  @Override
  public boolean isByBlock() {
    return false;
  }

}
