package de.torrino.dxf.file;

/**
 * A TRACE is basically a SOLID.
 *
 */

public class DxfTRACE extends DxfSOLID {

	/**
	 * The Autocad entity type name.
	 */
	public static final String ENTITY_TYPE = "TRACE";


	/**
	 * Constructor
	 */
	public DxfTRACE() {
		super();
	}


	/**
	 * Copy-Constructor
	 *
	 * @param obj DxfTRACE object to copy data from.
	 */
	public DxfTRACE(final DxfTRACE obj) {
		super(obj);
	}

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#convert(de.torrino.dxf.file.DxfConverter, de.torrino.dxf.file.DxfFile, java.lang.Object)
	 */
    @Override
	public void convert(final DxfConverter aConverter, final DxfFile aFile, final Object anArgument) {
		preConvert();
		// Passing this from here lets the compiler pick the converter overload for the static type
		// DxfTRACE.
		aConverter.convert(this, aFile, anArgument);
	}

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfHandledObject#getClone()
     */
    @Override
	public DxfHandledObject getClone() {
		return new DxfTRACE(this);
	}


    /**
	 * A TRACE is converted like a SOLID.
	 */
	@Override
	public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
		// Converters dispatch on this enum, so a TRACE is drawn as a SOLID, while getEntityType
		// still reports "TRACE".
		return DxfConverter.ENTITY_TYPE_SOLID;
	}

	@Override
	public String getEntityType() {
		// This keeps the entity's own type name, unlike the converter enum above.
		return ENTITY_TYPE;
	}


}
