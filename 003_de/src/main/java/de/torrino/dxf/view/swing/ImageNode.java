/*
 * Tree leaf for one image definition: it reports that definition as its DXF object, labels itself
 * with its file name and builds an ImagePropertySource for its details.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

/**
 * Leaf node for an image definition of the document.
 */
final class ImageNode extends NodeBase {
  final DxfIMAGEDEF imageDef;

  ImageNode(DxfTreeNode pParent, DxfIMAGEDEF pImageDef) {
    super(pParent);
    imageDef = pImageDef;
  }

  public final PropertyContributor getInfo() {
    return new ImagePropertySource(this);
  }

  public final DxfObjectBase getBlock() {
    // Unlike a font leaf, this yields a real DXF object rather than null.
    return imageDef;
  }

  public final String toString() {
    return imageDef.getFileName();
  }
}
