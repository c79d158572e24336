package de.torrino.util.settings.swing;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The editor of a tabbed {@link SettingsGroup}: one tab per child; the group remembers the tab
 * shown last.
 */
final class TabbedGroupPanel extends CompositeEditor
{
  private final JTabbedPane tabbedPane;

  TabbedGroupPanel(final SettingsGroup group, Locale locale)
  {
    super(group.getName(), locale);
    tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    for(Iterator iterator = group.iterator(); iterator.hasNext();)
    {
      Editor editor = ((Setting) iterator.next()).createEditor(locale);
      addChild(editor);
      tabbedPane.addTab(editor.getBorderTitle(), new JScrollPane(editor.getComponent()));
      tabbedPane.setToolTipTextAt(tabbedPane.getTabCount() - 1, editor.getToolTip());
    }
    tabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        group.setSelectedTab(tabbedPane.getSelectedIndex());
      }
    });
    // A stored index outside the tabs is ignored, as JTabbedPane rejects it.
    int selected = group.getSelectedTab();
    if(selected >= 0 && selected < tabbedPane.getTabCount())
    {
      tabbedPane.setSelectedIndex(selected);
    }
  }

  public final JComponent getComponent()
  {
    return tabbedPane;
  }
}
