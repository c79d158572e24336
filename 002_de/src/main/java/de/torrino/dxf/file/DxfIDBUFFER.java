package de.torrino.dxf.file;

/**
 * An IDBUFFER entity class
 */
public class DxfIDBUFFER
	extends DxfSkippedObject
{

	@Override
	protected final boolean acceptsFilter(final DxfVersion v)
	{
		// Only extended versions accept this object.
		return v.isExtended();
	}

	@Override
	public final String getObjectType()
	{
		return "IDBUFFER";
	}

	@Override
	public final String getSubclassName()
	{
		// This object has an empty subclass name.
		return "";
	}

	public DxfIDBUFFER(final DxfFile pDxfFile)
	{
		super(pDxfFile);
	}

	/**
	 * Copy constructor
	 * @param woff source object to copy
	 * @param cache the object cache
	 */
	protected DxfIDBUFFER(final DxfIDBUFFER woff, final ObjectCache cache)
	{
		super(woff, cache);
	}

	@Override
	protected final AbstractDxfObject createCopy(final ObjectCache cache)
	{
		return new DxfIDBUFFER(this, cache);
	}
}
