package de.torrino.dxf.file;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

public abstract class DxfIdSet extends DxfObject
{
	/** The class of the objects that may appear as elements. */
	final Class elementType;

	/** All elements of this set. */
	final ObjectReferenceSet idSet;

	/**
	 * Create a new DxfIdSet instance.
	 * @param d Document this instance shall be added to, if any.
	 * @param elementType the class of objects that may appear as elements. 
	 */
	protected DxfIdSet(DxfDocument d, Class elementType)
	{
		super(d);
		this.elementType = elementType;
		this.idSet = new ObjectReferenceSet(d);
	}

	/**
	 * Creates a copy of <code>src</code>.
	 * @param src object to copy.
	 * @param context used for temporary data.
	 */
	protected DxfIdSet(DxfIdSet src, CopyContext context)
	{
		super(src, context);
		this.elementType = src.elementType;
		this.idSet = new ObjectReferenceSet(src.idSet, context);
	}

	/**
	 * @return "AcDbIdSet"
	 */
	@Override
	public final String getSubclassMarker() { return "AcDbIdSet"; }

	public final ObjectReferenceSet getIdSet()
	{
		return this.idSet;
	}

	@Override
	public final boolean acceptString(final short grpCode, final String value, final ParseListener listener)
	{
		switch (grpCode)
		{
			case 330:
				if (listener.isSubclass("AcDbIdSet"))
				{
					final Long valueId = DxfHandle.parseHandle(value);
					List ids = (List)listener.getProperty(getValuesKey());
					if (ids == null)
					{
						ids = new LinkedList();
						listener.setProperty(getValuesKey(), ids);
						listener.addPostProcessor(new IdSetResolver(this, listener));
					}
					if (valueId.longValue() != 0L)
					{
						ids.add(valueId);
					}
					return true;
				}
				// fall through

			default:
				return super.acceptString(grpCode, value, listener);
		}
	}

	/**
	 * @return "IdSetValues&lt;objectId&gt;"
	 */
	final String getValuesKey()
	{
		return "IdSetValues" + getHandle();
	}

	/** Writes the object to a stream.
	 * @param o Stream to write to.
	 */
	@Override
	public void writeTo(final CountingGroupWriter o)
	{
		writeObject(o);
		final Iterator i = this.idSet.iterator();
		while (i.hasNext())
		{
			o.write(330, (DxfObjectBase)i.next());
		}
		o.addGroupCount(this.idSet.size());
	}

	@Override
	protected final void onActivate()
	{
		super.onActivate();
		this.idSet.activate();
	}

	@Override
	protected final void onDeactivate()
	{
		this.idSet.deactivate();
		super.onDeactivate();
	}
}
