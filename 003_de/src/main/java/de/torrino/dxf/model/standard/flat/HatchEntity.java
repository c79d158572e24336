package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.EntityType;

import java.util.Collection;

import unnamed.DrawOptions;
import unnamed.EntityCopier;
import unnamed.LayerIndex;

/**
 * Holds a flat model converted from a DXF file.
 */
public final class HatchEntity extends LayerIndex implements FlatDrawable {

    /**
     * Flat model.
     */
    private final FlatVisitable flatModel;

    public HatchEntity(final DxfFile file, Collection entityTypesNotToDraw, boolean usingLinestyles, boolean pickingEnabled) {
        this(file, entityTypesNotToDraw, usingLinestyles, pickingEnabled, 0D, 0D);
    }

    private HatchEntity(final DxfFile file, Collection entityTypesNotToDraw, boolean usingLinestyles, boolean pickingEnabled, final double dx, final double dy) {
        this(file,
                entityTypesNotToDraw,
                new DrawOptions(usingLinestyles, false, false, pickingEnabled, 0D, 0D,
                        DxfHATCH.MAX_HATCH_LINES, 16,
                        DrawOptions.createViewsByDefault, DrawOptions.createVportsByDefault));
    }

    private HatchEntity(final DxfFile file, Collection entityTypesNotToDraw, final DrawOptions options) {
        // Enabling is taken from the options before any conversion runs.
        super(file, options.isEnabled());
        final FlatConverter conv = new FlatConverter();
        // A null collection disables nothing; each element must be an EntityType or a
        // ClassCastException follows.
        if (entityTypesNotToDraw != null) {
            for (Object o : entityTypesNotToDraw) {
                conv.setFlag((EntityType) o, false);
            }
        }
        // Options, copier and file are all configured before build() reads them.
        conv.addSettingsListener(options);
        conv.setEntityStyler(new EntityCopier(options));
        conv.visit(file);
        flatModel = conv.getModelGroup();
        // The built model is kept in flatModel; the converter is reset only after building.
        conv.getBlockCache().clear();
        conv.getBlockCache();
    }

    /**
     * Returns a flat model that is used for paint operations.
     * @return a flat model
     */
    @Override
    public final FlatVisitable getFlatModel() {
        return flatModel;
    }
}
