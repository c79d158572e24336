package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.gimmicks.swing.ToolBarControl;

/**
 * A toolbar for i18n aware {@link Action} instances.
 */
public final class ActionToolBar extends JToolBar {

  public ActionToolBar() {
    super();
    // Uses a wrapping layout instead of the default single row, so extra items go onto new rows.
    setLayout(new WrappingToolBarLayout(this));
    setFloatable(false);
    setRollover(true);
  }

  /**
   * Creates an i18n aware Action toolbar.
   * @param bcp toolbar contents provider.
   */
  public ActionToolBar(ToolBarContents bcp) {
    this();
    addItems(bcp.getLeadingItems());
    // A separator follows the leading items only if they added a component.
    if (getComponentCount() > 0) {
      addSeparator();
    }
    // Navigation and view items form one group. The two separators below are always added, even
    // when their groups are empty.
    addOptionalItems(bcp.getNavigationItems());
    addOptionalItems(bcp.getViewItems());
    addSeparator();
    addOptionalItems(bcp.getEditItems());
    addSeparator();
    addItems(bcp.getTrailingItems());
  }

  private void addItems(Collection itms) {
    if (itms != null) {
      for (Object icm : itms) {
        addItem(icm);
      }
    }
  }

  /**
   * Dispatch order matters: an object that is both a JComponent and an Action is added as a
   * component. Null becomes a separator, and any other object becomes a label showing toString().
   */
  public final void addItem(Object i) {
    if (i == null) {
      addSeparator();
    }
    else if (i instanceof JComponent) {
      add((JComponent)i);
    }
    else if (i instanceof ToolBarControl) {
      ((ToolBarControl)i).addToToolBar(this);
    }
    else if (i instanceof Action) {
      add((Action)i);
    }
    else {
      add(new JLabel(i.toString()));
    }

  }

  /**
   * Returns how many components were inserted, so callers can advance the index. A ToolBarControl
   * reports its own components.
   */
  public final int insertItem(int index, Object i) {
    int entries = 0;
    if (i == null) {
      ++entries;
      add(new Separator(), null, index);
    }
    else if (i instanceof JComponent) {
      ++entries;
      add((JComponent)i, null, index);
    }
    else if (i instanceof ToolBarControl) {
      entries += ((ToolBarControl)i).addToToolBar(this, index).length;
    }
    else if (i instanceof Action) {
      ++entries;
      insertActionButton(index, (Action)i);
    }
    else {
      ++entries;
      add(new JLabel(i.toString()), null, index);
    }
    return entries;
  }

  /**
   * Adds an action button to the tool bar.
   * @param index index of the new action button.
   * @param a action for the new button.
   * @return button instance.
   */
  public final JButton insertActionButton(int index, Action a) {
    JButton b;
    b = createActionComponent(a);
    // Setting the action after creation routes through ActionButton's
    // createActionPropertyChangeListener for ResourcedActions.
    b.setAction(a);
    add(b, null, index);
    return b;
  }

  @Override
  protected final JButton createActionComponent(Action a) {
    String name;
    Icon smallIcon;
    boolean enabled;
    final JButton b;
    String tooltip;

    if (a instanceof ResourcedAction) {
      final ResourcedAction iaction = (ResourcedAction)a;
      name = (String)iaction.getValue(Action.NAME);
      smallIcon = (Icon)iaction.getValue(Action.SMALL_ICON);
      enabled = iaction.isEnabled();
      tooltip = (String)iaction.getValue(Action.SHORT_DESCRIPTION);

      b = new ActionButton(this, name, smallIcon, iaction);
      if (smallIcon != null) {
        // When an icon exists the label text is hidden. Otherwise the text shows centered below
        // the icon position.
        b.putClientProperty("hideActionText", Boolean.TRUE);
      }
      b.setHorizontalTextPosition(SwingConstants.CENTER);
      b.setVerticalTextPosition(SwingConstants.BOTTOM);
      b.setEnabled(enabled);

      b.setToolTipText(tooltip);
    }
    else {
      b = super.createActionComponent(a);
    }

    return b;
  }

  /**
   * Makes the inherited listener factory accessible to the buttons of this package.
   * @param b button.
   * @return listener, or {@code null}.
   */
  @Override
  protected final PropertyChangeListener createActionChangeListener(JButton b) {
    // May return null. ActionButton then falls back to JButton's own listener.
    return super.createActionChangeListener(b);
  }

  private void addOptionalItems(Collection c) {
    if (c != null && ! c.isEmpty()) {
      for (Object o : c) {
        addItem(o);
      }
    }
  }
}
