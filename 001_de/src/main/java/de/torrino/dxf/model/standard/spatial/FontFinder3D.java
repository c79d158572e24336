package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.Reporter;

/**
 * Looks up the spatial model fonts of a DXF file by name.
 */
public interface FontFinder3D {
  /**
   * @param fontName the font name
   * @param file the file whose fonts are looked up
   * @param dxfReporter receives the messages of the lookup, may be null
   * @return the font, or null if none is found
   */
  DxfFont3D getFont3D(String fontName, DxfFile file, Reporter dxfReporter);
}
