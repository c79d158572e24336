package de.torrino.dxf.view.swing;

import javax.swing.Icon;

/**
 * A single checkable item.
 * <p/>
 * A checkable item has a check state, a label and an icon.
 * <p/>
 * The check state is tristate: {@code true} (checked), {@code false} (unchecked),
 * and {@code null} (undefined for compound nodes).
 */
interface CheckableItem
{
    /**
     * Returns the check state of the node.
     *
     * @return the check state: {@code true} if checked, {@code false} if not checked,
     *         {@code null}, if the state is not defined (only for compound nodes)
     */
    Boolean getCheckState();

    /**
     * Sets the check state of the node.
     *
     * @param check the new check state
     */
    void setChecked(boolean check);

    /**
     * Toggles the check state of the node.
     */
    void toggle();

    /**
     * The returned label is just a String that will be represented, or it may be {@code null}.
     *
     * @return the label
     */
    String getLabel();

    /**
     * The returned icon will be displayed in the node,
     * or it may be {@code null}.
     *
     * @return the icon
     */
    Icon getIcon();

    /**
     * Returns {@code true} if the node should appear as selected, {@code false}
     * otherwise.
     *
     * @return {@code true}, if the node should appear as selected
     */
    public boolean isSelectable();

    /**
     * Checks if the node is expanded.
     *
     * @return {@code true} if the node is expanded
     */
    public boolean isExpanded();

    /**
     * Marks the node as expanded,
     *
     * @param expanded {@code true} to mark as an expanded node,
     *                 {@code false} to set it as collapsed
     */
    void setExpanded(boolean expanded);
}
