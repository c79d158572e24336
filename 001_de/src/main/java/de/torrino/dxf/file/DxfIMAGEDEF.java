package de.torrino.dxf.file;

/**
 * The <code>DxfIMAGEDEF</code> ("image definition object").
 */
public class DxfIMAGEDEF
        extends DxfSkippedHandledObject
{
    /**
     * The <i>Autocad</i> class name: {@value}
     */
    public final static String AUTOCAD_CLASS_NAME = "AcDbRasterImageDef";

    /**
     * Default constructor.
     */
    public DxfIMAGEDEF()
    {
        super();
    }

    /**
     * Copy constructor.
     */
    public DxfIMAGEDEF(DxfIMAGEDEF obj)
    {
        super(obj);
    }

    public String getMainAutocadClassName()
    {
        return AUTOCAD_CLASS_NAME;
    }

    @Override
    public DxfHandledObject getClone()
    {
        // The clone keeps the source's handle. On prepareWrite, setDefaultHandle assigns a new one
        // if the file maps that handle to another object.
        return new DxfIMAGEDEF(this);
    }
}
