/*
 * Represents a layout object that holds plot settings, limits, extents, UCS data and links to its
 * paper space block record, last active viewport, named and base UCS records and shade plot
 * entity. The visit methods receive parsed groups, send them to the embedded PlotSettings while
 * the plot settings subclass is current, and otherwise store them in the layout fields. References
 * are linked at once when the target is already known, or through setters registered with the
 * parse context and filled in later. writeTo emits everything back in a fixed group order. Through
 * Viewport, the layout derives its view center and size from the extents chosen by the plot type
 * and answers the other view queries with constants.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.AbstractPoint2D;
import unnamed.AbstractPoint3D;
import unnamed.Angle;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Implementing Viewport lets the layout itself serve as a view, and getActiveViewport falls back
 * to returning this.
 */
public class DxfLAYOUT extends DxfNamedObject implements Viewport
{
  DxfLAYOUT(DxfFile dxf)
  {
    super(dxf);
  }

  /**
   * Links the layout and the block record in both directions; a null block record leaves the
   * layout without a paper space block.
   */
  DxfLAYOUT(String name, DxfFile dxf, DxfBLOCK_RECORD blockRecord)
  {
    super(name, dxf);
    this.paperSpaceBlock = blockRecord;
    // register this object in the block record, and vice versa
    if (blockRecord != null)
    {
      // The back-link lets the block record find its layout as well.
      blockRecord.setLayout(this);
    }
  }

  /**
   * The point fields are final instances owned by each layout, so values are set into them instead
   * of sharing references. Referenced objects are not assigned directly: each handle goes to the
   * resolver with SharedCreate and a setter that fills the field on this new layout once the
   * target is emitted.
   */
  protected DxfLAYOUT(DxfLAYOUT org, DocumentResolver rslv)
  {
    super(org, rslv);
    this.plotSettings = (PlotSettings)org.plotSettings.clone();
    this.flags = org.flags;
    this.tabOrder = org.tabOrder;
    this.minLimits.setFromPoint2((AbstractPoint2D)org.minLimits);
    this.maxLimits.setFromPoint2((AbstractPoint2D)org.maxLimits);
    this.insertionBase.setFrom((AbstractPoint3D)org.insertionBase);
    this.minExtent.setFrom((AbstractPoint3D)org.minExtent);
    this.maxExtent.setFrom((AbstractPoint3D)org.maxExtent);
    this.elevation = org.elevation;
    this.ucsOrigin.setFrom((AbstractPoint3D)org.ucsOrigin);
    this.ucsXAxis.setFrom((AbstractPoint3D)org.ucsXAxis);
    this.ucsYAxis.setFrom((AbstractPoint3D)org.ucsYAxis);
    this.ucsOrthoType = org.ucsOrthoType;
    // Follow the links and "emit" those objects
    if (org.paperSpaceBlock != null)
    {
      rslv.emitTo(org.paperSpaceBlock.getHandle2(), CreateMode.SharedCreate, new LayoutBlockRecordSetter(this));
    }
    if (org.viewport != null)
    {
      rslv.emitTo(org.viewport.getHandle2(), CreateMode.SharedCreate, new LayoutHandleSetter(this));
    }
    if (org.namedUcs != null)
    {
      rslv.emitTo(org.namedUcs.getHandle2(), CreateMode.SharedCreate, new LayoutUcsSetter(this));
    }
    if (org.baseUcs != null)
    {
      rslv.emitTo(org.baseUcs.getHandle2(), CreateMode.SharedCreate, new LayoutBaseUcsDeferredSetter(this));
    }
    if (org.shadePlot != null)
    {
      rslv.emitTo(org.shadePlot.getHandle2(), CreateMode.SharedCreate, new LayoutRefSetter(this));
    }
  }

  @Override
  protected final boolean isAccepted(final AcadVersion acadVersion)
  {
    // Both tests must pass. For example, a version newer than R2013 is rejected even when
    // isPost1009 holds.
    return acadVersion.isPost1009() && !acadVersion.isNewerThan(AcadVersion.R2013);
  }

  @Override
  public final String getTypeName()
  {
    return "LAYOUT";
  }

  @Override
  public final String getSubclassName()
  {
    return "AcDbLayout";
  }

