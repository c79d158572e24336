package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;

/**
 * A dummy entity class that marks the end of a block.
 */
public class DxfENDBLK extends DxfEntity
{
    static public final String ENTITY_TYPE = "ENDBLK";
    static public final String AUTOCAD_CLASS_NAME = "AcDbBlockEnd";

    public DxfENDBLK ()
    {
    }

    public DxfENDBLK (DxfENDBLK original)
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
     * Class name for the block end marker in extended entity data headers.
     */
    public String getMainAutocadClassName()
    {
        return AUTOCAD_CLASS_NAME;
    }

    @Override
    public int prepareWrite(DxfFile file)
    {
        return super.prepareWrite (file);
    }

    /**
     * Writes only the preamble and extended data; no group points are added here.
     */
    public void write(ExtendedDxfWriter w, DxfFile file) throws DxfFileException
    {
        writePreamble (w, file, true);
        writeEED (w, file);
    }

    @Override
    public DxfHandledObject getClone()
    {
        return new DxfENDBLK (this);
    }

    /**
     * A block end has no geometry, so the bounds stay unchanged.
     */
    @Override
    public void addBounds(Bounds dest, Transformation3D t3d, DxfFile dxfFile)
    {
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
