package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.CountingGroupWriter;
import unnamed.Bounds;
import unnamed.Measurement;
import unnamed.ParseListener;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Vector3;
import unnamed.Vector32;
import unnamed.Point22;
import unnamed.Point33;

/**
 * DXF layout object.
 */
@SuppressWarnings({"TypeMayBeWeakened"})
public class DxfLAYOUT extends DxfNamedObject implements LayoutView {
    static {
        // Runs once when the class is loaded.
        new LayoutInitializer();
    }

    // =====================================================================
    // Fields
    // =====================================================================
    
    /** The associated plot settings. */
    private PlotSettings plotSettings = new PlotSettings();
    /** The flags. */
    private short flags;
    /** The tab order. */
    private short tabOrder;
    
    /** The limit minimum points. */
    private Point22 minLimits = new Point22();
    /** The limit maximum points. */
    private Point22 maxLimits = new Point22();
    
    /** The insertion base point. */
    private Point33 insertionBase = new Point33();
    /** The minimum extent point (optional). */
    private Point33 minExtent;
    /** The maximum extent point (optional). */
    private Point33 maxExtent;
    
    /** The elevation. */
    private double elevation;
    
    /** The UCS origin (group 13) (optional). */
    private Point33 ucsOrigin;
    /** The UCS X axis (group 16) (optional). */
    private Vector32 ucsXAxis;
    /** The UCS Y axis (group 17) (optional). */
    private Vector32 ucsYAxis;
    /** The UCS orthographic type. */
    private short ucsOrthoType;
    
    /** Associated paper space block record. */
    DxfBLOCK_RECORD paperSpaceBlock;
    /** Associated viewport. */
    DxfObjectBase viewport;
    /** Associated named UCS. */
    DxfUCS namedUcs;
    /** Associated base UCS. */
    DxfUCS baseUcs;
    
    /** Associated shade plot object. */
    DxfObject shadePlot;
    
    
    // =====================================================================
    // Constructors
    // =====================================================================

    /**
     * Construct for a document.
     * @param document the containing document
     */
    DxfLAYOUT(DxfFile document) {
        super(document);
    }

    /**
     * Construct with a name.
     * @param name the name of the layout
     * @param document the containing document
     * @param titleBlock an optional paper space block record
     */
    DxfLAYOUT(String name, DxfFile document, DxfBLOCK_RECORD titleBlock) {
        super(name, document);
        paperSpaceBlock = titleBlock;
        // The title block is optional. When it is given, it is linked back to this layout.
        if (paperSpaceBlock != null) {
            paperSpaceBlock.setLayout(this);
        }
    }

    /**
     * Copy constructor.
     * @param source the source object
     * @param context the copy context
     */
    protected DxfLAYOUT(DxfLAYOUT source, CopyContext context) {
        super(source, context);
        // The copy gets a clone of the plot settings instead of the source's instance.
        plotSettings = (PlotSettings)source.plotSettings.clone();
        flags = source.flags;
        tabOrder = source.tabOrder;
        
        minLimits   = copy(source.minLimits);
        maxLimits   = copy(source.maxLimits);
        insertionBase = copy(source.insertionBase);
        minExtent = copy(source.minExtent);
        maxExtent = copy(source.maxExtent);
        elevation = source.elevation;
        ucsOrigin = copy(source.ucsOrigin);
        ucsXAxis  = copy(source.ucsXAxis);
        ucsYAxis  = copy(source.ucsYAxis);
        ucsOrthoType = source.ucsOrthoType;
        
        // Object references are not copied directly. Each non-null reference registers a listener
        // under the source object's handle in SharedCreate mode. That listener sets the copy's
        // field. A null reference registers nothing, so the copy's field stays null.
        if (source.paperSpaceBlock != null) {
            context.addListener(source.paperSpaceBlock.getHandle2(), CopyMode.SharedCreate, new LayoutBlockSetter(this));
        }
        if (source.viewport != null) {
            context.addListener(source.viewport.getHandle2(), CopyMode.SharedCreate, new LayoutViewportSetter(this));
        }
        if (source.namedUcs != null) {
            context.addListener(source.namedUcs.getHandle2(), CopyMode.SharedCreate, new LayoutNamedUcsSetter(this));
        }
        if (source.baseUcs != null) {
            context.addListener(source.baseUcs.getHandle2(), CopyMode.SharedCreate, new LayoutBaseUcsCopy(this));
        }
        if (source.shadePlot != null) {
            context.addListener(source.shadePlot.getHandle2(), CopyMode.SharedCreate, new LayoutDictionarySetter(this));
        }
    }

