/*
 * Holds the figures shown for one loaded drawing: its file name, entity-type counts for model
 * space and paper space, optional per-layer statistics and an optional measured line length. All
 * of these are computed once in the constructor. Extents and entity counts are read from the
 * layout collection on each call instead, giving Bounds.EMPTY or zero when a space is absent. The
 * optional parts follow the stats.layer and stats.linelen settings read by CombinedPanel2.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.LayerStatisticsCollector;
import de.torrino.dxf.file.TypeCounter;
import de.torrino.dxf.model.standard.spatial.LayoutCollection;
import de.torrino.dxf.model.standard.spatial.LengthMeasurer;
import de.torrino.dxf.model.standard.spatial.ScratchTransformingVisitor;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.DrawingSpace;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.Bounds;
import unnamed.Transform2;

/**
 * Statistics entry for one loaded model.
 */
public final class ModelEntry {
    private final String name;
    /**
     * Summarized type counts of the file's model-space entities.
     */
    private final Collection blocks;
    /**
     * Summarized type counts of the file's paper-space entities.
     */
    private final Collection styles;
    /**
     * Null unless layer statistics are switched on.
     */
    private final LayerStatisticsCollector lineStats;
    /**
     * Null when length measuring is off or no length could be measured.
     */
    private final Double maxLineLength;
    private final LayoutCollection model;

    /**
     * Block and style collections and layer statistics are gathered once from the file. Bounds
     * and entity counts are read from the model on each call.
     */
    public ModelEntry(DxfFile file, LayoutCollection model) {
        this.name = file.getFileName();

        new ArrayList(file.getSortedObjects());
        TypeCounter.summarize(ModelSummary.count(file.getEntities().getForwardEntities()), false);

        this.blocks = TypeCounter.summarize(ModelSummary.count(file.getEntities().getModelSpaceEntities()), false);

        this.styles = TypeCounter.summarize(ModelSummary.count(file.getEntities().getPaperSpaceEntities()), false);

        if (CombinedPanel2.showLayerStats) {
            this.lineStats = new LayerStatisticsCollector();
            lineStats.visit(file);
        } else {
            this.lineStats = null;
        }

        // Negative infinity marks "not measured"; it remains when the setting is off, the primary
        // space is missing or its bounds are invalid.
        double len = Double.NEGATIVE_INFINITY;
        if (CombinedPanel2.showLineLength) {
            DrawingSpace space = model.getPrimaryStyle();
            if (space != null) {
                Bounds bounds = space.getMinPoint();
                if (bounds.isValid()) {
                    // The measurer's value scales with the drawing: a bounds size whose length is
                    // 2000 gives 2000 * 1e-6 = 0.002.
                    LengthMeasurer heightStyle = new LengthMeasurer(bounds.getSize().length() * 1e-6);
                    // Renders the primary space with the black thawed style through a visitor
                    // using the identity transform, so the measurer receives the geometry
                    // untransformed.
                    SpatialHandler resolver = (SpatialHandler)space.getDrawState();
                    resolver.renderEntity(LayerStyle2.BLACK_THAWED_STYLE,
                            new ScratchTransformingVisitor(heightStyle, Transform2.IDENTITY),
                            new LayerStyle(model.getCurrentLayer()));
                    len = heightStyle.getLength();
                }
            }
        }
        // Any infinite value, not only the starting marker, becomes null, so callers get either a
        // finite length or null.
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

    public final LayerStatisticsCollector getLineStats() {
        return lineStats;
    }

    /**
     * Returns Bounds.EMPTY rather than null when the space is missing.
     */
    public final Bounds getExtents() {
        DrawingSpace space = model.getPrimaryStyle();
        return space != null
               ? space.getMinPoint()
               : Bounds.EMPTY;
    }

    public final Bounds getAltExtents() {
        DrawingSpace space = model.getSecondaryStyle();
        return space != null
               ? space.getMinPoint()
               : Bounds.EMPTY;
    }

    public final int getEntityCount() {
        DrawingSpace space = model.getPrimaryStyle();
        // The space's index value is reported as its entity count; an absent space gives zero.
        return space != null
               ? space.getIndex()
               : 0;
    }

    public final int getAltEntityCount() {
        DrawingSpace space = model.getSecondaryStyle();
        return space != null
               ? space.getIndex()
               : 0;
    }

    public final Double getLineLength() {
        return maxLineLength;
    }
}
