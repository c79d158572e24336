/*
 * Holds a VIEWPORT entity's geometry, view settings, frozen-layer list, UCS settings and optional
 * plot-related extension data, and moves them between tagged group values and this object. During
 * parsing, the accept* methods fill the fields one tag at a time. Unknown tags go first to the
 * extension object, if one exists, and then to the superclass. Handle references that are not yet
 * known are resolved later through callbacks on the listener. accept(ParseListener) can then
 * overwrite the view fields from "ACAD"/"MVIEW" extended data. writeTags writes the fields back,
 * and the copy constructor rebuilds layer and UCS references through a DocumentResolver.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.ExtendedDataCollector;
import unnamed.ExtendedDataGroup;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.ParseListener;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.StatusBit;
import unnamed.TreeNode2;
import unnamed.Vector2;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Represents the entity VIEWPORT in the drawing file.
 */
public class DxfVIEWPORT extends DxfEntity implements ViewportLike {

    private Point33 centerPoint = new Point33();

    private double width;

    private double height;

    /**
     * Viewport status read from tag 68. It starts at 1, and addProperties shows -1 as invisible, 0
     * as off and any other value as on with that number.
     */
    private short status = 1;

    private short id;

    private Point22 viewCenter;

    private Point22 snapBase;

    private Vector2 snapSpacing;

    private Vector2 gridSpacing;

    private Vector32 viewDirection;

    private Point33 viewTarget;

    private double focalLength;

    private double frontClipZ;

    private double backClipZ;

    private double viewHeight;

    private double snapAngle;

    private double viewTwistAngle;

    private short circleZoomPercentage;

    /**
     * Null until a 331 tag, a copy of a viewport that has the list, or MVIEW extended data creates
     * it. Its elements are cast to DxfLAYER wherever they are read.
     */
    List frozenLayers;

    /**
     * Bit set from tag 90. writeTags passes it to BlockRecordRefHandler.isPersistent to decide
     * whether tag 340 is written.
     */
    private int statusBits;

    /**
     * Set from tag 340, either directly or later by a ClippingBoundaryAssigner callback when the
     * handle is not yet known.
     */
    DxfHandle clippingBoundaryHandle;
    private String plotstyleSheet;
    private int renderMode;
    private boolean ownUcs;
    private boolean ucsAtOrigin;
    private Point33 ucsOrigin;
    private Vector32 ucsXAxis;
    private Vector32 ucsYAxis;
    /**
     * Both UCS references come from tags 345 and 346, are resolved with findInOwner, and stay null
     * when the handle is 0.
     */
    DxfUCS namedUcs;
    DxfUCS orthographicUcs;
    private short orthographicUcsType;
    private double elevation2;
    /**
     * Exists only after acceptsExtendedData saw a listener accepting PlotSettings2.FILTER. It gets
     * the first claim on every tag the switch statements do not handle.
     */
    private ViewportExtension extendedData2;