  public final boolean isModelLayout()
  {
    // The model layout is recognised only by its name matching "Model" exactly through a
    // case-sensitive equals. A null name gives false.
    return "Model".equals(getClashName());
  }

  @Override
  public final boolean visitString(short code, String str, DxfParseContext ctx)
  {
    // Code 100 is excluded, so it reaches super.visitString instead of the plot settings. All
    // other string groups inside the AcDbPlotSettings subclass belong to the PlotSettings object.
    if (code != 100 && ctx.isCurrentSection("AcDbPlotSettings"))
    {
      return plotSettings.visitString(code, str, ctx);
    }
    else if (ctx.isCurrentSection("AcDbLayout"))
    {
      switch (code)
      {
        case 1:
          // layout name
          setName(str);
          return true;
        case 330:
          // xrefIndex is declared here but is visible to the later cases through switch scope.
          // Each case assigns it before use.
          long xrefIndex;
          // A handle that parses to zero means no reference. The group still counts as consumed
          // and the field stays unchanged.
          if ((xrefIndex = DxfHandle.parseHandle(str)) != 0L)
          {
            // If the target was parsed earlier, it is linked now. Otherwise a deferred setter is
            // registered under the handle, so forward references resolve later.
            DxfHandle value = ctx.getObject(xrefIndex);
            if (value != null)
            {
              this.paperSpaceBlock = (DxfBLOCK_RECORD)value.findInOwner(DxfBLOCK_RECORD.class);
            }
            else
            {
              // defer setting paper space reference
              ctx.addReference(xrefIndex, new LayoutBlockRecordDeferredSetter(this));
            }
          }
          return true;
        case 331:
          if ((xrefIndex = DxfHandle.parseHandle(str)) != 0L)
          {
            DxfHandle value = ctx.getObject(xrefIndex);
            if (value != null)
            {
              // The owner is taken without a type lookup, so the field may hold any DxfObjectBase.
              // getActiveViewport and computePlotExtents sort out its type later.
              this.viewport = value.getOwner();
            }
            else
            {
              ctx.addReference(xrefIndex, new LayoutHandleDeferredSetter(this));
            }
          }
          return true;
        case 333:
          if ((xrefIndex = DxfHandle.parseHandle(str)) != 0L)
          {
            DxfHandle value = ctx.getObject(xrefIndex);
            if (value != null)
            {
              this.shadePlot = (EntityBase)value.findInOwner(EntityBase.class);
            }
            else
            {
              // defer
              ctx.addReference(xrefIndex, new LayoutRefDeferredSetter(this));
            }
          }
          return true;
        case 345:
          // named UCS reference
          if ((xrefIndex = DxfHandle.parseHandle(str)) != 0L)
          {
            DxfHandle value = ctx.getObject(xrefIndex);
            if (value != null)
            {
              this.namedUcs = (DxfUCS)value.findInOwner(DxfUCS.class);
            }
            else
            {
              // defer
              ctx.addReference(xrefIndex, new LayoutUcsDeferredSetter(this));
            }
          }
          return true;
        case 346:
          // base UCS reference
          if ((xrefIndex = DxfHandle.parseHandle(str)) != 0L)
          {
            DxfHandle value = ctx.getObject(xrefIndex);
            if (value != null)
            {
              this.baseUcs = (DxfUCS)value.findInOwner(DxfUCS.class);
            }
            else
            {
              // defer
              ctx.addReference(xrefIndex, new LayoutBaseUcsSetter(this));
            }
          }
          return true;
      }
    }
    // Reached for unhandled codes, or when neither the plot settings nor the layout subclass is
    // current.
    return super.visitString(code, str, ctx);
  }