    // =====================================================================
    // Overrides
    // =====================================================================

    /**
     * Check whether this object is supported by the given version.
     *
     * @param version  the version
     */
    @Override
    protected final boolean acceptsFilter(final AcadVersion version) {
        // Accepted only for valid versions below UPPER_LIMIT.
        return version.isValid() && !version.isAtLeast(AcadVersion.UPPER_LIMIT);
    }

    /**
     * Returns "LAYOUT"
     *
     */
    @Override
    public final String getObjectType() {
        return "LAYOUT";
    }

    /**
     * Return the subclass marker.
     *
     * @return the subclass marker
     */
    @Override
    public final String getSubclassMarker() {
        return "AcDbLayout";
    }

	public final boolean isModel() {
	    // The model layout is recognized only by the exact, case-sensitive name "Model". The
	    // literal comes first, so a null name gives false.
	    return "Model".equals(getName2());
	}

	// --- Group handlers ------------------------------------------------

    /**
     * DxfHandle the string.<dl>
     * <dt>1</dt><dd>the layout name</dd>
     * <dt>330</dt><dd>the paper space block record handle</dd>
     * <dt>331</dt><dd>the viewport handle</dd>
     * <dt>345</dt><dd>the named UCS handle</dd>
     * <dt>346</dt><dd>the base UCS handle</dd>
     * <dt>333</dt><dd>the shade plot object</dd>
     * </dl>
     * @param groupCode the group code
     * @param groupData the group data
     * @param context   the parsing context
     */
    @Override
    public final boolean acceptString(final short groupCode, final String groupData, final ParseListener context) {
        // Group 100 is never passed to the plot settings. The subclass marker that follows plot
        // settings falls through to the superclass instead. The other accept methods need no such
        // check, since group 100 only arrives as a string.
        if ((groupCode != 100) && context.isInSubclass("AcDbPlotSettings")) {
            // DxfHandle plot settings
            return plotSettings.acceptString(groupCode, groupData, context);
        }
        // Layout strings are only interpreted after the AcDbLayout marker. Doubles and shorts, by
        // contrast, are handled here whenever the plot settings subclass is not active.
        if (context.isInSubclass("AcDbLayout")) {
            switch (groupCode) {
                case 330 : {
                    // DxfHandle 0 means no reference and leaves the field unchanged. If the handle is
                    // not known yet, for example because the target object comes later in the
                    // file, a setter is registered to fill the field once the handle appears. The
                    // four cases below follow the same rule.
                    final Long handle = DxfHandle.parseHandle(groupData);
                    if (handle != 0) {
                        final DxfHandle h = context.findHandle(handle);
                        if (h != null) {
                            paperSpaceBlock = (DxfBLOCK_RECORD)h.findInOwner(DxfBLOCK_RECORD.class);
                        } else {
                            context.addUnresolved(handle, new LayoutBlockRecordSetter(this));
                        }
                    }
                    return true;
                }
                case 331 : {
                    final Long handle = DxfHandle.parseHandle(groupData);
                    if (handle != 0) {
                        final DxfHandle h = context.findHandle(handle);
                        if (h != null) {
                            // The viewport is taken as whatever object owns the handle, with no
                            // type check. For that reason getEffectiveLayout has to handle owners
                            // that are not VIEWPORT entities.
                            viewport = h.getOwner();
                        } else {
                            context.addUnresolved(handle, new LayoutTabOrderSetter(this));
                        }
                    }
                    return true;
                }
                case 345 : {
                    final Long handle = DxfHandle.parseHandle(groupData);
                    if (handle != 0) {
                        final DxfHandle h = context.findHandle(handle);
                        if (h != null) {
                            namedUcs = (DxfUCS)h.findInOwner(DxfUCS.class);
                        } else {
                            context.addUnresolved(handle, new LayoutUcsSetter(this));
                        }
                    }
                    return true;
                }
                case 346 : {
                    final Long handle = DxfHandle.parseHandle(groupData);
                    if (handle != 0) {
                        final DxfHandle h = context.findHandle(handle);
                        if (h != null) {
                            baseUcs = (DxfUCS)h.findInOwner(DxfUCS.class);
                        } else {
                            context.addUnresolved(handle, new LayoutBaseUcsSetter(this));
                        }
                    }
                    return true;
                }
                case 333 : {
                    final Long handle = DxfHandle.parseHandle(groupData);
                    if (handle != 0) {
                        final DxfHandle h = context.findHandle(handle);
                        if (h != null) {
                            shadePlot = (DxfObject)h.findInOwner(DxfObject.class);
                        } else {
                            context.addUnresolved(handle, new LayoutShadePlotSetter(this));
                        }
                    }
                    return true;
                }
                case 1 : {
                    // Group 1 sets the layout name.
                    setName(groupData);
                    return true;
                }
                default :
                    break;
            }
        }
        return super.acceptString(groupCode, groupData, context);
    }

