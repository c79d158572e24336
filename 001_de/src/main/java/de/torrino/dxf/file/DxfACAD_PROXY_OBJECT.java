package de.torrino.dxf.file;

/**
 * This is an unknown, undocumented AutoCAD data structure.
 * It is skipped while reading.
 */

public class DxfACAD_PROXY_OBJECT extends DxfSkippedHandledObject {
	/**
	 * Returned by getMainAutocadClassName.
	 */
	public static final String AUTOCAD_CLASS_NAME = "AcDbProxyObject";
	
/**
 * Initializes the object
 */
	public DxfACAD_PROXY_OBJECT() {
		super();
	}

/**
 * Constructs the object from another object.
 * @param	org	The original to be cloned.
 */
	public DxfACAD_PROXY_OBJECT(DxfACAD_PROXY_OBJECT org) {
		super(org);
	}

/**
 * Gets the main AUTOCAD class name for this object.
 * @return	the AUTOCAD class name, such as "AcDbText", or null
 */
	public String getMainAutocadClassName() { return AUTOCAD_CLASS_NAME; }
/**
 * Returns a clone of this object.
 */
	public DxfHandledObject getClone() {
		// Cloning goes through the copy constructor so that the clone keeps this runtime type.
		return new DxfACAD_PROXY_OBJECT(this);
	}
}
