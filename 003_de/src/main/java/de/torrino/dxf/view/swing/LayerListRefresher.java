/*
 * Runnable that rebuilds the layer list of a LayerListPanel2 on the event thread. It saves the
 * current selections, gathers entity types from every top-level entity, refills the list in sorted
 * order, reselects the remembered types and then notifies the listeners with the new states.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.EntityType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.CollectionUtils;
import unnamed.EntityStyle;
import unnamed.Pair;
import unnamed.SwatchModel;

final class LayerListRefresher implements Runnable
{
    private LayerListPanel2 panel;

    LayerListRefresher(LayerListPanel2 panel)
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        SwatchModel model = panel.source;
        if (model == null)
        {
            return;
        }

        // Must run before the list is cleared, or selections made since the last refresh would be
        // lost.
        panel.selectionStates.putAll(panel.getLayerStates());
        Set currentLayers = new TreeSet();
        Iterable root = model.getDrawingView().getEntities();
        for (Object aRoot : root)
        {
            Pair pair = (Pair) aRoot;
            // A fresh set for each top-level entity, so a block referenced from two top-level
            // entities is scanned under each of them.
            LayerListPanel2.collectLayers(currentLayers, (EntityStyle) pair.value, new HashSet());
        }

        panel.listModel.clear();
        int counter = 0;
        Set selectedIndices = new TreeSet();
        for (Object currentLayer : currentLayers)
        {
            EntityType layer = (EntityType) currentLayer;
            panel.listModel.addElement(layer);

            final Boolean isSelected = (Boolean) panel.selectionStates.get(layer);
            // The reference comparison holds because getLayerStates autoboxes primitive booleans,
            // and boxing true yields Boolean.TRUE. Types never seen before get null and stay
            // unselected.
            if (isSelected == Boolean.TRUE)
            {
                selectedIndices.add(Integer.valueOf(counter));
            }
            counter++;
        }
        panel.layerList.setSelectedIndices(CollectionUtils.toIntArray(selectedIndices));

        if (!panel.listeners.isEmpty())
        {
            // All listeners share one read-only snapshot, taken after reselection.
            Map copy = Collections.unmodifiableMap(panel.getLayerStates());
            for (Object listener : panel.listeners)
            {
                LayerStateListener listener1 = (LayerStateListener) listener;
                listener1.statesChanged(copy);
            }
        }
    }
}
