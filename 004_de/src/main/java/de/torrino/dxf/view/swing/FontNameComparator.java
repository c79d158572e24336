/*
 * Orders ResolvedFont objects by name, ignoring case; any other argument type fails the cast with
 * ClassCastException.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.fonts.ResolvedFont;

import java.util.Comparator;

/**
 * Compare font names.
 */
final class FontNameComparator
    implements Comparator
{
  @Override
  public final int compare(Object a, Object b)
  {
    ResolvedFont af = (ResolvedFont)a;
    ResolvedFont bf = (ResolvedFont)b;
    return af.getName().compareToIgnoreCase(bf.getName());
  }
}
