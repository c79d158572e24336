package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

/**
 * An object of this class changes some hints to the
 * quality they should have when they are applied.
 */
public final class HintSwitch implements HintApplier {
    /**
     * Only these five keys are checked by captureDifferences. Each entry pairs a key with the
     * value treated as "fast" and the value switched to for quality.
     */
    private static final HintPreset[] presets = new HintPreset[]{
        new HintPreset(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_SPEED,
            RenderingHints.VALUE_RENDER_QUALITY),
        new HintPreset(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF,
            RenderingHints.VALUE_ANTIALIAS_ON),
        new HintPreset(
            RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_NORMALIZE,
            RenderingHints.VALUE_STROKE_PURE),
        new HintPreset(
            RenderingHints.KEY_ALPHA_INTERPOLATION,
            RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED,
            RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY),
        new HintPreset(
            RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_SPEED,
            RenderingHints.VALUE_COLOR_RENDER_QUALITY)
    };

    /**
     * Holds the values found before switching, for exactly the keys in modifiedHints, so revert
     * touches nothing that apply left alone.
     */
    private final Map originalHints;
    private final Map modifiedHints;

    private HintSwitch(Map originals, Map modifications) {
        this.originalHints = new HashMap(originals);
        this.modifiedHints = new HashMap(modifications);
    }

    /**
     * Checks the standard list of hints against the graphics object,
     * and returns a HintApplier which switches each hint which is
     * not currently set to its quality value to that value.
     * An unset hint is treated as being in "draw fast" mode.
     *
     * @param graphics the graphics object to test
     * @return a HintApplier "in quality mode", or {@link #NONE}
     */
    public static HintApplier captureDifferences(Graphics2D graphics) {
        Map originals = new HashMap();
        Map modifications = new HashMap();
        for (HintPreset preset : presets) {
            Object renderingHint = graphics.getRenderingHint(preset.key);
            // An unset hint counts as fast, so revert later sets the fast value explicitly instead
            // of leaving the key unset.
            if (renderingHint == null) {
                renderingHint = preset.fastValue;
            }
            // Keys already at their quality value go into neither map, so apply and revert never
            // change them.
            if (!preset.qualityValue.equals(renderingHint)) {
                originals.put(preset.key, renderingHint);
                modifications.put(preset.key, preset.qualityValue);
            }
        }
        // Both maps always get the same keys, so this only holds when all five hints were already
        // at quality. The shared NONE is returned then.
        if (modifications.isEmpty() || originals.isEmpty()) {
            return NONE;
        }
        return new HintSwitch(originals, modifications);
    }

    /**
     * Change the given graphics object to "quality mode".
     *
     * @param graphics the object to change to "quality mode"
     */
    @Override
    public final void apply(Graphics2D graphics) {
        // addRenderingHints merges, so hints not in the map keep their current values.
        graphics.addRenderingHints(modifiedHints);
    }

    /**
     * Change the given graphics object from a "quality mode" to
     * the original mode.
     *
     * @param graphics the object to change back to its original mode
     */
    @Override
    public final void revert(Graphics2D graphics) {
        graphics.addRenderingHints(originalHints);
    }
}
