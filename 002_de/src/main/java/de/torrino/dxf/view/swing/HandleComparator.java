package de.torrino.dxf.view.swing;

import java.util.Comparator;

/**
 * a comparator for strings starting with a handle
 */
final class HandleComparator implements Comparator {

  /**
   * create comparator
   * @param action owning action
   */
  HandleComparator(SearchHandleAction action) {
  }

  @Override
  public final int compare(final Object o1, final Object o2) {
    String s1 = (String)o1;
    String s2 = (String)o2;
    // now compare handles, not object names
    s1 = "0000000000000000".substring(0, 16 - StructureTreePanel.spacePattern.split(s1)[0].length()) + s1;
    s2 = "0000000000000000".substring(0, 16 - StructureTreePanel.spacePattern.split(s2)[0].length()) + s2;
    return s1.compareTo(s2);
  }
}
