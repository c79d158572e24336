/*
 * Exposes a layout's name, layer, viewport layers and an associated DxfFile.
 */
package unnamed;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

public interface LayoutInfo {
  DxfLAYER[] getViewports();

  DxfLAYER getLayer();

  String getName();

  DxfFile getType();
}
