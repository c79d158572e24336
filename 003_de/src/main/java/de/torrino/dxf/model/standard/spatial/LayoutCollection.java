package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.DrawingSpace;
import unnamed.LayerIndex;
import unnamed.SpaceType;

/**
 * Main implementation for layouts.
 * This is a model specification for spatial layouts that uses
 * the model- and paper-space entities as well as layouts, viewports and views.
 */
public class LayoutCollection extends LayerIndex implements StyleSet {

    /** all layouts */
    private Collection layouts = Collections.emptyList();

    /** the only model style instance */
    private DrawingSpace modelSpace;

    /** the only paper style instance */
    private DrawingSpace paperSpace;

    /** current layout */
    private DrawingSpace activeLayout;


    /**
     * The basic constructor requires a file and a flag.
     */
    public LayoutCollection(final DxfFile binding, final boolean flattening) {
        super(binding, flattening);
    }

    /**
     * Each entry becomes a ClosedPathEntity of the given space type inside a ViewWrapper2D.
     * Entries are appended in iteration order.
     */
    private void addLayouts(final SpaceType viewType, final Collection entities, final NamedEntry activeEntry) {
        for (final Iterator e = entities.iterator(); e.hasNext();) {
            final NamedEntry layout =
                ((NamedEntry) e.next());
            final ClosedPathEntity clip =
                    new ClosedPathEntity(layout.getName(),
                        this,
                        layout.getEntity(),
                        viewType,
                        layout.getMetadata(),
                        layout.getOptions());
            final ViewWrapper2D current = new ViewWrapper2D(clip);
            layouts.add(current);
            // This is an identity comparison, so only the exact entry object from getActiveLayout
            // matches. If no entry matches, activeLayout keeps its previous value.
            if (layout == activeEntry) {
                activeLayout = current;
            }
        }
    }

    /** initializes spaces and layouts from the given converter */
    protected final void initialize(final SpatialEntityConverter converter) {
        final SpatialHandler modelEntity = converter.getResult();
        // Missing contents become SpatialHandler.EMPTY, so both spaces always wrap a non-null
        // entity.
        modelSpace =
            new ViewWrapper2D(new ClosedPathEntity("Model",
                this,
                (modelEntity == null) ? SpatialHandler.EMPTY : modelEntity,
                SpaceType.MODEL, null, null));
        final SpatialHandler layoutEntity = converter.getPaperSpaceLayout();
        paperSpace =
            new OpenPathEntity("Paper",
                this,
                (layoutEntity == null) ? SpatialHandler.EMPTY : layoutEntity,
                SpaceType.PAPER, null);
        // This replaces the immutable Collections.emptyList(), which would throw on add. It must
        // come before addLayouts.
        layouts = new LinkedList();

        // The call order fixes the order of getStyles: layouts, named layouts, viewports, then
        // views. The active entry can be found in any of the four.
        addLayouts(SpaceType.LAYOUT, converter.getLayouts(),
            converter.getActiveLayout());
        addLayouts(SpaceType.PAPER, converter.getNamedLayouts(),
            converter.getActiveLayout());
        addLayouts(SpaceType.VPORT, converter.getViewports(),
            converter.getActiveLayout());
        addLayouts(SpaceType.VIEW, converter.getViews(),
            converter.getActiveLayout());
    }


    /**
     * Returns the only model style instance.
     * This entity is created while initializing the collection.
     * @return style for model space
     */
    @Override
    public final DrawingSpace getPrimaryStyle() {
        return modelSpace;
    }

    /**
     * Returns the only paper style instance.
     * This entity is created while initializing the collection.
     * @return style for paper space
     */
    @Override
    public final DrawingSpace getSecondaryStyle() {
        return paperSpace;
    }

    /**
     * Returns the different layout instances available.
     * @return styles for layouts
     */
    @Override
    public final DrawingSpace[] getStyles() {
        // Before initialize this returns an empty array.
        return (DrawingSpace[]) layouts.toArray(
            new DrawingSpace[layouts.size()]);
    }

    /**
     * Returns the currently active layout.
     * @return style for active layout
     */
    @Override
    public final DrawingSpace getFallbackStyle() {
        // This is null until initialize runs, and stays null if no entry matched the active
        // layout.
        return activeLayout;
    }

}
