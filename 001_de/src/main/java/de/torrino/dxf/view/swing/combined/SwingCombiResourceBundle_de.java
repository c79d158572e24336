/*
 * Holds the German texts for the keys of the base bundle. ListResourceBundle selects this class
 * for German locales through the _de suffix. For any key missing here, the lookup falls back to
 * the base bundle.
 */
package de.torrino.dxf.view.swing.combined;

import java.util.ListResourceBundle;

public class SwingCombiResourceBundle_de extends ListResourceBundle
{

  /**
   * Returns the shared static array that ListResourceBundle turns into its lookup table.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Keys must match the base bundle exactly, or the lookup returns the Spanish text instead. The
   * padding in the two duration messages aligns their values: "Lesen dauerte" is 13 characters
   * plus 8 spaces, and "Konvertieren dauerte" is 20 plus 1, so %0 starts at column 22 in both.
   */
  private static final Object[][] contents =
          {
                  {"msgFromShx", "Erzeuge DXF aus SHX-Datei %0 (%1), %2 Buchstaben/Shapes"},
                  {"msgReadDuration", "Lesen dauerte        %0 ms."},
                  {"msgConvDuration", "Konvertieren dauerte %0 ms."},
                  {"msgStartingConv", "Starte Konvertieren in internes Modell"},
                  {"msgFinishedConv", "Konvertieren erfolgreich abgeschlossen."},
                  {"err!EmptyModel1", "Das aus %0 erzeugte Modell ist leider leer!"},
                  {"tableHeaderEntity", "Entitytyp"},
                  {"tableHeaderCount", "Anzahl"},
                  {"tableHeaderModelProperty", "Eigenschaft"},
                  {"tableHeaderModelValue", "Wert"},
                  {"tableHeaderX", "X"},
                  {"tableHeaderY", "Y"},
                  {"tableHeaderZ", "Z"},
                  {"tableHeaderComplete", "Gesamt"},
                  {"lbModel", "Modell:"},
                  {"lbEntities", "Entities:"},
                  {"infModelLines", "Modell-Linien"},
                  {"infMinPoint", "Minimale Ecke"},
                  {"infMaxPoint", "Maximale Ecke"},
                  {"infExtent", "Ausdehnung"},
                  {"lbPaperSpace", "Papierbereich:"},
                  {"lbModelEntities", "Modell-Entities:"},
                  {"lbPaperEntities", "Papier-Entities:"},
                  {"lbLayers", "Layer:"},
                  {"infLineLength", "Linienlänge"},
                  {"infPaperLines", "Papier-Linien"},
                  {"btOkay-NAME", "Okay"},
                  {"titleInfo-NAME", "Information"},
                  {"titleStatistics-NAME", "Statistik"},
          };


}
