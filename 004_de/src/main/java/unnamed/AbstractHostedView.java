package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

/**
 * A view which takes the visibility of layers from a layer source.
 */
public abstract class AbstractHostedView
   extends PropertyHolder
   implements HostedView, LayerFilter
{
   private final List listeners = new LinkedList();
   private LayerSource host;

   /**
    * Creates a view for the given layer source, which may be {@code null}.
    */
   public AbstractHostedView (LayerSource pHost)
   {
      // With a null host the view has no host and registers nowhere.
      if (pHost != null) {
         if (this.host != null) {
            this.host.removeFilter (this);
         }
         this.host = pHost;
         // Registers this view as a filter of its host.
         this.host.addFilter(this);
      }
   }

   @Override
   public abstract Component createComponent();

   private void notifyFilterListeners()
   {
      // the listeners are only iterated, nothing is called on them
      for (Object listener : this.listeners) {
      }
   }

   @Override
   public boolean isVisible (DxfLAYER layer)
   {
      // Needs a host; a view built with null throws NullPointerException here.
      return this.host.isLayerVisible(layer);
   }

   final public LayerSource getHost()
   {
      return this.host;
   }

   @Override
   public void setVisible (DxfLAYER pLayer, boolean pVisible)
   {
      this.notifyFilterListeners();
   }

   @Override
   public void setHost (LayerSource pHost)
   {
      if (pHost != this.host) {
         if (this.host != null) {
            this.host.removeFilter (this);
         }
         this.host = pHost;
         if (this.host != null) {
            this.host.addFilter(this);
         }
      }
      this.notifyFilterListeners();
   }

   @Override
   public Component getComponent()
   {
      return this.createComponent();
   }
}
