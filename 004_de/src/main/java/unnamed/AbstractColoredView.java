/*
 * Supplies per-entity colors for a hosted view. The colors come from a ColorMapper built for the
 * background color, and from per-layer overrides that animate changes in layer visibility. The
 * constructor copies initial values from a ViewSettings object and registers seven property
 * listeners, each of which feeds later changes back into this view's setters. getColor asks the
 * LayerOverride for the entity's layer first and otherwise uses the mapper. setVisible may record
 * an override, and setSkipSize advances every override by one time step, dropping those whose
 * advance call returns true.
 */
package unnamed;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A hosted view providing entity colors depending on its background color.
 */
public abstract class AbstractColoredView
   extends AbstractHostedView
{
   /** The default duration of layer animations. */
   private static long defaultAnimationDuration = Config.getLong ("dxf.view.layer.animation.duration", 500);
   /**
    * Built only by setBackgroundColor for a non-null color, so getDefaultColor needs a background
    * to have been set first.
    */
   private ColorMapper colorMapper;
   private Color backgroundColor;
   /**
    * Holds each ColorListener at most once, because addColorListener checks contains before
    * adding.
    */
   private final List colorListeners = new LinkedList();
   /**
    * Starts at Integer.MAX_VALUE, so until setSkipSize is called the test in setVisible fails and
    * no overrides are recorded.
    */
   private long skipSize;
   long maxAnimationTime;
   private ViewSettings settings;
   private DrawMode drawMode;
   private final PropertyChangeListener[] settingListeners;
   /**
    * Maps a DxfLAYER to its running LayerOverride; setVisible adds entries and setSkipSize removes
    * them once advance returns true.
    */
   private final Map layerOverrides;

   /**
    * Creates a new view with the given layer source as host.
    */
   public AbstractColoredView (LayerSource pHost, ViewSettings pSettings)
   {
      super (pHost);
      new Color (255, 0, 255);
      this.skipSize = Integer.MAX_VALUE;
      this.maxAnimationTime = defaultAnimationDuration;
      this.drawMode = DrawMode.STANDARD;
      // One slot for each of the seven registrations below, filled in registration order.
      this.settingListeners = new PropertyChangeListener[7];
      this.layerOverrides = new HashMap();
      this.settings = pSettings;
      // With null settings the background stays null, so no ColorMapper exists until
      // setBackgroundColor is called.
      if (pSettings != null) {
         this.setBackgroundColor (pSettings.getBackgroundColor());
         pSettings.getSkipDrawSize();
         this.setScale (pSettings.getSkipTextHeight());
         this.setMaxAnimationTime (pSettings.getMaxAnimationTime());
         // The factor is scaled by 0.01, so a factor of 50 gives a limit of 0.5.
         if (pSettings.isUsingLineWeight()) {
            this.setLimit (pSettings.getModelLineWeightFactor() * 0.01D);
         }

         pSettings.addPropertyChangeListener ("View_BackgroundColor", this.settingListeners[0] = new BackgroundColorListener (this), true);
         pSettings.addPropertyChangeListener ("View_SkipDrawSize", this.settingListeners[1] = new SkipDrawSizeListener (this), true);
         pSettings.addPropertyChangeListener ("View_SkipTextHeight", this.settingListeners[2] = new SkipTextHeightListener (this), true);
         pSettings.addPropertyChangeListener ("View_InvertWheel", this.settingListeners[3] = new InvertWheelListener (this), true);
         pSettings.addPropertyChangeListener ("View_UsingLineWeight", this.settingListeners[4] = new UsingLineWeightListener (this, pSettings), true);
         pSettings.addPropertyChangeListener ("View_ModelLineWeightFactor", this.settingListeners[5] = new ModelLineWeightFactorListener (this, pSettings), true);
         pSettings.addPropertyChangeListener ("View_MaxAnimationTime", this.settingListeners[6] = new MaxAnimationTimeListener (this), true);
      }
   }

   @Override
   final public Color getColor (DxfEntity pEntity, DxfLAYER pLayer)
   {
      // Skips the map lookup entirely while no layer animation is running.
      if (!this.layerOverrides.isEmpty()) {
         LayerOverride override = (LayerOverride) this.layerOverrides.get (pLayer);
         if (override != null) {
            return override.getColor (pEntity);
         }
      }

      return this.getDefaultColor (pEntity);
   }

   final public Color getDefaultColor (DxfEntity pEntity)
   {
      return this.colorMapper.mapColor(pEntity);
   }

   @Override
   final public DrawMode getDrawMode()
   {
      return this.drawMode;
   }

   public final ViewSettings getViewSettings()
   {
      return this.settings;
   }

   @Override
   public abstract Component createComponent();

   public final void setBackgroundColor (Color pColor)
   {
      // Ignores null and an unchanged color, so listeners and redraw run only on a real change.
      if (pColor != null && !pColor.equals (this.backgroundColor)) {
         // A luminance below 0.5 counts as dark, the same threshold isDarkBackground uses.
         boolean darkBg = Config.luminance (pColor) < 0.5F;
         this.backgroundColor = pColor;
         this.colorMapper = ColorMapper.forBackground (this.backgroundColor);
         boolean dark = darkBg;
         Color color = pColor;
         for (ColorListener l : (List<ColorListener>) this.colorListeners) {
            l.colorChanged (color, dark);
         }

         this.redraw();
      }
   }

   final public boolean isDarkBackground()
   {
      return Config.luminance (this.backgroundColor) < 0.5F;
   }

   @Override
   public final Color getBackgroundColor()
   {
      return this.backgroundColor;
   }

   @Override
   public final void addColorListener (ColorListener pListener)
   {
      if (!this.colorListeners.contains (pListener)) {
         this.colorListeners.add (pListener);
      }

   }

   @Override
   public final void removeColorListener (ColorListener pListener)
   {
      this.colorListeners.remove (pListener);
   }

   @Override
   public final void setVisible (DxfLAYER pLayer, boolean pVisible)
   {
      // The skip size is clamped to at least 20, and the change is animated only when five steps
      // fit into the maximum time. With skip 20 and a maximum of 500, 100 < 500 and an override is
      // recorded; with skip 200, 1000 is not below 500 and none is.
      long skip = Math.max (this.skipSize, 20L);
      if (skip * 5L < this.maxAnimationTime) {
         final boolean visible = pVisible;
         final DxfLAYER layer = pLayer;

         final LayerOverride current = (LayerOverride) this.layerOverrides.get (layer);
         final LayerOverride override;
         // The replacement takes over the progress of the override it replaces instead of starting
         // from the beginning.
         if (current != null) {
            override = new LayerOverride (this, layer, visible, current.getProgress());
         }
         else {
            override = new LayerOverride (this, layer, visible);
         }

         this.layerOverrides.put (layer, override);
      }

      // Redraws whether or not an override was recorded.
      this.redraw();
   }

   public static void initialize()
   {
   }

   public final void setSkipSize (long size)
   {
      this.skipSize = size;
      if (!this.layerOverrides.isEmpty()) {
         // The time step is the size plus the larger of 5 and the size: size 20 gives 40, size 2
         // gives 7.
         long time = size + Math.max (5L, size);

         // Iterates over a copy of the values, so removing finished overrides from the map does
         // not disturb the loop.
         for (Iterator it = (new ArrayList (this.layerOverrides.values())).iterator(); it.hasNext();) {
            LayerOverride override = (LayerOverride) it.next();
            if (override.advance (time)) {
               this.layerOverrides.remove (override.getLayer());
            }
         }

         this.redraw();
      }
   }

   @Override
   public final boolean isVisible (DxfLAYER pLayer)
   {
      // A layer counts as visible while it has any override, whatever that override's target
      // visibility, or when the host reports it visible.
      return !this.layerOverrides.containsKey (pLayer) && !super.isVisible (pLayer) ? false : true;
   }

   public final void setMaxAnimationTime (long time)
   {
      // Negative times are clamped to zero, which in setVisible means no change is ever animated.
      if (time < 0L) {
         time = 0L;
      }

      this.maxAnimationTime = time;
   }
}
