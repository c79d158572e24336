package de.torrino.dxf.file;

import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Transformation3D;

/**
 * DXF entity class for all entities which weren't read
 * because of an unknown entity type.
 */
public class DxfUnknownEntity extends DxfSkippedEntity {
    private String entityType;
    private String autocadClassName;

    /**
     * Construct a clone of a DxfUnknownEntity.
     * @param copy The DxfUnknownEntity to clone
     */
    public DxfUnknownEntity(DxfUnknownEntity copy) {
        super(copy);
        this.entityType = copy.entityType;
        this.autocadClassName = copy.autocadClassName;
    }

    /**
     * Create a new entity with given type.
     * @param entityType type of the entity
     */
    public DxfUnknownEntity(String entityType) {
        this.entityType = entityType;
    }

    /**
    * Sets a property of the object.
    * @param grpNr the group identifier
    * @param value the value of the group, which is represented by the
    *  identifier.
    * @param reporter the DXF file to which this entity belongs
    * @return <code>true</code> if the group was recognized and used,
    *  <code>false</code> otherwise.
    */
    @Override
    public boolean setGroup(short grpNr, String value, DxfFile reporter) {
        if ((grpNr == 100) && !"AcDbEntity".equals(value) && (autocadClassName == null)) { //$NON-NLS-1$
            // Ignore the superclass here.
            autocadClassName = value;
        }
        return super.setGroup(grpNr, value, reporter);
    }

    /**
     * Returns the name for the entity type to which this object belongs.
     * @return the name as found in DXF files.
     */
    @Override
    public String getEntityType() {
        return entityType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMainAutocadClassName() {
        return autocadClassName;
    }

    @Override
    public DxfHandledObject getClone() {
        return new DxfUnknownEntity(this);
    }

    @Override
    public void addBounds(VariableBounds bnds, Transformation3D trafo, DxfFile reporter) {
        // Do nothing, the object is unknown and thus its bounds cannot be calculated
    }

    @Override
    public boolean isUnknownEntity() {
        return true;
    }
}