    /**
     * DxfHandle the double.<dl>
     * <dt>10</dt><dd>the X|Y of the minimum limit points</dd>
     * <dt>20</dt>
     * <dt>11</dt><dd>the X|Y of the maximum limit points</dd>
     * <dt>21</dt>
     * <dt>12</dt><dd>the X|Y|Z of the insertion base point</dd>
     * <dt>22</dt>
     * <dt>32</dt>
     * <dt>13</dt><dd>the X|Y|Z of the UCS origin</dd>
     * <dt>23</dt>
     * <dt>33</dt>
     * <dt>14</dt><dd>the X|Y|Z of the minimum extent point</dd>
     * <dt>24</dt>
     * <dt>34</dt>
     * <dt>15</dt><dd>the X|Y|Z of the maximum extent point</dd>
     * <dt>25</dt>
     * <dt>35</dt>
     * <dt>16</dt><dd>the X|Y|Z of the UCS X axis </dd>
     * <dt>26</dt>
     * <dt>36</dt>
     * <dt>17</dt><dd>the X|Y|Z of the UCS Y axis </dd>
     * <dt>27</dt>
     * <dt>37</dt>
     * <dt>146</dt><dd>the elevation</dd>
     * </dl>
     * @param groupCode the group code
     * @param groupData the group data
     * @param context   the parsing context
     */
    @Override
    public final boolean acceptDouble(final short groupCode, final double groupData, final ParseListener context) {
        // While inside the plot settings subclass, every double goes to the plot settings,
        // including codes this class would otherwise handle.
        if (context.isInSubclass("AcDbPlotSettings")) {
            // DxfHandle plot settings
            return plotSettings.acceptDouble(groupCode, groupData, context);
        }
        switch (groupCode) {
            case 10 :
            case 20 : {
                // The tens digit of the group code selects the component. 10 / 10 = 1 is X and 20
                // / 10 = 2 is Y. For the 3D points below, 12 → 1, 22 → 2 and 32 → 3. Limits are
                // 2D, so no 30/31 codes are handled here.
                setCoordinateComponent(minLimits, groupCode / 10, groupData);
                return true;
            }
            case 11 :
            case 21 : {
                setCoordinateComponent(maxLimits, groupCode / 10, groupData);
                return true;
            }
            case 12 :
            case 22 :
            case 32 : {
                setDirection(insertionBase, groupCode / 10, groupData);
                return true;
            }
            case 13 :
            case 23 :
            case 33 : {
                // Optional points are created on their first component. They stay null when the
                // file does not contain them, which lets the extents, properties and writer tell
                // them apart from a zero point.
                if (ucsOrigin == null) {    //SUPPRESS CHECKSTYLE NestedIfDepth
                    ucsOrigin = new Point33();
                }
                setDirection(ucsOrigin, groupCode / 10, groupData);
                return true;
            }
            case 14 :
            case 24 :
            case 34 : {
                if (minExtent == null) {    //SUPPRESS CHECKSTYLE NestedIfDepth
                    minExtent = new Point33();
                }
                setDirection(minExtent, groupCode / 10, groupData);
                return true;
            }
            case 15 :
            case 25 :
            case 35 : {
                if (maxExtent == null) {    //SUPPRESS CHECKSTYLE NestedIfDepth
                    maxExtent = new Point33();
                }
                setDirection(maxExtent, groupCode / 10, groupData);
                return true;
            }
            case 16 :
            case 26 :
            case 36 : {
                if (ucsXAxis == null) {   //SUPPRESS CHECKSTYLE NestedIfDepth
                    ucsXAxis = new Vector32();
                }
                setPointComponent(ucsXAxis, groupCode / 10, groupData);
                return true;
            }
            case 17 :
            case 27 :
            case 37 : {
                if (ucsYAxis == null) {   //SUPPRESS CHECKSTYLE NestedIfDepth
                    ucsYAxis = new Vector32();
                }
                setPointComponent(ucsYAxis, groupCode / 10, groupData);
                return true;
            }
            case 146 : {
                elevation = groupData;
                return true;
            }
            default :
                break;
        }
        return super.acceptDouble(groupCode, groupData, context);
    }

