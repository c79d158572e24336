/*
 * Builds a single layer group from one DxfLayerSource, keeping only switched-on layers and sorting
 * them by color. load fills the group and a name-to-layer map, then fires a change event. The bulk
 * operations walk the group's layers and switch each one through setLayerOn. With a null source
 * the group is null: the bulk operations do nothing, getAllLayers returns an empty list and
 * getGroupNames returns an empty array.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Layer model for a single layer source, with the layers sorted by color.
 */
public final class FilteredLayerModel
   extends LayerListenerSupport
{
   private Map layersByName;
   private LayerGroup group;
   private final boolean visibleOnly;

   /**
    * Creates a new instance, only displaying layers that are not currently
    * switched off
    */
   public FilteredLayerModel (DxfLayerSource pFile)
   {
      this(pFile, true);
   }

   private FilteredLayerModel (DxfLayerSource pFile, boolean visibleOnly)
   {
      this.visibleOnly = true;
      this.load(pFile);
   }

   private synchronized void load (DxfLayerSource file)
   {
      if (file == null) {
         this.group = null;
         this.layersByName = null;
      }
      else {
         DxfLAYER[] sourceLayers = file.getLayers();
         List l = new LinkedList();
         this.layersByName = new HashMap();

         // Walks the array from its end; this order is then replaced by the color sort.
         for (int i = sourceLayers.length - 1; i >= 0; --i) {
            DxfLAYER layer = sourceLayers[i];
            // Switched-off layers are left out of the group and the map, and so out of every
            // operation here.
            if (visibleOnly != false && !layer.isSwitchedOn()) {
               continue;
            }

            l.add(layer);
            this.layersByName.put (layer.getLayerName(), layer);
         }

         Collections.sort (l, DxfLAYER.SORT_BY_COLOR);
         this.group = new LayerGroup (file.getName(), l);
      }

      // Fires for a null source as well, so listeners see the model emptied.
      this.fireChanged();
   }

   @Override
   public final synchronized void toggleAll()
   {
      if (this.group != null) {
         for (Iterator it = this.group.getLayers().iterator();;) {
            if (!it.hasNext())
               break;
            DxfLAYER layer = (DxfLAYER)it.next();
            // Flips each layer's current on state.
            setLayerOn (layer,layer.getLayerName(),!isLayerOn(layer));
         }
      }
   }

   @Override
   public final synchronized void setAllVisible (boolean visible)
   {
      if (this.group != null) {
         for (Iterator it = this.group.getLayers().iterator();;) {
            if (!it.hasNext())
               break;
            DxfLAYER layer = (DxfLAYER)it.next();
            setLayerOn (layer,layer.getLayerName(),visible);
         }

      }
   }

   @Override
   public final void restoreDefaults()
   {
      if (this.group != null) {
         for (Iterator it = this.group.getLayers().iterator();;) {
            if (!it.hasNext())
               break;
            DxfLAYER layer = (DxfLAYER)it.next();
            // Each layer ends up on exactly when it is locked.
            setLayerOn (layer,layer.getLayerName(), (layer.isLocked()));
         }
      }
   }

   private synchronized Collection getLayers()
   {
      return this.group != null ? this.group.getLayers() : Collections.emptyList();
   }

   @Override
   public final Collection getAllLayers()
   {
      return this.getLayers();
   }

   @Override
   public final void setVisible (DxfLAYER layer, boolean flag)
   {
      setLayerOn (layer,layer.getLayerName(),flag);
   }

   @Override
   public final String[] getGroupNames()
   {
      return (this.group != null ? new String[]{ this.group.getName() } : new String[0]);
   }

   @Override
   public final LayerGroup getGroup (String pGroupName)
   {
      // Returns the single group for any name, or null when no source was loaded.
      return this.group;
   }

   @Override
   public final boolean hasResolver()
   {
      return false;
   }

   @Override
   public final Collection getLayersOf (String pGroup)
   {
      // No grouper is used here, so the per-group collection is always empty, in line with
      // hasResolver returning false.
      return Collections.emptyList();
   }

}
