package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.PickResultNode;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntPreference;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A panel for displaying picking results: a tree of the hierarchy, a table of
 * properties. The displayed results can be replaced by calling
 * {@link #showPickResults(PickResultFileNode[]) showPickResults(nodes)}
 */
public class PickResultDisplay extends JPanel {
	
	static {
		// Registers the bundle before any instance exists, so the column headers and the
		// no-results message can be looked up by key.
		I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
	}
	
	/**
	 * A value of -1 means nothing is stored yet; only positive values are ever applied to the
	 * split pane or the columns.
	 */
	private static final IntPreference splitPosPref = new IntPreference("DIA_PICK_SPLITPOS", null, -1);
	/**
	 * One preference per table column, in model order. The length must not exceed the three
	 * columns of PropertyTableModel, because getColumn(i) is called for every index.
	 */
	private static final IntPreference[] columnWidthPrefs = {
		new IntPreference("PICK_TABLE_COL1_WIDTH", null, -1),
		new IntPreference("PICK_TABLE_COL2_WIDTH", null, -1),
		new IntPreference("PICK_TABLE_COL3_WIDTH", null, -1)
	};
	
	/**
	 * An atom of the tree hierarchy representing a DXF file.
	 */
	private static class DxfFileItem {
		final DxfFile file;
		
		public DxfFileItem(DxfFile file) {
			this.file = file;
		}
		
		/**
		 * A file node carries no entity, so selecting it shows an empty property table.
		 */
		public DxfEntity getEntity() {
			return null;
		}
		
		public String toString() {
			return file.getFileName();
		}
	}
	
	/**
	 * An atom of the tree hierarchy. Always is an actual {@link DxfEntity}
	 */
	private static final class EntityItem extends DxfFileItem {
		private DxfEntity entity;
		
		public EntityItem(DxfFile file, DxfEntity entity) {
			super(file);
			this.entity = entity;
		}
		
		public final DxfEntity getEntity() {
			return entity;
		}
		
		public final String toString() {
			return entity.toString();
		}
	}
	
	/**
	 * A table model that represents all properties belonging to a single
	 * {@link DxfEntity}. The model is immutable, it never changes.
	 */
	private static final class PropertyTableModel extends AbstractTableModel {
		/** The array of column names */
		private String[] columnNames = {
			I18n.getString("tableHeaderProperty"),
			I18n.getString("tableHeaderGroups"),
			I18n.getString("tableHeaderValue")
		};
		/** The list of properties (rows) */
		private List properties = new LinkedList();
		
		/**
		 * A null entity gives an empty model with zero rows. It is used for the initial table and
		 * whenever nothing is selected.
		 */
		public PropertyTableModel(DxfFile file, DxfEntity entity) {
			if (entity != null)
				entity.addProperties(properties);
		}
		
		public final int getRowCount() { return properties.size(); }
		public final int getColumnCount() { return 3; }
		public final String getColumnName(int columnIndex) { return columnNames[columnIndex]; }
		public final Class getColumnClass(int columnIndex) { return Object.class; }
		public final boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
		public final Object getValueAt(int rowIndex, int columnIndex) {
			DescribedValue info = (DescribedValue) properties.get(rowIndex);
			switch(columnIndex) {
				case 0:	return info.getName();
				case 1:	return info.getPrinterName();
				case 2:	return info.getHandle();
				default:
					return null;
			}
		}
		public final void setValueAt(Object object, int rowIndex, int columnIndex) {}
	}
	
	private JTree tree;
	private JTable table;
	private JSplitPane splitPane;
	private boolean updatingColumns;

	/**
	 * Creates a new display panel showing the given pick results.
	 * @see #showPickResults(PickResultFileNode[])
	 * @param nodes the nodes to display
	 */
	public PickResultDisplay(PickResultFileNode[] nodes) {
		setLayout(new BorderLayout());
		
		// Both widgets must exist before showPickResults, which replaces the tree model and the
		// table model.
		table = new JTable(new PropertyTableModel(null, null));
		tree = new JTree();
		showPickResults(nodes);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
									new JScrollPane(tree),
									new JScrollPane(table));
		add(splitPane, BorderLayout.CENTER);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
					public final void valueChanged(TreeSelectionEvent e) {
						TreePath tp;
						// A null lead path (selection cleared) leaves the current table contents
						// unchanged.
						tp = e.getNewLeadSelectionPath();
						if(tp != null) {
							DefaultMutableTreeNode node;
							DxfFileItem item;
							node = (DefaultMutableTreeNode) tp.getLastPathComponent();
							if(node.getUserObject() instanceof DxfFileItem && (item = (DxfFileItem) node.getUserObject()) != null) {
								DxfEntity ent;
								if((ent = item.getEntity()) == null)
									showEntityProperties(null, null);
								else
									showEntityProperties(item.file, ent);
							} else
								showEntityProperties(null, null);
						}
					}
				}
			);
		// add a listener for the column width
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
				private void saveColumnWidths() {
					if(updatingColumns)
						return;
					// The minimum covers the moments while columns are removed or added, when the
					// table may have fewer than three columns.
					for(int i=0; i<Math.min(columnWidthPrefs.length, table.getColumnCount()); ++i)
						columnWidthPrefs[i].setIntValue(table.getColumnModel().getColumn(i).getWidth());
				}
				
				public final void columnAdded(TableColumnModelEvent e) {
					saveColumnWidths();
				}
				
				public final void columnMarginChanged(ChangeEvent e) {
					saveColumnWidths();
				}
				
				public final void columnMoved(TableColumnModelEvent e) {}
				
				public final void columnRemoved(TableColumnModelEvent e) {
					saveColumnWidths();
				}
				
				public final void columnSelectionChanged(ListSelectionEvent e) {}
			}
		);
	}
	
	/**
	 * Loads the splitter position and the column widths from the given context
	 * @param prefs the Preferences node
	 */
	public void loadPreferences(final Preferences prefs) {
		// load the splitter position
		splitPosPref.load(prefs);
		int v = splitPosPref.getIntegerValue();
		// Without a stored position the divider starts in the middle.
		if(v > 0)
			splitPane.setDividerLocation(v);
		else
			splitPane.setDividerLocation(0.5D);
		// load the column widths
		for(int i=0; i<columnWidthPrefs.length; ++i) {
			columnWidthPrefs[i].load(prefs);
			if((v = columnWidthPrefs[i].getIntegerValue()) > 0)
				table.getColumnModel().getColumn(i).setWidth(v);
		}
	}
	
	/**
	 * Stores the splitter position and the column widths to the given context
	 * @param prefs the Preferences node
	 */
	public void storePreferences(final Preferences prefs) {
		// save the splitter position
		splitPosPref.setIntValue(splitPane.getDividerLocation());
		// Column width preferences need no update here; the column model listener sets them
		// whenever a width changes.
		splitPosPref.save(prefs);
		// save the column widths
		for(int i=0; i<columnWidthPrefs.length; ++i)
			columnWidthPrefs[i].save(prefs);
	}
	
	/**
	 * Shows the provided set of pick results.
	 *
	 * @param nodes the nodes to display
	 */
	public void showPickResults(PickResultFileNode[] nodes) {
		int i;
		PickResultFileNode pnode;
		DefaultMutableTreeNode root, roott, node;
		if(nodes != null && nodes.length > 0) {
			// Several files share one invisible root, so each file appears as a top-level node.
			tree.setRootVisible(false);
			root = new DefaultMutableTreeNode();
			for(i=0; i<nodes.length; ++i) {
				pnode = nodes[i];
				roott = root;
				node = new DefaultMutableTreeNode(new DxfFileItem(pnode.getDxfFile()));
				roott.add(node);
				addPickNodes(node, pnode, pnode.getDxfFile());	// loads the EntityItems
			}
			tree.setModel(new DefaultTreeModel(root));

			// With the root hidden, row 0 is the first file node, so only that file starts
			// expanded.
			tree.expandRow(0);
			// Needed so the top-level file nodes get expand handles even though the root is
			// hidden.
			tree.setShowsRootHandles(true);
			tree.invalidate();
			showEntityProperties(null, null);
		} else {
			// With no results there is a single visible root that holds just the message text and
			// has no children.
			root = new DefaultMutableTreeNode(I18n.getString("msgNoPickResults"));
			tree.setModel(new DefaultTreeModel(root));
			tree.setRootVisible(true);
			showEntityProperties(null, null);
		}
	}
	
	/**
	 * Adds the pick results items to the given tree node
	 * @param treeNode the tree node to add to
	 * @param pickNode the pick result node to analyze
	 * @param dxfFile the DXF file where the pick node is from
	 * @return <code>true</code> if the last analyzed sub node added an entity
	 */
	private static boolean addPickNodes(DefaultMutableTreeNode treeNode,
																	PickResultNode pickNode,
																	DxfFile dxfFile) {
		Object o;
		PickResultNode prs;
		AbstractDrawAble ad;
		DxfEntity ent;
		DefaultMutableTreeNode node;
		Iterator it;
		boolean addedEntity = false;

		// A sub node without a drawable or entity gets no tree node of its own. Its children are
		// attached to treeNode directly, which flattens grouping levels: file, group, line becomes
		// file, line.
		it = pickNode.getSubNodes().iterator();
		while(it.hasNext()) {
			o = it.next();
			prs = (PickResultNode) o;
			if((ad = prs.getDrawable()) != null && ( ent = ad.getEntity() ) != null) {
				addedEntity = true;
				node = new DefaultMutableTreeNode(new EntityItem(dxfFile, ent));
				treeNode.add(node);
				addPickNodes(node, prs, dxfFile);
			} else
				addedEntity = addPickNodes(treeNode, prs, dxfFile);	// no entity: descend into the grouping node
		}

		// Only the last sub node decides the result; with no sub nodes it is false.
		return addedEntity;
	}

	/**
	 * Updates the table (and the header) for the given entity/file
	 * @param file the file where the entity is located
	 * @param entity the entity
	 */
	private void showEntityProperties(DxfFile file, DxfEntity entity) {
		// Replacing the model rebuilds the table columns, so stored widths must be applied again
		// each time.
		updatingColumns = true;
		table.setModel(new PropertyTableModel(file, entity));
		for(int i=0; i<columnWidthPrefs.length; ++i) {
			final int width = columnWidthPrefs[i].getIntegerValue();
			if(width > 0)
				table.getColumnModel().getColumn(i).setWidth(width);
		}
		updatingColumns = false;
	}
	
}