    /**
     * DxfHandle the short.<dl>
     * <dt>70</dt><dd>flags</dd>
     * <dt>71</dt><dd>the tab order</dd>
     * <dt>76</dt><dd>the UCS orthographic view type</dd>
     * </dl>
     *
     * @param groupCode The group code
     * @param groupData The group data
     * @param context   the parsing context
     */
    @Override
    public final boolean acceptShort(final short groupCode, final short groupData, final ParseListener context) {
        if (context.isInSubclass("AcDbPlotSettings")) {
            // DxfHandle plot settings
            return plotSettings.acceptShort(groupCode, groupData, context);
        }
        switch (groupCode) {
            case 70 : { // layout flags
                flags = groupData;
                return true;
            }
            case 71 : {
                tabOrder = groupData;
                return true;
            }
            case 76 : {
                ucsOrthoType = groupData;
                return true;
            }
            default :
                return super.acceptShort(groupCode, groupData, context);

        }
    }

    /**
     * DxfHandle the integer.
     * @param groupCode the group code
     * @param groupData the group data
     * @param context   the parsing context
     */
    @Override
    @SuppressWarnings({"MethodWithTooExceptionsDeclared"})
    public final boolean acceptInt(final short groupCode, final int groupData, final ParseListener context) {
        // Integers and byte chunks are only claimed here inside the plot settings subclass.
        // Everything else goes to the superclass.
        if (context.isInSubclass("AcDbPlotSettings")) {
            // DxfHandle plot settings
            return plotSettings.acceptInt(groupCode, groupData, context);
        }
        return super.acceptInt(groupCode, groupData, context);
    }

    /**
     * DxfHandle the bytes.
     * @param groupCode the group code
     * @param groupData the group data
     * @param context   the parsing context
     */
    @Override
    public final boolean acceptBytes(final short groupCode, final byte[] groupData, final ParseListener context) {
        if (context.isInSubclass("AcDbPlotSettings")) {
            // DxfHandle plot settings
            return plotSettings.acceptBytes(groupCode, groupData, context);
        }
        return super.acceptBytes(groupCode, groupData, context);
    }

    /**
     * Write to the CountingGroupWriter
     *
     * @param writer the writer
     */
    @Override
    public final void writeTo(final CountingGroupWriter writer) {
        // The write order mirrors how reading dispatches. The plot settings groups must sit
        // between the AcDbPlotSettings and AcDbLayout markers, because on reading every group
        // after the AcDbPlotSettings marker is routed to plotSettings. Layout strings such as
        // group 1 are only taken after the AcDbLayout marker.
        writeCommonGroups(writer, false);
        writeString(writer, "AcDbPlotSettings");
        
        plotSettings.writeTo(writer);
        
        writeString(writer, "AcDbLayout");
        writer.write(1,  getName2());
        writer.write(70, flags);
        writer.write(71, tabOrder);
        
        writer.write(10, minLimits);
        writer.write(11, maxLimits);
        
        writer.write(12, insertionBase);
        writer.write(14, minExtent, null);
        writer.write(15, maxExtent, null);
        writer.write(146, elevation);
        writer.write(13, ucsOrigin, null);
        writer.write(16, ucsXAxis, null);
        writer.write(17, ucsYAxis, null);
        writer.write(76, ucsOrthoType);
        
        writer.write(330, paperSpaceBlock);
        writer.write(331, viewport);
        writer.write(345, namedUcs, false);
        writer.write(346, baseUcs, false);
        writer.write(333, shadePlot);
        
        writeExtendedData(writer);
        writer.finish(20);
    }

