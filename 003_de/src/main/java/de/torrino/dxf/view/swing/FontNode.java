package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.dxf.fonts.ResolvedFont;

/**
 * Leaf node for a font that the document uses.
 */
final class FontNode extends NodeBase {
  final ResolvedFont font;

  FontNode(DxfTreeNode pParent, ResolvedFont pFont) {
    super(pParent);
    font = pFont;
  }

  public final PropertyContributor getInfo() {
    return new FontPropertySource(this);
  }

  public final DxfObjectBase getBlock() {
    // A font stands for no DXF object.
    return null;
  }

  public final String toString() {
    return font.getName();
  }
}
