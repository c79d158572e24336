package de.torrino.dxf.view.swing;

import java.util.Comparator;

/**
 * a comparator for strings starting with a number, optionally followed by a file name
 */
final class LineComparator implements Comparator {

  /**
   * create comparator
   * @param action owning action
   */
  LineComparator(SearchLineAction action) {
  }

  @Override
  public final int compare(final Object o1, final Object o2) {
    final String s1 = (String)o1;
    final String s2 = (String)o2;
    final String[] s1parts = StructureTreePanel.spacePattern.split(s1);
    String key1 = s1parts[0];
    final String[] s2parts = StructureTreePanel.spacePattern.split(s2);
    String key2 = s2parts[0];
    // compare the parts behind the first space first
    if ((s1parts.length > 1) && (s2parts.length > 1)) {
      final String name1 = s1parts[1];
      final String name2 = s2parts[1];
      int result = name1.compareTo(name2);
      if (result != 0) {
        return result;
      }
    }
    // then compare the zero-padded strings
    key1 = "0000000000000000".substring(0, 16 - key1.length()) + s1;
    key2 = "0000000000000000".substring(0, 16 - key2.length()) + s2;
    return key1.compareTo(key2);
  }
}