    public final PlotSettings getPlotSettings() {
        return plotSettings;
    }

    /**
     * Getter for property 'tabOrder'.
     *
     * @return Value for property 'tabOrder'.
     */
    public final short getTabOrder() {
        return tabOrder;
    }

    // =====================================================================
    // Implemented abstract methods
    // =====================================================================

    /**
     * Create an Bounds object from the stored extent points.
     */
    private Bounds createExtentsBox() {
        // Only the extent points that were read are added. With neither point the box holds
        // nothing, and getBoundingBox then returns null. With only one point the box covers just
        // that point.
        final BoundingBox box = new BoundingBox();
        if (minExtent != null) {
            box.add(minExtent);
        }
        if (maxExtent != null) {
            box.add(maxExtent);
        }
        return box;
    }

    /**
     * Returns the paper space block record.
     *
     */
    public final DxfBLOCK_RECORD getPaperSpaceBlock() {
        return paperSpaceBlock;
    }

    /**
     * Get the effective layout.
	 * Returns the viewport if it is an active viewport entity and the paper space
	 * block contains a viewport entity, {@code null} if there is no viewport or
	 * no paper space block record, otherwise this layout.
     */
    public final LayoutView getEffectiveLayout() {
        // Returns null when there is no viewport, or when the viewport is a VIEWPORT entity but
        // there is no paper space block record. A non-VIEWPORT owner is returned if it is itself a
        // LayoutView. Every other path ends with this layout.
        if (viewport == null) {
            return null;
        } else {
            final DxfVIEWPORT viewportEntity = (DxfVIEWPORT)viewport.castTo(DxfVIEWPORT.class);
            if (viewportEntity != null) {
                if (paperSpaceBlock == null) {
                    return null;
                }
                final DxfBLOCK block = paperSpaceBlock.getBlock();
                if (block != null) {
                    // The loop only checks that the block holds some VIEWPORT entity while the
                    // referenced viewport is active. What is returned is always the referenced
                    // viewport, not the entity found in the block.
                    for (final DxfEntity dxfEntity : (Collection<DxfEntity>) block.getEntities().getAll()) {
                        if ((dxfEntity instanceof DxfVIEWPORT) && viewportEntity.isActive()) {
                            return viewportEntity;
                        }
                    }
                }
            } else {
                if (viewport instanceof LayoutView) {
                    return (LayoutView)viewport;
                }
            }
        }
        return this;
    }

    /**
     * Add the properties of this object to the list.
     *
     * @param info the properties list
     */
    @Override
    public final void addProperties(final Collection info) {
        super.addProperties(info);
        info.add(DescribedValue.of("infLAYOUTname",       getName2(),                 1));
        info.add(DescribedValue.of("infLAYOUTflags",      flags,                       70));
        info.add(DescribedValue.of("infLAYOUTtabOrder",   tabOrder,                    71));
        info.add(DescribedValue.of("infLAYOUTminLimits",  minLimits,                  10));
        info.add(DescribedValue.of("infLAYOUTmaxLimits",  maxLimits,                  11));
        info.add(DescribedValue.of("infLAYOUTinsertionBase", insertionBase,           12));
        info.add(DescribedValue.of("infLAYOUTminExtent",  minExtent,                  14));
        info.add(DescribedValue.of("infLAYOUTmaxExtent",  maxExtent,                  15));
        info.add(DescribedValue.of("infLAYOUTelevation",  elevation,                   146));
        // The UCS values are listed only when present. The extent points are passed even when
        // null.
        if (ucsOrigin != null) {
            info.add(DescribedValue.of("infLAYOUTucsOrigin", ucsOrigin,                   13));
        }
        if (ucsXAxis != null) {
            info.add(DescribedValue.of("infLAYOUTucsXAxis",  ucsXAxis,                    16));
        }
        if (ucsYAxis != null) {
            info.add(DescribedValue.of("infLAYOUTucsYAxis",  ucsYAxis,                    17));
        }
        
        info.add(DescribedValue.of("infLAYOUTucsOrthoType", ucsOrthoType,                 76));

        // Each referenced object is listed by its handle, and only when the reference is set.
        if (paperSpaceBlock != null) {
            info.add(DescribedValue.of("infLAYOUTpaperSpaceBlockHandle", paperSpaceBlock.getHandle2(), 330));
        }
        if (viewport != null) {
            info.add(DescribedValue.of("infLAYOUTviewportHandle", viewport.getHandle2(), 331));
        }
        if (namedUcs != null) {
            info.add(DescribedValue.of("infLAYOUTnamedUcsHandle", namedUcs.getHandle2(), 345));
        }
        if (baseUcs != null) {
            info.add(DescribedValue.of("infLAYOUTbaseUcsHandle", baseUcs.getHandle2(), 346));
        }
        if (shadePlot != null) {
            info.add(DescribedValue.of("infLAYOUTshadePlotHandle", shadePlot.getHandle2(), 333));
        }
        
        plotSettings.addProperties(info);
    }

