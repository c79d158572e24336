package de.torrino.dxf.file;

/**
 * An object with the type of DICTIONARYVAR.
 */
public class DxfDICTIONARYVAR extends DxfSkippedHandledObject {

    public static final String AUTOCAD_CLASS_NAME = "DictionaryVariables";

    /**
     * Creates a new DICTIONARYVAR.
     */
    public DxfDICTIONARYVAR() {
        super();
    }

    /**
     * Creates a clone of a DICTIONARYVAR.
     * @param src the DICTIONARYVAR to clone
     */
    public DxfDICTIONARYVAR(DxfDICTIONARYVAR src) {
        super(src);
    }

    /**
     * Gets the AutoCAD Extension class name.
     * @return the class
     */
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

	/**
	 * The copy is built with the copy constructor, so a clone keeps the DICTIONARYVAR type and its
	 * skipped data.
	 */
	@Override
	public DxfHandledObject getClone() {
		return new DxfDICTIONARYVAR(this);
	}

}
