package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;

/**
 * A marker entity for the end of a section.
 */
public class DxfENDSEC extends DxfEntity
{
    static public final String ENTITY_TYPE = "ENDSEC";

    public DxfENDSEC ()
    {
    }

    public DxfENDSEC (DxfENDSEC original)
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

    /** @return <code>true</code> because this entity is an end-section entity. */
    @Override
    public boolean isENDSEC ()
    {
        return true;
    }

    /**
     * No class name; write emits only the type group.
     */
    public String getMainAutocadClassName ()
    {
        return null;
    }

    @Override
    public int prepareWrite (DxfFile file)
    {
        // One group, matching the single code-0 group written and addWritePoints(1) in write.
        return 1;
    }

    public void write (ExtendedDxfWriter w, DxfFile file) throws DxfFileException
    {
        // Only the type name is written; no preamble and no extended data.
        w.write (0, ENTITY_TYPE);
        w.addWritePoints (1);
    }

    @Override
    public DxfHandledObject getClone ()
    {
        return new DxfENDSEC (this);
    }

    @Override
    public void addBounds (Bounds dest, Transformation3D t3d, DxfFile dxfFile)
    {
        // nothing
    }

    /**
     * Get the coded entity type, e.g. LINE, ELLIPSE, SPLINE, MTEXT.
     * @return the entity type name.
     */
    @Override
    public String getEntityType()
    {
        return ENTITY_TYPE;
    }

}
