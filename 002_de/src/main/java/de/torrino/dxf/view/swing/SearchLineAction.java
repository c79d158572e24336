/*
 * Shows a dialog listing the objects of every loaded document by handle and selects the chosen
 * object in the structure tree. Keys are built by DxfStructurePanel.collectEntities as handle plus
 * suffix, sorted by LineComparator in a TreeMap, and typed digits jump to the closest key through
 * TypeAheadKeySelection.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.i18n.I18n;

/**
 * "search for line" action
 */
final class SearchLineAction extends LocalizedAction {
  /** target panel */
  private DxfStructurePanel panel;

  /**
   * create search-for-line action
   * @param key menu item key
   */
  SearchLineAction(final DxfStructurePanel panel, final String key) {
    super(key);
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    final RootNode root = (RootNode)panel.treeModel.getRoot();
    // With no root or no documents, the action does nothing.
    if ((root != null) && !root.children.isEmpty()) {
      final Map map = new TreeMap(new LineComparator(this));
      // build a list of handles in the search box
      if (root.children.size() == 1) {
        // Nur Objekte aus einer Datei: einfache Liste
        final DocumentNode dc = (DocumentNode)root.children.get(0);
        // A single document needs no suffix, so the keys are bare handle numbers such as "42".
        DxfStructurePanel.collectEntities(map, dc, "");
      } else {
        // Objekte aus mehreren Dokumenten müssen gruppiert werden
        Iterator it = root.children.iterator();
        int docNum = 0;
        while (it.hasNext()) {
          final DocumentNode doc = (DocumentNode)it.next();
          String name = doc.file.getFileName();
          // A document without a file name is labelled by its position, so the third one becomes
          // "File 2".
          if (name == null) {
            name = "File " + docNum;
          }
          // The suffix keeps equal handles of different documents apart, for example "42 (a.dxf)"
          // and "42 (b.dxf)".
          DxfStructurePanel.collectEntities(map, doc, " (" + name + ")");
          docNum++;
        }
      }
      final Set keySet = map.keySet();
      final String[] items = (String[])keySet.toArray(new String[keySet.size()]);
      final DefaultComboBoxModel model = new DefaultComboBoxModel(items);
      final JComboBox combo = new JComboBox(model);
      combo.setEditable(false);
      combo.setKeySelectionManager(new TypeAheadKeySelection(this, items));
      combo.setFocusable(true);
      final int res = JOptionPane.showConfirmDialog(panel.tree, combo, I18n.getString("titleSearchForHandle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      // 0 is the OK option; the chosen label is then looked up in the map to get its object back.
      if (0 == res) {
        DxfObjectBase h1 = (DxfObjectBase)map.get(combo.getSelectedItem().toString());
        if (h1 != null) {
          panel.selectObject(h1);
        }
      }
    }
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    return (LocalizedAction)super.clone();
  }

}
