package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfIMAGEDEF;

import java.util.Comparator;

/**
 * Compare by image def name.
 */
final class ImageDefNameComparator
    implements Comparator
{
  @Override
  public final int compare(Object a, Object b)
  {
    DxfIMAGEDEF af = (DxfIMAGEDEF)a;
    DxfIMAGEDEF bf = (DxfIMAGEDEF)b;
    // Orders by file name, ignoring case. Both arguments must be DxfIMAGEDEF with a file
    // reference.
    return af.getFileName().compareToIgnoreCase(bf.getFileName());
  }
}
