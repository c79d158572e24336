/*
 * Base for objects that hold a list of object references. During parsing, each 330 handle in the
 * AcDbIdSet section is gathered into a list kept in the parse context. The first handle also
 * registers a cleanup task that resolves the gathered handles later. Writing emits one 330 handle
 * per entry of ids, in list order.
 */
package de.torrino.dxf.file;

import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * Base class of objects holding a set of object references
 * (subclass marker <code>AcDbIdSet</code>).
 */
public abstract class DxfIdSet extends EntityBase
{
	final EntityList ids;
	final Class valueClass;

	protected DxfIdSet(DxfFile document, Class valueClass)
	{
		super(document);
		this.valueClass = valueClass;
		ids = new EntityList(document);
	}

	protected DxfIdSet(DxfIdSet original, DocumentResolver resolver)
	{
		super(original, resolver);
		valueClass = original.valueClass;
		ids = new EntityList(original.ids, resolver);
	}

	@Override
	public final String getSubclassName()
	{
		return "AcDbIdSet";
	}

	public final EntityList getIds()
	{
		return ids;
	}

	@Override
	public final boolean visitString(short code, String value, final DxfParseContext context)
	{
		if(code == 330 && context.isCurrentSection("AcDbIdSet"))
		{
			final Long handle = DxfHandle.parseHandle(value);
			List values;
			// The key includes this object's handle, so each set collects its own list, and only
			// the first handle of a set registers the cleanup task.
			if((values = (List)context.getProperty(getValuesKey())) == null)
			{
				context.setProperty(getValuesKey(), values = new LinkedList());

				// Resolve the collected handles later.
				context.addCleanupTask(new ObjectHandleResolver(this, context));
			}
			// Zero handles are skipped and not stored.
			if(handle.longValue() != 0)
			{
				values.add(handle);
			}
			return true;
		}
		else
		{
			return super.visitString(code, value, context);
		}
	}

	final String getValuesKey()
	{
		return new StringBuilder("IdSetValues").append(getHandle()).toString();
	}

	@Override
	public void writeTo(CountingGroupWriter out)
	{
		writeDxf(out);
		for(final DxfObjectBase object : (Iterable<DxfObjectBase>)ids)
		{
			out.writeObjectHandle(330, object);
		}
		// Advances by the number of handles written.
		out.advance(ids.size());
	}

	@Override
	protected final void onActivate()
	{
		super.onActivate();
		// The id list is attached after super and detached before it.
		ids.attach();
	}

	@Override
	protected final void onDeactivate()
	{
		ids.detach();
		super.onDeactivate();
	}
}
