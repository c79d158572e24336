package de.torrino.util.settings.swing;

/**
 * Interface to delegate item selection actions to
 * the real model.
 */
public interface RecentItemSelectionHandler
{
    /**
     * Called when the user selects a menu item that
     * represents a recently used item.
     *
     * @param item the user's selected recent item
     */
    void onSelect(final String item);
}
