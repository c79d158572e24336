package unnamed;

import java.awt.Color;

/**
 * Implements a mapping of colors that uses either white or black
 * to the best contrast.
 */
final class ContrastColorStrategy implements ColorStrategy {
    @Override
    public final StyleContext2 transform(StyleContext2 source) {
        Color color=source.getDefaultColor();
        // A colour with brightness below 0.5 gets white. Exactly 0.5 and above gets black.
        return new FixedColorStyle(source, Config.brightness(color)<0.5?
                Color.white:Color.black);
    }
}
