/*
 * Shows the outcome of a 3D pick as a split view. On the left is a tree rebuilt from the entity
 * hierarchy of each picked object; on the right is a read-only property table for the entity
 * selected in that tree. The constructor fills the tree through showPickResults, which calls
 * addPickPath for each result. addPickPath gathers the chain of entity nodes from the top level
 * down to the picked entity, and buildTreePath merges that chain into the tree, so results with
 * common ancestors share branches. A tree selection listener swaps in a new PropertyTableModel for
 * each selected entity.
 */
package de.torrino.dxf.java3d;

import com.sun.j3d.utils.picking.PickResult;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.model.java3d.Java3DConverter;
import de.torrino.dxf.model.java3d.Utilities;
import de.torrino.i18n.I18n;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.media.j3d.Node;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PickResultDisplay extends JPanel {

  private JTree tree;
  private JTable table;
  private JSplitPane splitPane;

  /**
   * Initializes the display container.
   */
  public PickResultDisplay(final DxfFile file, PickResult[] pickResults) {
    super();

    setLayout(new BorderLayout());

    // Starts with no entity, so the table has zero rows until an entity node is selected.
    table = new JTable(new PropertyTableModel(file, null));

    // The tree must exist before showPickResults, because that method replaces the tree's model.
    tree = new JTree();
    showPickResults(pickResults);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(tree), new JScrollPane(table));
    add(splitPane, BorderLayout.CENTER);

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public final void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        // A null lead path, as when the selection is cleared, leaves the current table as it is.
        if (path != null) {
          try {
            // The root is created as a plain DefaultMutableTreeNode, so selecting it fails this
            // cast and ends in the catch below.
            Java3DConverter.EntityTreeNode node = (Java3DConverter.EntityTreeNode) path.getLastPathComponent();
            DxfEntity entity = node.getEntity();
            table.setModel(new PropertyTableModel(file, entity));
          } catch (ClassCastException e) {
            // the selected node is not an entity node
            table.setModel(new PropertyTableModel(file, null));
          }
        }
      }
    });
  }

  /**
   * Displays the results.
   */
  private void showPickResults(PickResult[] pickResults) {

    // Null or empty input yields a tree holding only a root labelled with the no-results text.
    if (pickResults == null || pickResults.length <= 0) {
      tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(I18n.getString("msgNoPickResults"))));
    } else {
      tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(I18n.getString("msgPickResults"))));
      for (int i = 0; i < pickResults.length; ++i) {
        addPickPath(pickResults[i].getObject());
      }
    }
  }

  /**
   * Adds the path starting from the given node
   */
  private void addPickPath(Node node) {

    if (node != null) {

      Node entityNode;
      List path = new LinkedList();
      Java3DConverter.EntityTreeNode entityTreeNode;

      // Get entity node and it's path
      entityNode = Utilities.getEnclosingEntityNode(node);
      // A pick whose node has no enclosing entity node adds nothing to the tree.
      if (entityNode != null) {

        // Store current node
        entityTreeNode = (Java3DConverter.EntityTreeNode) entityNode.getUserData();
        // Inserting at index 0 while walking up the parents orders the list top-down: picking C
        // under B under A gives [A, B, C]. Copies go into the list, so the nodes held as user data
        // are not themselves added to this tree.
        path.add(0, new Java3DConverter.EntityTreeNode(entityTreeNode));

        // And all it's parents
        while (entityTreeNode.getParent() != null) {
          entityTreeNode = (Java3DConverter.EntityTreeNode) entityTreeNode.getParent();
          path.add(0, new Java3DConverter.EntityTreeNode(entityTreeNode));
        }

        // Now merge that list into the existing tree
        buildTreePath(path, (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot());
      }
    }
  }

  /**
   * Build path from given path in list to given tree node.
   */
  private void buildTreePath(List path, DefaultMutableTreeNode root) {

    Java3DConverter.EntityTreeNode currentTreeNode;
    DefaultMutableTreeNode treeNode;

    // Consumes path from its head and mutates the list; an empty list ends the recursion.
    if (path.size() > 0) {
      currentTreeNode = (Java3DConverter.EntityTreeNode) path.get(0);

      // search for equal entity in current node
      for (int i = root.getChildCount()-1; i >= 0; --i) {
        treeNode = (DefaultMutableTreeNode)root.getChildAt(i);
        if (currentTreeNode.equals(treeNode)) {
          // We already have it. Continue search from this node.
          path.remove(0);
          buildTreePath(path, treeNode);
          return;
        }
      }

      // Don't found it. So continue in path.
      for (Iterator it = path.iterator(); it.hasNext();) {
        treeNode = (Java3DConverter.EntityTreeNode)it.next();
        root.add(treeNode);
        root = treeNode;
      }
    }
  }

  /**
   * The property table model
   */
  private static final class PropertyTableModel extends AbstractTableModel {

    /**
     * Header texts are looked up each time a model is created.
     */
    private String[] columnNames = new String[] {
      I18n.getString("tableHeaderProperty"),
      I18n.getString("tableHeaderGroups"),
      I18n.getString("tableHeaderValue"),
    };

    private List properties = new LinkedList();

    public PropertyTableModel(DxfFile file, DxfEntity entity) {
      super();
      // A null entity leaves the list empty; otherwise the entity appends its rows, which
      // getValueAt reads as DescribedValue.
      if (entity != null) {
        entity.addProperties(properties);
      }
    }

    public final int getRowCount() {
      return properties.size();
    }

    public final int getColumnCount() {
      return 3;
    }

    public final String getColumnName(int i) {
      return columnNames[i];
    }

    public final Class getColumnClass(int i) {
      return Object.class;
    }

    public final boolean isCellEditable(int i, int i1) {
      return false;
    }

    /**
     * Row i maps to the i-th property: column 0 gives its name, 1 its printer name, 2 its handle,
     * and any other column gives null.
     */
    public final Object getValueAt(int i, int i1) {

      DescribedValue propInfo = (DescribedValue) properties.get(i);

      switch (i1) {

        case 0:
          return propInfo.getName();

        case 1:
          return propInfo.getPrinterName();

        case 2:
          return propInfo.getHandle();

      }

      return null;
    }

    public final void setValueAt(Object o, int i, int i1) {
      // ignored
    }
  }
}
