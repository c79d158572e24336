/*
 * Orders layer groups by name using the layer name comparator; it backs
 * LayerGroupSource.GROUP_ORDER.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.util.Comparator;

final class LayerGroupComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        // Anything that is not a LayerGroup fails here with ClassCastException.
        LayerGroup group1 = (LayerGroup)obj1;
        LayerGroup group2 = (LayerGroup)obj2;
        return DxfLAYER.nameComparator.compare(group1.getName(), group2.getName());
    }
}