  @Override
  public final boolean visitDouble(short code, double d, DxfParseContext ctx)
  {
    // Unlike visitString, the coordinate codes below are taken without checking for the AcDbLayout
    // section. Following the field comments, codes 1x, 2x and 3x carry the x, y and z of one
    // point. For example, 12, 22 and 32 fill insertionBase.
    if (ctx.isCurrentSection("AcDbPlotSettings"))
    {
      return plotSettings.visitDouble(code, d, ctx);
    }
    switch (code)
    {
      // The limits are 2D, so only the 1x and 2x codes are mapped for them.
      case 10:
      case 20:
        minLimits.setCoordinate(typeForCode(code), d);
        return true;
      case 11:
      case 21:
        maxLimits.setCoordinate(typeForCode(code), d);
        return true;
      case 12:
      case 22:
      case 32:
        insertionBase.setCoordinate(typeForCode(code), d);
        return true;
      case 13:
      case 23:
      case 33:
        ucsOrigin.setCoordinate(typeForCode(code), d);
        return true;
      case 14:
      case 24:
      case 34:
        minExtent.setCoordinate(typeForCode(code), d);
        return true;
      case 15:
      case 25:
      case 35:
        maxExtent.setCoordinate(typeForCode(code), d);
        return true;
      case 16:
      case 26:
      case 36:
        ucsXAxis.setCoordinate(typeForCode(code), d);
        return true;
      case 17:
      case 27:
      case 37:
        ucsYAxis.setCoordinate(typeForCode(code), d);
        return true;
      case 146:
        this.elevation = d;
        return true;
      default:
        return super.visitDouble(code, d, ctx);
    }
  }

  @Override
  public final boolean visitShort(short code, short i, DxfParseContext ctx)
  {
    // Flags, tab order and UCS ortho type are kept as shorts, and writeTo emits them with
    // writeInt.
    if (ctx.isCurrentSection("AcDbPlotSettings"))
    {
      return plotSettings.visitShort(code, i, ctx);
    }
    switch (code)
    {
      case 70:
        this.flags = i;
        return true;
      case 71:
        this.tabOrder = i;
        return true;
      case 76:
        this.ucsOrthoType = i;
        return true;
      default:
        return super.visitShort(code, i, ctx);
    }
  }

  @Override
  public final boolean visitInt(short code, int i, DxfParseContext ctx)
  {
    if (ctx.isCurrentSection("AcDbPlotSettings"))
    {
      return plotSettings.visitInt(code, i, ctx);
    }
    return super.visitInt(code, i, ctx);
  }

  @Override
  public final boolean visitBytes(short code, byte[] bytes, DxfParseContext ctx)
  {
    if (ctx.isCurrentSection("AcDbPlotSettings"))
    {
      return plotSettings.visitBytes(code, bytes, ctx);
    }
    return super.visitBytes(code, bytes, ctx);
  }

  @Override
  public final void writeTo(CountingGroupWriter w)
  {
    // The base object groups come first, then the plot settings subclass, then the layout
    // subclass. Changing this order changes the file layout.
    write(w, false);
    writeStringIfPresent(w, "AcDbPlotSettings");
    plotSettings.writeTo(w);
    writeStringIfPresent(w, "AcDbLayout");
    w.writeString(1, getClashName());
    w.writeInt(70, flags);
    w.writeInt(71, tabOrder);
    w.writePoint2(10, minLimits);
    w.writePoint2(11, maxLimits);
    w.writePoint3(12, insertionBase);
    // Extents and UCS origin and axes go through writePoint3IfChanged with a null argument, while
    // the limits and insertion base are always written.
    w.writePoint3IfChanged(14, minExtent, null);
    w.writePoint3IfChanged(15, maxExtent, null);
    w.writeDouble(146, elevation);
    w.writePoint3IfChanged(13, ucsOrigin, null);
    w.writePoint3IfChanged(16, ucsXAxis, null);
    w.writePoint3IfChanged(17, ucsYAxis, null);
    w.writeInt(76, ucsOrthoType);
    w.writeObjectHandle(330, paperSpaceBlock);
    w.writeObjectHandle(331, viewport);
    // The named and base UCS handles pass an extra false argument, unlike the other handle groups.
    w.writeObjectHandle(345, namedUcs, false);
    w.writeObjectHandle(346, baseUcs, false);
    w.writeObjectHandle(333, shadePlot);
    writeExtendedData(w);
    // Closes the record by advancing the writer after the extended data.
    w.advance(20);
  }

  //
  //
  //    - A c c e s s o r -   M e t h o d s
  //
  //

  public final PlotSettings getPlotSettings()
  {
    return plotSettings;
  }

  public final short getTabOrder()
  {
    return tabOrder;
  }

  public final Point3 getMinExtent()
  {
    return minExtent;
  }

  public final Point3 getMaxExtent()
  {
    return maxExtent;
  }

