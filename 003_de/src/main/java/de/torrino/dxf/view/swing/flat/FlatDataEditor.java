package de.torrino.dxf.view.swing.flat;

import java.util.Collection;

import unnamed.AbstractDrawingView;
import unnamed.DisplaySettings;
import unnamed.LayerGroupSource;
import unnamed.RangeAdjustable;
import unnamed.ViewportController;

/**
 * The component container of the viewer.
 */
public final class FlatDataEditor
    extends FlatContainer {

    private Collection layers;

    private Collection selection;

    /**
     * The constructor always replaces this value with flags.
     */
    private long enabledMask = 860921900302519L;
    private long defaultMask;

    public FlatDataEditor(LayerGroupSource source, DisplaySettings settings, boolean fancyGui,
                          long flags, long activeTool) {
        super(source, settings, fancyGui);
        enabledMask = flags;
        defaultMask = activeTool;
        // These are only stored here. FlatEditor copies them when createViewer runs, so later
        // calls do not reach an existing editor.
        // The display settings hold no layer or selection collections, so both start unset.
        setLayers(null);
        setSelection(null);
    }

    public final void setLayers(final Collection layers) {
        this.layers = layers;
    }

    public final void setSelection(final Collection selection) {
        this.selection = selection;
    }

    @Override
    protected final ViewportController createViewer(final AbstractDrawingView view,
                                              final RangeAdjustable hRange, final RangeAdjustable vRange) {
        return new FlatEditor(view, hRange, vRange, layers, selection,
            enabledMask, defaultMask);
    }

    /**
     * Returns the editor viewport.
     */
    public final FlatEditor getEditor() {
        // Returns null when the viewer is not a FlatEditor.
        try {
            return (FlatEditor)getViewer();
        } catch (ClassCastException ex) {
            return null;
        }
    }
}
