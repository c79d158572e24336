/*
 * Holds the fallback user-interface texts for the combined Swing views, written in Spanish, as key
 * and text pairs. The standard ListResourceBundle lookup reads them when no more specific locale
 * bundle matches. Markers %0, %1 and %2 are positional slots for arguments inserted where a
 * message is formatted.
 */
package de.torrino.dxf.view.swing.combined;

import java.util.ListResourceBundle;

public class SwingCombiResourceBundle extends ListResourceBundle
{

  /**
   * Returns the shared static array itself, and ListResourceBundle builds its key table from it.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key with its text. The key prefixes group the entries: msg for progress
   * messages, err! for errors, tableHeader for column titles, lb for labels and inf for statistic
   * names. Keys ending in -NAME hold button and dialog titles.
   */
  private static final Object[][] contents =
          {
                  {"msgFromShx", "Creando DXF del archivo SHX %0 (%1), %2 caracteres"},
                  {"msgReadDuration", "Carga tomó %0 ms."},
                  {"msgConvDuration", "Conversión tomó %0 ms."},
                  {"msgStartingConv", "Iniciando la conversión a un modelo interno"},
                  {"msgFinishedConv", "Conversión terminada."},

                  {"err!EmptyModel1", "El modelo creado de %0 está vacío!"},
                  {"tableHeaderEntity", "Tipo de Elemento"},
                  {"tableHeaderCount", "Cant."},
                  {"tableHeaderModelProperty", "Propiedades"},
                  {"tableHeaderModelValue", "Valor"},
                  {"tableHeaderX", "X"},
                  {"tableHeaderY", "Y"},
                  {"tableHeaderZ", "Z"},
                  {"tableHeaderComplete", "Completo"},
                  {"lbModel", "Modelo:"},
                  {"lbEntities", "Elementos:"},
                  {"infModelLines", "Líneas del modelo"},
                  {"infMinPoint", "Esquina Mínima"},
                  {"infMaxPoint", "Esquina Máximar"},
                  {"infExtent", "Extención"},
                  {"lbPaperSpace", "Espacio papel:"},
                  {"lbModelEntities", "Elementos del modelo:"},
                  {"lbPaperEntities", "Elementos del papel:"},
                  {"lbLayers", "Capas:"},
                  {"infLineLength", "Longitud de líneas"},
                  {"infPaperLines", "Líneas del papel"},
                  {"btOkay-NAME", "Ok"},
                  {"titleInfo-NAME", "Información"},
                  {"titleStatistics-NAME", "Estadística"},
          };


}
