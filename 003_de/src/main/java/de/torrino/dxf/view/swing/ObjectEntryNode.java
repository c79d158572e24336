/*
 * Node wrapping one DXF object, which serves as both its property source and its block. The label
 * is fixed at construction and defaults to the object's toString, so later changes to the object
 * do not rename the node.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

final class ObjectEntryNode extends NodeBase {
  private final DxfObjectBase entity;
  private final String title;

  ObjectEntryNode(DxfTreeNode pParent, DxfObjectBase pEntity) {
    this(pParent, pEntity, pEntity.toString());
  }

  ObjectEntryNode(DxfTreeNode pParent, DxfObjectBase pEntity, String pTitle) {
    super(pParent);

    entity = pEntity;
    title = pTitle;
  }

  public final PropertyContributor getInfo() {
    return entity;
  }

  public final DxfObjectBase getBlock() {
    return entity;
  }

  public final String toString() {
    return title;
  }
}
