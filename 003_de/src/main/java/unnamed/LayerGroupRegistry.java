/*
 * Keeps one LayerGroup per added layer source, sorted by group name, and finds groups by a name
 * made unique when they are inserted. When a grouper is supplied, each group's layers are also
 * passed through it and stored under the same name for getLayersOf. New layers are reported
 * through switchLayers, and DXF.LAYER.visibility property events are forwarded as visibility
 * notices. Most methods synchronize on this object.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LayerGroupRegistry extends AbstractLayerObserver implements PropertyChangeListener {
    private final List groups = new LinkedList();
    private final Map groupsByName = new HashMap();
    private final Map layersByGroup = new HashMap();
    private final LayerGrouper layerSelector;

    public LayerGroupRegistry(LayerSource source, LayerGrouper grouper) {
        layerSelector = grouper;
        setSource(source);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        if("DXF.LAYER.visibility".equals(event.getPropertyName())) {
            DxfLAYER layer = (DxfLAYER)event.getSource();
            // The layer that fired the event is its source, and its clash name and current
            // visibility are passed on.
            notifyVisibilityChanged(layer, layer.getClashName(), layer.getVisibility());
        }
    }

    private synchronized void setSource(LayerSource source){
        final boolean isInit;
        // Previous layers are gathered before the maps are cleared, and only for a null source;
        // they are then reported with no new set. A non-null source drops the old groups without a
        // switchLayers call for them.
        Collection allLayers = (isInit = source == null) ? this.getAllLayers() : null;
        this.groups.clear();
        this.groupsByName.clear();
        this.layersByGroup.clear();
        if(isInit) {
            this.switchLayers(allLayers, (Collection)null);
        }

        // addGroup ignores a null source, so a null argument leaves the registry empty.
        this.addGroup(source);
    }

    public final synchronized void addGroup(LayerSource group) {
        if(group != null) {
            String baseName = group.getName();
            if (groupsByName.containsKey(baseName)) {
                // append a running number until the name is unique
                int counter = 2;
                String name;
                // With Plan and Plan (2) already taken, a new Plan becomes Plan (3). The counter
                // starts at 2, so no name ever gets a (1).
                do {
                    name = baseName + " (" + counter++ + ")";
                } while (groupsByName.containsKey(name));
                baseName = name;
            }
            DxfLAYER[] layerArr = group.getLayers();
            LayerGroup layerGroup = new LayerGroup(baseName, layerArr);
            groups.add(layerGroup);
            groupsByName.put(baseName, layerGroup);
            if (layerSelector != null) {
                // This map is only filled when a grouper exists, so without one getLayersOf throws
                // for every name.
                layersByGroup.put(baseName, Collections.unmodifiableCollection(layerSelector.groupLayers(CollectionUtils.listOf(layerArr))));
            }
            // Re-sorting after each insert keeps getGroupNames and getAllLayers in name order.
            Collections.sort(groups, GROUP_ORDER);
            // Only the new layers are reported, as the new set with no previous one.
            switchLayers(null, CollectionUtils.listOf(layerArr));
        }
    }

    @Override
    public final synchronized LayerGroup getGroup(String s) {
        LayerGroup group = (LayerGroup)groupsByName.get(s);
        // Unknown names throw InternalError rather than returning null.
        if(group == null)
            throw new InternalError(String.format("Filename '%s' is not known!", new Object[]{s}));
        else
            return group;
    }

    @Override
    public final synchronized Collection getAllLayers() {
        // Builds a fresh list on each call, in group order; a layer in two groups appears twice.
        LinkedList linkedList = new LinkedList();
        for (LayerGroup group : (List<LayerGroup>) this.groups) {
            linkedList.addAll(group.getLayers());
        }

        return linkedList;
    }

    @Override
    public final void onLayerChanged(DxfLAYER layer, Visibility visibility) {
        layer.getClashName();
        layer.setVisibility(visibility);
    }

    @Override
    public final synchronized String[] getGroupNames() {
        String[] asStrings = new String[this.groups.size()];
        int fillIndex = 0;

        for (LayerGroup group : (List<LayerGroup>) this.groups) {
            asStrings[fillIndex++] = group.getName();
        }

        return asStrings;
    }

    @Override
    public final boolean isGrouped() {
        return this.layerSelector != null;
    }

    @Override
    public final Collection getLayersOf(String name) {
        Collection layers = (Collection)this.layersByGroup.get(name);
        if (layers == null) {
            throw new InternalError(String.format("Filename \'%s\' is not known!", name));
        } else {
            return layers;
        }
    }
}
