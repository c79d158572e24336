package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.EntityContainer2;
import de.torrino.dxf.file.LayerStatistics;
import de.torrino.dxf.model.standard.spatial.LayoutSet;
import de.torrino.dxf.model.standard.spatial.LengthCollector;
import de.torrino.dxf.model.standard.spatial.TransformingRenderer;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.ColorStyle;
import unnamed.DocumentSpace;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.Transform2;

/**
 * Statistics entry for one loaded model.
 */
public final class ModelEntry {
    private final String name;
    private final Collection blocks;
    private final Collection styles;
    private final LayerStatistics lineStats;
    private final Double maxLineLength;
    private final LayoutSet model;

    /**
     * Block and style collections and layer statistics are gathered once from the file. Bounds
     * and entity counts are read from the model on each call.
     */
    public ModelEntry(DxfFile file, LayoutSet model) {
        this.name = file.getFileName();

        new ArrayList(file.getBlocks());
        EntityContainer2 all = file.getEntities().getAllContainer();
        all.setRecursive(false);
        all.collect(file, false);

        all = file.getEntities().getBlockContainer();
        all.setRecursive(false);
        this.blocks = all.collect(file, false);

        all = file.getEntities().getStyleContainer();
        all.setRecursive(false);
        this.styles = all.collect(file, false);

        // Layer statistics are gathered only when "stats.layer" is set. Otherwise the field is
        // null, and getLineStats returns null.
        if (CombinedPanel2.showLayerStats) {
            this.lineStats = new LayerStatistics();
            lineStats.collect(file);
        } else {
            this.lineStats = null;
        }

        // Negative infinity marks a length that was not measured. It becomes null below.
        double len = Double.NEGATIVE_INFINITY;
        if (CombinedPanel2.showLineLength) {
            DocumentSpace space = model.getMainSpace();
            if (space != null) {
                Bounds bounds = space.getPalette();
                if (bounds.isValid()) {
                    // The argument scales with the drawing: an extents size of 2000 gives 0.002.
                    LengthCollector heightStyle = new LengthCollector(bounds.getSize() * 1e-6);
                    de.torrino.dxf.model.standard.spatial.SpatialNode resolver = (de.torrino.dxf.model.standard.spatial.SpatialNode)space.getResolver();
                    resolver.render(ColorStyle.BLACK_VISIBLE_STYLE,
                            new TransformingRenderer(heightStyle, Transform2.IDENTITY),
                            new EntityAttributes(model.getAttributes()));
                    len = heightStyle.getLength();
                }
            }
        }
        // Null when line length display is off, when there is no main space, or when its extents
        // are invalid.
        this.maxLineLength = Double.isInfinite(len)
                                             ? null
                                             : new Double(len);

        this.model = model;
    }

    public final String getName() {
        return name;
    }

    public final String getDisplayName() {
        return CombinedPanel2.baseName(name);
    }

    public final Collection getBlocks() {
        return blocks;
    }

    public final Collection getStyles() {
        return styles;
    }

    public final LayerStatistics getLineStats() {
        return lineStats;
    }

    /**
     * Returns Bounds.EMPTY rather than null when the space is missing.
     */
    public final Bounds getExtents() {
        DocumentSpace space = model.getMainSpace();
        return space != null
               ? space.getPalette()
               : Bounds.EMPTY;
    }

    public final Bounds getAltExtents() {
        DocumentSpace space = model.getAltSpace();
        return space != null
               ? space.getPalette()
               : Bounds.EMPTY;
    }

    /**
     * Zero when the space is missing.
     */
    public final int getEntityCount() {
        DocumentSpace space = model.getMainSpace();
        return space != null
               ? space.getIndex()
               : 0;
    }

    public final int getAltEntityCount() {
        DocumentSpace space = model.getAltSpace();
        return space != null
               ? space.getIndex()
               : 0;
    }

    public final Double getLineLength() {
        return maxLineLength;
    }
}