  /**
   * The plot type chooses the source. Screen uses the referenced viewport as a DxfVIEWPORT or else
   * a DxfVPORT. Layout and Extents use the extent corners, Limits uses the limit corners, View
   * uses the named view, and Window uses the plot window corners at z 0. For a window from (0,0)
   * to (297,210), the box spans (0,0,0) to (297,210,0). Any plot type not listed returns
   * Bounds.EMPTY.
   */
  private Bounds computePlotExtents()
  {
    Bounds extents = Bounds.EMPTY;
    Viewport activeViewport = null;
    switch (plotSettings.getPlotType())
    {
      case Screen:
        activeViewport = (Viewport)this.viewport.asType(DxfVIEWPORT.class);
        if (activeViewport == null)
        {
          // If the viewport is neither type, the result is empty.
          activeViewport = (Viewport)this.viewport.asType(DxfVPORT.class);
        }
        if (activeViewport == null)
        {
          return Bounds.EMPTY;
        }
        return computeExtents(activeViewport);
      case Layout:
      case Extents:
      {
        BoundingBox box = new BoundingBox();
        box.include(minExtent);
        box.include(maxExtent);
        return box;
      }
      case Limits:
      {
        BoundingBox box = new BoundingBox();
        box.include(minLimits);
        box.include(maxLimits);
        return box;
      }
      case View:
      {
        DxfVIEW plotView = getDocument().getView(plotSettings.getPlotViewName());
        if (plotView == null)
        {
          // A view name with no matching view in the document gives empty bounds.
          return Bounds.EMPTY;
        }
        return computeExtents((Viewport)plotView);
      }
      case Window:
      {
        BoundingBox box = new BoundingBox();
        box.add(plotSettings.getPlotWindowLowerLeftX(), plotSettings.getPlotWindowLowerLeftY(), 0);
        box.add(plotSettings.getPlotWindowUpperRightX(), plotSettings.getPlotWindowUpperRightY(), 0);
        return box;
      }
    }
    return extents;
  }

  /**
   * The half-size vector puts half the height in x and half the width in y. For height 10 and
   * width 4, the delta is (5,2,0). The box then takes the two points that translate and
   * translateBy produce from the view center with that delta.
   */
  private static Bounds computeExtents(Viewport viewport)
  {
    BoundingBox extents = new BoundingBox();
    double viewHeight = viewport.getViewHeight();
    double viewWidth = viewport.getViewWidth();
    Vector32 deltaExtent = new Vector32(0.5 * viewHeight, 0.5 * viewWidth, 0.0);
    extents.include(viewport.getViewCenter().translate(deltaExtent));
    extents.include(viewport.getViewCenter().translateBy(deltaExtent));
    return extents;
  }

  public final double getElevation()
  {
    return elevation;
  }

  public final DxfBLOCK_RECORD getPaperSpaceBlock()
  {
    return paperSpaceBlock;
  }

  /**
   * Returns null when no viewport is referenced. When the reference is a DxfVIEWPORT, a paper
   * space block record is required; the block's entities are scanned, and the referenced viewport
   * is returned at the first DxfVIEWPORT entity found, provided it is on. Any other Viewport
   * reference is returned as is. In every remaining case the layout itself is returned.
   */
  public final Viewport getActiveViewport()
  {
    if (viewport == null)
    {
      return null;
    }
    DxfVIEWPORT vp = (DxfVIEWPORT)viewport.asType(DxfVIEWPORT.class);
    if (vp != null)
    {
      if (paperSpaceBlock == null)
      {
        return null;
      }
      DxfBLOCK block = paperSpaceBlock.getBlock();
      if (block != null)
      {
        ObjectContainer entities = block.getEntityCollection();
        for (DxfEntity index : (Collection<DxfEntity>)entities.getObjects())
        {
          if (index instanceof DxfVIEWPORT)
          {
            if (vp.isViewportOn())
            {
              return vp;
            }
          }
        }
      }
    }
    else if (this.viewport instanceof Viewport)
    {
      return (Viewport)this.viewport;
    }
    return this;
  }

