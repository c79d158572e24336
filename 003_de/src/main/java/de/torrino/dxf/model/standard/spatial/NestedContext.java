/*
 * Builds a chain of contexts in which each one combines the transform, layer and line type of its
 * ChildHolder source with the values of its parent context. Each getter computes its value on the
 * first call and caches it in a field. A null field means the value is not yet computed, so a null
 * result is recomputed on every call. getLineType calls getLayer, so the layer is resolved first.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform2;

/**
 * Context which lazily combines transform, layer and line type of its source with those of its parent.
 */
public class NestedContext {
  private final ChildHolder source;
  private final NestedContext parent;
  private final boolean inheritable;
  private Transform2 transform;
  private DxfLAYER layer;
  private LineTypeDefinition2 lineType;

  public boolean isInheritable() {
    return inheritable;
  }

  public Transform2 getTransform() {
    if (transform == null) {
      // Without a parent the source transform is used directly; otherwise the parent's cached
      // transform is concatenated with the source's.
      transform = parent == null ? source.getTransform() : parent.getTransform().concatenate(source.getTransform());
    }
    return transform;
  }

  public DxfLAYER getLayer() {
    if (layer == null) {
      if (parent == null) {
        layer = source.getLayer();
      }
      else {
        final DxfLAYER localLayer = source.getLayer();
        // A source without a layer inherits the parent's layer; otherwise the source layer is
        // resolved against the parent's.
        if (localLayer == null) {
          layer = parent.getLayer();
        }
        else {
          layer = localLayer.resolveWith(parent.getLayer());
        }
      }
    }
    return layer;
  }

  public LineTypeDefinition2 getLineType() {
    if (lineType == null) {
      if (parent == null) {
        lineType = source.getLineType();
      }
      else {
        lineType = source.getLineType().resolve(getLayer(), parent.getLineType());
      }
    }
    return lineType;
  }

  public void applyTo(final SpatialHandler handler) {
    // Registers the handler as a child of the source, not of this context.
    source.addChild(handler);
  }

  public NestedContext(final NestedContext parent, final ChildHolder source, final boolean inheritable) {
    this.parent = parent;
    this.source = source;
    this.inheritable = inheritable;
  }
}
