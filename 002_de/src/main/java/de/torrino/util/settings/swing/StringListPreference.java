/*
 * Holds an ordered list of strings as a setting, stores it in java.util.prefs and reports changes
 * through fireChange. Storage uses a count key name+"NR" plus one key per position, name+index.
 * ListSettingsView reads getItems and writes back through setItems. Every mutator keeps the old
 * list apart from the new one so listeners receive both states.
 */
package de.torrino.util.settings.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.PersistentBean;

/**
 * Einstellung für eine Liste von Strings
 *
 * @noinspection UnusedDeclaration
 */
public final class StringListPreference extends BaseSetting implements PersistentBean
{
	/**
	 * Non-null after construction; load and setItems replace it with a fresh ArrayList.
	 */
	private List items;


	public StringListPreference(String name, String title, Collection dflt)
	{
		super(name, title);

		// A null default gives an empty list; otherwise the default is copied.
		if (dflt != null)
		{
			items = new ArrayList(dflt);
		}
		else
		{
			items = new ArrayList();
		}
	}

	@Override
	public final Editor createEditor(Locale lang)
	{
		return new ListSettingsView(this, lang);
	}

	@Override
	public final void load(Preferences prefs)
	{
		final String name = getName();

		// Load the number of items. Abort if not existing
		final int n = prefs.getInt(name+"NR", -1);
		// No stored count means nothing was saved, so the current items stay.
		if (n == -1)
		{
			return;
		}

		// Create old and new lists
		List old = new ArrayList(items);
		items = new ArrayList(n);

		// Example with name urls: urlsNR=3, urls0=a, urls2=c gives [a, c], since the absent urls1
		// is skipped.
		for (int i = 0; i < n; i++)
		{
			String s = prefs.get(name+i, null);
			if (s == null)
			{
				continue;
			}
			items.add(s);
		}

		boolean differ;
		// A change event fires only when the size or any element differs from the previous list.
		if (old.size() != items.size())
		{
			differ = true;
		}
		else
		{
			differ = false;
			Iterator co = old.iterator();
			Iterator no = items.iterator();
			while (co.hasNext() && no.hasNext())
			{
				if (!co.next().equals(no.next()))
				{
					differ = true;
					break;
				}
			}

			if (!differ && (co.hasNext() ^ no.hasNext()))
			{
				differ = true;
			}
		}

		if (differ)
		{
			fireChange(name, old, items);
		}
	}

	@Override
	public final void save(Preferences prefs)
	{
		final String name = getName();
		if (items == null)
		{
			prefs.putInt(name+"NR", 0);
		}
		else
		{
			prefs.putInt(name+"NR", items.size());
			int index = 0;
			// index advances even for null entries, so positions stay aligned: [a, null, c] writes
			// NR=3, name0=a, name2=c, which load reads back as [a, c].
			for (Iterator it = items.iterator(); it.hasNext(); index++)
			{
				String s = (String) it.next();
				if (s != null)
				{
					prefs.put(name + index, s);
				}
			}
		}
	}

	/**
	 * Fügt ein Item am Anfang der Liste ein
	 *
	 * @param item   the item to add
	 * @param index not used, the item is always added at the start
	 */
	public final void addItem(String item, int index)
	{
		final String name = getName();
		// The copy is taken before the insert so listeners see the list as it was.
		final ArrayList old = new ArrayList(items);
		items.add(0, item);
		fireChange(name, old, items);
	}


	public final void removeItem(int index)
	{
		// Out-of-range indices are ignored and fire no event.
		if (index >= 0 && index < items.size())
		{
			final String name = getName();
			final ArrayList old = new ArrayList(items);
			items.remove(index);
			fireChange(name, old, items);
		}
	}


	public final Collection getItems()
	{
		// Read-only view of the current list object; after load or setItems replace it, an earlier
		// view still shows the old list.
		return Collections.unmodifiableCollection(items);
	}


	/**
	 * Setzt die Items
	 *
	 * @param v the new items
	 */
	final void setItems(Collection v)
	{
		// Equal size and equal elements in order fire no event, but the list is still replaced by
		// a copy of v.
		boolean differ = false;
		if (v.size() != items.size())
		{
			differ = true;
		}
		else
		{
			Iterator co = items.iterator();
			Iterator no = v.iterator();
			while (co.hasNext() && no.hasNext())
			{
				if (!co.next().equals(no.next()))
				{
					differ = true;
					break;
				}
			}

			if (!differ && (co.hasNext() ^ no.hasNext()))
			{
				differ = true;
			}
		}
		// The old list is passed as is; it stays unchanged because items now points to the new
		// copy.
		final List old = items;
		items = new ArrayList(v);
		if (differ)
		{
			fireChange(getName(), old, items);
		}
	}

}