  /**
   * Each property pairs a label key with its group code. Handle properties appear only for
   * references that are set, and the plot settings add theirs last.
   */
  @Override
  public final void addProperties(Collection p)
  {
    super.addProperties(p);
    p.add(DescribedValue.of("infLAYOUTname", getClashName(), 1));
    p.add(DescribedValue.of("infLAYOUTflags", flags, 70));
    p.add(DescribedValue.of("infLAYOUTtabOrder", tabOrder, 71));
    p.add(DescribedValue.of("infLAYOUTminLimits", minLimits, 10));
    p.add(DescribedValue.of("infLAYOUTmaxLimits", maxLimits, 11));
    p.add(DescribedValue.of("infLAYOUTinsertionBase", insertionBase, 12));
    p.add(DescribedValue.of("infLAYOUTminExtent", minExtent, 14));
    p.add(DescribedValue.of("infLAYOUTmaxExtent", maxExtent, 15));
    p.add(DescribedValue.of("infLAYOUTelevation", elevation, 146));
    p.add(DescribedValue.of("infLAYOUTucsOrigin", ucsOrigin, 13));
    p.add(DescribedValue.of("infLAYOUTucsXAxis", ucsXAxis, 16));
    p.add(DescribedValue.of("infLAYOUTucsYAxis", ucsYAxis, 17));
    p.add(DescribedValue.of("infLAYOUTucsOrthoType", ucsOrthoType, 76));
    if (paperSpaceBlock != null)
    {
      p.add(DescribedValue.of("infLAYOUTpaperSpaceBlockHandle", paperSpaceBlock.getHandle2(), 330));
    }
    if (viewport != null)
    {
      p.add(DescribedValue.of("infLAYOUTviewportHandle", viewport.getHandle2(), 331));
    }
    if (namedUcs != null)
    {
      p.add(DescribedValue.of("infLAYOUTnamedUcsHandle", namedUcs.getHandle2(), 345));
    }
    if (baseUcs != null)
    {
      p.add(DescribedValue.of("infLAYOUTbaseUcsHandle", baseUcs.getHandle2(), 346));
    }
    if (shadePlot != null)
    {
      p.add(DescribedValue.of("infLAYOUTshadePlotHandle", shadePlot.getHandle2(), 333));
    }
    plotSettings.addProperties(p);
  }

  //
  //
  //    --- V i e w p o r t - i n t e r f a c e ---
  //
  //


  @Override
  public final Point3 getViewCenter()
  {
    // With the window example from computePlotExtents, the center is (148.5,105,0). Empty or
    // invalid bounds give Point3.INVALID.
    Bounds viewExtents = computePlotExtents();
    if (viewExtents.isValid())
    {
      return viewExtents.getCenter();
    }
    return Point3.INVALID;
  }

  @Override
  public final double getViewHeight()
  {
    Bounds viewExtents = computePlotExtents();
    if (viewExtents.isValid())
    {
      // Uses the x span. In the window example this gives 297, and invalid bounds give NaN.
      return viewExtents.getMax().getX() - viewExtents.getMin().getX();
    }
    return Double.NaN;
  }

  @Override
  public final double getViewWidth()
  {
    Bounds viewExtents = computePlotExtents();
    if (viewExtents.isValid())
    {
      // Uses the y span, giving 210 in the window example.
      return viewExtents.getMax().getY() - viewExtents.getMin().getY();
    }
    return Double.NaN;
  }

  @Override
  public final Point2 getViewDirection()
  {
    // Built from getViewCenter, so it carries the invalid center through when no extents can be
    // computed.
    return new Point22(getViewCenter());
  }

  @Override
  public final Vector3 getUcsOrigin()
  {
    // Beyond center and size, the layout answers the camera queries with fixed values: this
    // vector, the origin as target, lens length 50 and no clipping.
    return Vector3.NEG_UNIT_Z;
  }

  @Override
  public final Point3 getTargetPoint()
  {
    return Point3.ORIGIN;
  }

  @Override
  public final double getLensLength()
  {
    return 50;
  }

  @Override
  public final double getFrontClip()
  {
    return 0;
  }

  @Override
  public final double getBackClip()
  {
    return 0;
  }

  @Override
  public final double getSnapAngle()
  {
    return getViewHeight();
  }

  @Override
  public final double getCircleZoom()
  {
    return getViewWidth();
  }

  @Override
  public final Angle getFrozenLayers()
  {
    return Angle.ZERO;
  }

  @Override
  public final int getStatusFlags()
  {
    return 0;
  }

  @Override
  public final boolean isViewportOn()
  {
    return true;
  }

