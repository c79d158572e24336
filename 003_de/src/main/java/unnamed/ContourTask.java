/*
 * Turns a map from colors to pixel points into one traced outline per color, as a task that can
 * run in the background. Too many colors are merged first, and the entries are sorted. One shared
 * tracer then maps each entry to a color and a path, clipped by the shape scaled down to image
 * pixels.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

final class ContourTask implements Callable
{
    private Map points;
    private Shape shape;
    private double scale;
    private BufferedImage image;
    private MipmapLevel owner;

    ContourTask(MipmapLevel owner, Map points, Shape shape, double scale, BufferedImage image) {
        this.owner = owner;
        this.points = points;
        this.shape = shape;
        this.scale = scale;
        this.image = image;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Object call() {
        ArrayList list;
        LinePath path;
        ArrayList contours;
        Map colorAreas = points;
        // reduce until the number of color areas is manageable
        if (colorAreas.size() > 65536) {
            // Each retry raises the factor by one and reduces the previous result again, until at
            // most 65536 areas remain.
            int factor = 0;
            do {
                factor++;
            } while ((colorAreas = MipmapLevel.reduceColors(colorAreas, factor)).size() > 65536);
        }
        Collections.sort(list = CollectionUtils.entriesToList(colorAreas), MipmapImage.SIZE_ORDER);
        // The clip is scaled by 1/scale to match the image grid; for example, scale 2 halves it.
        path = shape == null ?
                (LinePath)null :
                Areas.transformPath(AffineTransform.getScaleInstance(1.0D / scale, 1.0D / scale), shape);

        ContourTracer tracer = new ContourTracer(path, image.getWidth(), image.getHeight(), (byte) 0);
        contours = (ArrayList)CollectionUtils.addAllMapped(new ArrayList(list.size()), list, tracer);
        tracer.averageColor();
        return contours;
    }
}
