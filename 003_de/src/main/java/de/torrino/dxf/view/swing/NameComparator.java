/*
 * Orders DxfClass objects by record name via String.compareTo; both arguments must be DxfClass.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfClass;

import java.util.Comparator;

final class NameComparator implements Comparator {
  public final int compare(Object o1, Object o2) {
    final DxfClass f1 = (DxfClass) o1;
    final DxfClass f2 = (DxfClass) o2;
    return f1.getDxfRecordName().compareTo(f2.getDxfRecordName());
  }
}
