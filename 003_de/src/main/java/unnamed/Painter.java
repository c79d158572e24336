/*
 * Target for shape fills or outlines and transformed image items, bracketed by begin/end.
 */
package unnamed;

import java.awt.Color;
import java.awt.Shape;

public interface Painter {
    void paintShape(Shape shape, Color color, boolean fill);

    void paintItem(MipmapImage image, Shape shape, Transform transform);

    void begin();

    void end();
}
