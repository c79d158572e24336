/*
 * Holds a sequence of tree nodes as one composite extended-data value. collect and writeTo emit
 * the children in order and, unless the value is marked bracketed, surround them with group-1002
 * markers "{" and "}"; collect adds those markers only when attributes are requested. add grows
 * the array by one full copy per call, simplify replaces each child in place, and copy deep-copies
 * every child. The scalar accessors always throw, because a composite has no single value.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of the {@link EedEntries} interface.
 */
public final class ExtendedData implements EedEntries
{
	private TreeNode2[] items = new TreeNode2[0];
	private final boolean bracketed;

	/**
	 * Constructs an EED object without bracketing.
	 */
	public ExtendedData()
	{
		super();
		items = new TreeNode2[0];
		bracketed = false;
	}

	/**
	 * Constructs a new EED object with the given items.
	 *
	 * @param items the tree nodes describing the EED
	 * @param bracketed whether bracketed by &#123; ... &#125;
	 */
	ExtendedData(final TreeNode2[] items, boolean bracketed)
	{
		// The array is stored without copying, so simplify writes into the caller's array until an
		// add replaces it.
		this.items = items;
		this.bracketed = bracketed;
	}

	/**
	 * Copy contructor.
	 * @param source the EED object to copy
	 */
	private ExtendedData(final ExtendedData source)
	{
		super();
		this.bracketed = source.bracketed;
		this.items = new TreeNode2[source.items.length];
		// Each child is copied, so the copy and the source share no nodes.
		for (int i = items.length-1; i >= 0; --i)
		{
			items[i] = source.items[i].copy();
		}
	}

	/**
	 * Returns the value objects.
	 *
	 * @return the value objects
	 */
	public final TreeNode2[] getItems()
	{
		return this.items;
	}

	public final DxfValue[] getValues(boolean withAttrs)
	{
		List values = new LinkedList();
		collect(values, withAttrs);
		return (DxfValue[]) values.toArray(new DxfValue[values.size()]);
	}

	public final void collect(Collection to, boolean withAttrs)
	{
		// With bracketed false and withAttrs true the output is "{", then the children, then "}";
		// withAttrs false never adds markers.
		if (withAttrs && !bracketed)
		{
			to.add(new EedAppName((short) 1002, "{"));
		}
		for (final TreeNode2 item : items)
		{
			item.collect(to, withAttrs);
		}
		if (withAttrs && !bracketed)
		{
			to.add(new EedAppName((short) 1002, "}"));
		}
	}

	public final TreeNode2 simplify()
	{
		for (int i = 0; i < items.length; i++)
		{
			// The simplified child replaces the original in the array, so this object itself
			// changes.
			items[i] = items[i].simplify();
		}
		return this;
	}

	public final void writeTo(CountingGroupWriter gw)
	{
		if (!bracketed)
		{
			gw.writeString(1002, "{");
		}
		for (final TreeNode2 item : items)
		{
			item.writeTo(gw);
		}
		gw.advance(items.length);
		if (!bracketed)
		{
			gw.writeString(1002, "}");
		}
	}

	public final void add(final TreeNode2 item)
	{
		// Each add copies the whole array, so n adds cost time in proportion to n squared.
		TreeNode2[] _items = new TreeNode2[items.length + 1];
		System.arraycopy(items, 0, _items, 0, items.length);
		_items[items.length] = item;
		items = _items;
	}
	public final double getDouble(int index) throws DxfFileException
	{
		throw new DxfFileException("err!eedNotSimple");
	}

	public final String getString(int index) throws DxfFileException
	{
		throw new DxfFileException("err!eedNotSimple");
	}

	public final short getShort(int index) throws DxfFileException
	{
		throw new DxfFileException("err!eedNotSimple");
	}

	public final TreeNode2 copy()
	{
		return new ExtendedData(this);
	}

	public final Iterator iterator()
	{
		return CollectionUtils.listOf(items).iterator();
	}
}
