/*
 * Node for a whole section of a DXF file, labelled with the section name and using the section as
 * its property source; it has no block.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.dxf.file.Section;

final class SectionNode extends NodeBase {
  private final Section section;

  SectionNode(DocumentNode pParent, Section pSection) {
    super(pParent);

    section = pSection;
  }

  public final PropertyContributor getInfo() {
    return section;
  }

  public final DxfObjectBase getBlock() {
    return null;
  }

  public final String toString() {
    return section.getName();
  }
}
