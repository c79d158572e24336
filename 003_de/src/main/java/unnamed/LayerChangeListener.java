/*
 * Callbacks for one layer's visibility change and for a change to a source's groups.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;

public interface LayerChangeListener {
    void onLayerChanged(DxfLAYER layer, Visibility visibility);
    void onGroupsChanged(LayerGroupSource source);
}
