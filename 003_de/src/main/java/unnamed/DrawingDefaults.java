/*
 * Shared constants: a bold 14 point TimesRoman font and a 50 by 50 size.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

public interface DrawingDefaults {
    Font DEFAULT_FONT = new Font("TimesRoman", Font.BOLD, 14);
    Dimension DEFAULT_SIZE = new Dimension(50, 50);
}
