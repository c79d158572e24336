package de.torrino.dxf.file;

/**
 * This class represents the PLOTSETTINGS object, which is skipped.
 *
 */
public class DxfPLOTSETTINGS extends DxfSimpleObject {
	/**
	 * Constructor for implicit object creation.
	 * @param file file to link this object to
	 */
	public DxfPLOTSETTINGS(DxfFile file) {
		super(file);
	}

	/**
	 * Copy constructor.
	 * @param source source object
	 * @param resolver resolver for cloning agoc objects
	 */
	protected DxfPLOTSETTINGS(DxfPLOTSETTINGS source, DocumentResolver resolver) {
		super(source, resolver);
	}

	@Override
	public final String getTypeName() {
		return "PLOTSETTINGS";
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver resolver) {
		return new DxfPLOTSETTINGS(this, resolver);
	}

	@Override
	protected final boolean isAccepted(final AcadVersion minimumAcadVersion) {
		return minimumAcadVersion.isPost1009();
	}

	@Override
	public final String getSubclassName() {
		return "AcDbPlotSettings";
	}
}