    @Override
    public final Point3 getBoundingBox() {
        final Bounds extents = createExtentsBox();
        // No extent points gives an invalid box, so null is returned instead of a center.
        if (!extents.isValid()) {
            return null;
        }
		return extents.getCenter();
	}

    @Override
    public final double getMinX() {
        // Uses the extent vector from BoundingBox.getExtent and yields NaN when that is null.
        final Vector3 v = BoundingBox.getExtent(createExtentsBox());
		return v == null ? Double.NaN : v.getX();
	}

    @Override
    public final double getMinY() {
        final Vector3 v = BoundingBox.getExtent(createExtentsBox());
		return v == null ? Double.NaN : v.getY();
	}

	@Override
	public final Point22 getBounds() {
		return new Point22(getBoundingBox());
	}

	@Override
	public final Vector3 getUnits() {
	    return Vector3.DEFAULT;
	}

	@Override
	public final Point3 getKind() {
		return Point3.ORIGIN;
	}

    @Override
    public final double getDefaultHeight() {
        return 50;
    }

    @Override
    public final double getDefaultOffsetX() {
        return 0;
    }

    @Override
    public final double getDefaultOffsetY() {
        return 0;
    }

    @Override
    public final double getX() {
        // The position delegates to the extent-based getMinX and getMinY, so it is NaN when there
        // are no extent points.
        return getMinX();
    }

    @Override
    public final double getY() {
        return getMinY();
    }

    @Override
    public final double measure(final Measurement measurement) {
        return 0;
    }

    @Override
    public final int getKindCode() {
        return 0;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    @SuppressWarnings({"ReturnOfCollectionOrArrayField"})
    public final Collection getSubEntities() {
        return null;
    }

    @Override
    public final ClashKind getClashKind() {
        // Clashing means the document already finds a layout under this name.
        if (isClashing(getName2())) {
            return ClashKind.ForbiddenClash;
        } else {
            return ClashKind.NoClash;
        }
    }

    @Override
    public final boolean isClashing(final String name) {
        return getDocument().getLayoutByName(name) != null;
    }

    /**
     * Adds us to the document's layouts.
     */
    @Override
    protected final void onActivate() {
        super.onActivate();
        // Registers this layout in the document's layout collection after the base activation has
        // run.
        getDocument().getLayouts().add(this);
    }

    /**
     * Tell the visitor we're a layout.
     *
     * @param visitor the visitor
     */
    @Override
    public final void accept(final ReferenceVisitorBase visitor) {
        visitor.visit(this);
    }

    /**
     * Copies this layout and adds the copy to the target document's layouts if it is not attached yet.
     *
     * @param context the copy context
     * @param document the target document
     * @return the copy
     */
    private DxfLAYOUT resolveLayout(final CopyContext context, final DxfFile document) {
        final DxfLAYOUT copy = (DxfLAYOUT)copyObject(context);
        // The copy is added to the target document's layouts only when it is not attached yet.
        if (!copy.isAttached()) {
            document.getLayouts().add(copy);
        }
        return copy;
    }

    @Override
    protected final DxfObject createCopyWithContext(final CopyContext context, final DxfFile document) {
        return resolveLayout(context, document);
    }

    /**
     * Create a copy of ourself.
	 */
	@Override
	protected final DxfObjectBase createCopy(final CopyContext context) {
		// The copy constructor copies the plain values. References are filled through the
		// listeners it registers on the context.
		return new DxfLAYOUT(this, context);
	}
}
