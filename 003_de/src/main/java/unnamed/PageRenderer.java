/*
 * Base for renderers that fit a box of a given aspect ratio into a page's printable rectangle,
 * optionally turned a quarter turn, and keep the resulting AffineTransform and content size for
 * subclasses. The subclass's render runs through renderOnce, which skips it after one completed
 * run; finalize calls renderOnce too.
 */
package unnamed;

import de.torrino.util.measure.LengthUnit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public abstract class PageRenderer extends AbstractPainter {
    public static final LengthUnit INTERNAL_DPI;
    public static final LengthUnit POSTSCRIPT_DOTS;

    /**
     * mirrorVertically is the width-to-height ratio, inverted when mirrorHorizontally asks for the
     * turned layout; height and width are alignment codes where 0 centers, 1 pushes to the far end
     * and any other value keeps offset 0.
     */
    protected PageRenderer(PageLayout layout, boolean mirrorHorizontally, double mirrorVertically, int width, int height) {
        this.format = new PageFormat2(layout);
        double ratioValue;
        if (mirrorHorizontally) {
            ratioValue = 1.0 / mirrorVertically;
        } else {
            ratioValue = mirrorVertically;
        }
        final double ratio = ratioValue;
        Rectangle rectangle = PostscriptGraphics.toRectangle(layout);
        int offsetX = 0;
        int offsetY = 0;
        int imageWidth;
        int imageHeight;
        // Example: printable 800x1000 and ratio 2 give 0.8 < 2, so the box is 800x400 and height
        // code 0 yields offsetY 300.
        if ((double) rectangle.width / rectangle.height < ratio) {
            imageWidth = rectangle.width;
            imageHeight = (int)(rectangle.width / ratio);
            switch (height) {
                case 0: {
                    offsetY = 0 + (rectangle.height - imageHeight) / 2;
                    break;
                }
                case 1: {
                    offsetY = 0 + (rectangle.height - imageHeight);
                    break;
                }
            }
        }
        else {
            imageWidth = (int)(rectangle.height * ratio);
            imageHeight = rectangle.height;
            switch (width) {
                case 0: {
                    offsetX = 0 + (rectangle.width - imageWidth) / 2;
                    break;
                }
                case 1: {
                    offsetX = 0 + (rectangle.width - imageWidth);
                    break;
                }
            }
        }
        this.transform = new AffineTransform();
        // With the final translate, a point (x, y) lands at (offsetX + y, offsetY + imageHeight -
        // x), so turned content fills the fitted box; page width and height swap to match.
        if (mirrorHorizontally) {
            this.transform.translate(offsetX - offsetY, 0.0);
            this.transform.rotate(-1.5707963267948966);
            this.transform.translate(-imageHeight - offsetY - offsetX, 0.0);
            this.pageWidth = imageHeight;
            this.pageHeight = imageWidth;
        }
        else {
            this.pageWidth = imageWidth;
            this.pageHeight = imageHeight;
        }
        this.transform.translate(offsetX, offsetY);
    }

    protected final PageFormat2 getFormat() {
        return this.format;
    }

    public final AffineTransform getTransform() {
        return this.transform;
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
    }

    @Override
    public void finalize() {
        this.renderOnce();
    }

    public final double getPageWidth() {
        return this.pageWidth;
    }

    public final double getPageHeight() {
        return this.pageHeight;
    }

    protected abstract void render();

    public final void renderOnce() {
        if (this.done) {
            return;
        }
        this.render();
        // Set only after render returns, so a render that throws is tried again on the next call.
        this.done = true;
    }

    private final PageFormat2 format;

    private final AffineTransform transform;

    private final double pageWidth;

    private final double pageHeight;

    private boolean done;

    static {
        // One internal unit is 1/1200 inch and one Postscript dot 1/72 inch.
        INTERNAL_DPI = new LengthUnit(LengthUnit.INCH.times(8.333333333333334E-4), "internal DPI", "DPI");
        POSTSCRIPT_DOTS = new LengthUnit(LengthUnit.INCH.times(0.013888888888888888), "Postscript dots", "dots");
    }
}
