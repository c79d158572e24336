package de.torrino.dxf.file;

/**
 * An IDBUFFER entity class
 */
public class DxfIDBUFFER
	extends DxfSkippedObject
{

	@Override
	protected final boolean acceptsFilter(final AcadVersion v)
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
	 * @param original source object to copy
	 * @param cache the object cache
	 */
	protected DxfIDBUFFER(final DxfIDBUFFER original, final DocumentResolver cache)
	{
		super(original, cache);
	}

	@Override
	protected final DxfObjectBase createCopy(final DocumentResolver cache)
	{
		return new DxfIDBUFFER(this, cache);
	}
}
