package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * An image kept in several sizes, each level half the size of the one before.
 * Every level is also split into one filled shape per color, which is used
 * for drawing under inverted transformations.
 */
public final class MipmapImage {

    /**
     * Sorts color groups by the number of their points, largest first.
     */
    static final Comparator sizeOrder = new ColorGroupSizeComparator();

    /**
     * Dividing a log by this gives the number of halvings for a scale, e.g. log(0.25) / LOG_HALF =
     * 2.
     */
    private static final double LOG_HALF = Math.log(0.5);

    /**
     * Shall we write debug images (mipmaps or shapes)?
     */
    static boolean debugEnabled = false;

    /**
     * The image we took the data from.
     */
    private final BufferedImage source;

    /**
     * A clip we applied to the image - or <code>null</code> if none.
     */
    private final Shape clip;

    /**
     * An outline for this image: the clip, or the image rectangle if there is no clip.
     */
    private final Shape bounds;

    /**
     * The mipmap levels, from full size downwards.
     */
    private final List levels;

    /**
     * Average color of the full size level.
     */
    private final Color averageColor;

    /**
     * gives the width vector, i.e. the image space (0, 0) to (w, 0)
     */
    private final Point3 widthVector;

    /**
     * gives the height vector from image (0, 0) to (0, h)
     */
    private final Point3 heightVector;

    /**
     * gives the vector from image origin to image (w, h).
     */
    private final Point3 diagonal;

    /**
     * Index of the largest level which may be used.
     */
    private final int minLevel;

    /**
     * Opacity, from 0 to 1.
     */
    private final float alpha;

    /**
     * Create a copy with another minimum level and opacity.
     *
     * @param other     the one to copy
     * @param minLevel  index of the largest level which may be used
     * @param alpha     the alpha value [0..1], where 1 is fully opaque.
     */
    private MipmapImage(MipmapImage other, int minLevel, float alpha) {
        this.minLevel = minLevel;
        // Clamped into [0..1], so 1.5 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.max(0, Math.min(1, alpha));

        // copy all other members.
        this.source = other.source;
        this.clip = other.clip;
        this.bounds = other.bounds;
        this.levels = other.levels;
        this.averageColor = other.averageColor;
        this.widthVector = other.widthVector;
        this.heightVector = other.heightVector;
        this.diagonal = other.diagonal;
    }

    /**
     * Create a new mipmapped image.
     *
     * @param image the source image to hold mipmaps for.
     */
    public MipmapImage(BufferedImage image) {
        this(image, null);
    }

    /**
     * Create a new mipmapped image.
     *
     * @param image     the source image to hold mipmaps for.
     * @param clip      the clip inside of which this image
     *                  is visible, or <code>null</code> if not clipped.
     */
    public MipmapImage(BufferedImage image, Shape clip) {
        this.alpha = 1f;
        this.minLevel = 0;
        this.source = image;

        this.clip = clip;

        // Every non-translucent source, opaque ones included, gets a bitmask level so pixels
        // outside the clip can stay transparent.
        final int transparency =
                image.getTransparency() == Transparency.TRANSLUCENT
                    ? Transparency.TRANSLUCENT : Transparency.BITMASK;

        if (clip == null) {
            this.bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        } else {
            this.bounds = clip;
        }

        // the longer side is halved from level to level,
        // the shorter one is scaled by the same factor and rounded up
        final boolean qtr = image.getWidth() >= image.getHeight();
        final int size = qtr ? image.getWidth() : image.getHeight();

        // Capacity is ceil(log2(size)) + 1; for size 100 that is 8, while the loop below creates 7
        // levels.
        levels = new ArrayList((int) Math.ceil(Math.log(size) / Math.log(2)) + 1);

        // Halving by shift ends after 1, e.g. 100, 50, 25, 12, 6, 3, 1; a zero-sized image gives
        // no level at all.
        for (    int s = size ;
                (s > 0) ;
                s >>= 1) {

            // target zoom level.
            final double zoom = ((double) s) / ((double) size);

            // The shorter side is rounded up, e.g. 100x30 at zoom 0.25 gives 25x8, since 7.5
            // becomes 8.
            final BufferedImage mip = Config.createImage((int) Math.ceil(qtr ? s : (zoom * image.getWidth())), (int) Math.ceil(qtr ? (zoom * image.getHeight()) : s), transparency);
            final Graphics2D gc = mip.createGraphics();

            // Scaling comes before the clip, so the clip and drawImage below both use source pixel
            // coordinates.
            gc.scale(zoom, zoom);

            gc.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            gc.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

            if (clip != null) {
                gc.setClip(clip);
            }

            gc.drawImage(source, 0, 0, Config.IMAGE_OBSERVER);
            gc.dispose();

            // Scale is the factor back to full size, e.g. zoom 0.25 gives 4.
            levels.add(new MipmapLevel(s, 1.0 / zoom, mip, clip));
        }

        if (!levels.isEmpty()) {
            // Only the full size level is changed here; smaller levels keep their traced shapes.
            // Its first shape is the most frequent color, since shapes are sorted by sizeOrder.
            MipmapLevel level = (MipmapLevel) levels.get(0);
            this.averageColor = level.averageColor;

            // without partial transparency the first shape is replaced by the whole bounds
            if (!level.hasPartialAlpha && !level.shapes.isEmpty()) {
                ((Pair) level.shapes.get(0)).second = bounds;
            }
        } else {
            // Reached only for a zero-sized image; the average is transparent black.
            this.averageColor = new Color(0, 0, 0, 0);
        }

        // These three vectors are transformed in levelFor to measure how large the image edges
        // appear.
        widthVector = new Point3Impl(image.getWidth(), 0, 0);
        heightVector = new Point3Impl(0, image.getHeight(), 0);
        diagonal = new Point3Impl(image.getWidth(), image.getHeight(), 0);
    }

