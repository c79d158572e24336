package de.torrino.dxf.file;

/**
 * Switch board for debug functions and currently unused functionality.
 * For deactivated constants the compiler can usually omit the associated code.
 *
 */
public class SwitchBoard
{
  /**
   * Calculate connected faces and vertices.
   * Is only necessary if a vertex needs to know which ones are connected or a face which vertices are used.
   */
  public static final boolean CALC_FACES = false;
}
