/*
 * Declares the operations a spatial entity handler offers on top of EntityStyle. These cover
 * several rendering entry points, visibility counting and tests, and hit lookup by rectangle or
 * visitor. They also cover bounding-box caches, handlers derived with a new transform, clip limit
 * or scale, and mapping of transform, layer, style context and visitor. EMPTY supplies one shared
 * instance of the do-nothing implementation, which returns null from the lookups and getChildren
 * and returns itself from the deriving methods.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.CurveSink;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Spatial entity handler.
 */
public interface SpatialHandler extends EntityStyle {

  /** Handler which does nothing. */
  public final static SpatialHandler EMPTY = new NullSpatialHandler();

  /**
   * The four render methods differ only in their extra argument: none, a pair of ints, a
   * ProgressListener or a DrawContext.
   */
  void renderEntity(final StyleContext2 styleContext, final TransformingVisitor bounds, LayerStyle blockList);

  void renderEntityAt(final StyleContext2 styleContext, final TransformingVisitor bounds, LayerStyle blockList,
                      int seqx, int seqy);

  void renderEntityWith(final StyleContext2 styleContext, final TransformingVisitor bounds, 
                        LayerStyle blockList, ProgressListener listener);

  void renderEntityWithStyle(final StyleContext2 styleContext, final TransformingVisitor bounds, 
                        LayerStyle blockList, DrawContext ctx);

  int countVisible(final StyleContext2 styleContext, final CurveSink bounds, final Transform2 transform,
                   final DxfLAYER layer, final boolean isSunAccess);

  /**
   * May return null, as EMPTY does for every call.
   */
  DxfLayerGroup findEntity(Rectangle2D mouse, final StyleContext2 styleContext, 
                           final SpatialVisitorFactory visitorFactory, final DxfLAYER layer);

  BoundingBox createCache(final Transform2 transform, final DxfLAYER layer);

  BoundingBox createLayerCache(final DxfLAYER layer);

  boolean isVisibleEntity(final StyleContext2 styleContext, final DxfLAYER layer);

  /**
   * Returns a handler for the given transform, layer and line type; EMPTY returns itself.
   */
  SpatialHandler withTransform(final Transform2 transform, final DxfLAYER layer,
                               final LineTypeDefinition2 lineType, SpatialCache brc);

  SpatialHandler withTransformAndClip(final Transform2 transform, final DxfLAYER layer,
                               final LineTypeDefinition2 lineType, SpatialCache brc,
                               final ClampedLimit clamp);

  boolean isInside(final Transform2 transform, final DxfLAYER layer, final ClampedLimit clamp);

  SpatialHandler withScale(double scale, final Vector3 center, final SpatialEntityFactory factory);

  void setTransform(final Transform2 inv);

  DxfLayerGroup findEntityAt(final StyleContext2 styleContext, final ClippableVisitor visitor,
                             final DxfLAYER layer);

  void collectEntities(Transform2 transform, final Collection coll);

  @Override
  Iterable getChildren();

  @Override
  boolean isByBlock();

  /**
   * The map methods take a value and return the value to use in its place; EMPTY returns each
   * argument unchanged.
   */
  Transform2 mapTransform(final Transform2 identity);

  DxfLAYER mapLayer(final DxfLAYER dxfLAYER);

  StyleContext2 mapEntity(final StyleContext2 styleContext);

  TransformingVisitor mapStyle(final TransformingVisitor accessVisitor);

  void replaceStyle(final TransformingVisitor currentStyle, final TransformingVisitor newStyle);

  /**
   * EMPTY ignores this call.
   */
  void setEnabled(boolean b);
}
