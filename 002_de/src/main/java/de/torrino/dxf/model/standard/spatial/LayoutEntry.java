package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.BlockRecord;
import de.torrino.dxf.file.PlotSettings;

/**
 * A LayoutEntry is a named entry linking a layer node with
 * an optional block record and plot settings.
 *
 */
public final class LayoutEntry {

    // our name
    private final String name;
    private final SpatialNode layer;    // the associated layer
    private final BlockRecord format;    // the associated block record (or null)
    private final PlotSettings settings;

    /**
     * Values are stored as given, without null checks.
     */
    public LayoutEntry(
            final String name,
            final SpatialNode layer,
            final BlockRecord format,
            final PlotSettings settings) {
        this.name = name;
        this.layer = layer;
        this.format = format;
        this.settings = settings;
    }

    /**
     * Block record and plot settings are null here, so callers of getFormat and getSettings must
     * handle null.
     */
    public LayoutEntry(
            final String name,
            final SpatialNode layer) {
        this(name, layer, null, null);
    }

    public final String getName() {
        return name;
    }

    public final SpatialNode getLayer() {
        return layer;
    }

    public final BlockRecord getFormat() {
        return format;
    }

    public final PlotSettings getSettings() {
        return settings;
    }

}
