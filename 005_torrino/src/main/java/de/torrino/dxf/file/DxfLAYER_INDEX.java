package de.torrino.dxf.file;

/**
 * The class for the special DXF object LAYER_INDEX.
 */
public class DxfLAYER_INDEX extends DxfSkippedHandledObject {

    /**
     * The AutoCAD class name
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbIndex";

    public DxfLAYER_INDEX() {
        super();
    }

    /**
     * Copy constructor.
     */
    public DxfLAYER_INDEX(DxfLAYER_INDEX copy) {
        super(copy);
    }

    // OVERRIDE
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    // OVERRIDE
    public DxfHandledObject getClone() {
        // The copy constructor keeps the concrete LAYER_INDEX type for clones instead of the base
        // skipped object.
        return new DxfLAYER_INDEX(this);
    }
}
