/*
 * Exposes a single layer source as one root group and lets callers read and set layer visibility
 * by clash name. setSource rebuilds the root group and a name lookup map, keeping only referenced
 * layers. It reports the old and new layer sets through switchLayers. With no source, lookups give
 * Visibility.OffFrozen or empty results, and setLayerState does nothing.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LayerStateModel extends AbstractLayerObserver {
    private Map layersByName;
    private LayerGroup rootGroup;
    private final boolean onlyVisible;

    public LayerStateModel(LayerSource source) {
        this(source, true);
    }

    private LayerStateModel(LayerSource layerSource, boolean onlyVisibleFlag) {
        // onlyVisible is always true, so setSource always filters out unreferenced layers.
        onlyVisible = true;
        setSource(layerSource);
    }

    public final synchronized void setSource(LayerSource source) {
        // Taken before rootGroup is replaced, so switchLayers can be given the previous set.
        Collection allLayers = rootGroup != null ? rootGroup.getLayers() : null;
        Collection activeLayers;
        if (source == null) {
            rootGroup = null;
            layersByName = null;
            activeLayers = null;
        } else {
            DxfLAYER[] layerArr = source.getLayers();
            List list = new LinkedList();
            layersByName = new HashMap();

            // Walking backwards means that when two layers share one clash name, the earlier one
            // in the array is put last and wins in the map.
            for (int i = layerArr.length - 1; i >= 0; --i) {
                DxfLAYER layer = layerArr[i];
                if (!onlyVisible || layer.isReferenced()) {
                    list.add(layer);
                    layersByName.put(layer.getClashName(), layer);
                }
            }

            Collections.sort(list, DxfLAYER.plotOrderComparator);
            rootGroup = new LayerGroup(source.getName(), list);
            activeLayers = rootGroup.getLayers();
        }

        // Either set may be null: null previous when no source was set before, null new when the
        // source is being cleared.
        this.switchLayers(allLayers, activeLayers);
    }

    public final synchronized Visibility getLayerState(String layerName) {
        if (layersByName != null) {
            DxfLAYER layer = (DxfLAYER) layersByName.get(layerName);
            if (layer != null) {
                return resolve(layer);
            }
        }

        // Unknown names and a missing source both read as OffFrozen.
        return Visibility.OffFrozen;
    }

    public final synchronized void setLayerState(String layerName, Visibility visibility) {
        // Without a source, or for an unknown name, the call is silently ignored.
        if (layersByName == null) {
            return;
        }

        DxfLAYER layer = (DxfLAYER) layersByName.get(layerName);
        if (layer != null) {
            layer.setVisibility(visibility);
        }
    }

    public final synchronized String[] getLayerNames() {
        if (rootGroup == null) {
            return new String[0];
        }
        String[] layerNames = new String[rootGroup.getLayers().size()];
        int index = 0;
        // Names come out in the root group's plot order.
        for (DxfLAYER dxfLayer : (Collection<DxfLAYER>) rootGroup.getLayers()) {
            layerNames[index++] = dxfLayer.getClashName();
        }

        return layerNames;
    }

    private synchronized Collection currentLayers() {
        return rootGroup != null ? rootGroup.getLayers() : Collections.emptyList();
    }

    @Override
    public final Collection getAllLayers() {
        return currentLayers();
    }

    @Override
    public final void onLayerChanged(DxfLAYER layer, Visibility visibility) {
        layer.getClashName();
        layer.setVisibility(visibility);
    }

    @Override
    public final String[] getGroupNames() {
        return rootGroup != null ? new String[]{rootGroup.getName()} : new String[0];
    }

    /**
     * The name is ignored: the root group comes back, or null when no source is set.
     */
    @Override
    public final LayerGroup getGroup(String s) {
        return rootGroup;
    }

    @Override
    public final boolean isGrouped() {
        return false;
    }

    @Override
    public final Collection getLayersOf(String s) {
        return Collections.emptyList();
    }
}
