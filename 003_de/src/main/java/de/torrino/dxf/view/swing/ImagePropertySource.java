/*
 * Reports an image definition's properties as described values: file name, load location only when
 * not null, and load state. Values are read from the node's image definition on each call, so they
 * reflect its current state.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Collection;

final class ImagePropertySource implements PropertyContributor {
  private ImageNode node;

  ImagePropertySource(ImageNode imageNode) {
    node = imageNode;
  }

  public final void addProperties(Collection out) {
    out.add(DescribedValue.of("propImgFileLocation", node.imageDef.getFileName() ));
    final String loadLoc = node.imageDef.getLoadLocation();
    if (loadLoc != null) {
      out.add(DescribedValue.of("propImgLoadLocation", loadLoc));
    }
    out.add(DescribedValue.of("propImgLoadState", node.imageDef.getLoadState() ));
  }
}
