package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.AbstractBaseModel;

import java.util.Collection;
import java.util.Iterator;

import unnamed.BoundingBox;

public class DefaultFlatPaperModel extends AbstractBaseModel implements FlatModel {

    private DrawSet2D drawAbleRoot;

    /**
     * Creates a DrawAble2D converter
     * @return a DrawAble2D converter
     */
    protected DrawAble2DConverter createDrawAbleConverter() {
        return new DrawAble2D14Converter();
    }

    /**
     * Creates a new Model based on the file without hints
     * @param dxf
     */
    public DefaultFlatPaperModel(DxfFile dxf) {
        // Converts all entity types, with line styles, without associating entities and without a
        // size filter.
        this(dxf, null);
    }

    /**
     * Creates a new Model based on the file, skipping the given entity types
     */
    public DefaultFlatPaperModel(DxfFile dxf, Collection convertedTypes) {
        // Line styles are supported.
        this(dxf, convertedTypes, true);
    }

    /**
     * Creates a new Model based on the file, skipping the given entity types
     */
    public DefaultFlatPaperModel(DxfFile dxf, Collection convertedTypes, boolean supportingLineStyle) {
        this(dxf, convertedTypes, supportingLineStyle, false, 0.0);
    }

    /**
     * Creates a new Model based on the file, skipping the given entity types
     */
    public DefaultFlatPaperModel(DxfFile dxf, Collection convertedTypes, boolean supportingLineStyle, boolean associatingEntities) {
        this(dxf, convertedTypes, supportingLineStyle, associatingEntities, 0.0);
    }

    /**
     * Creates a new Model based on the file without "zero-sized" items (optional depending on the minimal size)
     */
    public DefaultFlatPaperModel(final DxfFile dxf, Collection convertedTypes, boolean supportingLineStyle, boolean associatingEntities, double minimalSize) {
        super(dxf);


        // Everything below configures the converter; the settings only take effect because they
        // come before convert.
        DrawAble2DConverter  conv = createDrawAbleConverter();

        if (convertedTypes != null) {
            // Each element must be a DxfConverter.EntityTypeEnum, otherwise the cast fails. Listed
            // types are switched off; null switches nothing off.
            for (Iterator iterator = convertedTypes.iterator(); iterator.hasNext();) {
                DxfConverter.EntityTypeEnum o = (DxfConverter.EntityTypeEnum) iterator.next();
                conv.setConvertedType(o, false);
            }
        }
        // minimalSize is relative to the diagonal of all entities. Example: 0.01 with a diagonal
        // of 200 gives a minimal item size of 2. Zero or less disables the filter.
        if (minimalSize > 0.0) {
            BoundingBox bbox   = dxf.getEntities().getBoundingBox();

            if (bbox.isValid()) {
                conv.setMinimalSize(minimalSize * bbox.getSize().length());
            }
        }
        conv.setSupportingLineStyle(supportingLineStyle);
        conv.setAssociatingEntities(associatingEntities);

        conv.convert(dxf);

        // Keeps the paper space result instead of the model space that DefaultFlatModel uses.
        drawAbleRoot = conv.getPaper();
    }

    /**
     * @return the drawAble root of the model
     */
    public DrawSet2D getDrawAbleRoot() {
        return drawAbleRoot;
    }

}
