package de.torrino.dxf.file;

/**
 * This class represents the OBJECT_PTR object, which is skipped.
 *
 */
public class DxfOBJECT_PTR extends DxfSimpleObject {
	/**
	 * Constructor for implicit object creation.
	 * @param file file to link this object to
	 */
	public DxfOBJECT_PTR(DxfFile file) {
		super(file);
	}

	/**
	 * Copy constructor.
	 * @param source source object
	 * @param resolver resolver for cloning agoc objects
	 */
	protected DxfOBJECT_PTR(DxfOBJECT_PTR source, DocumentResolver resolver) {
		super(source, resolver);
	}

	@Override
	public final String getTypeName() {
		return "OBJECT_PTR";
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver resolver) {
		return new DxfOBJECT_PTR(this, resolver);
	}

	@Override
	protected final boolean isAccepted(final AcadVersion minimumAcadVersion) {
		return minimumAcadVersion.isPost1009();
	}

	@Override
	public final String getSubclassName() {
		return "";
	}

	@Override
	public final String describe(final AcadVersion currentAcadVersion) {
		return "ASE-LPNTableRecord";
	}
}
