/*
 * Keeps the background colour and an AcadColor map built from it, resolves entity colours per
 * layer, and animates layer visibility changes with one ColorFader per layer. The constructor
 * copies starting values from DisplaySettings and registers seven property listeners, which send
 * later changes back through the same setters. onLayerChanged adds a fader when a visibility flip
 * is cheap enough to animate. Faders move forward only when setLastRedrawTime reports a redraw,
 * and that call removes each fader whose advance reports it has finished. While a layer has a
 * fader, getColorFor and resolve answer from the fader instead of from the colour map and the base
 * class.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractView extends LayerCanvasBase {
    /**
     * Read once when the class loads, with a default of 500. Each new instance copies it into
     * maxAnimationTime.
     */
    private static long animationDuration = Config.getLong("dxf.view.layer.animation.duration", 500);

    private AcadColor colorMap; // Color map (ACADColor)
    private Color backColor; // Background Color
    /**
     * addColorListener uses contains, which relies on equals, so the same listener is not held
     * twice.
     */
    private final List<ColorChangeListener> listeners = new LinkedList<>();

    /**
     * Starts at Integer.MAX_VALUE, so until setLastRedrawTime is called, onLayerChanged fades only
     * when maxAnimationTime exceeds about 10.7 billion.
     */
    private long lastRedrawTime = Integer.MAX_VALUE;
    /**
     * onLayerChanged uses this as the upper bound. setMaxAnimationTime raises negative values to
     * 0, and at 0 no fade can start, because skip*5 is at least 100.
     */
    long maxAnimationTime = animationDuration;

    private DisplaySettings settings;

    /**
     * getFilter returns this, and nothing in this class changes it.
     */
    private MarkState renderMode = MarkState.DEFAULT_PROVIDER;

    /**
     * Holds the seven listeners the constructor creates, in the same slot order in which they are
     * registered.
     */
    private final PropertyChangeListener[] settingListeners = new PropertyChangeListener[7];

    /**
     * Keyed by layer. An entry lives from onLayerChanged until its fader's advance returns true in
     * setLastRedrawTime.
     */
    private final Map<LayerState, ColorFader> layerOverrides = new HashMap<>();


    public AbstractView(LayerGroupSource source, DisplaySettings ds) {
        super(source);
        new Color(255, 0, 255);
        settings = ds;
        // With null settings, backColor and colorMap stay null until setBackgroundColor gets a
        // colour, and colorFor needs colorMap to be set.
        if (settings != null) {
            setBackgroundColor(settings.getBackground());
            setSkipDrawSize(settings.getSkipDrawSize());
            setSkipTextHeight(settings.getSkipTextHeight());
            setMaxAnimationTime(settings.getMaxAnimationTime());
            // The tolerance is a percentage scaled by 0.01, so 50 becomes a factor of 0.5. It is
            // applied only when isDirty is true.
            if (settings.isDirty()) {
                setLineWeightFactor(settings.getTolerance() * 0.01d);
            }
            // Each assignment expression stores the listener in its slot and passes the same
            // object to addListener.
            settings.addListener("View_BackgroundColor", settingListeners[0] = new BackgroundColorListener(this), true);
            settings.addListener("View_SkipDrawSize", settingListeners[1] = new SkipDrawSizeListener(this), true);
            settings.addListener("View_SkipTextHeight", settingListeners[2] = new SkipTextHeightListener(this), true);
            settings.addListener("View_InvertWheel", settingListeners[3] = new InvertWheelListener(this), true);
            settings.addListener("View_UsingLineWeight", settingListeners[4] = new LineWeightListener(this, settings), true);
            settings.addListener("View_ModelLineWeightFactor", settingListeners[5] = new LineWeightFactorListener(this, settings), true);
            settings.addListener("View_MaxAnimationTime", settingListeners[6] = new MaxAnimationTimeListener(this), true);
        }
    }

    @Override
    public final Color getColorFor(Color2 c, de.torrino.dxf.file.DxfLAYER layer) {
        // When no fades are running, the isEmpty check skips the map lookup.
        if (!layerOverrides.isEmpty()) {
            ColorFader fader = layerOverrides.get(layer);
            if (fader != null) {
                return fader.colorFor(c);
            }
        }
        return colorFor(c);
    }

    /**
     * Needs colorMap, which setBackgroundColor builds from the background.
     */
    public final Color colorFor(Color2 c) {
        return colorMap.toColor(c);
    }

    @Override
    public final MarkState getFilter() {
        return renderMode;
    }

    public final DisplaySettings getDisplaySettings() {
        return settings;
    }

    @Override
    public abstract Component buildComponent();

    public final void setBackgroundColor(Color c) { // Set Background Color
        // Null colours and colours equal to the current one are ignored, so the map is rebuilt and
        // listeners fire only on a real change.
        if (c != null && !c.equals(backColor)) {
            boolean bright = Config.luminance(c) > 0.5f;
            backColor = c;
            // The map is rebuilt before listeners are told, so a listener that calls colorFor
            // already gets colours for the new background.
            colorMap = AcadColor.fromColor(backColor);
            for (ColorChangeListener l : listeners) {
                l.onColorChanged(backColor, bright);
            }
            invalidateView();
        }
    }

    public final boolean isDarkBackground() {
        return (Config.luminance(backColor) > 0.5f);
    }

    @Override
    public final Color getDefaultColor() {
        return backColor;
    }

    @Override
    public final void addColorListener(ColorChangeListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    @Override
    public final void removeColorListener(ColorChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Fades only when visibility really flips and maxAnimationTime exceeds five times lastRedrawTime,
     * taken as at least 20. For example, lastRedrawTime 10 needs maxAnimationTime above 100. A running
     * fader's distance carries over, and the view is invalidated in every case.
     */
    @Override
    public final void onLayerChanged(DxfLAYER l, Visibility ls) {
        // The floor of 20 keeps fast redraws from lowering the threshold below maxAnimationTime
        // 100.
        long skip = Math.max(lastRedrawTime, 20);

        // only fade when drawing is fast enough compared to the animation time
        if ((skip * 5) < maxAnimationTime && l.getVisibility().isOn() != ls.isOn()) {
            ColorFader current = layerOverrides.get(l),
                    fader;

            if (current != null) {
                fader = new ColorFader(this, l, ls, current.getFadeDistance());
            } else {
                fader = new ColorFader(this, l, ls);
            }

            // put replaces any fader already running for this layer.
            layerOverrides.put(l, fader);
        }
        invalidateView();
        // The renderer is told only when it is an AbstractRenderer. Otherwise the layer change
        // only invalidates the view.
        if (getRenderer() instanceof AbstractRenderer) {
            ((AbstractRenderer) getRenderer()).fireLayerChanged(l, ls);
        }
    }

    public static void initialize() {
    }

    /**
     * The stored time also decides whether later layer changes fade.
     */
    public final void setLastRedrawTime(long s) {
        lastRedrawTime = s;
        if (!layerOverrides.isEmpty()) {
            // Each fader moves forward by the redraw time plus at least 5. For example, s 3 gives
            // 8 and s 40 gives 80.
            long advance = s + Math.max(5L, s);

            // Advance the faders and drop the finished ones.
            List<ColorFader> toRemove = new ArrayList<>(layerOverrides.values());
            // The loop runs over a copy of the values, so removing entries from layerOverrides
            // does not disturb the iteration.
            for (ColorFader r : toRemove) {
                // The removal uses the fader's source layer as the key, so it must match the key
                // the fader was put under.
                if (r.advance(advance)) layerOverrides.remove(r.getSourceLayer());
            }
            invalidateView();
        }
    }

    @Override
    public final Visibility resolve(LayerState ls) {
        ColorFader current = layerOverrides.get(ls);
        if (current != null) {
            // While a fade runs, the fader's style replaces the base class visibility.
            return current.style;
        }
        return super.resolve(ls);
    }

    public final void setMaxAnimationTime(long c) {
        if (c < 0) c = 0;
        maxAnimationTime = c;
    }
}
