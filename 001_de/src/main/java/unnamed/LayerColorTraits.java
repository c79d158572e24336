/*
 * Resolves drawing colors for view elements. A color set for a layer by name overrides everything;
 * otherwise the color index is looked up in one of two palettes, chosen from the background's
 * weighted brightness. Layer lookup and visibility both go through the shared
 * SimpleLayerVisibilityManager, so setLayerColor and getLayerColor only work with names that
 * manager knows.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.view.BasicViewTraits;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewWithBackground;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class LayerColorTraits extends BasicViewTraits
{
    /**
     * Per-layer override colors keyed by the DxfLAYER object; layers without an entry fall back to
     * a palette.
     */
    private final Map layerColors = new HashMap();
    private final SimpleLayerVisibilityManager layerVisibility;

    private static final Color DEFAULT_COLOR = Color.black;

    private boolean darkBackground = false;

    public LayerColorTraits(SimpleLayerVisibilityManager layerVisibility)
    {
        this.layerVisibility = layerVisibility;
    }

    public final void setBackground(Color background)
    {
        if ( background == null )
            background = DEFAULT_COLOR;

        // The weights sum to 1.0, so the result lies between 0 and 1; black, which is also used
        // for a null background, gives 0.
        final double luminance = 0.3 * (double) background.getRed() / 255.
                + 0.53 * (double) background.getGreen() / 255.
                + 0.17 * (double) background.getBlue() / 255.;

        darkBackground = luminance > 0.5;
    }

    public final Color getColor(short colorIndex, DxfLAYER layer)
    {
        Color layerColor = (Color) layerColors.get(layer);
        if ( layerColor == null )
        {
            if ( darkBackground )
                return ViewWithBackground.INVERT_COLORS.getColor(colorIndex);
            return ViewWithBackground.NORMAL_COLORS.getColor(colorIndex);
        }
        else
            return layerColor;
    }

    public final boolean getLayerVisibility(DxfLAYER layer)
    {
        return layerVisibility.getLayerVisibility(layer);
    }

    /**
     * Returns false and stores nothing when the name matches no layer; a null color removes the
     * override instead of storing it.
     */
    public final boolean setLayerColor(String layerName, Color color)
    {
        DxfLAYER layer = layerVisibility.getLayer(layerName);

        if ( layer == null )
            return false;

        if ( color == null )
            layerColors.remove(layer);
        else
            layerColors.put(layer, color);

        return true;
    }

    public final Color getLayerColor(String layerName)
    {
        DxfLAYER layer = layerVisibility.getLayer(layerName);
        if ( layer != null )
            return (Color) layerColors.get(layer);

        return null;
    }
}
