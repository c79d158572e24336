package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontLoadListener;

import java.util.Collection;

import unnamed.Transform2;

/**
 * Lädt und ordnet TextLayouts an.
 */
interface TextLayoutLoader {

  /**
   * Erzeugt die Layoutobjekte.
   *
   * @param fontChecker Listener für das Laden von Schriften.
   * @return Die Layoutobjekte.
   */
  TextLayout[] load(DxfFontLoadListener fontChecker);

  /**
   * Ordnet die Layoutobjekte an.
   */
  Transform2 build(final TextLayout[] loads);

  /**
   * Liefert eine Sammlung der Layoutobjekte.
   */
  Collection collect(final TextLayout[] loads);

}
