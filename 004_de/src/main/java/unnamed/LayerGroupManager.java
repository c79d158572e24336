/*
 * Keeps one LayerGroup per layer source, in a list sorted by GROUP_COMPARATOR and in a map by
 * name. When a LayerGrouper is given, it also keeps an unmodifiable grouped collection for each
 * group name. reset clears all three collections and then adds the given source through addGroup.
 * Bulk operations walk every group's layers and route each change through setVisible into
 * setLayerOn. Lookups by an unknown group name throw InternalError rather than returning null.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages layer groups, one group for each added layer source.
 * If a {@link LayerGrouper} is set, the layers of each group are also grouped by it.
 */
public final class LayerGroupManager
   extends LayerListenerSupport
{
   private final List groups = new LinkedList();
   private final Map groupsByName = new HashMap();
   /**
    * Filled only when a resolver is present; without one, getLayersOf throws for every name.
    */
   private final Map layersByGroup = new HashMap();
   private final LayerGrouper resolver;


   /**
    * Creates a new manager, using the specified resolver (if present).
    */
   public LayerGroupManager(DxfLayerSource aFile, LayerGrouper pResolver)
   {
      this.resolver = pResolver;
      reset(aFile);
   }


   private synchronized void reset(DxfLayerSource source)
   {
      boolean noSource = source == null;
      this.groups.clear();
      this.groupsByName.clear();
      this.layersByGroup.clear();
      // A null source fires here because addGroup ignores null and would fire nothing.
      if (noSource) {
         this.fireChanged();
      }
      this.addGroup(source);
   }

   private synchronized void addGroup(DxfLayerSource pSource)
   {
      if (pSource != null) {
         String name = pSource.getName();
         // Colliding names get a suffix starting at 2: a second "plan" becomes "plan (2)", the
         // next "plan (3)".
         if (this.groupsByName.containsKey(name)) {
            String base = name;
            int no = 1;
            do {
               ++no;
               name = new StringBuilder().append(base).append(" (").append(no).append(")").toString();
            } while (this.groupsByName.containsKey(name));
         }
         DxfLAYER[] layers = pSource.getLayers();
         LayerGroup g = new LayerGroup(name, layers);
         this.groups.add(g);
         this.groupsByName.put(name, g);
         if (this.resolver != null) {
            // The grouper receives the layers as a list, and the result is wrapped unmodifiable so
            // callers of getLayersOf cannot change the stored collection.
            this.layersByGroup.put(name, Collections.unmodifiableCollection (
                  this.resolver.groupLayers(CollectionUtils.listOf((Object[]) layers))));
         }

         // Re-sorted after each addition, so getGroupNames and the bulk operations follow
         // comparator order.
         Collections.sort(this.groups, GROUP_COMPARATOR);
         fireChanged();
      }
   }

   @Override
   public final synchronized LayerGroup getGroup(String pGroupName)
   {
      LayerGroup group = (LayerGroup) this.groupsByName.get(pGroupName);
      if (group == null) {
         throw new InternalError(String.format ("Filename '%s' is not known!", pGroupName));
      }
      else {
         return group;
      }
   }

   @Override
   public final synchronized Collection getAllLayers()
   {
      // Builds a fresh list on each call, concatenating the groups' layers in sorted group order.
      Collection layers = new LinkedList();
      for (LayerGroup group : (List<LayerGroup>) this.groups) {
         layers.addAll (group.getLayers());
      }
      return layers;
   }

   @Override
   public final synchronized void toggleAll()
   {
      for (LayerGroup group : (List<LayerGroup>) this.groups) {
         for (DxfLAYER layer : (Collection<DxfLAYER>) group.getLayers()) {
            // Flips each layer's current on state.
            setVisible (layer, !isLayerOn(layer));
         }
      }
   }

   @Override
   public final synchronized void setAllVisible(boolean b)
   {
      for (LayerGroup group : (List<LayerGroup>) this.groups) {
         for (DxfLAYER layer : (Collection<DxfLAYER>) group.getLayers()) {
            setVisible (layer, b);
         }
      }
   }

   @Override
   public final synchronized void restoreDefaults()
   {
      for (LayerGroup group : (List<LayerGroup>) this.groups) {
         for (DxfLAYER layer : (Collection<DxfLAYER>) group.getLayers()) {
            // Each layer ends up on exactly when it is locked.
            setVisible (layer, layer.isLocked());
         }
      }
   }

   @Override
   public final void setVisible (DxfLAYER layer, boolean flag)
   {
      setLayerOn (layer,layer.getLayerName(), flag);
   }

   @Override
   public final String[] getGroupNames()
   {
      // The array has one entry per group, in the same sorted order as the list.
      String[] names = new String[this.groups.size()];
      int i = 0;
      for (LayerGroup g : (List<LayerGroup>) this.groups) {
         names[i++] = g.getName();
      }

      return names;
   }

   @Override
   public final boolean hasResolver()
   {
      if (this.resolver != null)
         return true;
      return false;
   }

   @Override
   public final Collection getLayersOf (String pGroup)
   {
      // Fails with InternalError for an unknown name, and also for any name when no resolver was
      // given.
      Collection layers = (Collection) this.layersByGroup.get (pGroup);
      if (layers == null) {
         throw new InternalError(String.format ("Filename '%s' is not known!", pGroup));
      }
      else
         return layers;
   }

}
