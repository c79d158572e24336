/*
 * Holds a page's size and four margins as whole numbers of AbstractGraphics2D.internalDpi units,
 * built by rounding the lengths of any PageLayout. It gives them back as PhysicalLength values, as
 * a Dimension, or as the printable Rectangle left inside the margins.
 */
package unnamed;

import de.torrino.util.measure.PhysicalLength;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

public final class PageLayout2 implements Serializable, PageLayout {
    private final int width;
    private final int height;
    private int left;

    /**
     * Each length is rounded on its own, so the stored margins and size can differ from the source
     * by up to half a unit each.
     */
    private PageLayout2(PhysicalLength width, PhysicalLength height, PhysicalLength left, PhysicalLength right, PhysicalLength top, PhysicalLength bottom) {
        this(toPixels(width), toPixels(height), toPixels(left), toPixels(right), toPixels(top), toPixels(bottom));
    }

    /**
     * The argument order is width, height, left, right, top, bottom, which is not Rectangle's x, y
     * order.
     */
    private PageLayout2(int width, int height, int left, int right, int top, int bottom) {
        this.width = width;
        this.height = height;
        int bottomValue = bottom;
        int topValue = top;
        int rightValue = right;
        int leftValue = left;
        PageLayout2 self = this;
        self.left = leftValue;
        self.right = rightValue;
        self.top = topValue;
        self.bottom = bottomValue;
    }

    private int right;
    private int top;
    private int bottom;

    public PageLayout2(PageLayout layout) {
        this(layout.getPageWidth(), layout.getPageHeight(), layout.getLeftMargin(), layout.getRightMargin(), layout.getTopMargin(), layout.getBottomMargin());
    }

    /**
     * Adding 0.5 and then truncating rounds non-negative lengths half up: 10.5 becomes 11 and
     * 10.49 becomes 10. Negative lengths truncate toward zero, so -0.7 becomes 0.
     */
    private static int toPixels(PhysicalLength length) {
        return (int)(length.getLength(AbstractGraphics2D.internalDpi) + 0.5D);
    }

    public final Dimension getSize() {
        return new Dimension(this.width, this.height);
    }

    /**
     * Example: a width of 1000 with a left margin of 50 and a right margin of 70 gives x 50 and
     * width 880. The height is found the same way.
     */
    public final Rectangle getBounds() {
        return new Rectangle(this.left, this.top, this.width - this.left - this.right, this.height - this.top - this.bottom);
    }

    /**
     * Returns the rounded stored value, so passing a layout through this class can lose fractions
     * of a unit.
     */
    public final PhysicalLength getPageWidth() {
        return new PhysicalLength(this.width, AbstractGraphics2D.internalDpi);
    }

    public final PhysicalLength getPageHeight() {
        return new PhysicalLength(this.height, AbstractGraphics2D.internalDpi);
    }

    public final PhysicalLength getLeftMargin() {
        return new PhysicalLength(this.left, AbstractGraphics2D.internalDpi);
    }

    public final PhysicalLength getRightMargin() {
        return new PhysicalLength(this.right, AbstractGraphics2D.internalDpi);
    }

    public final PhysicalLength getTopMargin() {
        return new PhysicalLength(this.top, AbstractGraphics2D.internalDpi);
    }

    public final PhysicalLength getBottomMargin() {
        return new PhysicalLength(this.bottom, AbstractGraphics2D.internalDpi);
    }

    /**
     * This layout carries no name.
     */
    public final String getName() {
        return null;
    }
}
