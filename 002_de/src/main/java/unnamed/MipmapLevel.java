package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * One level of a mipmap image: the scaled image and its color shapes.
 */
final class MipmapLevel {

    /**
     * Only used to name the debug files.
     */
    private int size;

    /**
     * factor from this level back to the original image size
     */
    final double scale;

    /**
     * The scaled-down image.
     */
    final BufferedImage image;

    /**
     * Of the current level, pairs of color and shape.
     */
    final List shapes;

    /**
     * Does this level contain partially transparent pixels?
     */
    final boolean hasPartialAlpha;

    /**
     * Average color of the visible pixels.
     */
    final Color averageColor;

    /**
     * Create a new one. This is fairly expensive
     *
     * @param size  length of the longer side of this level
     * @param scale factor from this level back to the original image size
     * @param image the scaled image of this level
     * @param shape the clip to apply to all shapes, or <code>null</code>
     */
    MipmapLevel(int size, double scale, BufferedImage image, Shape shape) {
        this.size = size;
        this.scale = scale;
        this.image = image;

        // collect all visible points per color
        Map rgb2points = new TreeMap();

        boolean hasAlpha = false;

        final int w = image.getWidth();
        final int h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int i = image.getRGB(x, y);
                // The unsigned shift yields alpha in 0..255.
                final int alpha = i >>> 24;
                if (alpha > 0) {
                    if (alpha != 255) {
                        hasAlpha = true;
                    }

                    Collection points = (Collection) rgb2points.get(i);
                    if (points == null) {
                        points = new LinkedList();
                        rgb2points.put(i, points);
                    }
                    points.add(new Point(x, y));
                }
            }
        }

        // Each round drops one more low bit per channel, alpha included, from the already reduced
        // map. At 8 bits every channel becomes 255, so the loop always ends.
        if (rgb2points.size() > 65536) {
            // too many colors: drop more and more low bits per channel
            int bits = 0;
            while (rgb2points.size() > 65536) {
                bits++;
                rgb2points = reduceColors(rgb2points, bits);
            }
        }

        // largest color groups first
        final ArrayList coloredPoints = CollectionHelper.toPairList(rgb2points);
        // The largest group comes first; MipmapImage relies on index 0 being the most frequent
        // color.
        Collections.sort(coloredPoints, MipmapImage.sizeOrder);

        LinePath clipShape = null;
        // The clip is shrunk into level pixel coordinates, e.g. scale 4 makes it a quarter.
        if (shape != null)
            clipShape = ClipState.toClip(AffineTransform.getScaleInstance(1 / scale, 1 / scale), shape);

        {
            // One tracer serves all colors of this level, so its average covers every traced
            // color.
            final OutlineTracer tracer = new OutlineTracer(clipShape, image.getWidth(), image.getHeight());
            this.shapes = (List) CollectionHelper.mapInto(new ArrayList(coloredPoints.size()),
                    coloredPoints,
                    tracer
                    );
            // Read only after all colors are mapped; reading it earlier would miss colors.
            this.averageColor = tracer.getAverageColor();
        }

        this.hasPartialAlpha = hasAlpha;

        if (MipmapImage.debugEnabled) {
            writeDebugImages();
        }
    }

    /**
     * Writes debug images.
     */
    private void writeDebugImages() {
        try {
            ImageIO.write(image, "PNG", new File(String.format("mipmap-%d-image.png", size)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        final BufferedImage debug = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = debug.createGraphics();
        for (Iterator i = shapes.iterator(); i.hasNext(); ) {
            final Pair j = (Pair) i.next();
            g.setColor((Color) j.first);
            g.fill((Shape) j.second);
        }
        g.dispose();
        try {
            ImageIO.write(debug, "PNG", new File(String.format("mipmap-%d-shapes.png", size)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges colors that match after the low bits are dropped. The input's point lists get moved
     * or extended, so rgb2points must not be used afterwards.
     */
    private static Map reduceColors(Map rgb2points, int bits) {
        // For bits = 2, max = 0xFC and rest = 0x03.
        final int max = ( (255                       ) << bits            ) & 0xFF;
        final int rest = 0xFF & ~max;
        // precalculated mapping for all 256 channel values
        final int[] buffer = new int[256];
        for (int i = 0; i < buffer.length; i++) {
            final int hiPart = i & max;
            // With bits = 2: 0 stays 0, 255 stays 255, and 128 becomes 128 + 3 / (255 / 131) =
            // 131. Rest is at least 1 here, so the divisor is never zero.
            buffer[i] = hiPart + rest / (255 / (hiPart + rest));
        }

        final Map result = new HashMap();
        for (Iterator i = rgb2points.entrySet().iterator(); i.hasNext(); ) {
            final Map.Entry j = (Map.Entry) i.next();

            final int color = buffer[((Integer) j.getKey()).intValue() >>> 24      ] << 24 | // alpha
				                buffer[((Integer) j.getKey()).intValue() >> 16 & 0xFF] << 16 | // red
				                buffer[((Integer) j.getKey()).intValue() >> 8  & 0xFF] << 8  | // green
				                buffer[((Integer) j.getKey()).intValue()       & 0xFF];        // blue

            // Colors that collapse onto one key share one point list.
            Collection target = (Collection) result.get(color);
            if (target == null) {
                // use old list
                result.put(color, j.getValue());
            } else {
                target.addAll((Collection) j.getValue());
            }
        }

        return result;
    }
}
