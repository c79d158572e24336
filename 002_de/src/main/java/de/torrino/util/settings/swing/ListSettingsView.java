/*
 * Edits a StringListPreference as a Swing list with a vertical toolbar of add, delete, edit and
 * move actions. The actions and ListSelectionHandler reach into the package-visible panel and list
 * fields and change only the DefaultListModel. The preference is written only when apply copies
 * the model back. updateButtons enables each action only where its precondition holds, because the
 * delete, edit and move actions use the selected index without checking it.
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

/**
 * Editor für eine Liste von Strings
 */

final class ListSettingsView extends SettingsItem
{
	private final StringListPreference setting;
	final JPanel panel;
	final JList list;

	/**
	 * Each action gets this view and the resource key its label comes from.
	 */
	private final Action addAction = new AddItemAction(this, "tbAdd");
	private final Action deleteAction = new RemoveItemAction(this, "tbDelete");
	private final Action editAction = new EditItemAction(this, "tbChange");
	private final Action moveUpAction = new MoveUpAction(this, "tbUp");
	private final Action moveDownAction = new MoveDownAction(this, "tbDown");

	public ListSettingsView(StringListPreference setting, Locale lang)
	{
		super(setting, lang);
		this.setting = setting;

		panel = new JPanel(new BorderLayout());

		JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
		toolBar.setFloatable(false);

		toolBar.add(addAction);
		toolBar.add(deleteAction);
		toolBar.addSeparator();
		toolBar.add(editAction);
		toolBar.addSeparator();
		toolBar.add(moveUpAction);
		toolBar.add(moveDownAction);

		panel.add(toolBar, BorderLayout.EAST);

		// The model is filled from the preference's read-only item view, so list edits never touch
		// the preference directly.
		list = new JList(createListModel(setting.getItems()));
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionHandler(this));
		// Nothing is selected yet, so this disables every action except add.
		updateButtons(list.getSelectedIndex());
	}

	private static DefaultListModel createListModel(Collection dflt)
	{
		final DefaultListModel listModel = new DefaultListModel();
		for ( Iterator it = dflt.iterator(); it.hasNext(); )
		{
			listModel.addElement(it.next());
		}
		return listModel;
	}

	/**
	 * Example with 3 rows: index 0 enables delete, edit and down but not up; index 2 enables up
	 * but not down; -1 disables all four.
	 */
	final void updateButtons(int selectedIndex)
	{
		if (selectedIndex < 0)
		{
			deleteAction.setEnabled(false);
			editAction.setEnabled(false);
			moveUpAction.setEnabled(false);
			moveDownAction.setEnabled(false);
		}
		else
		{
			deleteAction.setEnabled(true);
			editAction.setEnabled(true);
			moveUpAction.setEnabled(selectedIndex > 0);
			moveDownAction.setEnabled(selectedIndex < list.getModel().getSize() - 1);
		}
	}

	@Override
	public final JComponent getComponent()
	{
		return panel;
	}

	@Override
	public final void apply()
	{
		// Elements are turned into strings with toString, and setItems fires a change only when
		// the result differs from the stored list.
		final DefaultListModel listModel = (DefaultListModel) list.getModel();
		final Object[] newValues = listModel.toArray();
		final Collection newURLs = new ArrayList(newValues.length);
		for ( Object newValue : newValues )
		{
			newURLs.add( newValue.toString() );
		}
		setting.setItems(newURLs);
	}

	/**
	 * The only listener this view adds is on its own list, so there is nothing outside to remove.
	 */
	@Override
	public final void detach()
	{
	}
}
