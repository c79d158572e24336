package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Comparator to compare DashElement objects by dash length
 */
final class DashLengthComparator
implements Comparator {
    /**
     * Compares by dash length using {@link Double#compare double value comparison};
     *
     * @param o1 the first DashElement
     * @param o2 the second DashElement
     * @return negative if o1 has the shorter length, positive if o1 has the longer length, 0 if
     *          both have same lengths.
     */
    public final int compare(final Object o1, final Object o2) {
        // Non-DashElement arguments throw ClassCastException.
        DashElement e1 = (DashElement)o1;
        DashElement e2 = (DashElement)o2;
        // Double.compare puts NaN after every other length and -0.0 before 0.0, so sorting stays
        // consistent.
        return Double.compare(e1.dashLength, e2.dashLength);
    }
}
