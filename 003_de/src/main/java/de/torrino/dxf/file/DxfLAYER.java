/*
 * Represents one layer table record: it reads layer groups from DXF through the visit methods,
 * keeps color, linetype, plot and visibility settings, and writes them back in writeTo, with the
 * set of groups chosen by the document version. Visibility is a single value that combines on/off
 * with frozen; the sign of group 62 sets on/off, flag bit 1 sets frozen, and every flag change
 * recomputes the value and fires a change event when it differs. The color setters compare the
 * resolved Color2 before and after, so listeners hear only about changes to that value. Linetype
 * use is reference-counted through onActivate, onDeactivate and setLineType.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Comparator;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

public class DxfLAYER extends DxfFlaggedTable implements HeaderSettings, LayerState {
   /** The color index of this layer */
   private short colorIndex = 7;
   /** The linetype used for this layer */
   protected DxfLTYPE lineType;
   /** The plotting flag */
   private boolean plottingEnabled = true;
   /** The line weight enum value */
   private short lineWeight;
   /** The plot style object used for this layer */
   EntityBase plotStyle;
   /** The material object used for this layer */
   DxfMATERIAL material;
   /** The visual style object used for this layer */
   DxfVISUALSTYLE visualStyle;


   /** The true color in raw format */
   private int trueColor = Integer.MIN_VALUE; // DXF: 420
   /** The color book name */
   private String colorBookName; // DXF: 430
   /** Layer transparency */
   private int transparency = 0; // DXF: 440

   /**
    * Visibility recorded by isValid at the end of parsing and returned by getDefaultVisibility;
    * visibility starts with the same value, on and thawed.
    */
   private Visibility previousVisibility = Visibility.OnThawed;
   private Visibility visibility = this.previousVisibility;
   /** Flag whether this is the "0" layer */
   private boolean isZeroLayer;
   /** Flag whether this is the "DEFPOINTS" layer */
   private boolean isDefpointsLayer;
   /**
    * Returned by getPlotName in place of the layer name when it is not null.
    */
   private String plotName;

   public static final Comparator nameComparator = new NaturalStringComparator();
   public static final Comparator plotOrderComparator = new LayerComparator();


   /**
    * Starts with the document's continuous linetype; the layer-0 and DEFPOINTS flags stay false
    * until setName is called.
    */
   DxfLAYER(DxfFile document) {
      super(document);
      this.lineType = document.getContinuousLinetype();
   }

   DxfLAYER(String layerName, DxfFile document) {
      super(layerName, document);
      this.lineType = document.getContinuousLinetype();
      // Derives the layer-0 and DEFPOINTS flags from the name given here.
      updateSpecialFlags();
   }

   /**
    * Copy constructor.
    *
    * @param layer  the layer to copy
    * @param resolver   the document resolver
    */
   protected DxfLAYER(final DxfLAYER layer, final DocumentResolver resolver) {
      super(layer, resolver);
      this.colorIndex = layer.colorIndex;
      // The linetype is always requested, in SharedCreate mode, while plot style, material and
      // visual style are requested only when the master has them, each through its own setter
      // object.
      resolver.emitTo(layer.lineType.getHandle2(), CreateMode.SharedCreate, new LayerLinetypeSetter(this));
      this.plottingEnabled = layer.plottingEnabled;
      this.lineWeight = layer.lineWeight;
      if (layer.plotStyle != null) {
         resolver.emitTo(layer.plotStyle.getHandle2(), CreateMode.SharedCreate, new LayerObjectSetter(this));
      }
      if (layer.material != null) {
         resolver.emitTo(layer.material.getHandle2(), CreateMode.SharedCreate, new LayerMaterialSetter(this));
      }
      if (layer.visualStyle != null) {
         resolver.emitTo(layer.visualStyle.getHandle2(), CreateMode.SharedCreate, new LayerVisualStyleSetter(this));
      }
      // Color values are copied directly, and the visibility pair and special flags are taken over
      // as they are, without being derived again from the name.
      this.trueColor = layer.trueColor;
      this.colorBookName = layer.colorBookName;
      this.transparency = layer.transparency;

      this.plotName = layer.plotName;
      this.previousVisibility = layer.previousVisibility;
      this.visibility = layer.visibility;
      this.isZeroLayer = layer.isZeroLayer;
      this.isDefpointsLayer = layer.isDefpointsLayer;
   }

   private void updateSpecialFlags() {
      // Layer 0 must match exactly, while DEFPOINTS matches in any letter case; for example,
      // "Defpoints" sets only the second flag.
      this.isZeroLayer = "0".equals(getClashName());
      this.isDefpointsLayer = "DEFPOINTS".equalsIgnoreCase(getClashName());
   }

   @Override
   public final boolean visitShort(short groupCode, short value, DxfParseContext context) {
      switch (groupCode) {
         case 62:
            // A negative index means the layer is off: -5 stores 5 and turns the layer off, and 5
            // stores 5 and turns it on.
            if (value < 0) {
               this.colorIndex = (short) (- value);
               setOn(false);
            } else {
               this.colorIndex = value;
               setOn(true);
            }
            return true;
         case 290:
            this.plottingEnabled = value != 0;
            return true;
         case 370:
            // An unexpected value is only reported; it is still stored and is written back
            // unchanged.
            if (! ColorResolver.isGroupCode(value)) {
               Debug.warning("Not allowed line weight enum value: %0", value);
            }
            this.lineWeight = value;
            return true;
         default:
            return super.visitShort(groupCode, value, context);
      }
   }

   @Override
   public final boolean visitString(short groupCode, String value, DxfParseContext context) {
      switch (groupCode) {
         case 6: {
            // The name is looked up at once; when the table is missing or has no such entry,
            // lineType stays null and a cleanup task holding the name is queued with the context.
            final String linetypeName = value.trim();
            final TableBase linetypes = getDocument().getTables().getLtypeTable();
            this.lineType = linetypes != null ? (DxfLTYPE) linetypes.findEntry(linetypeName) : null;
            if (this.lineType == null) {
               context.addCleanupTask(new LayerLinetypeNameResolver(this, linetypeName));
            }
            return true;
         }
         case 347: {
            // Handle 0 means no object and is ignored; any other handle is passed to the context
            // with a setter for the matching field.
            final Long refId = Long.valueOf(DxfHandle.parseHandle(value));
            if (refId.longValue() != 0) {
               context.addReference(refId, new DeferredLayerMaterialSetter(this));
            }
            return true;
         }
         case 348: {
            final Long refId = Long.valueOf(DxfHandle.parseHandle(value));
            if (refId.longValue() != 0) {
               context.addReference(refId, new DeferredLayerVisualStyleSetter(this));
            }
            return true;
         }
         case 390: {
            final Long refId = Long.valueOf(DxfHandle.parseHandle(value));
            if (refId.longValue() != 0) {
               context.addReference(refId, new LayerLinker(this));
            }
            return true;
         }
         case 430:
            this.colorBookName = value;
            return true;
         default:
            return super.visitString(groupCode, value, context);
      }
   }

   @Override
   public final boolean visitInt(short groupCode, int value, DxfParseContext context) {
      switch (groupCode) {
         case 420:
            this.trueColor = value;
            return true;
         case 440:
            this.transparency = value;
            return true;
         default:
            return super.visitInt(groupCode, value, context);
      }
   }

   @Override
   public final boolean isValid(DxfParseContext context) {
      // The frozen bit is read from the flags and applied again through addFlags or removeFlags,
      // each of which recomputes visibility; the result is then saved as the default visibility.
      final boolean frozen = (getFlags() & 1) != 0;
      if (frozen) addFlags((short) 0x01);
      else removeFlags((short) 0x01);
      updateVisibility(this.visibility.isOn(), frozen);
      this.previousVisibility = this.visibility;
      return super.isValid(context);
   }

   @Override
   public final void setName(String name) {
      super.setName(name);
      // A rename can make a layer become, or stop being, layer 0 or DEFPOINTS, so the flags are
      // derived again.
      updateSpecialFlags();
   }

   /**
    * Returns the linetype style of the linetype referenced by this layer.
    */
   public final LineTypeDefinition2 getLineTypeStyle() {
      return this.lineType.resolveByValue();
   }

   @Override
   public final Visibility getVisibility() {
      return this.visibility;
   }

   /**
    * Specifies whether the layer is on or off.
    *
    * @param on    {@code true} if the layer is turned on,
    *              {@code false} if the layer is turned off
    */
   public final void setOn(boolean on) {
      // Only a change of the on state recomputes visibility; the current frozen state is carried
      // over.
      if (this.visibility.isOn() != on) {
         updateVisibility(on, this.visibility.isFrozen());
      }
   }

   private void updateVisibility(boolean visible, boolean frozen) {
      setVisibility(Visibility.fromFlags(visible, frozen));
   }

   @Override
   public final Visibility getDefaultVisibility() {
      return this.previousVisibility;
   }

   @Override
   public final void setVisibility(Visibility newVisibility) {
      // Assigning the same value fires no DXF.LAYER.visibility event.
      if (newVisibility != this.visibility) {
         final Visibility oldValue = this.visibility;
         this.visibility = newVisibility;
         fireChange("DXF.LAYER.visibility", oldValue, newVisibility);
      }
   }

   @Override
   public final void addFlags(short flag) {
      super.addFlags(flag);
      // Bit 1 is the frozen bit, so every flag change derives visibility again from the current on
      // state.
      updateVisibility(this.visibility.isOn(), (this.flags & 1) != 0);
   }

   @Override
   public final void removeFlags(short flag) {
      super.removeFlags(flag);
      updateVisibility(this.visibility.isOn(), (this.flags & 1) != 0);
   }

   @Override
   public final void setFlags(short flags) {
      super.setFlags(flags);
      updateVisibility(this.visibility.isOn(), (flags & 1) != 0);
   }

   @Override
   public final int getTrueColor() {
      return this.trueColor;
   }

   @Override
   public final void setTrueColor(int rawColor) {
      // The event depends on the resolved colors, so a raw change that resolves to an equal Color2
      // fires nothing.
      if (rawColor != this.trueColor) {
         final Color2 oldColor = Color2.read(this);

         this.trueColor = rawColor;

         final Color2 newColor = Color2.read(this);
         if (! newColor.equals(oldColor)) {
            fireChange("dxf.color", oldColor, newColor);
         }
      }
   }

   @Override
   public final String getColorName() {
      return this.colorBookName;
   }

   @Override
   public final void setColorName(String colorBookName) {
      // The names are compared by reference, so an equal but distinct string still runs the color
      // comparison, which decides whether an event fires.
      if (colorBookName != this.colorBookName) {
         final Color2 oldColor = Color2.read(this);

         this.colorBookName = colorBookName;

         final Color2 newColor = Color2.read(this);
         if (! newColor.equals(oldColor)) {
            fireChange("dxf.color", oldColor, newColor);
         }
      }
   }

   public final Color2 getColor() {
      return Color2.read(this);
   }

   @Override
   public final int getTransparency() {
      return this.transparency;
   }

   @Override
   public final void setTransparency(int transparency) {
      if (transparency != this.transparency) {
         // As in setTrueColor, an event fires only when the resolved Color2 differs.
         final Color2 oldColor = Color2.read(this);

         this.transparency = transparency;

         final Color2 newColor = Color2.read(this);
         if (! newColor.equals(oldColor)) {
            fireChange("dxf.color", oldColor, newColor);
         }
      }
   }

   /**
    * Returns whether this is the "0" layer.
    *
    * @return {@code true} if this is layer "0", {@code false} otherwise
    */
   public final boolean isPlotted() {
      return this.isZeroLayer;
   }

   /**
    * Returns whether this is the "0" layer, whose objects take the layer of the enclosing block
    * reference.
    */
   public final boolean isLayer0() {
      return this.isZeroLayer;
   }

   /**
    * Returns whether this is the DEFPOINTS layer.
    *
    * @return {@code true} if this is layer is defpoints, {@code false} otherwise
    */
   public final boolean isDefpointsLayerFlag() {
      return this.isDefpointsLayer;
   }

   /**
    * Returns the color index of this layer.
    *
    * @return the color index
    */
   @Override
   public final short getColorIndex() {
      return this.colorIndex;
   }

   /**
    * Sets the color index of this layer, dropping its sign.
    *
    * @param flags the color index
    */
   @Override
   public final void setColorIndex(short flags) {
      // Only the magnitude is kept: -3 becomes 3, while -32768 remains -32768 after the cast back
      // to short.
      this.colorIndex = (short) Math.abs(flags);
   }

   public final void setLineType(DxfLTYPE linetype) {
      // Reference counts move from the old linetype to the new one, with the change event fired
      // between the two steps; a null old linetype is not decremented.
      if (linetype != this.lineType) {
         final DxfLTYPE oldLineType = this.lineType;
         if (oldLineType != null) oldLineType.decrementReference();
         this.lineType = linetype;
         fireChange("DXF.LTYPE", oldLineType, linetype);
         linetype.incrementReference();
      }
   }

   public final short getLineWeight() {
      return this.lineWeight;
   }

   public final DxfLTYPE getLineType() {
      return this.lineType;
   }

   @Override
   public final String getTypeName() {
      return "LAYER";
   }

   @Override
   public final String getSubclassName() {
      return "AcDbLayerTableRecord";
   }

   @Override
   public final void writeTo(final CountingGroupWriter writer) {
      writeDxf(writer);
      // Visibility is written as the sign of group 62, the reverse of visitShort; an off layer
      // with index 5 writes -5.
      if (this.visibility.isOn()) {
         writer.writeInt(62, this.colorIndex);
      } else {
         writer.writeInt(62, -this.colorIndex);
      }
      // No group 6 is written for a by-layer linetype.
      if (! this.lineType.isByLayer()) {
         writer.writeString(6, this.lineType.getClashName());
      }

      final AcadVersion version = getVersion();
      // Groups 290, 370 and 390 appear only after R2000; 390 is written even without a plot style
      // for versions after R2013.
      if (version.isNewerThan(AcadVersion.R2000)) {
         writer.writeBooleanIfChanged(290, this.plottingEnabled, true);
         writer.writeInt(370, this.lineWeight);
         if (this.plotStyle != null || version.isNewerThan(AcadVersion.R2013)) {
            writer.writeObjectHandle(390, this.plotStyle);
         }
      }

      if (version.isNewerThan(AcadVersion.R14)) {
         // After R14, the color extras are written only when they differ from their defaults: no
         // true color, no book name and transparency 0.
         writer.writeIntIfChanged(420, this.trueColor, Integer.MIN_VALUE);
         writer.writeStringIfChanged(430, this.colorBookName, null);
         writer.writeIntIfChanged(440, this.transparency, 0);
      }

      // Material and visual style handles appear only after R2007; up to R2013 the overload with
      // false is used, and newer versions use the two-argument form.
      if (version.isNewerThan(AcadVersion.R2007)) {
         if (version.isNewerThan(AcadVersion.R2013)) {
            writer.writeObjectHandle(347, this.material);
            writer.writeObjectHandle(348, this.visualStyle);
         } else {
            writer.writeObjectHandle(347, this.material, false);
            writer.writeObjectHandle(348, this.visualStyle, false);
         }
      }
      writeExtendedData(writer);
      writer.advance(2);
   }

   /**
    * Returns the correct plot name of this layer.
    * Returns the plot name if specified. If the plot name is not
    * specified, this layer's name is returned.
    *
    * @return the plot name of this layer
    */
   public final String getPlotName() {
      if (this.plotName != null) {
         return this.plotName;
      } else {
         return getClashName();
      }
   }

   /**
    * Returns the name to show for this layer: its description, else its name (the same as
    * {@link #getPlotName()}).
    */
   public final String getDisplayName() {
      return getPlotName();
   }

   /**
    * "Resolves" this layer.
    *
    * @param fallback   the fallback layer to be used if this layer is layer "0"
    * @return this layer, or {@code fallback} if this layer is layer "0" and {@code fallback} is not {@code null}
    */
   public final DxfLAYER resolveWith(final DxfLAYER fallback) {
      // With a fallback given, layer 0 resolves to the enclosing layer; without one, or for any
      // other layer, this layer is returned.
      if (this.isZeroLayer && fallback != null) {
         return fallback;
      } else {
         return this;
      }
   }

   public static DxfLAYER resolve(final DxfLAYER current, final DxfLAYER parent) {
      // A null current layer takes the parent unchanged, which may itself be null.
      if (current == null) {
         return parent;
      } else {
         return current.resolveWith(parent);
      }
   }

   @Override
   public final void addProperties(Collection properties) {
      super.addProperties(properties);
      // Color and visibility both cite group 62, because its sign encodes visibility.
      properties.add(DescribedValue.of("infLAYERcolor", Color2.read(this), new int[]{62}));
      properties.add(DescribedValue.of("infLAYERvisible", this.visibility, new int[]{62}));
      properties.add(DescribedValue.of("infLAYERltype", this.lineType.getClashName(), this.lineType, 6));
      // These version checks follow the ones in writeTo.
      if (getVersion().isNewerThan(AcadVersion.R2000)) {
         properties.add(DescribedValue.of("infLAYERplotting", this.plottingEnabled, 290));
         properties.add(DescribedValue.of("infLAYERlineWeight", this.lineWeight, new int[]{370}));
         if (this.plotStyle != null) {
            properties.add(DescribedValue.of("infLAYERPlotStyle", this.plotStyle.getHandle2(), 390));
         }
      }
      if (getVersion().isNewerThan(AcadVersion.R2007)) {
         if (material != null) {
            properties.add(DescribedValue.of("infLAYERMaterial", this.material.getHandle2(), 347));
         }
         if (visualStyle != null) {
            properties.add(DescribedValue.of("infLAYERVisualStyle", this.visualStyle.getHandle2(), 348));
         }
      }
   }

   @Override
   public final void visit(TableVisitor visitor) {
      visitor.visit(this);
   }

   @Override
   public final boolean accepts(final TableVisitor visitor) {
      return visitor.accepts(this);
   }

   @Override
   public final ClashKind getClashKind() {
      // Any layer of the same name already known to the document counts as a forbidden clash.
      if (conflictsWith(getClashName())) {
         return ClashKind.ForbiddenClash;
      } else {
         return ClashKind.NoClash;
      }
   }

   @Override
   public final boolean conflictsWith(String name) {
      return getDocument().hasLayer(name);
   }

   @Override
   protected final void onActivate() {
      // A layer without a linetype gets the continuous one through setLineType, which also counts
      // the reference; otherwise the existing linetype's count is raised directly.
      super.onActivate();
      if (this.lineType == null) {
         setLineType(getDocument().getContinuousLinetype());
      } else {
         this.lineType.incrementReference();
      }
      // After R2000, a missing plot style falls back to the document's default.
      if (getVersion().isNewerThan(AcadVersion.R2000) && this.plotStyle == null) {
         this.plotStyle = getDocument().getDefaultPlotStyle();
      }
      // Locked layers observe the linetype table; onDeactivate removes these listeners again.
      if (isLocked()) {
         getDocument().getTables().getLtypeTable().addObserver(new LayerLinetypeListener(this));
      }
   }

   @Override
   protected final void onDeactivate() {
      // Undoes onActivate in reverse order: listeners first, then the linetype reference, then the
      // superclass step.
      if (isLocked()) {
         getDocument().getTables().getLtypeTable().removeListenersFor((Object) this);
      }
      if (this.lineType != null) {
         this.lineType.decrementReference();
      }
      super.onDeactivate();
   }

   @Override
   protected final DxfObjectBase createCopy(DocumentResolver resolver) {
      return new DxfLAYER(this, resolver);
   }

}
