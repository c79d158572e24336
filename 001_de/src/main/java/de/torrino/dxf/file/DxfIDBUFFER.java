package de.torrino.dxf.file;

/**
 * Representation of the <code>IDBUFFER</code> object.
 */
public class DxfIDBUFFER
        extends DxfSkippedHandledObject
{
    /**
     * The <i>Autocad</i> class name: {@value}
     */
    public final static String AUTOCAD_CLASS_NAME = "";

    public DxfIDBUFFER()
    {
        super();
    }

    /**
     * Copy constructor.
     */
    public DxfIDBUFFER(DxfIDBUFFER obj)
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
        // The copy keeps the source's handle, because the DxfHandledObject copy constructor copies
        // it.
        return new DxfIDBUFFER(this);
    }
}
