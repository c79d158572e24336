package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import de.torrino.dxf.file.DxfHandle;
import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.i18n.I18n;

import unnamed.CollectionHelper;

/**
 * "search for handle" action
 */
final class SearchHandleAction extends LocalizedAction {

  /** target panel */
  private DxfStructurePanel panel;

  /**
   * create action
   * @param key menu item key
   */
  SearchHandleAction(DxfStructurePanel panel, String key) {
    super(key);
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    final RootNode root = (RootNode)panel.treeModel.getRoot();
    // There is nothing to search before files are set or while the root holds no documents.
    if ((root != null) && !root.children.isEmpty()) {
      // Labels are sorted by HandleComparator, so they are ordered by handle length first rather
      // than as plain text.
      final Map map = new TreeMap(new HandleComparator(this));

      // build a list of handles in the search box
      if (root.children.size() == 1) {
        // Nur Objekte aus einer Datei: einfache Liste
        final DocumentNode dc = (DocumentNode)root.children.get(0);
        // With one document the label is the handle's own text; with several, LabelFormatter
        // appends the file, which keeps equal handles from different files apart.
        CollectionHelper.putMapped(map, dc.file.getSortedObjects(), CollectionHelper.TO_STRING);
      } else {
        // Objekte aus mehreren Dokumenten müssen gruppiert werden
        Iterator it = root.children.iterator();
        while (it.hasNext()) {
          DocumentNode doc = (DocumentNode)it.next();
          CollectionHelper.putMapped(map, doc.file.getSortedObjects(), new LabelFormatter(this, doc));
        }
      }

      Set keySet = map.keySet();
      // The array keeps the comparator order, and both the combo model and the key selection use
      // it, so their indices match.
      final String[] items = (String[])keySet.toArray(new String[keySet.size()]);
      final DefaultComboBoxModel model = new DefaultComboBoxModel(items);
      final JComboBox combo = new JComboBox(model);
      combo.setEditable(false);
      combo.setKeySelectionManager(new HandleKeySelection(this, items));
      combo.setFocusable(true);
      final int res = JOptionPane.showConfirmDialog(panel.tree, combo, I18n.getString("titleSearchForHandle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      // 0 is OK_OPTION; cancelling or closing the dialog selects nothing.
      if (0 == res) {
        // The label maps back to its DxfHandle, and the owner of that handle is the object that gets
        // selected.
        DxfHandle h1 = (DxfHandle)map.get(combo.getSelectedItem().toString());
        if (h1 != null) {
          panel.selectObject(h1.getOwner());
        }
      }
    }
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    return (LocalizedAction)super.clone();
  }
}
