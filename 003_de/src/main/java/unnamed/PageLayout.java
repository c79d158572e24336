/*
 * Describes a named page: its width, its height and its four margins, each as a physical length.
 */
package unnamed;

import de.torrino.util.measure.PhysicalLength;

public interface PageLayout {
    PhysicalLength getPageWidth();
    PhysicalLength getPageHeight();
    PhysicalLength getLeftMargin();
    PhysicalLength getRightMargin();
    PhysicalLength getTopMargin();
    PhysicalLength getBottomMargin();
    String getName();
}
