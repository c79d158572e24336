/*
 * Turns an image item into shape painting: each colored region it supplies is transformed and
 * filled through paintShape; begin and end do nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;

public abstract class AbstractPainter implements Painter {
    @Override
    public final void paintItem(MipmapImage generator, Shape pixels, Transform matrix) {
        // Built once before the loop; each region is intersected into its own copy, so this clip
        // stays intact for the next region.
        Area area = (pixels != null) ? new Area(pixels) : null;
        for (final Pair pair : (Iterable<Pair>) generator.getPixelSets()) {
            final Pair set;
            Shape shape = (Shape)(set = pair).value;
            if (area != null) {
                final Area area2;
                (area2 = new Area(shape)).intersect(area);
                shape = area2;
            }
            this.paintShape(Areas.newPath(shape, generator.flip(matrix)), (Color)set.key, true);
        }
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
    }
}
