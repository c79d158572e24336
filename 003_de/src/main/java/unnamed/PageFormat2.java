/*
 * Stores a page size and four margins as whole numbers of internal units and reports them back
 * either as physical lengths or as AWT Dimension and Rectangle values. Any PageLayout can be
 * copied in; each length is rounded on the way, so a length read back can differ from the source
 * by up to half a unit.
 */
package unnamed;

import de.torrino.util.measure.PhysicalLength;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

public final class PageFormat2 implements Serializable, PageLayout {
    private PageFormat2(PhysicalLength width, PhysicalLength height, PhysicalLength leftMargin, PhysicalLength rightMargin, PhysicalLength topMargin, PhysicalLength bottomMargin) {
        this(toInternalUnits(width), toInternalUnits(height), toInternalUnits(leftMargin), toInternalUnits(rightMargin), toInternalUnits(topMargin), toInternalUnits(bottomMargin));
    }

    private PageFormat2(int width, int height, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        this.width = width;
        this.height = height;
        this.left = leftMargin;
        this.right = rightMargin;
        this.top = topMargin;
        this.bottom = bottomMargin;
    }

    /**
     * Works for any layout, including another PageFormat2; every length goes through
     * toInternalUnits.
     */
    public PageFormat2(PageLayout layout) {
        this(layout.getPageWidth(), layout.getPageHeight(), layout.getLeftMargin(), layout.getRightMargin(), layout.getTopMargin(), layout.getBottomMargin());
    }

    private static int toInternalUnits(PhysicalLength length) {
        // Rounds half up for non-negative lengths: 2.4 units gives 2, 2.5 gives 3.
        return (int)(length.getLength(PageRenderer.INTERNAL_DPI) + 0.5);
    }

    public final Dimension toDimension() {
        return new Dimension(this.width, this.height);
    }

    public final Rectangle toRectangle() {
        // Printable area inside the margins, e.g. width 1000 with left 100 and right 50 gives x
        // 100 and width 850; margins wider than the page give a negative size.
        return new Rectangle(this.left, this.top, this.width - this.left - this.right, this.height - this.top - this.bottom);
    }

    @Override
    public final PhysicalLength getPageWidth() {
        return new PhysicalLength(this.width, PageRenderer.INTERNAL_DPI);
    }

    @Override
    public final PhysicalLength getPageHeight() {
        return new PhysicalLength(this.height, PageRenderer.INTERNAL_DPI);
    }

    @Override
    public final String getName() {
        // No name is kept for this format.
        return null;
    }

    @Override
    public final PhysicalLength getLeftMargin() {
        return new PhysicalLength(this.left, PageRenderer.INTERNAL_DPI);
    }

    @Override
    public final PhysicalLength getRightMargin() {
        return new PhysicalLength(this.right, PageRenderer.INTERNAL_DPI);
    }

    @Override
    public final PhysicalLength getTopMargin() {
        return new PhysicalLength(this.top, PageRenderer.INTERNAL_DPI);
    }

    @Override
    public final PhysicalLength getBottomMargin() {
        return new PhysicalLength(this.bottom, PageRenderer.INTERNAL_DPI);
    }

    private final int width;

    private final int height;

    private int left;

    private int right;

    private int top;

    private int bottom;
}
