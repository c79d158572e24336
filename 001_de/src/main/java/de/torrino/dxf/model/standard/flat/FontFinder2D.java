package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.fonts.DxfFontLoadListener;

/**
 * Looks up the flat model fonts of a DXF file by name.
 */
public interface FontFinder2D {
  /**
   * @param fontName the font name
   * @param file the file whose fonts are looked up
   * @param dxfReporter receives the messages of the lookup, may be null
   * @param fontLoadListener told when a font loads later, may be null
   * @return the font, or null if none is found
   */
  DxfFont2D getFont2D(String fontName, DxfFile file, Reporter dxfReporter, DxfFontLoadListener fontLoadListener);
}
