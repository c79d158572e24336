package unnamed;

import java.awt.RenderingHints;

/**
 * A rendering hint key together with its fast and its quality value.
 */
final class HintPreset {
    /**
     * fastValue also stands in when the graphics object has no value for this key.
     */
    final RenderingHints.Key key;

    final Object fastValue;

    final Object qualityValue;

    public HintPreset(RenderingHints.Key key, Object fastValue, Object qualityValue) {
        this.key = key;
        this.fastValue = fastValue;
        this.qualityValue = qualityValue;
    }
}
