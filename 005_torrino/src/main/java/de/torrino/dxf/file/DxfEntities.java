package de.torrino.dxf.file;

import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Transformation3D;

/**
 * A class for representing the "ENTITIES" section of a DXF file.
 */
public class DxfEntities extends DxfSection implements DxfEntityCollector
{
	/** The name of this section. */
	public static final String SECTION_NAME = "ENTITIES";

	/** All entities of this section. */
	protected DxfEntitySet allEntities = new DxfEntitySet();
	/** The model space entities, see {@link DxfEntity#getTile()}. */
	protected DxfEntitySet modelEntities = allEntities;
	/** The paper space entities, see {@link DxfEntity#getTile()}. */
	protected DxfEntitySet paperEntities = null;


	/**
	 * Package-level factory. It returns an empty section whose model space set is the same object
	 * as the all-entities set.
	 */
	static DxfEntities createDefaultEntitiesSection()
	{
		return new DxfEntities();
	}


	/**
	 * Default constructor.
	 */
	public DxfEntities()
	{
		super(SECTION_NAME);
	}


	public DxfEntities(DxfEntities clone)
	{
		super(clone);

		// Each of the three sets is copied on its own; without paper entities the model set stays
		// the same object as the all-entities set.
		modelEntities = DxfObject.copy(clone.modelEntities);
		paperEntities = DxfObject.copy(clone.paperEntities);
		allEntities = (paperEntities == null) ? modelEntities : DxfObject.copy(clone.allEntities);
	}


	/**
	 * Adds an entity.
	 *
	 * @param entity the entity.
	 * @return a flag indicating if the entity could be added.
	 * @throws DxfFileException in case of problems.
	 */
	public boolean addEntity(DxfEntity entity) throws DxfFileException
	{
		// Every entity goes into allEntities, whatever its space, a paper space entity only after
		// the sets are split; the space sets only pick from it. Until the first paper space entity
		// arrives, modelEntities is the same object as allEntities, so a model entity needs no
		// second add.
		boolean result;

		if ( entity.getTile() ) {
			// Only the first paper space entity reaches this branch. Every entity added before it
			// was model space, so a copy of allEntities is exactly the model set.
			if ( paperEntities == null ) {
				// We are beginning with drawing in paper space.
				paperEntities = new DxfEntitySet();
				// Now let model space only point to the entities read so far.
				modelEntities = new DxfEntitySet(allEntities.getNrOfEntities());
				modelEntities.addEntitySet(allEntities);
			}
			allEntities.addEntity(entity);

			// The caller gets the paper set's result. The result of adding to allEntities is not
			// reported.
			return paperEntities.addEntity(entity);
		}
		else {
			result = allEntities.addEntity(entity);
			// We need only the second entity set when we are drawing in paper space.
			// In model space mode all entities are already added.
			if (paperEntities != null) {
				// Once the sets are split, the model set's result is reported instead of the
				// allEntities result.
				return modelEntities.addEntity(entity);
			}
		}

		// Reached only for model space entities while no paper set exists.
		return result;
	}

	public void read(DxfGroupAccess grp, DxfFile reporter) throws DxfFileException
	{
		grp.readEntities(this);
	}


	/**
	 * Returns all entities in model space. That means:
	 * All entities with {@link DxfEntity#getTile()} == <code>false</code>.
	 *
	 * @return the model space entities.
	 */
	public DxfEntitySet getModelSpaceEntitySet()
	{
		return modelEntities;
	}


	/**
	 * Returns all entities in paper space. That means:
	 * All entities with {@link DxfEntity#getTile()} == <code>true</code>.
	 *
	 * @return the paper space entities.
	 */
	public DxfEntitySet getPaperSpaceEntitySet()
	{
		// Without paper entities, each call hands out a new empty set. Entities added to it never
		// reach this section.
		return paperEntities == null ? new DxfEntitySet() : paperEntities;
	}


	/**
	 * Returns all entities in all spaces.
	 *
	 * @return all entities.
	 */
	public DxfEntitySet getEntitySet()
	{
		return allEntities;
	}


	/**
	 * Returns the number of model space entities (drawn on model space).
	 *
	 * @return the number of model space entities.
	 */
	public int getNrOfModelSpaceEntities()
	{
		return modelEntities.getNrOfEntities();
	}


	/**
	 * Returns the number of paper space entities (drawn on paper space).
	 *
	 * @return the number of paper space entities.
	 */
	public int getNrOfPaperSpaceEntities()
	{
		// There is no paper set until the first paper space entity is added.
		return paperEntities == null ? 0 : paperEntities.getNrOfEntities();
	}


	/**
	 * Returns the number of all entities.
	 *
	 * @return the number of all entities.
	 */
	public int getNrOfEntities()
	{
		// Counted through the two space sets, not through allEntities.
		return getNrOfModelSpaceEntities() + getNrOfPaperSpaceEntities();
	}


	public int prepareWrite(DxfFile dxf)
	{
		int points = super.prepareWrite(dxf);
		// Only allEntities is prepared. The space sets hold the same entities, so preparing them
		// too would repeat the work.
		points += allEntities.prepareWrite(dxf);

		return points;
	}


	public void write(ExtendedDxfWriter eos, DxfFile dxffile) throws DxfFileException
	{
		writePreamble(eos);

		// Written from allEntities, so the file keeps the order of addition, with model and paper
		// entities interleaved.
		allEntities.write(eos, dxffile);

		writeEndsec(eos);
	}


	public void registerHandledObjects(DxfFile dxf)
	{
		allEntities.registerHandledObjects(dxf);
	}


	//-- DxfSection ----------------------------------------------------------

	/** A clone method. The clone will be a {@link DxfEntities}. */
	public DxfSection getClone()
	{
		return new DxfEntities(this);
	}


	//-- DxfObject -----------------------------------------------------------

	void finishRead(DxfFile dxffile)
	{
		super.finishRead(dxffile);
		// allEntities covers both spaces.
		allEntities.finishRead(dxffile);
	}


	//-- Metric Methods ------------------------------------------------------

	public void addBounds(VariableBounds bounds, Transformation3D trafo, DxfFile dxffile)
	{
		allEntities.addBounds(bounds, trafo, dxffile);
	}


	public void addModelBounds(VariableBounds bounds, Transformation3D trafo, DxfFile dxffile)
	{
		modelEntities.addBounds(bounds, trafo, dxffile);
	}


	public void addPaperBounds(VariableBounds bounds, Transformation3D trafo, DxfFile dxffile)
	{
		// No paper space entities: nothing to add.
		if (paperEntities != null) {
			paperEntities.addBounds(bounds, trafo, dxffile);
		}
	}


	public BoundingBox getBoundingBox(DxfFile dxffile)
	{
		BoundingBox bb = new BoundingBox();
		addBounds(bb, Transformation3D.IDENTITY, dxffile);
		return bb;
	}


	public BoundingBox getModelBoundingBox(DxfFile dxffile)
	{
		BoundingBox bb = new BoundingBox();
		addModelBounds(bb, Transformation3D.IDENTITY, dxffile);
		return bb;
	}


	public BoundingBox getPaperBoundingBox(DxfFile dxffile)
	{
		BoundingBox bb = new BoundingBox();
		addPaperBounds(bb, Transformation3D.IDENTITY, dxffile);
		return bb;
	}


	/**
	 * Removes all entities.
	 */
	public void clear()
	{
		super.clear();

		allEntities.clear();
		// Restores the state before any paper entity: model space is again the same object as
		// allEntities.
		modelEntities = allEntities;
		paperEntities = null;
	}
}
