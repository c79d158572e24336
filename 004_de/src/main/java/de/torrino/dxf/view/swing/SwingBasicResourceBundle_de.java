/*
 * Holds the German texts for the DXF view, chosen by Java's resource bundle lookup for German
 * locales through the _de name suffix. It defines the same keys as the English base bundle, so
 * each of those keys resolves here instead of in the base bundle. Icon paths are the same as in
 * English, while labels, tooltips, titles and mnemonics are translated.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

/**
 * Also turns off the non-ASCII inspection, because several texts and the mnemonic for repeating a
 * type search contain umlauts.
 */
@SuppressWarnings({"HardCodedStringLiteral", "NonAsciiCharacters"})
public class SwingBasicResourceBundle_de extends ListResourceBundle {
  // Mnemonics follow the German words. For example, line search uses Z, for Zeile, instead of the
  // English L.
  static private Object[][] contents = {
      {"lbLayers-NAME[ACTION]", "Layer:"},
      {"lbInvert-NAME[ACTION]", "Invertieren"},
      {"lbInvert-TTT[ACTION]", "Invertiert die Sichtbarkeit alle Layer"},
      {"lbSelectAll-NAME[ACTION]", "Alle"},
      {"lbSelectAll-TTT[ACTION]", "Macht alle Layer sichtbar"},
      {"lbRevert-NAME[ACTION]", "Initial"},
      {"lbRevert-TTT[ACTION]", "Stellt den in der Datei definierten Zustand wieder her"},
      {"headWarning", "WARNUNG: "},
      {"tbDxfTreeBackward-NAME[ACTION]", "Zurück"},
      {"tbDxfTreeBackward-TTT[ACTION]", "Geht zurück zur letzten Selektion"},
      {"tbDxfTreeBackward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Backward16.png"},
      {"tbDxfTreeForward-NAME[ACTION]", "Vorwärts"},
      {"tbDxfTreeForward-TTT[ACTION]", "Geht vorwärts zur nächsten Selektion"},
      {"tbDxfTreeForward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Forward16.png"},
      {"miSearchForHandle-NAME[ACTION]", "Handle suchen"},
      {"miSearchForHandle-TTT[ACTION]", "Selektiert ein Objekt über sein Handle"},
      {"miSearchForHandle-MNEMO[ACTION]", "H"},
      {"titleSearchForHandle", "Nach Handle suchen"},
      {"miSearchForLine-NAME[ACTION]", "Zeile suchen"},
      {"miSearchForLine-TTT[ACTION]", "Selectiert ein Objekt anhand der Zeile in der Datei"},
      {"miSearchForLine-MNEMO[ACTION]", "Z"},
      {"titleSearchForLine", "Nach Zeile suchen"},
      {"menuSearchForType-NAME[ACTION]", "Nächstes Object vom Typ "},
      {"menuSearchForType-MNEMO[ACTION]", "T"},
      {"menuSearchForType-TTT[ACTION]", "Sucht nach dem nächsten Objekt mit einem bestimmten Typ"},
      {"miTypeSearchAgain-NAME[ACTION]", "Nächstes %0-Objekt"},    // %0 is type
      {"miTypeSearchAgain-MNEMO[ACTION]", "ä"},
      {"miTypeSearchAgain-TTT[ACTION]", "Sucht nochmal nach einem Objekt mit dem angegebenen Typ"},
      {"nodeResources", "Ressourcen"},
      {"nodeResourceFonts", "Fonts"},
      {"nodeResourceImages", "Bilder"},
      {"propFontName", "Name des referenzierten Fonts"},
      {"propFontFont", "Tatsächlicher Font"},
      {"propFontLocation", "Ladeort des Fonts"},
      {"propFontSubst", "Ist dies ein Ersatzfont?"},
      {"propImgFileLocation", "Position des Bildes laut DXF"},
      {"propImgLoadLocation", "Tatsächliche Position des Bildes"},
      {"propImgLoadState", "Ladestatus des Bildes"},
    };

  // As in the base bundle, returns the shared static array for ListResourceBundle to index.
  @Override
  public Object[][] getContents() { return contents; }
}
