package de.torrino.dxf.file;

/**
 * The class for the special DXF object LAYOUT.
 */
public class DxfLAYOUT extends DxfSkippedHandledObject {

    /**
     * The AutoCAD class name
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbLayout";

    public DxfLAYOUT() {
        super();
    }

    /**
     * Copy constructor.
     */
    public DxfLAYOUT(DxfLAYOUT copy) {
        super(copy);
    }

    // OVERRIDE
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    // OVERRIDE
    public DxfHandledObject getClone() {
        // The copy constructor keeps the concrete LAYOUT type for clones instead of the base
        // skipped object.
        return new DxfLAYOUT(this);
    }
}
