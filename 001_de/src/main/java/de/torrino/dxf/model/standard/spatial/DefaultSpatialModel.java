package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.AbstractBaseModel;
import unnamed.BoundingBox;

import java.util.Collection;
import java.util.Iterator;

/**
 * Standard model implementation based on DrawAble3Ds
 */
public class DefaultSpatialModel extends DrawAble3DModel implements SpatialModel {
    private DrawSet3D drawAbleRoot;

    /**
     * Factory hook called from the constructor before any settings are applied, so an override
     * runs before the subclass's own fields are initialised.
     */
    protected DrawAble3DConverter createDrawAbleConverter() {
        return new DrawAble3D14Converter();
    }

    /**
     * Creates a new Model from a DXF file.
     *
     * @param file the DXF file to convert
     */
    public DefaultSpatialModel(DxfFile file) {
        // A null collection of ignored types means every entity type is converted.
        this(file, null);
    }

    /**
     * Creates a new Model from a DXF file, with a collection of entity types which should not be converted.
     *
     * @param file         the DXF file to convert
     * @param ignoredTypes a collection of entity types that should not be converted
     */
    public DefaultSpatialModel(DxfFile file, Collection ignoredTypes) {
        this(file, ignoredTypes, true);
    }

    /**
     * Creates a new Model from a DXF file, with a collection of entity types which should not be converted.
     *
     * @param file                the DXF file to convert
     * @param ignoredTypes        a collection of entity types that should not be converted
     * @param supportingLineStyle if true, a representation of the original line style is preserved.
     */
    public DefaultSpatialModel(DxfFile file, Collection ignoredTypes, boolean supportingLineStyle) {
        // Defaults: DXF entities are not referenced, and a minimal size of 0 disables size
        // filtering.
        this(file, ignoredTypes, supportingLineStyle, false, 0);
    }

    /**
     * Creates a new Model from a DXF file, with a collection of entity types which should not be converted.
     *
     * @param file                the DXF file to convert
     * @param ignoredTypes        a collection of entity types that should not be converted
     * @param supportingLineStyle if true, a representation of the original line style is preserved.
     * @param associatingEntities if true, DrawAble3D's reference the corresponding DXF entity.
     */
    public DefaultSpatialModel(DxfFile file, Collection ignoredTypes, boolean supportingLineStyle, boolean associatingEntities) {
        this(file, ignoredTypes, supportingLineStyle, associatingEntities, 0);
    }

    /**
     * Creates a new Model from a DXF file, with a collection of entity types which should not be converted.
     *
     * @param file                the DXF file to convert
     * @param ignoredTypes        a collection of entity types that should not be converted
     * @param supportingLineStyle if true, a representation of the original line style is preserved.
     * @param associatingEntities if true, DrawAble3D's reference the corresponding DXF entity.
     * @param minimalSize         minimal size of an object (relative to the diagonal of the entities' bounding box)
     */
    public DefaultSpatialModel(DxfFile file, Collection ignoredTypes, boolean supportingLineStyle, boolean associatingEntities, double minimalSize) {
        super(file);
        DrawAble3DConverter converter = createDrawAbleConverter();
        // filter some entities
        if (ignoredTypes != null) {
            // Every element must be a DxfConverter.EntityTypeEnum, otherwise the cast below throws
            // a ClassCastException.
            for (Iterator iterator = ignoredTypes.iterator(); iterator.hasNext();) {
                DxfConverter.EntityTypeEnum typeName =  (DxfConverter.EntityTypeEnum)iterator.next();
                converter.setConvertedType(typeName, false);
            }
        }
        // The minimal size is relative to the entities' bounding box. For example, 0.01 with a
        // diagonal of 500 gives an absolute threshold of 5 units. Zero or a negative value skips
        // this step.
        if (minimalSize > 0) {
            BoundingBox box = file.getEntities().getBoundingBox();
            if (box.isValid()) {
                converter.setMinimalSize(minimalSize * box.getDiagonal().length());
            }
        }
        // These settings must be in place before convert(file) runs, because conversion reads
        // them.
        converter.setSupportingLineStyle(supportingLineStyle);
        converter.setAssociatingEntities(associatingEntities);
        converter.convert(file);
        this.drawAbleRoot = converter.getModel();
    }

    /**
     * Returns the root of our DrawAbles
     *
     * @return the root DrawAble
     */
    public DrawSet3D getDrawAbleRoot() {
        return this.drawAbleRoot;
    }
}
