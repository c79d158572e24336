/*
 * Callback for a colour change, with a flag for whether it is local.
 */
package unnamed;

import java.awt.Color;

public interface ColorChangeListener {
    void onColorChanged(Color color, boolean local);
}
