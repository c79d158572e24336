package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A dynamically created menu item to select a recently used
 * item.
 */
final class RecentItemMenuItem extends JMenuItem implements ActionListener
{
    private RecentItemsMenu menu;
    private final String value;

    /**
     * Creates a new menu item. The item is assigned to an event
     * handler implemented in the menu.
     *
     * @param menu the menu this item is contained in
     * @param accelerator the one-digit accelerator for fast navigation,
     *        e.g. "1", "2", etc. The menu item appears with the label
     *        made of the accelerator, a space and the value.
     * @param value the text created in this item
     */
    public RecentItemMenuItem(RecentItemsMenu menu, final String accelerator, final String value)
    {
        // Label is the accelerator, a space and the value, e.g. "1 notes.txt".
        super(accelerator + ' ' + value);
        this.menu = menu;
        this.value = value;
        this.addActionListener(this);
        // Only the first character of the accelerator becomes the mnemonic.
        this.setMnemonic(accelerator.charAt(0));
    }

    //----  A C T I O N   L I S T E N E R  ------------------------------------

	/**
     * {@inheritDoc}<br>
     * The action listener passes the item's value to the menu's
     * selection handler when the menu item is selected.
     *
     * @param evt the action event
     */
	@Override
	public final void actionPerformed(ActionEvent evt)
	{
        // The selection goes to the handler held by the owning menu, passing the value without the
        // accelerator prefix.
        menu.handler.onSelect(value);
	}
}
