/*
 * Adapts one flat style source to the drawing interface used by the panel. Its bounds and entity
 * count are computed once at construction with the identity transform and cached. Drawing, export,
 * bounds collection, hit testing and entity collection re-read the source's style on each call and
 * do nothing, or return null, when it is null. Screen drawing and export share paintWith and
 * differ only in the painter: a clipped renderer on the graphics, or an adapter around the export
 * target.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.flat.FlatEntity;
import de.torrino.dxf.model.standard.flat.FlatGroup;
import de.torrino.dxf.model.standard.flat.FlatRenderer;
import de.torrino.dxf.model.standard.flat.FlatRendererAdapter;
import de.torrino.dxf.model.standard.flat.FlatStyleSource;
import de.torrino.dxf.model.standard.flat.Painter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Wraps a flat entity source so it can be drawn, exported and searched.
 */
final class EntityWrapper implements Drawable {
  private final FlatStyleSource entity;
  /**
   * Filled once in the constructor and returned as is by getExtents.
   */
  private final CurveSink drawData;
  private final int entityCount;

  public EntityWrapper(FlatStyleSource styleSource,
                       DrawingStyle style)
  {
    entity = styleSource;
    drawData = new BoundingBox();
    FlatEntity flatEntity = styleSource.getStyle();
    // The count is whatever addBounds returns; without a style the count is 0 and the box stays
    // empty.
    entityCount = flatEntity != null ? flatEntity.addBounds(style, drawData, Transform.IDENTITY, styleSource.getLayer(), true) : 0;
  }

  public final int draw(ColorStyleBase colorStyle, Graphics2D g, Transform trafo, boolean runMatrix, ProgressListener p) {
    // The clip bounds limit the renderer to the visible area; runMatrix carries the panel's
    // full-quality flag.
    FlatRenderer renderer = new FlatRenderer(g, g.getClipBounds(), runMatrix);
    paintWith(colorStyle, renderer, trafo, p);
    return renderer.getDrawnCount();
  }

  public final void exportTo(ColorStyleBase colorStyle, Painter et, Transform trafo, ProgressListener p) {
    paintWith(colorStyle, new FlatRendererAdapter(et), trafo, p);
  }

  private void paintWith(ColorStyleBase colorStyle, Painter painter, Transform trafo, ProgressListener p) {
    FlatEntity flatEntity = entity.getStyle();
    if (flatEntity != null) {
      flatEntity.drawEntity(colorStyle, painter, trafo, new EntityAttributes(entity.getLayer()), p);
    }
  }

  public final int drawReduced(ColorStyleBase colorStyle, Graphics2D g, Transform trafo, int reduceFactor, boolean dynamic) {
    FlatRenderer renderer = new FlatRenderer(g, g.getClipBounds(), false);
    // In dynamic mode the renderer thins its own output with a factor of at least 1, and the local
    // factor is zeroed so drawEntityAt does not reduce a second time; in static mode the factor
    // goes to drawEntityAt instead.
    if (dynamic) {
      // dynamic reduction is done by the renderer itself
      renderer.setReduceFactor(reduceFactor == 0 ? 1 : reduceFactor);
      reduceFactor = 0;
    }
    FlatEntity flatEntity = entity.getStyle();
    if (flatEntity != null) {
      flatEntity.drawEntityAt(colorStyle, renderer, trafo, new EntityAttributes(entity.getLayer()), 0, reduceFactor);
    }
    // Scales the drawn count back toward the unreduced count: 400 drawn with a factor of 5 gives
    // 2000.
    return renderer.getDrawnCount() * renderer.getReduceFactor();
  }

  public final Bounds getExtents() {
    return drawData;
  }

  public final void collectBounds(CurveSink boundingBox, Transform transform, ViewPanel panel) {
    FlatEntity flatEntity = entity.getStyle();
    if (flatEntity != null) {
      flatEntity.addBounds(panel, boundingBox, transform, entity.getLayer(), true);
    }
  }

  public final int getEntityCount() {
    return entityCount;
  }

  public final boolean isSelectable() {
    // Every wrapper is selectable, so collectSelectable adds each wrapped source.
    return true;
  }

  public final void collectInto(Collection collection) {
    collection.add(entity);
  }

  public final DxfLAYER[] getLayers() {
    return entity.getLayers();
  }

  /**
   * Returns EntityHit, which narrows the declared LayerNode; it holds the source handle and the
   * single hit group.
   */
  public final EntityHit findEntity(Rectangle2D world, ViewPanel panel, Transform trafo) {
    FlatEntity flatEntity = entity.getStyle();
    if (flatEntity == null) {
      return null;
    }
    FlatGroup hit = flatEntity.getBoundsIn(world, panel, trafo, entity.getLayer());
    return hit == null ? null : new EntityHit(entity.getHandle(), CollectionUtils.listOf(new HitItem[] { hit }));
  }

  public final void collectEntitiesInto(Collection to) {
    FlatEntity flatEntity = entity.getStyle();
    if (flatEntity != null) {
      // The identity transform passes entities on in source coordinates.
      flatEntity.addEntities(Transform.IDENTITY, to);
    }
  }
}
