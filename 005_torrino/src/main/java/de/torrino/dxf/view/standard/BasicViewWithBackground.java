/*
 * Adds a background colour, black/white palette swapping, a selection colour and fade animations
 * for layers that are shown or hidden. Setting the background picks the palette by luminance,
 * informs background listeners and refreshes. A layer visibility change can create an
 * AnimatedLayerInfo entry. While entries exist, getColor(index, layer) returns colours blended
 * between foreground and background by the entry's alpha. Each finishedModelRedraw advances every
 * entry by the draw time, drops finished ones and refreshes again. A ViewSettingsProvider, when
 * given, supplies the initial settings and pushes later changes through property listeners.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.DrawAbleSelector;
import de.torrino.dxf.view.LayerVisibilityManager;
import unnamed.Config;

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

public abstract class BasicViewWithBackground extends BasicView implements ViewWithBackground {
    /**
     * Expressed in the same unit as the draw durations passed to finishedModelRedraw.
     */
    public static final long DEFAULT_ANIMATION_DURATION = 500;

    /**
     * A fade starts only if at least this many frames of the last draw time fit into the maximum
     * animation duration.
     */
    private static final long MIN_LAYER_ANIMATION_FRAMES = 5;

    /**
     * True when the background luminance is above 0.5. In that case the INVERT_COLORS palette is
     * used.
     */
    private boolean swapBW;
    private Color backgroundColor;
    private List backgroundColorListeners = new LinkedList();
    private Color selectionColor = new Color(0xff00ff);

    /**
     * Starts huge so that no fade begins before the first finished redraw: 5 * Integer.MAX_VALUE,
     * computed as a long, far exceeds 500.
     */
    private long lastDrawDuration = Integer.MAX_VALUE;
    private long maxLayerAnimationDuration = DEFAULT_ANIMATION_DURATION;

    private ViewSettingsProvider viewSettingsProvider;

    /**
     * DUMMY replaces null so that getSelector never returns null.
     */
    private DrawAbleSelector selector = DrawAbleSelector.DUMMY;
    /**
     * A null bgColor is ignored by setBackgroundColor, so backgroundColor stays null.
     */
    public BasicViewWithBackground(LayerVisibilityManager mgr, Color bgColor) {
        super(mgr);
        setBackgroundColor(bgColor);
    }

    /**
     * Copies the provider's current background and skip settings, then registers one listener per
     * property to follow later changes.
     */
    public BasicViewWithBackground(LayerVisibilityManager mgr, ViewSettingsProvider settingsProvider) {
        super(mgr);
        viewSettingsProvider = settingsProvider;
        if (settingsProvider != null) {
            setBackgroundColor(settingsProvider.getBackgroundColor());
            setSkipDrawSize(settingsProvider.getSkipDrawSize());
            setSkipTextHeight(settingsProvider.getSkipTextHeight());
            // references is non-null here because field initialisers run before the constructor
            // body, even though the field is declared last.
            settingsProvider.addPropertyChangeListener("View_BackgroundColor", references[0] = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    setBackgroundColor((Color)evt.getNewValue());
                }
            }, true);
            // The new value must be a Number; any other type fails with ClassCastException.
            settingsProvider.addPropertyChangeListener("View_SkipDrawSize", references[1] = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    setSkipDrawSize(((Number)evt.getNewValue()).doubleValue());
                }
            }, true);
            settingsProvider.addPropertyChangeListener("View_SkipTextHeight", references[2] = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    setSkipTextHeight(((Number)evt.getNewValue()).doubleValue());
                }
            }, true);
            settingsProvider.addPropertyChangeListener("View_InvertWheel", references[3] = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    getModelController().setWheelDirectionMode((Boolean)evt.getNewValue());
                }
            }, true);
        }
    }

    /**
     * Layers that are fading get their per-layer blended colours. The isEmpty check skips the map
     * lookup in the usual case with no animation.
     */
    public Color getColor(short index, DxfLAYER layer) {
        if (!animatedLayerMap.isEmpty()) {
            AnimatedLayerInfo info = (AnimatedLayerInfo)animatedLayerMap.get(layer);
            if (info != null) {
                return info.getColor(index);
            }
        }
        return getColor(index);
    }

    /**
     * Otherwise swapBW picks the palette, so a light background takes its colours from
     * INVERT_COLORS.
     */
    protected Color getColor(short index) {
        // index 256 marks selected entities
        return (index == 256) ? selectionColor : (swapBW) ? INVERT_COLORS.getColor(index) : NORMAL_COLORS.getColor(index);
    }

    public DrawAbleSelector getSelector() {
        return selector;
    }

    public void setSelector(DrawAbleSelector selector) {
        this.selector = selector == null ? DrawAbleSelector.DUMMY : selector;
    }

    public ViewSettingsProvider getViewSettingsProvider() {
        return viewSettingsProvider;
    }

    public abstract Component getViewComponent();

    /**
     * A null or unchanged colour does nothing. Listeners are told before refreshView, so painters
     * such as the coordinate system can adapt their colours before the repaint.
     */
    public void setBackgroundColor(Color bgColor) {
        if ((bgColor != null) && !bgColor.equals(backgroundColor)) {
            swapBW = Config.luminance(bgColor) > 0.5f;
            backgroundColor = bgColor;
            informBackgroundColorListeners(bgColor, swapBW);
            refreshView();
        }
    }

    public boolean isSwappingBW() {
        return swapBW;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void addBackgroundColorListener(BackgroundColorListener l) {
        if (!backgroundColorListeners.contains(l)) {
            backgroundColorListeners.add(l);
        }
    }

    public void removeBackgroundColorListener(BackgroundColorListener l) {
        backgroundColorListeners.remove(l);
    }

    private void informBackgroundColorListeners(Color bgColor, boolean bwSwap) {
        for (Iterator iter = backgroundColorListeners.iterator(); iter.hasNext();) {
            ((BackgroundColorListener)iter.next()).backgroundColorChanged(this, bgColor, bwSwap);
        }
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    /**
     * Stored as given; no refresh is triggered.
     */
    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    /**
     * Replaces the plain listener notification with refreshView, possibly preceded by a fade. The
     * frame time is floored at 20. For example, a last draw of 60 gives 5 * 60 = 300 < 500, so the
     * layer fades. A draw of 120 gives 600, so the layer just switches.
     */
    public void layerVisibilityChanged(LayerVisibilityManager mgr, DxfLAYER layer, String layerName, boolean isVisible) {
        long frameDuration = Math.max(lastDrawDuration, 20);
        if (MIN_LAYER_ANIMATION_FRAMES * frameDuration < maxLayerAnimationDuration) {
            addAnimationLayer(layer, isVisible);
        }
        refreshView();
    }

    /**
     * Fade state for one layer. visibility is the target: true fades in and false fades out.
     * colors lazily caches the blended colour for each colour index.
     */
    private class AnimatedLayerInfo {
        private final DxfLAYER layer;
        private final boolean visibility;
        private int accumulatedDuration = 0;
        private float alpha;
        private Color[] colors;

        public AnimatedLayerInfo(DxfLAYER anyLayer, boolean visible) {
            layer = anyLayer;
            visibility = visible;
            calculateAlpha();
        }

        public AnimatedLayerInfo(DxfLAYER anyLayer, boolean visible, int duration) {
            layer = anyLayer;
            visibility = visible;
            accumulatedDuration = duration;
            calculateAlpha();
        }

        /**
         * A fade-in uses alpha = accumulated/max and a fade-out uses (max − accumulated)/max. With
         * max 500 and 200 accumulated, that gives 0.4 and 0.6. Only colours already cached are
         * recomputed, as fg * alpha + bg * (1 − alpha); for example, a red of 255 over 0 at alpha
         * 0.4 gives 102.
         */
        private void calculateAlpha() {
            if (visibility) {
                alpha = (float) Math.min(accumulatedDuration, maxLayerAnimationDuration) / maxLayerAnimationDuration;
            } else {
                alpha = (float) (maxLayerAnimationDuration - Math.min(accumulatedDuration, maxLayerAnimationDuration)) / maxLayerAnimationDuration;
            }
            if (colors != null) {
                Color bgColor = getBackgroundColor();
                float bgFaktor = 1 - alpha;
                for (int c = 0; c < colors.length; ++c) {
                    if (colors[c] != null) {
                        Color fgColor = BasicViewWithBackground.this.getColor((short) c);
                        colors[c] = new Color((int) (fgColor.getRed() * alpha + bgColor.getRed() * bgFaktor),
                                              (int) (fgColor.getGreen() * alpha + bgColor.getGreen() * bgFaktor),
                                              (int) (fgColor.getBlue()* alpha + bgColor.getBlue() * bgFaktor));
                    }
                }
            }
        }

        public int getAccumulatedDuration() {
            return accumulatedDuration;
        }

        /**
         * The compound assignment narrows the long sum to int. Once the maximum is reached it
         * returns true without recomputing, and the caller removes the entry.
         */
        public boolean nextStep(long lastDuration) {
            accumulatedDuration += lastDuration;
            if (accumulatedDuration >= maxLayerAnimationDuration) {
                return true;
            } else {
                calculateAlpha();
                return false;
            }
        }

        /**
         * Negative indices bypass the cache and return the unblended colour. The array grows to
         * max(min(256, 2(index+1)), index+1). For example, index 10 gives 22 slots and index 300
         * gives 301, and old entries are copied over.
         */
        public Color getColor(short index) {
            if (index < 0) {
                return BasicViewWithBackground.this.getColor(index);
            }
            if ((colors == null) || (index >= colors.length)) {
                Color[] newColors = new Color[Math.max(Math.min(256, 2 * (index + 1)), index + 1)];
                if (colors != null) {
                    System.arraycopy(colors, 0, newColors, 0, colors.length);
                }
                colors = newColors;
            }
            // Each entry is blended once with the current alpha; later calls to calculateAlpha
            // keep it up to date.
            if (colors[index] == null) {
                Color fgColor = BasicViewWithBackground.this.getColor(index);
                Color bgColor = getBackgroundColor();
                float bgFaktor = 1 - alpha;
                colors[index] = new Color((int) (fgColor.getRed() * alpha + bgColor.getRed() * bgFaktor),
                                          (int) (fgColor.getGreen() * alpha + bgColor.getGreen() * bgFaktor),
                                          (int) (fgColor.getBlue() * alpha + bgColor.getBlue() * bgFaktor));
            }
            return colors[index];
        }

        public DxfLAYER getLayer() {
            return layer;
        }
    }

    /**
     * Keyed by layer. A layer with an entry counts as visible in getLayerVisibility for as long as
     * it fades.
     */
    private Map animatedLayerMap = new HashMap();

    /**
     * A layer toggled again mid-fade keeps its accumulated time but starts with an empty colour
     * cache. With max 500, a fade-in at 200 (alpha 0.4) becomes a fade-out at alpha 0.6.
     */
    private void addAnimationLayer(DxfLAYER layer, boolean visible) {
        AnimatedLayerInfo info = (AnimatedLayerInfo)animatedLayerMap.get(layer);
        if (info != null) {
            info = new AnimatedLayerInfo(layer, visible, info.getAccumulatedDuration());
        } else {
            info = new AnimatedLayerInfo(layer, visible);
        }
        animatedLayerMap.put(layer, info);
    }

    public void startingModelRedraw(BasicViewComponentProvider modelDrawArea) {
    }

    /**
     * The raw draw time is stored for the next start decision. Each step then adds drawDuration +
     * max(5, drawDuration); for example, a draw of 40 gives steps of 80, so a fade ends after 7
     * steps (480 < 500 ≤ 560).
     */
    public void finishedModelRedraw(BasicViewComponentProvider modelDrawArea, long drawDurationMS) {
        lastDrawDuration = drawDurationMS;
        if (!animatedLayerMap.isEmpty()) {
            drawDurationMS += Math.max(MIN_LAYER_ANIMATION_FRAMES, drawDurationMS);
            // Iterates over a copy of the values so that removing finished entries from the map is
            // allowed during the loop.
            for (Iterator iter = new ArrayList(animatedLayerMap.values()).iterator(); iter.hasNext();) {
                AnimatedLayerInfo info = (AnimatedLayerInfo)iter.next();
                if (info.nextStep(drawDurationMS)) {
                    animatedLayerMap.remove(info.getLayer());
                }
            }
            // Also runs when the last entry was just removed, so the final, unblended state gets
            // drawn.
            refreshView();
        }
    }

    /**
     * A fading-out layer still reports visible so that it keeps being drawn with blended colours
     * until its entry is gone.
     */
    public boolean getLayerVisibility(DxfLAYER anyLayer) {
        return animatedLayerMap.containsKey(anyLayer) || super.getLayerVisibility(anyLayer);
    }

    public long getMaxLayerAnimationDuration() {
        return maxLayerAnimationDuration;
    }

    public void setMaxLayerAnimationDuration(long maxLayerAnimationDuration) {
        this.maxLayerAnimationDuration = maxLayerAnimationDuration;
    }

    /**
     * Keeps strong references to the four settings listeners created in the constructor.
     */
    private final PropertyChangeListener references[] = new PropertyChangeListener[4];
}
