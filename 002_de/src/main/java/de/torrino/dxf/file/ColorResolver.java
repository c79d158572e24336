package de.torrino.dxf.file;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

/**
 * Utility class for resolving color values.
 *
 */
public final class ColorResolver {
    static {
        new PhysicalLength(0.01, LengthUnit.MILLIMETER);
    }

    /**
     * Resolves a color value:<ul>
     * <li><code>-3</code> resolves to <code>0</code></li>
     * <li><code>-2</code> resolves to the inherited value</li>
     * <li><code>-1</code> resolves to the value of the layer chosen from the two given layers</li>
     * <li>all other values are used directly</li>
     * </ul>
     * Negative results are returned as <code>0</code>.
     * @param color color value to resolve
     * @param inherited inherited color value
     * @param layer the first layer
     * @param otherLayer the second layer
     * @return the resolved color value
     */
    public static short resolve(final short color, final short inherited,
                                final DxfLAYER layer,
                                final DxfLAYER otherLayer) {
        final short col;
        // Negative inputs are codes: -3 yields 0 at once, -2 inherits, and -1 takes the value from
        // the chosen layer.
        switch (color) {
            case -3:
                return 0;
            case -2:
                col = inherited;
                break;
            case -1:
                col = DxfLAYER.choose(layer, otherLayer).getLineWeight();
                break;
            default:
                col = color;
                break;
        }
        // Any other negative result, including one that was inherited or came from the layer, is
        // clamped to 0.
        return (short)((col >= 0) ? col : 0);
    }

}
