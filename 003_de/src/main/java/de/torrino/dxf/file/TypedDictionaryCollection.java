package de.torrino.dxf.file;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The entries of a dictionary that are of one type, as a read-only collection. It is a view: it
 * follows later changes of the dictionary.
 */
final class TypedDictionaryCollection extends AbstractCollection
{
	private final DxfDICTIONARY dictionary;

	private final Class type;

	TypedDictionaryCollection(final DxfDICTIONARY dictionary, final Class type)
	{
		this.dictionary = dictionary;
		this.type = type;
	}

	private Collection current()
	{
		final NamedEntry[] entries = dictionary.getEntryArray();
		final Collection items = new ArrayList(entries.length);
		for (int i = 0; i < entries.length; i++)
		{
			final DxfObjectBase item = entries[i].getItem();
			if (type.isInstance(item))
			{
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public Iterator iterator()
	{
		return java.util.Collections.unmodifiableCollection(current()).iterator();
	}

	@Override
	public int size()
	{
		return current().size();
	}
}
