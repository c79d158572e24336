package de.torrino.dxf.file;

import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;

/**
 * The entities section.
 */
public class DxfEntities extends DxfSection implements DxfEntityCollector
{
    static public final String SECTION_NAME = "ENTITIES";

    /** All entities. This can include those from model spaces and also those from paper spaces. */
    protected DxfEntitySet allEntities = new DxfEntitySet();
    /** The entities in the model space. */
    protected DxfEntitySet modelEntities = allEntities;
    /** The entities in the paper space. Is <code>null</code> if <code>modelEntities == allEntities</code>. */
    protected DxfEntitySet paperEntities = null;

    public DxfEntities ()
    {
        super (SECTION_NAME);
    }

    public DxfEntities (DxfEntities original)
    {
        super (original);
        this.modelEntities = DxfObject.copy (original.modelEntities);
        this.paperEntities = DxfObject.copy (original.paperEntities);
        this.allEntities = (this.paperEntities == null) ? this.modelEntities : DxfObject.copy (original.allEntities);
    }

    /**
     * Add an entity.
     * @param entity the entity to add.
     * @return <code>true</code> if the add command was successful.
     */
    public boolean addEntity(DxfEntity entity) throws DxfFileException
    {
        // allEntities always gets every entity. While paperEntities is null, modelEntities is the
        // same object as allEntities. The first entity whose getTile() is true creates separate
        // paper and model sets; from then on, each entity also goes into one of the two.
        boolean ret;
        if (entity.getTile())
        {
            // if we have a paper space entity now, we need to separate the sets.
            if (this.paperEntities == null)
            {
                // We now need to store the model space entities separately.
                this.paperEntities = new DxfEntitySet ();
                // Sized to the current total and filled from allEntities, before this paper
                // space entity is added to it.
                this.modelEntities = new DxfEntitySet (this.allEntities.getNrOfEntities());
                this.modelEntities.addEntitySet (this.allEntities);
            }
            this.allEntities.addEntity (entity);
            // Once split, the result comes from the paper set, not from allEntities.
            return this.paperEntities.addEntity (entity);
        }
        else
        {
            ret = this.allEntities.addEntity (entity);
            if (this.paperEntities != null)
            {
                // we already have a separate set of paper space entities, so add to the model
                // entities.
                return this.modelEntities.addEntity (entity);
            }
            else
            {
                // we haven't a split set (paper spaces), so we can safely rely on the value returned
                // from the all entities set.
                return ret;
            }
        }
    }

    /**
     * Read the section.
     * This reads the section.
     *
     * @param inr              the reader to read groups from.
     * @param progressReporter the progress report.
     */
    @Override
    public void read (DxfGroupAccess inr, DxfReporter progressReporter) throws DxfFileException
    {
        // The reader does the reading; entities arrive through addEntity.
        inr.readEntities (this);
    }

    /**
     * Get the set of all model entities.
     * @return the entity set, never <code>null</code>.
     */
    public DxfEntitySet getModelSpaceEntitySet()
    {
        return this.modelEntities;
    }

    /**
     * Get the set of all paper entities.
     * @return the entity set, empty if no paper space entities exist.
     */
    public DxfEntitySet getPaperSpaceEntitySet()
    {
        if (this.paperEntities == null)
        {
            // Returns a new empty set on each call. Entities added to it are not kept by this
            // section.
            return new DxfEntitySet();
        }
        return this.paperEntities;
    }

    /**
     * Get a generic view of all entities.
     * @return the set of all entities, never <code>null</code>, but may be empty.
     */
    public DxfEntitySet getEntitySet ()
    {
        return this.allEntities;
    }

    /**
     * Get the number of entities in all model spaces.
     * @return the number of model space entities.
     */
    public int getNrOfModelSpaceEntities ()
    {
        return this.modelEntities.getNrOfEntities ();
    }

    /**
     * Get the number of entities in all paper spaces.
     * @return the number of paper space entities. May be <code>0</code>.
     */
    public int getNrOfPaperSpaceEntities ()
    {
        if (this.paperEntities == null)
        {
            return 0;
        }
        else
        {
            return this.paperEntities.getNrOfEntities();
        }
    }

    /**
     * Get the number of entities in total.
     * @return total number of entities.
     */
    public int getNrOfEntities ()
    {
        // The sum of the two counts, not the size of allEntities.
        return getNrOfModelSpaceEntities () + getNrOfPaperSpaceEntities ();
    }

    /**
     * Prepare write.
     * @param file the dxf file we write to.
     * @return the number of groups that this object consists of.
     */
    @Override
    public int prepareWrite(DxfFile file)
    {
        int count = super.prepareWrite (file);
        // Entities are counted once, through allEntities, since write writes only that set.
        count += this.allEntities.prepareWrite (file);
        return count;
    }

