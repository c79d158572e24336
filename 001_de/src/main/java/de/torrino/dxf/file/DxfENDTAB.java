package de.torrino.dxf.file;

/**
 * Just an "end of table" marker.
 */
public class DxfENDTAB extends DxfTable
{
    public DxfENDTAB ()
    {
    }

    public DxfENDTAB (DxfENDTAB original)
    {
        super (original);
    }

    /** @return <code>true</code> because this entity is a 'terminating' entity.
     * @see DxfEntity#isTerm() */
    @Override
    public boolean isTerm ()
    {
        return true;
    }

    /**
     * Get the class name that is used for the extended entity data header
     * with this table object type.
     * @return <code>null</code>
     */
    @Override
    public String getMainAutocadClassName ()
    {
        // The end marker carries no class name.
        return null;
    }

    /**
     * Get the number of expected groups of this table.
     * In this case, this is the end of table magic.
     * @return <code>-1</code>
     */
    @Override
    final int getGroupCount ()
    {
        return -1;
    }

    /**
     * Get a clone of this object.
     * @return a clone of this object.
     */
    @Override
    public DxfHandledObject getClone ()
    {
        // The copy constructor only passes the original to the base class; this class has no
        // fields of its own.
        return new DxfENDTAB (this);
    }
}
