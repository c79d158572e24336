/*
 * Shows the setting's entries in a single-selection list beside a vertical toolbar of add, remove,
 * change and move actions, each created with this panel. Edits change only the list model, and
 * apply copies the model back to the setting as strings. The selection listener keeps the actions
 * enabled to match the selected index.
 */
package de.torrino.util.settings.swing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the list of a {@link RecentListSetting}: entries can be added, changed, removed and moved;
 * the list reaches the setting on apply.
 */
final class RecentListPanel extends LocalizedItem
{
  final RecentListSetting setting;
  final FileAcceptor acceptor;
  final JPanel component;
  final JList list;
  final DefaultListModel model = new DefaultListModel();
  private final Action addAction = new AddItemAction(this, "tbAdd");
  private final Action deleteAction = new RemoveItemAction(this, "tbDelete");
  private final Action editAction = new EditItemAction(this, "tbChange");
  private final Action moveUpAction = new MoveUpAction(this, "tbUp");
  private final Action moveDownAction = new MoveDownAction(this, "tbDown");

  RecentListPanel(RecentListSetting setting, Locale locale, FileAcceptor acceptor)
  {
    super(setting, locale);
    this.setting = setting;
    this.acceptor = acceptor;
    component = new JPanel(new BorderLayout());
    JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
    toolBar.setFloatable(false);
    toolBar.add(addAction);
    toolBar.add(deleteAction);
    toolBar.addSeparator();
    toolBar.add(editAction);
    toolBar.addSeparator();
    toolBar.add(moveUpAction);
    toolBar.add(moveDownAction);
    component.add(toolBar, BorderLayout.EAST);
    // The model is filled from a snapshot of the setting, so all edits stay here until apply.
    for(Iterator it = setting.getItems().iterator(); it.hasNext();)
    {
      model.addElement(it.next());
    }
    list = new JList(model);
    component.add(new JScrollPane(list), BorderLayout.CENTER);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        updateButtons(list.getSelectedIndex());
      }
    });
    // A new JList has no selection, so this call runs with index -1 and starts remove, change and
    // both moves disabled.
    updateButtons(list.getSelectedIndex());
  }

  private void updateButtons(int selectedIndex)
  {
    // With three entries, index 0 enables remove, change and move down, and index 2 enables
    // remove, change and move up. Index -1 disables all four.
    deleteAction.setEnabled(selectedIndex >= 0);
    editAction.setEnabled(selectedIndex >= 0);
    moveUpAction.setEnabled(selectedIndex > 0);
    moveDownAction.setEnabled(selectedIndex >= 0 && selectedIndex < model.getSize() - 1);
  }

  /**
   * Moves the entry at index <code>from</code> to index <code>to</code> and selects it there.
   */
  final void moveElement(int from, int to)
  {
    // Removing first shifts later entries down, so to is an index in the shortened list. For
    // example, moving from 1 to 0 turns [a, b, c] into [b, a, c].
    Object element = model.remove(from);
    model.add(to, element);
    // Selecting the moved entry fires the selection listener, which updates the buttons for its
    // new position.
    list.setSelectedIndex(to);
  }

  public final JComponent getComponent()
  {
    return component;
  }

  public final void apply()
  {
    // Each element is stored as its toString, in list order.
    Collection items = new ArrayList(model.getSize());
    for(int i = 0; i < model.getSize(); i++)
    {
      items.add(model.getElementAt(i).toString());
    }
    setting.setItems(items);
  }

  public final void detach()
  {
    // Nothing to do
  }
}
