/*
 * Builds a JTabbedPane with one scrollable tab per child setting, each holding the editor the
 * child creates, and keeps the selected tab in sync with TabbedSettings through TabChangeListener.
 */
package de.torrino.util.settings.swing;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

final class TabbedSettingsView extends CompositeEditor
{
	final JTabbedPane tabbedPane;

	public TabbedSettingsView(TabbedSettings settings, Locale lang)
	{
		super(settings.getKey(), lang);
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		for (Iterator iterator = settings.childIterator(); iterator.hasNext();)
		{
			Setting child = (Setting) iterator.next();
			Editor ed = child.createEditor(lang);
			addChild(ed);
			final JScrollPane mainScroller = new JScrollPane(ed.getComponent());
			tabbedPane.addTab(ed.getBorderTitle(), mainScroller);
			// The tab just added is the last one, so getTabCount() - 1 is its index.
			tabbedPane.setToolTipTextAt(tabbedPane.getTabCount() - 1, ed.getToolTip());
		}
		// The listener is attached before the saved index is restored, so the restore passes
		// through TabChangeListener like any other selection change.
		tabbedPane.addChangeListener(new TabChangeListener(this, settings));
		tabbedPane.setSelectedIndex(settings.getSelectedIndex());
	}

	@Override
	public final JComponent getComponent()
	{
		return tabbedPane;
	}
}
