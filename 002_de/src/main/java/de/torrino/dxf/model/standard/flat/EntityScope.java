/*
 * Carries the conversion context for one group being built: its parent scope, the group that
 * receives added shapes, and lazily computed values. It caches the cumulative transform, the
 * effective layer and the line width, combining this group's settings with the parent chain on
 * first request.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform;

public class EntityScope {
  private final FlatTransformable builder;
  private final EntityScope         parent;

  private final boolean             inherited;

  /**
   * Holds the cumulative transform, despite the field name.
   */
  private Transform              linetype;
  private DxfLAYER             layer;
  private LineTypeDefinition2 lineWidth;

  public boolean isInherited() {
    return inherited;
  }

  /**
   * Null shapes are ignored.
   */
  public void addShape( FlatEntity ls) {
    if(ls != null) {
      builder.addEntity(ls);
    }
  }

  /**
   * The root uses its group's transform; a child concatenates the parent's cumulative transform
   * with its own, computed once and then cached.
   */
  public Transform getLinetype() {
    if (linetype == null) {
      linetype = parent == null ? builder.getTransform() : parent.getLinetype().concatenate(builder.getTransform());
    }

    return linetype;
  }

  /**
   * A child with no layer of its own takes the parent's; otherwise its layer is resolved against
   * the parent's. A null result is recomputed on every call.
   */
  public DxfLAYER getLayer() {
    if (layer == null) {
      if (parent == null) {
        layer = builder.getLayer();
      } else {
        DxfLAYER l;
        if ((l = builder.getLayer()) == null) {
          layer = parent.getLayer();
        } else {
          layer = l.resolveWith(parent.getLayer());
        }
      }
    }

    return layer;
  }

  /**
   * Resolution uses this scope's effective layer and the parent's width.
   */
  public LineTypeDefinition2 getLineWidth() {
    if (lineWidth == null) {
      if (parent == null) {
        lineWidth = builder.getLineWidth();
      } else {
        LineTypeDefinition2 s;
        if ((s = builder.getLineWidth()) == null) {
          lineWidth = parent.getLineWidth();
        } else {
          lineWidth = s.resolve(getLayer(), parent.getLineWidth());
        }
      }
    }

    return lineWidth;
  }

  public EntityScope( EntityScope lProto, FlatTransformable gb, boolean inh) {
    parent = lProto;
    builder = gb;
    inherited = inh;
  }
}
