package de.torrino.dxf.file;

/**
 * This class represents a User Coordinate System (UCS) in a DXF file.
 * As its value is not used, the default ignored table implementation
 * is used.
 */
public class DxfUCS extends IgnoredDxfTable {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /** The main AutoCAD class name for this class. */
    public static final String AUTOCAD_CLASS_NAME = "AcDbUCSTableRecord"; //$NON-NLS-1$

    /**
    * Default constructor.
    */
    public DxfUCS() { }

    /**
    * Constructs a clone of an object.
    * @param copy the object to clone
    */
    public DxfUCS(DxfUCS copy) {
        super(copy);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    int getGroupCount() {
        return 5;
    }

    @Override
    public DxfHandledObject getClone() {
        return new DxfUCS(this);
    }
}
