/*
 * A fixed colour style whose computeLength is negative infinity for any input and whose
 * Draw.Image.OnlyFallback property always reads true.
 */
package unnamed;

import java.awt.Color;

public final class FallbackImageOptions extends FixedColorStyle {
    public FallbackImageOptions(StyleContext2 context, Color color) {
        super(context, color);
    }

    @Override
    public final double computeLength(short s) {
        return Double.NEGATIVE_INFINITY;
    }

    @Override
    public final Object getPropertyOrDefault(String key, Object defaultValue) {
        // Other keys go to the parent, along with the caller's default.
        return "Draw.Image.OnlyFallback".equals(key) ? true : super.getPropertyOrDefault(key, defaultValue);
    }
}
