/*
 * Read access to named layer groups and their layers, plus visibility resolution, change listener
 * registration and a way to push a layer's new visibility. GROUP_ORDER sorts groups by name.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

import java.util.Collection;
import java.util.Comparator;

public interface LayerGroupSource extends VisibilityResolver {
    Comparator GROUP_ORDER = new LayerGroupComparator();

    String[] getGroupNames();
    LayerGroup getGroup(String name);
    Collection getAllLayers();
    void onLayerChanged(DxfLAYER layer, Visibility visibility);
    void addListener(LayerChangeListener listener);
    void removeListener(LayerChangeListener listener);
    boolean isGrouped();
    Collection getLayersOf(String name);
}
