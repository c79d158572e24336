/*
 * Base for drawables that form a tree, each holding its DXF entity and at most one parent. The
 * parent can be set only once. compile does nothing unless a subclass overrides it.
 */
package unnamed;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.dxf.model.standard.geometry.GeometryElement;
import de.torrino.dxf.model.standard.spatial.DrawAble3D;

/**
 * DrawAble extension for hierarchical structures.
 */
public abstract class HierarchicalDrawAble extends AbstractDrawAble implements GeometryElement, DrawAble3D {
  protected HierarchicalDrawAble() {
  }

  public void setDxfEntity(DxfEntity entity) {
    this.dxfEntity = entity;
  }

  public void setParent(HierarchicalDrawAble parent) {
    // A second call throws even when it passes the same parent or null, but a first call with null
    // leaves the slot open for a later call.
    if (this.parent != null) {
      throw new RuntimeException("May not have multiple parents!");
    }
    this.parent = parent;
  }

  public HierarchicalDrawAble getParent() {
    return parent;
  }

  public DxfEntity getDxfEntity() {
    return dxfEntity;
  }

  /**
   * Default implementation of compile.
   * <p>
   * Does nothing.
   */
  public void compile() {
  }

  private DxfEntity dxfEntity;
  private HierarchicalDrawAble parent;
}
