/*
 * Multi-select list of the entity types found in the current swatch model's drawing, which
 * remembers selection states across refreshes. A swatch notification schedules a
 * LayerListRefresher on the event thread; the refresher rescans the entities, rebuilds the list,
 * restores the remembered selections and informs registered LayerStateListeners. The fields are
 * package-visible because the refresher and the selection and resize handlers work on them
 * directly.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.EntityType;
import de.torrino.dxf.file.EntityVisitor4;
import de.torrino.i18n.I18n;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import unnamed.CachedCollection;
import unnamed.EntityStyle;
import unnamed.Swatch;
import unnamed.SwatchListener;
import unnamed.SwatchModel;

public final class LayerListPanel2 extends JPanel implements SwatchListener
{
    static
    {
        // Runs once, when the class loads, before any instance needs localized text.
        I18n.addAppResourceBase(
                "de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    }

    final JList layerList;
    final DefaultListModel listModel;

    SwatchModel source;
    /**
     * Last known selection for each entity type, merged in by every refresh, so a type that
     * vanishes and later returns gets its old state back. As a TreeMap without a comparator, it
     * needs keys that are mutually Comparable.
     */
    final Map selectionStates = new TreeMap();

    final Collection listeners = new CachedCollection(new LinkedList());

    public LayerListPanel2()
    {
        super(new BorderLayout());
        listModel = new DefaultListModel();
        layerList = new JList(listModel);
        layerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        add(new JScrollPane(layerList), BorderLayout.CENTER);
        layerList.addListSelectionListener(new LayerSelectionHandler(this));
        addComponentListener(new ResizeHandler(this));
    }

    public final void addListener(LayerStateListener listener)
    {
        listeners.add(listener);
    }

    public final void setSource(SwatchModel source)
    {
        if (this.source != null)
        {
            this.source.removeListener(this);
        }
        this.source = source;
        if (source != null)
        {
            source.addListener(this);
            // Triggers the first refresh; the refresher reads this.source rather than the
            // argument.
            swatchAdded(source.getSelected());
        }
        else
        {
            // The scheduled refresh finds source null and returns at once, so this call leaves the
            // list contents as they are.
            swatchAdded((Swatch) null);
        }
    }

    @Override
    public final void swatchAdded(Swatch addedPalette)
    {
        // Rebuilds are deferred to the Swing event thread, and the swatch argument is ignored
        // because the refresher reads everything from the panel.
        SwingUtilities.invokeLater(new LayerListRefresher(this));
    }

    @Override
    public final void changed()
    {
    }

    /**
     * Builds a new map on each call, from each listed type to whether its row is selected. For
     * example, list [A, B, C] with row 1 selected gives {A=false, B=true, C=false}.
     */
    public final Map getLayerStates()
    {
        Map result = new TreeMap();
        Object[] currentLayers = listModel.toArray();
        for (int i = 0; i < currentLayers.length; i++)
        {
            EntityType layer = (EntityType) currentLayers[i];
            final boolean selected = layerList.isSelectedIndex(i);
            result.put(layer, selected);
        }
        return result;
    }

    /**
     * Depth-first walk that adds the entity type of every node whose user data is a DxfEntity.
     * Nodes without such user data are still descended into. A BLOCK entity is cast to DxfBLOCK,
     * and if its name is already in knownBlockRefs its children are skipped, so within one walk
     * each named block is expanded only once, whether it is reached again by recursion or through
     * a second reference.
     */
    static void collectLayers(Set layers, EntityStyle root, Set knownBlockRefs)
    {
        Object userData = root.getUserData();
        if (userData != null && userData instanceof DxfEntity)
        {
            DxfEntity entity = (DxfEntity) userData;
            EntityType clipPath = entity.getEntityType();
            if (clipPath != null)
            {
                layers.add(clipPath);
                if (clipPath == EntityVisitor4.BLOCK)
                {
                    String blockName = ((DxfBLOCK) entity).getName();
                    if (blockName != null)
                    {
                        // break recursive references
                        if (knownBlockRefs.contains(blockName))
                        {
                            // The BLOCK type was already added above, so returning here skips only
                            // the children.
                            return;
                        }

                        knownBlockRefs.add(blockName);
                    }
                }
            }
        }
        Iterable drawableChildren = root.getChildren();
        if (drawableChildren != null)
        {
            for (Object aDrawableChildren : drawableChildren)
            {
                collectLayers(layers, (EntityStyle) aDrawableChildren, knownBlockRefs);
            }
        }
    }
}
