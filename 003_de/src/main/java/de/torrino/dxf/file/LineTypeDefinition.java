package de.torrino.dxf.file;

import unnamed.Config;

/**
 * Definition eines Linientyps.
 */
public interface LineTypeDefinition {

  /**
   * Maximale Anzahl von Musterwiederholungen, konfigurierbar über "ltype.maxrepetitions".
   */
  int MAX_REPETITIONS = Config.getInt("ltype.maxrepetitions", 2000);

  /**
   * Ist die Linie durchgezogen?
   */
  boolean isContinuous();

  /**
   * Liefert das Linienmuster.
   */
  ScaleSpec getPattern();

}// end of LineTypeDefinition
//-----------------------------------------------------------------------------