    /**
     * Return the best mipmap level fit for the given matrix
     *
     * @param trafo the matrix to use
     * @return grabbed level, or <code>null</code> if no levels available.
     */
    private MipmapLevel levelFor(Transform2 trafo) {
        // Empty only for a zero-sized image.
        if (levels.isEmpty())
            return null;

        final Point3 origin = trafo.transformMatrix(Point3.ORIGIN);
        final Point3 maxX = trafo.transformMatrix(widthVector);
        final Point3 maxY = trafo.transformMatrix(heightVector);
        final Point3 maxXY = trafo.transformMatrix(diagonal);

        // largest scale of the four transformed image borders
        final double scale = Math.max(
                Math.max(maxX.vectorTo(origin).length() / source.getWidth(),
                         maxXY.vectorTo(maxY).length() / source.getWidth()),
                Math.max(maxY.vectorTo(origin).length() / source.getHeight(),
                         maxXY.vectorTo(maxX).length() / source.getHeight())
            );

        final MipmapLevel level = levelAt(scale);
        return level;
    }

    /**
     * Maps a scale to a level index, never below minLevel. Example: 0.3 gives floor(1.74) = 1, the
     * half size level, which is still at least as large as needed.
     */
    private int levelIndex(double scale) {
        if (scale > 0.5) {
            return Math.max(0, minLevel);
        }
        // scales below the smallest level use the last level
        if (scale <= Math.pow(0.5, levels.size())) {
            return (levels.size() - 1);
        }
        // Scale is above 0.5^n here, so the result stays below n = levels.size().
        return Math.max(minLevel, (int) Math.floor(Math.log(scale) / LOG_HALF));

    }

    private MipmapLevel levelAt(double scale) {
        return (MipmapLevel) levels.get(levelIndex(scale));
    }

