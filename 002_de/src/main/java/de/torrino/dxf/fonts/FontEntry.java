/*
 * Common view of a font source: the font itself and how many files back it.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;

interface FontEntry
  {
  Font getFont();

  int getFileCount();
  }