  @Override
  public final Collection getNamedUcsList()
  {
    // Callers get null rather than an empty collection and must handle it.
    return null;
  }

  //
  //
  //    --- C l a s h - t e s t - i n t e r f a c e ---
  //
  //


  @Override
  public final ClashKind getClashKind()
  {
    // Asks the document for a layout with this layout's own name. Any match, as reported by
    // getLayout, makes the clash forbidden.
    if (this.conflictsWith(getClashName()))
    {
      return ClashKind.ForbiddenClash;
    }
    return ClashKind.NoClash;
  }

  @Override
  public final boolean conflictsWith(String name)
  {
    if (getDocument().getLayout(name) != null)
    {
      return true;
    }
    return false;
  }

  @Override
  protected final void onActivate()
  {
    // The superclass activation runs first, then the layout joins the document's object
    // collection.
    super.onActivate();
    // add to layout manager
    getDocument().getObjectCollection().add(this);
  }

  @Override
  public final void accept(EntityVisitor2 vis)
  {
    vis.visitLayout(this);
  }

  static
  {
    new LayoutOrderComparator();
  }

  //
  //
  //    --- E n t i t y - e n t r i e s - i n t e r f a c e ---
  //
  //


  private DxfLAYOUT loadLayout(DocumentResolver rslv, DxfFile dxfLoad)
  {
    // copy runs through createCopy, so the copy constructor's resolver links apply. The copy joins
    // the target file's collection only if copying has not already activated it, which keeps it
    // from being added twice.
    DxfLAYOUT copy = (DxfLAYOUT)this.copy(rslv);
    // Only if it was not activated yet
    if (!copy.isActive())
    {
      // activate it
      dxfLoad.getObjectCollection().add(copy);
    }
    return copy;
  }

  @Override
  protected final EntityBase copyForBlock(DocumentResolver rslv, DxfFile dxfLoad)
  {
    // Copying into a block places the layout in the loading file through loadLayout rather than
    // through an entity container.
    return loadLayout(rslv, dxfLoad);
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver rslv)
  {
    return new DxfLAYOUT(this, rslv);
  }

  //
  //
  //    -   M e m b e r   V a r i a b l e s   -
  //
  //


  private PlotSettings plotSettings = new PlotSettings();
  //---> and layout:
  private short flags;
  // Tab order (71)
  private short tabOrder;

  //      Minimum limits x (layout), LIMMIN (10, 20)
  private final Point22 minLimits = new Point22();
  //         Maximum limits x (layout), LIMMAX (11, 21)
  private final Point22 maxLimits = new Point22();
  //      Insertion base set x (layout), PLIMBASE (12, 22, 32)
  private final Point33 insertionBase = new Point33();


  //      Minimum extents x (layout), EXTMIN (14, 24, 34)  These values indicate the extents of the drawing.
  private final Point33 minExtent = new Point33();
  //      Maximum extents x (layout), EXTMAX (15, 25, 35)   These values indicate the extents of the drawing.
  private final Point33 maxExtent = new Point33();
  //      Elevation (layout), ELEVATION (146)
  private double elevation;
  //      UCS origin x (layout), UCSORG (13, 23, 33)
  private final Point33 ucsOrigin = new Point33();
  //      UCS x-direction x (layout), UCSXDIR (16, 26, 36)
  private final Vector32 ucsXAxis = new Vector32(Vector32.UNIT_X);
  //      UCS y-direction x (layout), UCSYDIR (17, 27, 37)
  private final Vector32 ucsYAxis = new Vector32(Vector32.UNIT_Y);
  //      UCS orthographic type, UCSORTHOVIEW (76)
  private short ucsOrthoType;


  //      Code 330: soft-pointer ID/handle to the paper space block record
  DxfBLOCK_RECORD paperSpaceBlock;
  //      Code 331: soft-pointer ID/handle to last active VIEWPORT entry in this layout
  DxfObjectBase viewport;
  //      Code 345: soft pointer ID/handle to UCS table record for named UCS in this layout (optional)
  DxfUCS namedUcs;
  //      Code 346: soft pointer ID/handle to UCS table record for base UCS in this layout (optional)
  DxfUCS baseUcs;
  //      Code 333: shade plot reference
  EntityBase shadePlot;
}
