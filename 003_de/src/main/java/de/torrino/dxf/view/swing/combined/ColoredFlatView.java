package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.flat.FlatEditor;

import java.util.Collection;

import unnamed.AbstractDrawingView;
import unnamed.DisplaySettings;
import unnamed.LayerGroupSource;
import unnamed.RangeAdjustable;
import unnamed.ViewportController;

/**
 * A combined view whose viewer is a flat editor with the given tools and items, as FlatDataEditor
 * offers it for the plain flat view.
 */
public final class ColoredFlatView extends CombinedView {

    private Collection primaryItems;

    private Collection secondaryItems;

    private final long enabledMask;
    private final long defaultMask;

    public ColoredFlatView(LayerGroupSource source, DisplaySettings settings, boolean fancyGui,
                           long flags, long activeTool) {
        super(source, settings, fancyGui);
        enabledMask = flags;
        defaultMask = activeTool;
    }

    /**
     * Only stored here: FlatEditor copies the items when createViewer runs.
     */
    public final void setPrimaryItems(final Collection items) {
        this.primaryItems = items;
    }

    public final void setSecondaryItems(final Collection items) {
        this.secondaryItems = items;
    }

    @Override
    protected final ViewportController createViewer(final AbstractDrawingView view,
                                                    final RangeAdjustable hRange, final RangeAdjustable vRange) {
        return new FlatEditor(view, hRange, vRange, primaryItems, secondaryItems,
            enabledMask, defaultMask);
    }
}
