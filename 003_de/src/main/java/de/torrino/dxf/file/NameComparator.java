/*
 * Orders PlotSettingsSource values by getName in String natural order, which is case-sensitive.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class NameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        final PlotSettingsSource v1 = (PlotSettingsSource) o1;
        final PlotSettingsSource v2 = (PlotSettingsSource) o2;
        return v1.getName().compareTo(v2.getName());
    }
}