    /**
     * Create a new Viewport.
     */
    public DxfVIEWPORT(DxfDocument parent) {
        // The superclass is set up first. The defaults below give a viewport parsed without tags
        // 12–17 or 42 usable values: a view direction along +Z and a focal length of 50.
        super(parent);
        this.centerPoint = new Point33();
        this.viewCenter = new Point22();
        this.snapBase = new Point22();
        this.snapSpacing = new Vector2();
        this.gridSpacing = new Vector2();
        this.viewDirection = new Vector32(0, 0, 1);
        this.viewTarget = new Point33();
        this.focalLength = 50;
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#acceptsFilter(de.torrino.dxf.file.AcadVersion)
     */
    @Override
    protected final boolean acceptsFilter(
            AcadVersion version) {
        // Returns false for every AcadVersion it is given.
        return false;
    }

    /**
     * Construct a deep copy of the given object.
     */
    protected DxfVIEWPORT(DxfVIEWPORT rhs,
                          DocumentResolver context) {
        // Plain numbers and flags are copied directly, and point and vector fields get new
        // instances. References to layers and UCS objects are instead handed to the resolver, so
        // that the copy can point at objects in the target document.
        super(rhs, context);

        centerPoint = new Point33(rhs.centerPoint);
        width = rhs.width;
        height = rhs.height;
        status = rhs.status;
        id = rhs.id;
        viewCenter = new Point22(rhs.viewCenter);
        snapBase = new Point22(rhs.snapBase);
        snapSpacing = new Vector2(rhs.snapSpacing);
        gridSpacing = new Vector2(rhs.gridSpacing);
        viewDirection = new Vector32(rhs.viewDirection);
        viewTarget = new Point33(rhs.viewTarget);
        focalLength = rhs.focalLength;
        frontClipZ = rhs.frontClipZ;
        backClipZ = rhs.backClipZ;
        viewHeight = rhs.viewHeight;
        snapAngle = rhs.snapAngle;
        viewTwistAngle = rhs.viewTwistAngle;
        circleZoomPercentage = rhs.circleZoomPercentage;

        if (rhs.frozenLayers != null) {
            // The new list starts empty. The loop below only registers callbacks, so entries
            // arrive through the ViewportLayerAdder and not from this loop itself.
            frozenLayers = new ArrayList(rhs.frozenLayers.size());
            ViewportLayerAdder adder = new ViewportLayerAdder(this);
            for (Iterator i = rhs.frozenLayers.iterator(); i.hasNext(); ) {
                DxfLAYER l = (DxfLAYER) i.next();
                // Each source layer's handle is registered in SharedCreate mode with an adder
                // bound to this copy.
                context.register(l.getHandle2(), CreateMode.SharedCreate, adder);
            }
        }
        statusBits = rhs.statusBits;
        // The same DxfHandle instance is shared between the source and the copy.
        clippingBoundaryHandle = rhs.clippingBoundaryHandle;
        plotstyleSheet = rhs.plotstyleSheet;
        renderMode = rhs.renderMode;
        ownUcs = rhs.ownUcs;
        ucsAtOrigin = rhs.ucsAtOrigin;
        // ucsOrigin and both axes stay null until tags 110–132 appear, so they go through copy
        // rather than through the constructors used above.
        ucsOrigin = copy(rhs.ucsOrigin);
        ucsXAxis = copy(rhs.ucsXAxis);
        ucsYAxis = copy(rhs.ucsYAxis);
        if (rhs.namedUcs != null) {
            // namedUcs and orthographicUcs each get their own assigner type, so that the resolved
            // UCS lands in the right field.
            context.register(rhs.namedUcs.getHandle2(), CreateMode.SharedCreate, new ViewportUcsAssigner(this));
        }
        if (rhs.orthographicUcs != null) {
            context.register(rhs.orthographicUcs.getHandle2(), CreateMode.SharedCreate, new ViewportSecondUcsAssigner(this));
        }
        orthographicUcsType = rhs.orthographicUcsType;
        elevation2 = rhs.elevation2;
        if (rhs.extendedData2 != null) {
            // The extension is deep-copied with the same resolver, so any references it holds
            // follow the same mapping.
            extendedData2 = new ViewportExtension(rhs.extendedData2, context);
        }
    }

    /**
     * @see DxfEntity#acceptsExtendedData(unnamed.ParseListener)
     */
    @Override
    public final boolean acceptsExtendedData(ParseListener listener) {
        // A new ViewportExtension replaces any earlier one each time the filter is accepted. The
        // method returns true whether or not it created one.
        if (listener.accepts(PlotSettings2.FILTER)) {
            extendedData2 = new ViewportExtension();
        }
        return true;
    }


    /**
     * DxfHandle a tag with double value.
     *
     * @see DxfObject#acceptDouble(short, double,
     * unnamed.ParseListener)
     */
    @Override
    public final boolean acceptDouble(
            short tag,
            double value,
            ParseListener listener) {

        // For coordinate tags, tag / 10 picks the component index. For example, 10 gives 1, 20
        // gives 2 and 30 gives 3, and integer division maps 16/26/36 and 17/27/37 to the same 1,
        // 2, 3.
        switch (tag) {

            case 10:

            case 20:

            case 30:
                setDirection(centerPoint, tag / 10, value);
                return true;

            case 12:

            case 22:
                // Only the X and Y tags exist here because viewCenter and snapBase are 2D points.
                // 12 gives index 1 and 22 gives index 2.
                setCoordinateComponent(viewCenter, tag / 10, value);
                return true;

            case 13:

            case 23:
                setCoordinateComponent(snapBase, tag / 10, value);
                return true;

            case 14:

            case 24:
                // Snap and grid spacing use setVertexComponent because they are 2D vectors, not
                // points.
                setVertexComponent(snapSpacing, tag / 10, value);
                return true;

            case 15:

            case 25:
                setVertexComponent(gridSpacing, tag / 10, value);
                return true;

            case 16:

            case 26:

            case 36:
                setPointComponent(viewDirection, tag / 10, value);
                return true;

            case 17:

            case 27:

            case 37:
                setDirection(viewTarget, tag / 10, value);
                return true;

            case 40:
                width = value;
                return true;

            case 41:
                height = value;
                return true;

            case 42:
                focalLength = value;
                return true;

            case 43:
                frontClipZ = value;
                return true;

            case 44:
                backClipZ = value;
                return true;

            case 45:
                viewHeight = value;
                return true;

            case 50:
                snapAngle = value;
                return true;

            case 51:
                viewTwistAngle = value;
                return true;

            case 110:

            case 120:

            case 130:
                // The UCS fields are created lazily on their first tag, so they stay null when the
                // drawing has no viewport UCS data.
                if (ucsOrigin == null) {
                    ucsOrigin = new Point33();
                }
                // 100 is subtracted before dividing so these tags reuse the 1–3 index scheme. For
                // example, (130 - 100) / 10 = 3 and (110 - 100) / 10 = 1.
                setDirection(ucsOrigin, (tag - 100) / 10, value);
                return true;

            case 111:

            case 121:

            case 131:
                if (ucsXAxis == null) {
                    ucsXAxis = new Vector32();
                }
                setPointComponent(ucsXAxis, (tag - 100) / 10, value);
                return true;

            case 112:

            case 122:

            case 132:
                if (ucsYAxis == null) {
                    ucsYAxis = new Vector32();
                }
                setPointComponent(ucsYAxis, (tag - 100) / 10, value);
                return true;

            case 146:
                elevation2 = value;
                return true;

            default:
                // With an extension present, it is asked first. The superclass is asked only if
                // the extension declines, and because || short-circuits, a tag the extension takes
                // never reaches the superclass.
                if (extendedData2 == null) {
                    return super.acceptDouble(tag, value, listener);
                } else {
                    if (extendedData2.acceptDouble(tag, value, listener) || super.acceptDouble(tag, value, listener)) {
                        return true;
                    } else {
                        return false;
                    }
                }
        }
    }

    /**
     * DxfHandle a tag with an short integer value.
     *
     * @see DxfObject#acceptShort(short, short,
     * unnamed.ParseListener)
     */
    @Override
    public final boolean acceptShort(
            short tag,
            short value,
            ParseListener listener) {

        // Tags 68 and 69 are kept as raw shorts, while tags 71 and 74 become booleans that are
        // true for any nonzero value.
        switch (tag) {

            case 68:
                status = value;
                return true;

            case 69:
                id = value;
                return true;

            case 71:
                // Any nonzero value, including negative ones, counts as true.
                ownUcs = value != 0;
                return true;

            case 72:
                circleZoomPercentage = value;
                return true;

            case 74:
                ucsAtOrigin = value != 0;
                return true;

            case 79:
                orthographicUcsType = value;
                return true;

            default:
                // Same order as in acceptDouble: extension first, superclass only as a fallback.
                if (extendedData2 == null) {
                    return super.acceptShort(tag, value, listener);
                } else {
                    if (extendedData2.acceptShort(tag, value, listener) || super.acceptShort(tag, value, listener)) {
                        return true;
                    } else {
                        return false;
                    }
                }
        }
    }

    /**
     * DxfHandle a tag with character string value.
     *
     * @see DxfObject#acceptString(short, java.lang.String,
     * unnamed.ParseListener)
     */
    @Override
    public final boolean acceptString(
            short tag,
            String value,
            ParseListener listener) {
        // Tag 331 adds a frozen layer. Tags 340, 345 and 346 are handle references, and each of
        // them ignores handle 0.
        switch (tag) {

            case 1:
                plotstyleSheet = value;
                return true;

            case 331: {
                // The list is created before the handle is checked, so a 331 tag holding handle 0
                // still leaves an empty, non-null list.
                if (frozenLayers == null) {
                    frozenLayers = new LinkedList();
                }
                Long handle;
                // DxfHandle 0 means no reference and is ignored.
                if ((handle = Long.valueOf(DxfHandle.parseHandle(value))).longValue() != 0) {
                    DxfHandle h;
                    // Unlike tags 340, 345 and 346, a layer handle that is not yet known is
                    // dropped here; no callback is registered for it.
                    if ((h = listener.findObject(handle)) != null) {
                        // The handle is mapped to its owning DxfLAYER. If it has no such owner,
                        // nothing is added.
                        DxfLAYER l = (DxfLAYER) h.findInOwner(DxfLAYER.class);
                        if (l != null) {
                            frozenLayers.add(l);
                        }
                    }
                }
            }
            return true;

            // A known handle is stored at once. An unknown one is left to the listener, which
            // receives a ClippingBoundaryAssigner for this viewport.
            case 340: {
                Long handle;
                if ((handle = Long.valueOf(DxfHandle.parseHandle(value))).longValue() != 0) {
                    DxfHandle target;
                    if ((target = listener.findObject(handle)) != null) {
                        clippingBoundaryHandle = target;
                    } else {
                        listener.whenAvailable(handle, new ClippingBoundaryAssigner(this));
                    }
                }
            }
            return true;

            case 345: {
                Long handle;
                if ((handle = Long.valueOf(DxfHandle.parseHandle(value))).longValue() != 0) {
                    DxfHandle target;
                    if ((target = listener.findObject(handle)) != null) {
                        // The UCS is found through the owner of the handle, so namedUcs is null if
                        // that owner is not a DxfUCS.
                        namedUcs = (DxfUCS) target.findInOwner(DxfUCS.class);
                    } else {
                        listener.whenAvailable(handle, new NamedUcsAssigner(this));
                    }
                }
            }
            return true;

            case 346: {
                Long handle;
                if ((handle = Long.valueOf(DxfHandle.parseHandle(value))).longValue() != 0) {
                    DxfHandle target;
                    if ((target = listener.findObject(handle)) != null) {
                        orthographicUcs = (DxfUCS) target.findInOwner(DxfUCS.class);
                    } else {
                        listener.whenAvailable(handle, new OrthographicUcsAssigner(this));
                    }
                }
            }
            return true;

            default:
                if (extendedData2 == null) {
                    return super.acceptString(tag, value, listener);
                } else {
                    if (extendedData2.acceptString(tag, value, listener) || super.acceptString(tag, value, listener)) {
                        return true;
                    } else {
                        return false;
                    }
                }
        }
    }

    /**
     * DxfHandle a tag with an integer value.
     *
     * @see DxfObject#acceptInt(short, int,
     * unnamed.ParseListener)
     */
    @Override
    public final boolean acceptInt(
            short tag, int value, ParseListener listener) {
        // Only tags 90 and 281 are handled here. Everything else follows the same
        // extension-then-superclass order.
        switch (tag) {

            case 90:
                statusBits = value;
                return true;

            case 281:
                renderMode = value;
                return true;

            default:
                if (extendedData2 == null) {
                    return super.acceptInt(tag, value, listener);
                } else {
                    if (extendedData2.acceptInt(tag, value, listener) || super.acceptInt(tag, value, listener)) {
                        return true;
                    } else {
                        return false;
                    }
                }
        }
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfEntity#accept(de.torrino.dxf.file.EntityVisitor, java.lang.Object)
     */
    @Override
    public final void accept(
            EntityVisitor ev,
            Object arg) {
        ev.visit(this, arg);
    }

    /**
     * @see ViewportLike#getCenterPoint()
     */
    @Override
    public final Point3 getCenterPoint() {
        // Returns a new Point33 copied from the field, so callers cannot change the stored center
        // through it.
        return new Point33(centerPoint);
    }

    /**
     * @see ViewportLike#getWidth()
     */
    @Override
    public final double getWidth() {
        return width;
    }

    /**
     * @see ViewportLike#getHeight()
     */
    @Override
    public final double getHeight() {
        return height;
    }

    public final short getStatus() {
        return status;
    }

    /**
     * @see ViewportLike#getViewCenter()
     */
    @Override
    public final Point22 getViewCenter() {
        // Unlike getCenterPoint, this getter and the view direction and target getters below
        // return the stored instances themselves.
        return viewCenter;
    }

    /**
     * @see ViewportLike#getViewDirection()
     */
    @Override
    public final Vector3 getViewDirection() {
        return viewDirection;
    }

    @Override
    public final Point3 getViewTarget() {
        return viewTarget;
    }

    @Override
    public final double getFocalLength() {
        return this.focalLength;
    }

    @Override
    public final double getFrontClipZ() {
        return frontClipZ;
    }

    @Override
    public final double getBackClipZ() {
        return backClipZ;
    }

    /**
     * @see ViewportLike#getViewWidth()
     */
    @Override
    public final double getViewWidth() {
        // Applies the viewport's width/height aspect ratio to the view height. For example,
        // viewHeight 10, width 200 and height 100 give 20. A height of 0 yields an infinite or NaN
        // result under double arithmetic.
        return this.viewHeight * width / height;
    }

    @Override
    public final double getViewHeight() {
        return this.viewHeight;
    }

    @Override
    public final double getViewTwistAngle(AngleUnit targetAngleUnit) {
        // The stored twist angle is treated as degrees and converted into the unit the caller asks
        // for.
        return targetAngleUnit.convert(viewTwistAngle, AngleUnit.Degrees);
    }

    @Override
    public final Collection getFrozenLayers() {
        // Null means no frozen-layer data was ever read or copied. Otherwise the result is a
        // read-only view of the live list, not a snapshot.
        if (frozenLayers == null) {
            return null;
        }
        return Collections.unmodifiableCollection(this.frozenLayers);
    }

    @Override
    public final int getStatusBits() {
        return statusBits;
    }

    @Override
    public final boolean isOn() {
        // True only when the id from tag 69 equals 1; the status from tag 68 is not consulted.
        return id == 1;
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#getSubclassName()
     */
    @Override
    public final String getSubclassName() {
        return "AcDbViewport";
    }

    /**
     * @see DxfObject#writeTags(unnamed.CountingGroupWriter)
     */
    @Override
    public final void writeTags(CountingGroupWriter writer) {

        // Common entity tags are written first. The body then takes one of two paths, and the
        // extension, tag 32, the upward direction and the extended data always come last, in that
        // order.
        writeEntity(writer, true);
        // The full tag set is written when the document's handling flag is set. Otherwise only a
        // reduced set is written, and only if ACAD extended data is present.
        if (getDocument().isHandlingFlag()) {
            writer.write(10, this.centerPoint);
            writer.write(40, this.width);
            writer.write(41, this.height);
            writer.write(68, this.status);
            writer.write(69, this.id);

            writer.write(12, this.viewCenter);
            writer.write(13, this.snapBase);
            writer.write(14, this.snapSpacing);
            writer.write(15, this.gridSpacing);
            writer.write(16, this.viewDirection);
            writer.write(17, this.viewTarget);
            writer.write(42, this.focalLength);
            writer.write(43, this.frontClipZ);
            writer.write(44, this.backClipZ);
            writer.write(45, this.viewHeight);
            writer.write(50, this.snapAngle);
            writer.write(51, this.viewTwistAngle);
            writer.write(72, this.circleZoomPercentage);

            // Frozen layers are written by handle, one 331 tag per list element.
            if (frozenLayers != null) {
                for (Iterator i = frozenLayers.iterator(); i.hasNext(); ) {
                    DxfLAYER frozenLayer = (DxfLAYER) i.next();
                    writer.write(331, frozenLayer.getHandle2());
                }
            }
            // Tag 90 goes through writeCount rather than write.
            writer.writeCount(90, statusBits);
            // The clipping boundary handle is written only when isPersistent accepts the current
            // status bits.
            if (BlockRecordRefHandler.isPersistent(statusBits)) {
                writer.write(340, clippingBoundaryHandle);
            }
            writer.write(1, plotstyleSheet);
            writer.write(281, renderMode);
            writer.write(71, ownUcs);
            writer.write(74, ucsAtOrigin);
            // The three-argument write is used for the UCS point and axes, which are null when no
            // UCS tags were read.
            writer.write(110, ucsOrigin, null);
            writer.write(111, ucsXAxis, null);
            writer.write(112, ucsYAxis, null);
            writer.write(345, this.namedUcs, false);
            writer.write(346, this.orthographicUcs, false);
            writer.write(79, orthographicUcsType);
            writer.write(146, elevation2);
        } else {
            // In the reduced form, status comes before the center point and size, which differs
            // from the order in the full branch.
            ExtendedDataCollector coll;
            if ((coll = getExtendedData()) != null && coll.findApp("ACAD") != null) {
                writer.write(68, this.status);
                writer.write(10, this.centerPoint);
                writer.write(40, this.width);
                writer.write(41, this.height);
                writer.write(69, this.id);
            } else {
                // Without ACAD extended data there is no reduced form to write, so this throws
                // instead of producing partial output.
                throw new UnsupportedOperationException("DxfVIEWPORT conversion from R13+ to R12 is not yet implemented!");
            }
        }
        // The extension is written only if it exists and the document's version supports
        // PlotSettings2.FILTER.
        if (extendedData2 != null && getVersion().supports(PlotSettings2.FILTER)) {
            extendedData2.writeTo(writer);
        }

        writer.write(32);
        this.writeUpwardDir(writer);
        writeExtendedData(writer);
    }

    /**
     * Produces no geometry; the renderer and transform are left untouched.
     */
    @Override
    public final void writeGeometry(CurveSink renderer, Transform2 matrix) {
        // nothing to do here
    }

    /**
     * @see DxfEntity#addProperties(java.util.Collection)
     */
    @Override
    public final void addProperties(Collection dst) {
        // Adds the superclass properties first, then one DescribedValue per field. Each one is
        // labelled by an I18n key and carries the group code or codes it comes from.
        super.addProperties(dst);

        dst.add(DescribedValue.of("infVIEWPORTcenterPoint", centerPoint, 10));
        dst.add(DescribedValue.of("infVIEWPORTwidth", Double.valueOf(width), new int[]{40}));
        dst.add(DescribedValue.of("infVIEWPORTheight", Double.valueOf(height), new int[]{41}));
        String statusLabel;
        // Status values other than -1 and 0, including negative ones such as -2, are shown as "on"
        // together with their number.
        if (status == -1) {
            statusLabel = I18n.getString("valViewportStatusInvisible");
        } else if (status == 0) {
            statusLabel = I18n.getString("valViewportStatusOff");
        } else {
            statusLabel = I18n.format("valViewportStatusOn", Integer.toString(status));
        }
        dst.add(DescribedValue.of("infVIEWPORTstatus", statusLabel, new int[]{68}));
        dst.add(DescribedValue.of("infVIEWPORTid", Short.valueOf(id), new int[]{69}));

        dst.add(DescribedValue.of("infVIEWPORTviewCenter", viewCenter, 12));
        dst.add(DescribedValue.of("infVIEWPORTsnapBase", snapBase, 13));
        dst.add(DescribedValue.of("infVIEWPORTsnapSpacing", snapSpacing, 14));
        dst.add(DescribedValue.of("infVIEWPORTgridSpacing", gridSpacing, 15));
        dst.add(DescribedValue.of("infVIEWPORTviewDirection", viewDirection, 16));
        dst.add(DescribedValue.of("infVIEWPORTviewTarget", viewTarget, 17));
        dst.add(DescribedValue.of("infVIEWPORTfocalLength", Double.valueOf(focalLength), new int[]{42}));
        dst.add(DescribedValue.of("infVIEWPORTfrontClipZ", Double.valueOf(frontClipZ), new int[]{43}));
        dst.add(DescribedValue.of("infVIEWPORTbackClipZ", Double.valueOf(backClipZ), new int[]{44}));
        dst.add(DescribedValue.of("infVIEWPORTviewHeight", Double.valueOf(viewHeight), new int[]{45}));
        dst.add(DescribedValue.of("infVIEWPORTsnapAngle", Double.valueOf(snapAngle), new int[]{50}));
        dst.add(DescribedValue.of("infVIEWPORTviewTwistAngle", Double.valueOf(viewTwistAngle), new int[]{51}));
        dst.add(DescribedValue.of("infVIEWPORTcircleZoomPercentage", Short.valueOf(circleZoomPercentage), new int[]{72}));

        // The frozen layers become one comma-separated string built from each layer's toString. If
        // the list is null or empty, the property is still added with an empty string.
        StringBuilder sb = new StringBuilder();

        if (frozenLayers != null) {
            for (Iterator i = frozenLayers.iterator(); i.hasNext(); ) {
                DxfLAYER l = (DxfLAYER) i.next();
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(l);
            }
        }
        dst.add(DescribedValue.of("infVIEWPORTfrozenLayers", sb.toString(), new int[]{331}));

        // The builder is reused for the status bits, so it is cleared first.
        sb.setLength(0);

        // Each entry of STATUS_BITS contributes bit.nameOf(statusBits), and the names are joined
        // with '|'.
        for (StatusBit bit : STATUS_BITS) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(bit.nameOf(statusBits));
        }

        dst.add(DescribedValue.of("infVIEWPORTstatusBits", sb.toString(), new int[]{90}));
        dst.add(DescribedValue.of("infVIEWPORTclippingBoundaryHandle", clippingBoundaryHandle, 340));
        dst.add(DescribedValue.of("infVIEWPORTplotstyleSheet", plotstyleSheet, new int[]{1}));
        String renderModeKey;
        // Render modes 0–6 map to their own I18n keys, and anything else falls back to valUNKNOWN.
        switch (renderMode) {
            case 0:
                renderModeKey = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED";
                break;
            case 1:
                renderModeKey = "valVIEWPORT_RENDER_MODE_WIREFRAME";
                break;
            case 2:
                renderModeKey = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE";
                break;
            case 3:
                renderModeKey = "valVIEWPORT_RENDER_MODE_FLAT_SHADED";
                break;
            case 4:
                renderModeKey = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED";
                break;
            case 5:
                renderModeKey = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME";
                break;
            case 6:
                renderModeKey = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME";
                break;
            default:
                renderModeKey = "valUNKNOWN";
        }

        dst.add(DescribedValue.of("infVIEWPORTrenderMode", I18n.getString(renderModeKey), new int[]{281}));
        dst.add(DescribedValue.of("infVIEWPORTownUCS", ownUcs, 71));
        // The UCS origin, axes and at-origin flag are shown only when the viewport has its own UCS
        // (tag 71 nonzero).
        if (this.ownUcs) {
            dst.add(DescribedValue.of("infVIEWPORTucsAtOrigin", ucsAtOrigin, 74));
            dst.add(DescribedValue.of("infVIEWPORTucsOrigin", ucsOrigin, 110));
            dst.add(DescribedValue.of("infVIEWPORTucsXAxis", ucsXAxis, 111));
            dst.add(DescribedValue.of("infVIEWPORTucsYAxis", ucsYAxis, 112));
        }
        if (namedUcs != null) {
            dst.add(DescribedValue.of("infVIEWPORTnamedUcsHandle", namedUcs.getHandle2(), 345));
        }
        if (orthographicUcs != null) {
            dst.add(DescribedValue.of("infVIEWPORTorthographicUcsHandle", orthographicUcs.getHandle2(), 346));
        }
        // Orthographic types 0–6 get named keys, and other values show as valUNKNOWN.
        String orthoTypeKey;
        switch (orthographicUcsType) {
            case 0:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_NONE";
                break;
            case 1:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_TOP";
                break;
            case 2:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_BOTTOM";
                break;
            case 3:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_FRONT";
                break;
            case 4:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_BACK";
                break;
            case 5:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_LEFT";
                break;
            case 6:
                orthoTypeKey = "valVIEWPORT_UCS_ORTHO_TYPE_RIGHT";
                break;
            default:
                orthoTypeKey = "valUNKNOWN";
                break;
        }
        dst.add(DescribedValue.of("infVIEWPORTorthographicUcsType", I18n.getString(orthoTypeKey), new int[]{79}));
        dst.add(DescribedValue.of("infVIEWPORTelevation", Double.valueOf(this.elevation2), new int[]{146}));

        // Extension properties are appended last, after all viewport fields.
        if (this.extendedData2 != null) {
            this.extendedData2.addProperties(dst);
        }
    }

    /**
     * @see de.torrino.dxf.file.DxfEntity#getVersionFilter()
     */
    @Override
    public final EntityType getVersionFilter() {
        return EntityVisitor.VIEWPORT;
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfEntity#getEntityName()
     */
    @Override
    public final String getEntityName() {
        return "VIEWPORT";
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfEntity#accept(unnamed.ParseListener)
     */
    @Override
    public final boolean accept(ParseListener listener) {
        // Runs after the superclass accepts. It succeeds only when the "ACAD" extended data is an
        // "MVIEW" string followed by a group of at least 31 entries whose first entry is version
        // 16. Those entries then overwrite the view target, direction, twist, height, center,
        // focal length, clip planes, status bits, zoom and frozen layers.
        if (super.accept(listener)) {
            try {
                ExtendedDataCollector coll = getExtendedData();
                if (coll != null) {
                    ExtendedDataGroup g = coll.findApp("ACAD");
                    if (g != null) {
                        TreeNode2[] children = g.getItems();
                        // Exactly two children are expected: the "MVIEW" marker (1000) and the
                        // group holding the values.
                        if (children.length != 2) {
                            return false;
                        }
                        if (!"MVIEW".equals(children[0].getString(1000))) {
                            return false;
                        }
                        TreeNode2[] viewports;
                        if ((viewports = children[1].getChildren()) != null && viewports.length > 0) {
                            // Entry 0 is a version number. Any value other than 16 is printed to
                            // standard output and rejects the entity.
                            short version = viewports[0].getShort(1070);
                            if (version != 16) {
                                System.out.println(new StringBuilder().append("Unknown VIEWPORT version: ").append(version).toString());
                                return false;
                            }
                            // Entries are read up to index 30, so 31 entries are needed; 30 or
                            // fewer rejects the entity.
                            if (viewports.length <= 30) {
                                return false;
                            }
                            this.viewTarget = new Point33(viewports[1].getDouble(1010), viewports[2].getDouble(1020), viewports[3].getDouble(1030));
                            this.viewDirection = new Vector32(viewports[4].getDouble(1010), viewports[5].getDouble(1020), viewports[6].getDouble(1030));
                            // If normalize2 reports failure, the direction falls back to +Z, the
                            // same default the constructor uses.
                            if (!viewDirection.normalize2()) {
                                viewDirection = new Vector32(0, 0, 1);
                            }
                            this.viewTwistAngle = viewports[7].getDouble(1040);
                            this.viewHeight = viewports[8].getDouble(1040);
                            this.viewCenter = new Point22(viewports[9].getDouble(1040), viewports[10].getDouble(1040));
                            this.focalLength = viewports[11].getDouble(1040);
                            this.frontClipZ = viewports[12].getDouble(1040);
                            this.backClipZ = viewports[13].getDouble(1040);
                            // Entries 14 and 15 are read as 1070 shorts for the status bits and
                            // circle zoom. Entries 16–29 are not read.
                            this.statusBits = viewports[14].getShort(1070);
                            this.circleZoomPercentage = viewports[15].getShort(1070);
                            TreeNode2[] layers;
                            // Entry 30's children name the frozen layers with 1003 strings, looked
                            // up by name in the listener's document. This replaces any list built
                            // from 331 tags.
                            if ((layers = viewports[30].getChildren()) != null && layers.length > 0) {
                                frozenLayers = new ArrayList(layers.length);
                                TreeNode2[] layerNodes = layers;
                                int j = layers.length;
                                for (int i = 0; i < j; i++) {
                                    TreeNode2 layerNode = layerNodes[i];
                                    String layerName = layerNode.getString(1003);
                                    DxfLAYER l = listener.getDocument().getLayer(layerName);
                                    frozenLayers.add(l);
                                }
                            }
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (DxfFileException ex) {
                listener.getDocument().reportError(ex.getMessage());
                return false;
            }
        } else {
            return false;
        }
        // Reached when the group after "MVIEW" has no entries, so the ACAD data was present but
        // not usable.
        return false;
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#createCopy(de.torrino.dxf.file.DocumentResolver)
     */
    @Override
    protected final DxfObjectBase createCopy(DocumentResolver context) {
        // The copy constructor does the work, including registering layer and UCS references with
        // this resolver.
        return new DxfVIEWPORT(this, context);
    }
}
