/*
 * Hands out Java 3D appearances for DXF entities, grouped per layer. A static table holds one
 * template appearance per palette color. restart builds one Visibility per layer-table entry, and
 * each Visibility lazily clones templates, or one unique-color appearance, and attaches its own
 * RenderingAttributes, so hiding a layer hides everything it handed out. restart must run before
 * getAppearance, because the layer map is null until then and is rebuilt for each file.
 */
package de.torrino.dxf.model.java3d;

import de.torrino.dxf.file.ColorPalette;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.CaseInsensitiveMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.RenderingAttributes;
import javax.vecmath.Color3f;

public class BasicAppearanceProvider
        implements AppearanceProvider
{
    /**
     * Template appearances indexed by palette color; slot 0 is never filled, so lookups must
     * redirect index 0.
     */
    private static final Appearance[] colorAppearances = new Appearance[256];

    static
    {
        for (int i = 1; i < colorAppearances.length; ++i)
        {
            // Each palette entry is read as a packed 0xRRGGBB integer and split into 0..1 floats;
            // for example 0xFF8000 gives red 1.0, green 128/255 ≈ 0.502 and blue 0.
            float red   = ((ColorPalette.defaultPalette.map(i) >> 16) & 0xff) / 255.0f;
            float green = ((ColorPalette.defaultPalette.map(i) >> 8) & 0xff) / 255.0f;
            float blue  = (ColorPalette.defaultPalette.map(i) & 0xff) / 255.0f;
            colorAppearances[i] = Utilities.createStandardAppearance(new Color3f(red, green, blue));
        }
        // Only the color-7 template gets these capabilities; index 7 is the slot swapBlackAndWhite
        // later edits in per-layer clones.
        colorAppearances[7].setCapability(1);
        colorAppearances[7].setCapability(9);
        colorAppearances[7].setCapability(14);
        colorAppearances[7].setCapability(15);
    }

    private Color3f uniqueColor = null;
    private Appearance uniqueAppearance = null;
    /**
     * When true, hidden layers yield null instead of an appearance.
     */
    private boolean discardingInvisbleLayers = false;
    /**
     * Layer name to Visibility; null until the first restart.
     */
    private HashMap layerVisibilities;

    /**
     * One layer's appearance cache; every appearance it returns shares one RenderingAttributes
     * instance, so setVisible changes all of them at once.
     */
    public class Visibility
            implements LayerVisibility
    {
        public Visibility(boolean visible)
        {
            this.owner = BasicAppearanceProvider.this;
            appearances = new Appearance[colorAppearances.length];
            renderingAttributes = new RenderingAttributes();
            renderingAttributes.setIgnoreVertexColors(true);
            renderingAttributes.setVisible(visible);
            renderingAttributes.setCapability(5);
            renderingAttributes.setCapability(6);
        }

        public Appearance getAppearance(int colorIndex)
        {
            // Checked on every call, so the result depends on the layer's visibility at lookup
            // time.
            if(owner.discardingInvisbleLayers && !renderingAttributes.getVisible())
                return null;
            // Out-of-range indices, including 0 whose template slot is null, fall back to 7; for
            // example 256 and -1 both give the color-7 appearance.
            if(colorIndex <= 0 || colorIndex >= 256)
                colorIndex = 7;
            Appearance result;
            if((result = appearances[colorIndex]) == null)
            {
                // With a unique color set, all indices of a layer share one copy of the unique
                // appearance instead of a clone per color.
                if(owner.uniqueAppearance != null)
                    result = uniqueLayerAppearance != null ? uniqueLayerAppearance
                            : (uniqueLayerAppearance = (Appearance)owner.uniqueAppearance.cloneNodeComponent(true));
                else
                    result = (Appearance)colorAppearances[colorIndex].cloneNodeComponent(true);
                // Attaching the layer's shared attributes is what ties the clone to this layer's
                // visibility.
                result.setRenderingAttributes(renderingAttributes);
                appearances[colorIndex] = result;
            }
            return result;
        }

        public boolean isVisible()
        {
            return renderingAttributes.getVisible();
        }

        public void setVisible(boolean visible)
        {
            renderingAttributes.setVisible(visible);
        }

        public void swapBlackAndWhite(boolean visibleBackground)
        {
            Appearance toBeEdited;
            // Nothing to do if color 7 was never requested for this layer, or if it is the layer's
            // copy of the unique appearance, whose color must stay.
            if((toBeEdited = appearances[7]) == null || toBeEdited == uniqueLayerAppearance)
                return;
            // The temporary appearance only lends its material and coloring: true gives black,
            // false gives white.
            Appearance temp = Utilities.createStandardAppearance(visibleBackground ? new Color3f(0, 0, 0) : new Color3f(1, 1, 1));
            toBeEdited.setMaterial(temp.getMaterial());
            toBeEdited.setColoringAttributes(temp.getColoringAttributes());
        }

        /**
         * Builds a new list of the filled slots; the unique-color copy appears once per slot that
         * holds it.
         */
        public Collection getAppearances()
        {
            List result = new LinkedList();
            for(int i = 0; i < appearances.length; ++i)
                if(appearances[i] != null)
                    result.add(appearances[i]);
            return result;
        }

        private Appearance[] appearances;
        /**
         * Per-layer clone of the provider's unique appearance, shared by all of this layer's color
         * slots.
         */
        private Appearance uniqueLayerAppearance;
        private RenderingAttributes renderingAttributes;
        private BasicAppearanceProvider owner;
    }

    public BasicAppearanceProvider()
    {
        this(false);
    }

    public BasicAppearanceProvider(boolean discardingInvisbleLayers)
    {
        this.discardingInvisbleLayers = discardingInvisbleLayers;
    }

    /**
     * Drops all per-layer caches and creates one Visibility per layer-table entry with that
     * layer's own visibility; a repeated layer name keeps only the last entry.
     */
    public void restart(DxfFile file)
    {
        layerVisibilities = new HashMap();
        // Rebuilds the unique appearance from the stored color, or clears it when none is set, so
        // each file starts with a new one.
        setUniqueColor(getUniqueColor());
        for(Iterator iterator = file.getTables().getLayerTable().getEntries().iterator(); iterator.hasNext();)
        {
            DxfLAYER layer = (DxfLAYER)iterator.next();
            layerVisibilities.put(layer.getName(), new Visibility(layer.getVisibility().isVisible()));
        }

    }

    public Appearance getAppearance(DxfEntity entity, short colorIndex, DxfLAYER layerTableEntry)
    {
        // Lookup is by layer name only; the entity argument is not consulted.
        Visibility visibility = (Visibility)layerVisibilities.get(layerTableEntry.getName());
        return visibility.getAppearance(colorIndex);
    }

    public void setUniqueColor(Color3f uniqueColor)
    {
        if(uniqueColor != null)
        {
            // Copied so later changes to the caller's object do not alter this provider;
            // getUniqueColor returns a copy too.
            this.uniqueColor = new Color3f(uniqueColor);
            uniqueAppearance = Utilities.createStandardAppearance(uniqueColor);
        } else
        {
            this.uniqueColor = null;
            uniqueAppearance = null;
        }
    }

    public Color3f getUniqueColor()
    {
        return uniqueColor != null ? new Color3f(uniqueColor) : null;
    }

    public Map getLayerVisibilityMap()
    {
        // The read-only view wraps the current map; once restart replaces that map, an earlier
        // view still shows the old layers.
        return Collections.unmodifiableMap(layerVisibilities);
    }

    public boolean isDiscardingInvisbleLayers()
    {
        return discardingInvisbleLayers;
    }

    public void setDiscardingInvisbleLayers(boolean discardingInvisbleLayers)
    {
        this.discardingInvisbleLayers = discardingInvisbleLayers;
    }

    public Set getAppearances()
    {
        // A set removes duplicates, e.g. the unique appearance shared by all color indices of a
        // layer appears once.
        Set result = new HashSet();
        for(Iterator iterator = layerVisibilities.values().iterator(); iterator.hasNext();)
            result.addAll(((Visibility)iterator.next()).getAppearances());

        return result;
    }
}
