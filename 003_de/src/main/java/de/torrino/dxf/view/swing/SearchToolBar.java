/*
 * A tool bar that cannot float and uses rollover buttons, built from item objects of mixed kinds,
 * and it remembers which components each item produced. addItem and insertItem turn null into a
 * separator, add JComponents directly, let a ToolBarControl add its own components, make Actions
 * into buttons, and show any other object as a label. The model constructor lays out the model's
 * groups in a fixed order with separators between them. A ResourcedAction gets a
 * ToolBarActionButton, which uses this bar's action change listener.
 */
package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.gimmicks.swing.ToolBarControl;

/**
 * Search tool bar. Maintains an association of
 * <p/>
 * <pre>
 *  itemContent &lt;-&gt; Action/Component
 * </pre>
 * <p/>
 * <p>Note: an item <em>itemContent</em>
 * can be <b>null</b>, which adds a separator.</p>
 *
 * @see javax.swing.JToolBar
 */
public final class SearchToolBar
        extends JToolBar {

    /**
     * Shared zero-length result, so a separator item returns an empty array rather than null.
     */
    private static final JComponent[] emptyComponents = new JComponent[0];

    /**
     * Maps each non-null item to the components it produced; separators are not recorded. Because
     * it is a HashMap, adding an item equal to an earlier one replaces that item's entry.
     */
    private final Map componentsByItem = new HashMap();

    public SearchToolBar() {
        super();
        setLayout(new ToolBarLayout(this));
        setFloatable(false);
        setRollover(true);
    }

    /**
     * Order: leading items, then a separator only if the leading items produced components, then
     * search items, trailing items, a separator, middle items, another separator and extra items.
     * The last two separators are added even when their groups are null or empty.
     */
    public SearchToolBar(SearchToolBarModel model) {

        this();

        Collection items;

        addItems(model.getLeadingItems());
        // A bar with no leading components therefore does not start with a separator.
        if (this.getComponentCount() > 0) this.addSeparator();

        items = model.getSearchItems();
        addOptionalItems(items);

        items = model.getTrailingItems();
        addOptionalItems(items);

        addSeparator();

        items = model.getMiddleItems();
        addOptionalItems(items);

        addSeparator();

        items = model.getExtraItems();
        addItems(items);

    }

    /**
     * A null collection adds nothing; null elements become separators through addItem.
     */
    private void addItems(Collection items) {
        if (items == null) return;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            addItem(iter.next());
        }
    }

    /**
     * Returns the components created for the item, or an empty array for a separator. The order of
     * the instanceof checks decides the branch: a JComponent that is also an Action is added as a
     * plain component.
     */
    public final JComponent[] addItem(Object itemContent) {
        JComponent[] components;
        if (itemContent == null) {
            addSeparator();
            components = emptyComponents;
        } else if (itemContent instanceof JComponent) {
            components = new JComponent[]{(JComponent) itemContent};
            add(components[0]);
        } else if (itemContent instanceof ToolBarControl) {
            // A TextSearchAction takes this branch ahead of the Action branch, because it is both,
            // and returns its text field and search button.
            components = ((ToolBarControl) itemContent).addToToolBar(this);
        } else if (itemContent instanceof Action) {
            // JToolBar.add(Action) builds the button through createActionComponent below.
            components = new JComponent[]{add((Action) itemContent)};
        } else {
            // Any other object becomes a label; for example, a String item shows as plain text.
            components = new JComponent[]{new JLabel(itemContent.toString())};
            add(components[0]);
        }
        if (itemContent != null) {
            componentsByItem.put(itemContent, components);
        }
        return components;
    }

    /**
     * Same dispatch as addItem, but at a component index; ToolBarControls receive the index and
     * place their own components from it.
     */
    public final JComponent[] insertItem(int index, Object itemContent) {
        JComponent[] components;
        if (itemContent == null) {
            // A JToolBar.Separator with a null size uses the look and feel's default separator
            // size.
            add(new Separator(null), null, index);
            components = emptyComponents;
        } else if (itemContent instanceof JComponent) {
            components = new JComponent[]{(JComponent) itemContent};
            add(components[0], null, index);
        } else if (itemContent instanceof ToolBarControl) {
            components = ((ToolBarControl) itemContent).addToToolBar(this, index);
        } else if (itemContent instanceof Action) {
            components = new JComponent[]{insertAction(index, (Action) itemContent)};
        } else {
            components = new JComponent[]{new JLabel(itemContent.toString())};
            add(components[0], null, index);
        }
        if (itemContent != null) {
            componentsByItem.put(itemContent, components);
        }
        return components;
    }

    /**
     * Mirrors JToolBar.add(Action), which creates the button and binds the action, but inserts the
     * button at the index.
     */
    public final JButton insertAction(int index, Action action) {
        JButton b = createActionComponent(action);
        b.setAction(action);
        this.add(b, null, index);
        return b;
    }

    @Override
    protected final JButton createActionComponent(Action action) {
        if (action instanceof ResourcedAction) {
            ResourcedAction gimmickAction = (ResourcedAction) action;

            String name = (String) gimmickAction.getValue(Action.NAME);
            Icon icon = (Icon) gimmickAction.getValue(Action.SMALL_ICON);
            boolean enabled = gimmickAction.isEnabled();
            String toolTipText = (String) gimmickAction.getValue(Action.SHORT_DESCRIPTION);

            JButton b = new ToolBarActionButton(this, name, icon, gimmickAction);

            if (icon != null) {
                // hideActionText stops the button from showing the action's name once the action
                // is bound, so a button with an icon shows only the icon.
                b.putClientProperty("hideActionText", Boolean.TRUE);
            }

            // When both are shown, the text is centered below the icon.
            b.setHorizontalTextPosition(JButton.CENTER);
            b.setVerticalTextPosition(JButton.BOTTOM);
            b.setEnabled(enabled);
            b.setToolTipText(toolTipText);

            return b;
        } else {
            return super.createActionComponent(action);
        }
    }

    /**
     * Made accessible to the tool bar buttons of this package.
     */
    @Override
    protected PropertyChangeListener createActionChangeListener(JButton button) {
        return super.createActionChangeListener(button);
    }

    /**
     * Null or empty collections add nothing; otherwise each element is added through addItem.
     */
    private void addOptionalItems(Collection items) {
        if ((items == null) || (items.isEmpty()))
            return;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            addItem(iter.next());
        }
    }

    /**
     * Clears only the item-to-components map; the components stay on the tool bar.
     */
    public final void clearComponents() {
        componentsByItem.clear();
    }

}