    /**
     * Draw this image into a Java2D 2D graphics in the correct place
     * and size.
     *
     * @param gc                the graphics context to paint into
     * @param currentObjectSpace the object space of the image
     * @param clipArea          the clip to restrict the drawing to
     */
    public final void draw(Graphics2D gc, Transform2 currentObjectSpace, Shape clipArea) {

        // All transform, clip and composite changes go to this copy, which the finally block
        // disposes.
        final Graphics2D g = (Graphics2D) gc.create();

        try {
            if (currentObjectSpace.isAffine()) {
                // Shape rendering then.

                g.clip(ClipState.toClip(clipArea, currentObjectSpace));

                final MipmapLevel level = levelFor(currentObjectSpace);
                if (level == null)
                    return;

                currentObjectSpace = currentObjectSpace.multiply(de.torrino.dxf.file.b.a_2(level.scale));

                final MipmapLevel down = level;
                final List xformed = new ArrayList(down.shapes.size());
                // Only the shapes are transformed; each color stays with its shape.
                Collection shapes = CollectionHelper.mapInto(xformed, down.shapes, new TransformMapper(down, currentObjectSpace));

                for (Iterator i = shapes.iterator(); i.hasNext();) {
                    final Pair j = (Pair) i.next();
                    final Color pixelColor = (Color) j.first;

                    // Opacity is applied per color by scaling its alpha channel, e.g. alpha 200 at
                    // 0.5 becomes 100.
                    final Color color = (alpha >= 1f) ? pixelColor : new Color(pixelColor.getRed(), pixelColor.getGreen(), pixelColor.getBlue(), Math.round((float) pixelColor.getAlpha() * alpha));
                    g.setColor(color);

                    g.fill((Shape) j.second);
                }
            } else {
                // bitmap rendering.
                Pair scaled = null;
                MipmapLevel level = levelFor(currentObjectSpace);
                if (level != null) {
                    scaled = Pair.of(level.image, Double.valueOf(level.scale));
                }
                if (scaled != null) {
                    // The clip is set after the transform, so clipArea is read in image
                    // coordinates.
                    g.transform(new AffineTransform2(currentObjectSpace).toAwtTransform());
                    g.clip(clipArea);

                    if (alpha < 1f) {
                        // less opaque
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                    }

                    // The level's scale brings it back to source size, e.g. a 25 px level with
                    // scale 4 covers 100 px.
                    g.drawImage((Image) scaled.first, AffineTransform.getScaleInstance(((Double) scaled.second).doubleValue(), ((Double) scaled.second).doubleValue()), Config.IMAGE_OBSERVER);
                }
            }
        } finally {
            g.dispose();
        }
    }

    /**
     * Draw the image as bitmap, clipped.
     *
     * @param gc                the graphics context to paint into
     * @param currentObjectSpace the object space of the image
     * @param clipArea          the clip to restrict the drawing to
     */
    public final void drawScaled(Graphics2D gc, Transform currentObjectSpace, Shape clipArea) {
        Pair scaled = null;

        {
            MipmapLevel level = null;
            if (!levels.isEmpty()) {
                // Uses the longer of the two transformed unit vectors, which a translation leaves
                // unchanged.
                final double scale = Math.max(
                        currentObjectSpace.transform(Vector2.UNIT_X).length(),
                        currentObjectSpace.transform(Vector2.UNIT_Y).length()
                        );

                level = levelAt(scale);
            }

            if (level != null) {
                scaled = Pair.of(level.image, Double.valueOf(level.scale));
            }
        }

        if (scaled != null) {
            final Graphics2D g = (Graphics2D) gc.create();
            g.transform(new AffineTransform2(currentObjectSpace).toAwtTransform());
            g.clip(clipArea);
            g.drawImage((Image) scaled.first, AffineTransform.getScaleInstance(((Double) scaled.second).doubleValue(), ((Double) scaled.second).doubleValue()), Config.IMAGE_OBSERVER);
            g.dispose();
        }
    }

    /**
     * Return the outline of this image.
     *
     * @return the clip, or the image rectangle if not clipped
     */
    public final Shape getBounds() {
        return bounds;
    }

    /**
     * Access the color shapes of the full size level.
     *
     * @return pairs of color and shape
     */
    public final Iterable getShapes() {
        // Returns the live list of the full size level, with the bounds replacement done in the
        // constructor.
        if (levels.isEmpty()) {
            return Collections.EMPTY_LIST;
        } else {
            return ((MipmapLevel) levels.get(0)).shapes;
        }
    }

    /**
     * Create a copy which does not use levels larger than needed for the given size.
     *
     * @param size  the size to downscale to
     * @return a copy with specified size, or this if no smaller level applies.
     */
    public final MipmapImage downscaled(int size) {
        if (levels.isEmpty()) {
            return this;
        }

        // Size 50 on a 200 px image gives 0.25, i.e. level index 2, which is a quarter of the full
        // size.
        final double scale = (double) size / (double) Math.max(source.getWidth(), source.getHeight());
        final int index = levelIndex(scale);
        if (index == 0) {
            return this;
        } else {
            return new MipmapImage(this, index, 255f);
        }
    }

    /**
     * Create a copy with another opacity.
     *
     * @param newAlpha the alpha value to use, [0..1]
     * @return a copy with that alpha, or this if the alpha is 1 or more
     */
    public final MipmapImage withAlpha(float newAlpha) {
        // An opacity of 1 or more returns this unchanged, keeping its current opacity and minimum
        // level.
        if (newAlpha >= 1f) {
            return this;
        } else {
            return new MipmapImage(this, minLevel, newAlpha);
        }
    }

}
