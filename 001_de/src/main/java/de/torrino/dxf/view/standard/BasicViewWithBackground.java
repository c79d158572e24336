/*
 * Adds a background color, palette selection and layer fade animation to the base view. Setting a
 * background decides from its weighted brightness whether the inverted palette is used, then
 * notifies background listeners and refreshes. When a layer's visibility changes and model redraws
 * are fast enough, a LayerFade is stored for that layer; getColor then blends palette colors
 * toward the background, and each finishedModelRedraw advances every fade until it reaches
 * maxLayerAnimationDuration and is dropped. While a fade exists the layer reports as visible, so a
 * fading-out layer keeps being drawn. Settings may instead come from a ViewSettingsProvider, whose
 * property changes are pushed into this view.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.view.LayerVisibilityManager;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A Basic View with support for a non-default background.
 */
public abstract class BasicViewWithBackground extends BasicView
        implements ViewWithBackground {
    public static final long DEFAULT_ANIMATION_DURATION = 500L;
    /**
     * Palette index reserved for selected entities; getColor returns selectionColor for it instead
     * of a palette entry.
     */
    public static final short SELECTION_COLOR_INDEX = (short) 256;

    private boolean isSwappingBW;
    private Color backgroundColor;
    private List backgroundColorListeners = new LinkedList();

    private Color selectionColor = new Color(255, 0, 255);

    /**
     * Milliseconds spent to redraw the whole model.
     */
    private long modelRedrawTimeMillis = Integer.MAX_VALUE;
    /**
     * Length of a fade in milliseconds. LayerFade measures its animationStep against this value,
     * and layerVisibilityChanged only starts a fade when five redraws fit into it.
     */
    long maxLayerAnimationDuration = DEFAULT_ANIMATION_DURATION;

    private ViewSettingsProvider viewSettingsProvider;
    /**
     * Holds the three listeners registered with the settings provider, in this order: background
     * color, skip draw size, skip text height.
     */
    private final PropertyChangeListener[] settingsListeners = new PropertyChangeListener[3];

    public BasicViewWithBackground(LayerVisibilityManager layerMgr, Color background) {
        super(layerMgr);
        setBackgroundColor(background);
    }

    public BasicViewWithBackground(LayerVisibilityManager layerMgr, ViewSettingsProvider viewSettingsProvider) {
        super(layerMgr);
        this.viewSettingsProvider = viewSettingsProvider;

        // Initial values are copied from the provider before the listeners are added. The
        // listeners cast the new value to Color or Double, so the provider must deliver those
        // types.
        if (viewSettingsProvider != null) {
            setBackgroundColor(viewSettingsProvider.getBackgroundColor());
            setSkipDrawSize(viewSettingsProvider.getSkipDrawSize());
            setSkipTextHeight(viewSettingsProvider.getSkipTextHeight());

            viewSettingsProvider.addPropertyChangeListener("View_BackgroundColor",
                    settingsListeners[0] = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            setBackgroundColor((Color) evt.getNewValue());
                        }
                    }, true);
            viewSettingsProvider.addPropertyChangeListener("View_SkipDrawSize",
                    settingsListeners[1] = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            setSkipDrawSize(((Double) evt.getNewValue()).doubleValue());
                        }
                    }, true);
            viewSettingsProvider.addPropertyChangeListener("View_SkipTextHeight",
                    settingsListeners[2] = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            setSkipTextHeight(((Double) evt.getNewValue()).doubleValue());
                        }
                    }, true);
        }
    }

    public Color getColor(short i, DxfLAYER layer) {
        // A layer with a running fade gets its blended color; any other layer gets the plain
        // palette color.
        if (!layerColorCaches.isEmpty()) {
            LayerFade layerFade = (LayerFade) layerColorCaches.get(layer);
            if (layerFade != null) {
                return layerFade.getBlendedColor(i);
            }
        }
        return getColor(i);
    }

    protected Color getColor(short i) {
        if (i == SELECTION_COLOR_INDEX) {
            return selectionColor;
        }
        return isSwappingBW ? INVERT_COLORS.getColor(i) : NORMAL_COLORS.getColor(i);
    }


    public ViewSettingsProvider getViewSettingsProvider() {
        return viewSettingsProvider;
    }

    public abstract Component getViewComponent();

    public void setBackgroundColor(Color backgroundColor) {
        // Null and an unchanged color are ignored, so listeners and the refresh run only on a real
        // change.
        if (backgroundColor != null && !backgroundColor.equals(this.backgroundColor)) {
            // A weighted brightness above one half selects the swapped palette. White gives 0.3 +
            // 0.53 + 0.17 = 1.0, mid grey 128 gives about 0.502 and swaps, and black gives 0 and
            // does not swap.
            isSwappingBW = (0.3 * backgroundColor.getRed() / 255.0)
                    + (0.53 * backgroundColor.getGreen() / 255.0)
                    + (0.17 * backgroundColor.getBlue() / 255.0) > 0.5;
            this.backgroundColor = backgroundColor;
            boolean v = isSwappingBW;
            Color c = backgroundColor;
            BackgroundColorListener l;
            // Each listener is called in the loop's update step, right after next() fetched it, so
            // every registered listener gets one call with the new color and flag.
            for (Iterator iter = backgroundColorListeners.iterator(); iter.hasNext(); l.backgroundColorChanged(this, c, v)) {
                l = (BackgroundColorListener) iter.next();
            }
            refreshView();
        }
    }

    public boolean isSwappingBW() {
        return isSwappingBW;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void addBackgroundColorListener(BackgroundColorListener backgroundColorListener) {
        if (!backgroundColorListeners.contains(backgroundColorListener)) {
            backgroundColorListeners.add(backgroundColorListener);
        }
    }

    public void removeBackgroundColorListener(BackgroundColorListener backgroundColorListener) {
        backgroundColorListeners.remove(backgroundColorListener);
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }


    /**
     * A layer has changed its visibility.
     */
    public void layerVisibilityChanged(LayerVisibilityManager layerMgr, DxfLAYER layer, String dxfMaterial, boolean visible) {
        // modelRedrawTimeMillis starts at Integer.MAX_VALUE, so no fade starts before the first
        // finishedModelRedraw, and times below 20 ms count as 20. With the default of 500 ms, a 30
        // ms redraw gives 150 < 500 and fades, while a 120 ms redraw gives 600 and the layer
        // switches at once.
        long timeSpent = Math.max(modelRedrawTimeMillis, 20L);
        if (timeSpent * 5 < maxLayerAnimationDuration) {         // fade in / fade out only when five model redraws fit into maxLayerAnimationDuration

            LayerFade layerColorCache;
            // A fade already running for this layer is replaced by one with the new direction that
            // keeps its animationStep, so the step count is not restarted.
            if ((layerColorCache = (LayerFade) layerColorCaches.get(layer)) != null) {
                layerColorCache = new LayerFade(layer, visible, layerColorCache.animationStep);
            } else {
                layerColorCache = new LayerFade(layer, visible);
            }
            layerColorCaches.put(layer, layerColorCache);
        }
        refreshView();
    }

    /**
     * Per-layer fade state: blend is the share of the palette color mixed with the background, and
     * blendedColors caches the mixed colors by palette index.
     */
    private final class LayerFade {
        final DxfLAYER layer;
        private final boolean visible;
        int animationStep = 0;
        private float blend;
        private Color[] blendedColors;

        public LayerFade(DxfLAYER layer, boolean visible) {
            this.layer = layer;
            this.visible = visible;
            updateBlendedColors();
        }

        public LayerFade(DxfLAYER layer, boolean visible, int animationStep) {
            this.layer = layer;
            this.visible = visible;
            this.animationStep = animationStep;
            updateBlendedColors();
        }

        void updateBlendedColors() {
            // A fade in grows blend from 0 to 1 and a fade out shrinks it from 1 to 0, with steps
            // past the duration clamped. For example, with a duration of 500 and step 125, a fade
            // in gives 0.25 and a fade out gives 0.75.
            if (visible) {
                blend = (float) (Math.min(animationStep, maxLayerAnimationDuration)) / maxLayerAnimationDuration;
            } else {
                blend = (float) (maxLayerAnimationDuration - Math.min(animationStep, maxLayerAnimationDuration)) / maxLayerAnimationDuration;
            }
            // Only indices already requested through getBlendedColor are recomputed; the rest stay
            // null and are filled lazily.
            if (blendedColors != null) {
                Color backgroundColor = getBackgroundColor();
                float blend0 = 1.0f - blend;
                for (int i = 0; i < blendedColors.length; i++) {
                    if (blendedColors[i] != null) {
                        Color color = getColor((short) i);
                        int red = (int) (color.getRed() * blend + backgroundColor.getRed() * blend0);
                        int green = (int) (color.getGreen() * blend + backgroundColor.getGreen() * blend0);
                        int blue = (int) (color.getBlue() * blend + backgroundColor.getBlue() * blend0);
                        blendedColors[i] = new Color(red, green, blue);
                    }
                }
            }
        }

        public final Color getBlendedColor(short i) {
            // Negative indices skip blending and return the palette color unchanged.
            if (i < 0) {
                return getColor(i);
            }
            // Grows the cache to length i + 1 and keeps the entries already computed.
            if (blendedColors == null || i >= blendedColors.length) {
                Color[] v = new Color[i + 1];
                if (blendedColors != null) {
                    System.arraycopy(blendedColors, 0, v, 0, blendedColors.length);
                }
                blendedColors = v;
            }
            if (blendedColors[i] == null) {
                Color color = getColor(i);
                Color backgroundColor = getBackgroundColor();
                float blend0 = 1.0f - blend;
                // Linear mix per channel: with blend 0.25, red 200 on a background red of 0 gives
                // (int) 50.
                int red = (int) (color.getRed() * blend + backgroundColor.getRed() * blend0);
                int green = (int) (color.getGreen() * blend + backgroundColor.getGreen() * blend0);
                int blue = (int) (color.getBlue() * blend + backgroundColor.getBlue() * blend0);

                blendedColors[i] = new Color(red, green, blue);
            }
            return blendedColors[i];
        }
    }

    /**
     * Maps each fading layer to its LayerFade; an empty map means no fade is running.
     */
    private Map layerColorCaches = new HashMap();

    public void startingModelRedraw(BasicViewComponentProvider viewComponentProvider) {
    }

    public void finishedModelRedraw(BasicViewComponentProvider viewComponentProvider, long redrawTimeMillis) {
        modelRedrawTimeMillis = redrawTimeMillis;

        if (!layerColorCaches.isEmpty()) {
            // Each redraw advances fades by the redraw time plus at least 5 ms more. A 30 ms
            // redraw adds 60, so a 500 ms fade ends after 9 redraws, at 540.
            long step = modelRedrawTimeMillis + Math.max(5L, modelRedrawTimeMillis);
            // Iterates over a copy of the values so that finished fades can be removed from the
            // map inside the loop.
            List v = new ArrayList(layerColorCaches.values());
            for (Iterator iterator = v.iterator(); iterator.hasNext();) {
                LayerFade layerColorCache = (LayerFade) iterator.next();
                layerColorCache.animationStep += step;
                boolean remove;
                if (remove = (layerColorCache.animationStep >= maxLayerAnimationDuration)) {
                    // end the layer blender
                } else {
                    layerColorCache.updateBlendedColors();
                }
                if (remove) {
                    layerColorCaches.remove(layerColorCache.layer);
                }
            }
            // Another refresh is requested whenever fades were present, which drives the next step
            // of the animation.
            refreshView();
        }
    }


    public boolean getLayerVisibility(DxfLAYER layer) {
        // A layer with a fade entry reports visible even when the manager says hidden, so a
        // fading-out layer is still drawn until its entry is removed.
        return !layerColorCaches.isEmpty() && layerColorCaches.containsKey(layer) ? true : super.getLayerVisibility(layer);    // always visible as long as a fade is in progress
    }


    public Component getDecoratedViewComponent() {
        return getViewComponent();
    }

    public long getMaxLayerAnimationDuration() {
        return maxLayerAnimationDuration;
    }

    public void setMaxLayerAnimationDuration(long maxLayerAnimationDuration) {
        this.maxLayerAnimationDuration = maxLayerAnimationDuration;
    }


}
