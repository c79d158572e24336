/*
 * Represents the IMAGEDEF_REACTOR object under the class name AcDbRasterImageDefReactor. All
 * reading, handle bookkeeping and writing are inherited from DxfSkippedHandledObject, and getClone
 * copies through the copy constructor.
 */
package de.torrino.dxf.file;

/**
 * The <code>IMAGEDEF_REACTOR</code> object.
 */
public class DxfIMAGEDEF_REACTOR
        extends DxfSkippedHandledObject
{
    /**
     * The <i>Autocad</i> class name: {@value}
     */
    public final static String AUTOCAD_CLASS_NAME = "AcDbRasterImageDefReactor";

    /**
     * Default constructor.
     */
    public DxfIMAGEDEF_REACTOR()
    {
        super();
    }

    /**
     * Copy constructor.
     */
    public DxfIMAGEDEF_REACTOR(DxfIMAGEDEF_REACTOR obj)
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
        return new DxfIMAGEDEF_REACTOR(this);
    }
}