    /**
     * Write the file.
     * Here we write all our entities along with the preamble and including
     * the ENDSEC.
     * @param w the writer to use.
     * @param file the dxf file we write.
     */
    @Override
    public void write(ExtendedDxfWriter w, DxfFile file) throws DxfFileException
    {
        // Section header, all entities, then ENDSEC.
        writePreamble(w);
        this.allEntities.write(w, file);
        writeEndsec(w);
    }

    /**
     * Register handled objects. We just delegate this request to our entities.
     * @param dxfFile the dxf file we write.
     */
    @Override
    public void registerHandledObjects(final DxfFile dxfFile)
    {
        this.allEntities.registerHandledObjects(dxfFile);
    }

    /**
     * Get a clone of this object.
     * @return a clone of this object.
     */
    @Override
    public DxfSection getClone()
    {
        return new DxfEntities (this);
    }

    /**
     * Register handles. Besides the default handling, we
     * finish the reading of the entities here.
     * @param dxfFile the dxf file we read.
     */
    @Override
    final void registerHandles(final DxfFile dxfFile)
    {
        super.registerHandles (dxfFile);
        // Entities finish reading here, after the base registration, not in read.
        this.allEntities.finishRead (dxfFile);
    }

    /**
     * Add each entity's bounds to the given dest.
     *
     * @param destBounds the bounds to enlarge to include this object's bounds.
     * @param t3d        the transformation matrix to apply to all coordinates used.
     * @param dxfFile    the dxf file object to gather global context from.
     */
    public void addBounds(Bounds destBounds, Transformation3D t3d, DxfFile dxfFile)
    {
        this.allEntities.addBounds(destBounds, t3d, dxfFile);
    }

    /**
     * Add the bounds of model space entities only.
     *
     * @param destBounds the bounds to enlarge to include this object's bounds.
     * @param t3d        the transformation matrix to apply to all coordinates used.
     * @param dxfFile    the dxf file object to gather global context from.
     */
    public void addModelBounds(Bounds destBounds, Transformation3D t3d, DxfFile dxfFile)
    {
        this.modelEntities.addBounds(destBounds, t3d, dxfFile);
    }

    /**
     * Add the bounds of paper space entities only.
     *
     * @param destBounds the bounds to enlarge to include this object's bounds.
     * @param t3d        the transformation matrix to apply to all coordinates used.
     * @param dxfFile    the dxf file object to gather global context from.
     */
    public void addPaperBounds(Bounds destBounds, Transformation3D t3d, DxfFile dxfFile)
    {
        // Without a paper set nothing is added and the bounds stay unchanged.
        if (this.paperEntities != null)
        {
            this.paperEntities.addBounds(destBounds, t3d, dxfFile);
        }
    }

    /**
     * Get a fully filled bounding box.
     *
     * @param dxfFile the context of this call, used to get additional information
     *                to find out global variables (such as text styles, block definitions).
     *
     * @return a bounding box object, never <code>null</code>.
     */
    public BoundingBox getBoundingBox(DxfFile dxfFile)
    {
        BoundingBox bb = new BoundingBox();
        addBounds(bb, Transformation3D.IDENTITY, dxfFile);
        return bb;
    }

    /**
     * Get a fully filled bounding box for the model spaces only.
     *
     * @param dxfFile the context of this call, used to get additional information
     *                to find out global variables (such as text styles, block definitions).
     *
     * @return a bounding box object, never <code>null</code>.
     */
    public BoundingBox getModelBoundingBox(DxfFile dxfFile)
    {
        BoundingBox bb = new BoundingBox();
        addModelBounds(bb, Transformation3D.IDENTITY, dxfFile);
        return bb;
    }

    /**
     * Get a fully filled bounding box for the paper spaces only.
     *
     * @param dxfFile the context of this call, used to get additional information
     *                to find out global variables (such as text styles, block definitions).
     *
     * @return a bounding box object, never <code>null</code>, but possibly empty
     * if there are no paper space entities.
     */
    public BoundingBox getPaperBoundingBox(DxfFile dxfFile)
    {
        BoundingBox bb = new BoundingBox();
        addPaperBounds(bb, Transformation3D.IDENTITY, dxfFile);
        return bb;
    }

    /**
     * Clear all entities stored in this section.
     */
    @Override
    public void clear()
    {
        super.clear();
        this.allEntities.clear();
        // Restores the shared-set state, so the next paper space entity splits the sets again.
        this.modelEntities = this.allEntities;
        this.paperEntities = null;
    }
}
