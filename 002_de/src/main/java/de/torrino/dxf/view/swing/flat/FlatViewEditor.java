/*
 * Holds the settings for a flat drawing view (available and preferred feature bits, plus optional
 * selection and highlight collections) and passes them to a new FlatViewer when createViewer is
 * called. The setters only store references, so a change made after a viewer has been built does
 * not reach that viewer. getFlatViewer hands back the container's current viewer as a FlatViewer,
 * or null when it is something else.
 */
package de.torrino.dxf.view.swing.flat;

import java.util.Collection;

import unnamed.AbstractDrawingView;
import unnamed.DisplaySettings;
import unnamed.LayerGroupSource;
import unnamed.RangeAdjustable;
import unnamed.ViewportController;

public final class FlatViewEditor
        extends FlatContainer
{
    /**
     * availableFeatures is a bit mask that FlatViewer tests against each tool's type code to
     * decide which tools and actions it offers. preferredFeature picks which of those tools is
     * activated first.
     */
    public FlatViewEditor(
            LayerGroupSource dw,
            DisplaySettings settings,
            boolean showFullInfo,
            long availableFeatures, long preferredFeature)
    {
        super(dw, settings, showFullInfo);
        this.flags = availableFeatures;
        this.extraFlags = preferredFeature;
        // Selection and highlight are stored as given; FlatViewer copies them only when it is
        // created. The display settings hold no selection or highlight collections, so both start unset.
        setSelection(null);
        setHighlight(null);
    }

    private Collection selection;
    private Collection highlight;
    /**
     * The constructor always overwrites this initial value with availableFeatures.
     */
    private long flags = 860921900302519L;
    private long extraFlags;

    public final void setSelection(Collection sel)
    {
        selection = sel;
    }

    public final void setHighlight(Collection high)
    {
        highlight = high;
    }

    @Override
    protected final ViewportController createViewer(
            AbstractDrawingView dropTarget,
            RangeAdjustable clashCandidates, RangeAdjustable clashCollection)
    {
        // The values current at this moment are captured, so later setSelection or setHighlight
        // calls affect only viewers created afterwards.
        return new FlatViewer(dropTarget,
                clashCandidates, clashCollection, selection, highlight,
                flags, extraFlags);
    }

    public final FlatViewer getFlatViewer()
    {
        try
        {
            // If getViewer returns null, the cast succeeds and null is returned. Any other
            // non-FlatViewer ends in the catch below.
            return (FlatViewer) getViewer();
        }
        catch (ClassCastException ignored)
        {
            return null;
        }
    }


}
