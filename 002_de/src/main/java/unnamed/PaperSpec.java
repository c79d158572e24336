package unnamed;

import de.torrino.util.measure.PhysicalLength;

/**
 * Interface for all things (paper sizes) that can provide dimensions.
 */
public interface PaperSpec {

    /**
     * Retrieves the paper width.
     *
     * @return  The paper width
     */
    PhysicalLength getWidth();

    /**
     * Retrieves the paper height.
     *
     * @return  The paper height
     */
    PhysicalLength getHeight();

    /**
     * Retrieves the top margin.
     *
     * @return  The top margin
     */
    PhysicalLength getTopMargin();

    /**
     * Retrieves the bottom margin.
     *
     * @return  The bottom margin
     */
    PhysicalLength getBottomMargin();

    /**
     * Retrieves the left margin.
     *
     * @return  The left margin
     */
    PhysicalLength getLeftMargin();

    /**
     * Retrieves the right margin.
     *
     * @return  The right margin
     */
    PhysicalLength getRightMargin();

    /** Returns the name of the paper size, possibly used in a simple UI. */
    String getName();
}
// eof
