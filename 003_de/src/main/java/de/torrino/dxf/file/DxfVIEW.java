/*
 * Holds one record of the VIEW table and moves it between DXF group codes and fields. While
 * reading, the visit methods store known codes directly. Other codes go first to an optional
 * visual-style ReferenceObject and then to the superclass. UCS handles are resolved at once when
 * the object has already been read, or bound later through binder callbacks. writeTo emits the
 * fields in a fixed order, gated by a document flag, the group 72 value and the file version. The
 * copy constructor rebuilds handle links through a DocumentResolver. The Viewport getters expose
 * fields or fixed values to callers that work through that interface.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import de.torrino.i18n.I18n;

import unnamed.AbstractPoint2D;
import unnamed.AbstractPoint3D;
import unnamed.Angle;
import unnamed.AngleUnit;
import unnamed.BitFlag;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector32;
import unnamed.Vector3;

/**
 * A record of the VIEW table.
 */
public class DxfVIEW extends DxfFlaggedTable implements Viewport {
    /**
     * Each of these codes is the mask of one inherited flag narrowed to short, so it changes
     * whenever that flag's mask changes.
     */
    public static final short ucsOriginCode = (short)PERSPECTIVE_FLAG.mask();
    public static final short ucsXAxisCode = (short)FRONT_CLIPPING_FLAG.mask();
    public static final short ucsYAxisCode = (short)BACK_CLIPPING_FLAG.mask();

    /**
     * Group 40 and group 41 values read and written unchanged; getCircleZoom and getSnapAngle
     * return them.
     */
    private double height,    // 40
                   width;     // 41
    private final Point22 centerPoint = new Point22(); // 10
    private final Vector32 direction = new Vector32(Vector3.UNIT_Z); // 11
    private final Point33 target = new Point33(); // 12
    private double focus,     // 42
                   frontClipDistance, // 43
                   backClipDistance; // 44
    private Angle twist; // 50
    private short statusBits; // 71
    private short renderMode; // 281
    /**
     * Set from group 72 as a nonzero test; when false, writeTo leaves out groups 110 to 146, 345
     * and 346.
     */
    private boolean hasVisualStyle; // 72

    private final Point33 ucsOrigin = new Point33();                          // 110
    private final Vector32 ucsXAxis = new Vector32(Vector3.UNIT_X);           // 111
    private final Vector32 ucsYAxis = new Vector32(Vector3.UNIT_Y);           // 112
    private short orthographicType;                                           // 79
    private double lensLength;                                                // 146
    /**
     * Package-private; set from group 345 either straight away or later by ViewUcsBinder when the
     * handle is read before its object.
     */
    DxfUCS ucs;                                                               // 345
    DxfUCS baseUcs;                                                           // 346

    private boolean isVisualStyleFlagSet;   // 73
    /**
     * Stays null unless accepts finds the default-type option or a copied view had one; when
     * non-null it gets first try at every group code the visit methods do not handle.
     */
    private ReferenceObject visualStyle;
    /**
     * Group 361 is never assigned in this class; the parsed handle is passed to ViewHandleSetter
     * instead.
     */
    DxfHandle visualStyleHandle; // 361

    // runs the package initialization
    static {
        // The new instance is thrown away; only the side effect of constructing it is wanted.
        new DxfFileInitializer();
    }

    /**
     * Create a VIEW.
     */
    DxfVIEW(DxfFile document) {
        super(document);
        // Starting from Angle.ZERO keeps writeTo's twist.valueIn call working when a record has no
        // group 50.
        twist = Angle.ZERO;
    }

    /**
     * Create a VIEW with a name.
     * @param name the name of the VIEW
     * @param document the document the VIEW refers to.
     */
    protected DxfVIEW(final String name, DxfFile document) {
        super(name, document);
        twist = Angle.ZERO;
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver resolver) {
        return new DxfVIEW(this, resolver);
    }

    /**
     * Create a copy of the VIEW
     * @param view The VIEW to copy
     * @param resolver The resolver to resolve objects.
     */
    protected DxfVIEW(final DxfVIEW view, DocumentResolver resolver) {
        super(view, resolver);
        height = view.height;
        width = view.width;
        centerPoint.setFromPoint2((AbstractPoint2D) view.centerPoint);
        direction.setFrom((AbstractPoint3D) view.direction);
        target.setFrom((AbstractPoint3D) view.target);
        focus = view.focus;
        frontClipDistance = view.frontClipDistance;
        backClipDistance = view.backClipDistance;
        twist = view.twist;
        statusBits = view.statusBits;
        renderMode = view.renderMode;
        hasVisualStyle = view.hasVisualStyle;

        ucsOrigin.setFrom((AbstractPoint3D) view.ucsOrigin);
        ucsXAxis.setFrom((AbstractPoint3D) view.ucsXAxis);
        ucsYAxis.setFrom((AbstractPoint3D) view.ucsYAxis);
        orthographicType = view.orthographicType;
        lensLength = view.lensLength;

        // The source's UCS is not shared. Its handle is sent to the resolver with a listener tied
        // to this copy, so ucs stays null after this constructor.
        if (view.ucs != null) {
            resolver.emitTo(view.ucs.getHandle2(), CreateMode.SharedCreate, new ViewUcsListener(this));
        }
        if (view.baseUcs != null) {
            resolver.emitTo(view.baseUcs.getHandle2(), CreateMode.SharedCreate, new ViewBaseUcsListener(this));
        }

        // visual style
        isVisualStyleFlagSet = view.isVisualStyleFlagSet;
        // Builds a new ReferenceObject from the source's through the resolver rather than reusing
        // the source object.
        if (view.visualStyle != null) {
            visualStyle = new ReferenceObject(view.visualStyle, resolver);
        }

        if (view.visualStyleHandle != null) {
            resolver.emitTo(view.visualStyleHandle, CreateMode.SharedCreate, new ViewVisualStyleListener(this));
        }
    }

    @Override
    public final boolean accepts(final DxfParseContext state) {
        // Creating an empty visual-style object here changes how every later unknown group code is
        // routed in the visit methods; the method accepts in every case.
        if (state.hasOption(ReferenceObject.DEFAULT_TYPE)) {
            visualStyle = new ReferenceObject();
        }
        return true;
    }
    
    @Override
    public final boolean visitDouble(final short code, final double value, final DxfParseContext state) {
        switch(code) {
            case 10: centerPoint.x = value; break;
            case 20: centerPoint.y = value; break;
            case 11: direction.x = value; break;
            case 21: direction.y = value; break;
            case 31: direction.z = value; break;
            case 12: target.x = value; break;
            case 22: target.y = value; break;
            case 32: target.z = value; break;
            case 40: height = value; break;
            case 41: width = value; break;
            case 42: focus = value; break;
            case 43: frontClipDistance = value; break;
            case 44: backClipDistance = value; break;
            case 50: twist = Angle.ofDegrees(value); break;

            case 110: ucsOrigin.x = value; break;
            case 120: ucsOrigin.y = value; break;
            case 130: ucsOrigin.z = value; break;

            case 111: ucsXAxis.x = value; break;
            case 121: ucsXAxis.y = value; break;
            case 131: ucsXAxis.z = value; break;

            case 112: ucsYAxis.x = value; break;
            case 122: ucsYAxis.y = value; break;
            case 132: ucsYAxis.z = value; break;

            case 146: lensLength = value; break;

            default:
                // Without a visual-style object the superclass decides alone. Otherwise the visual
                // style is tried first, and the code is rejected only if both refuse it.
                if (visualStyle == null) {
                    return super.visitDouble(code, value, state);
                }
                // For example, an unknown double group 60 goes to visualStyle.visitDouble; if that
                // returns false, super.visitDouble is asked, and false comes back only when it
                // also refuses.
                if (!visualStyle.visitDouble(code, value, state) && !super.visitDouble(code, value, state)) {
                    return false;
                }
        }
        return true;
    }

    @Override
    public final boolean visitShort(final short code, final short value, final DxfParseContext state) {
        switch(code) {
            case 71: statusBits = value; break;
            case 281: renderMode = value; break;
            // Any nonzero short counts as true, so 2 is stored the same as 1.
            case 72: hasVisualStyle = value != 0; break;

            case 73: isVisualStyleFlagSet = value != 0; break;
            case 79: orthographicType = value; break;

            default:
                if (visualStyle == null) {
                    return super.visitShort(code, value, state);
                }
                if (!visualStyle.visitShort(code, value, state) && !super.visitShort(code, value, state)) {
                    return false;
                }
        }
        return true;
    }

    @Override
    public final boolean visitInt(final short code, final int value, final DxfParseContext state) {
        // No int group codes are stored on this record, so the method only routes: first to the
        // visual style when present, then to the superclass.
        if (visualStyle == null) {
            return super.visitInt(code, value, state);
        }
        if (!visualStyle.visitInt(code, value, state) && !super.visitInt(code, value, state)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean visitString(final short code, final String value, final DxfParseContext state) {
        switch(code) {

            case 345: {
                final Long handle;
                // A parsed handle of zero means no reference, and the group is ignored.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    DxfHandle h;
                    // If the handle's object has already been parsed, the UCS is found through its
                    // owner now; otherwise ViewUcsBinder is registered to finish the link when the
                    // object turns up.
                    if ((h = state.getObject(handle)) != null) {
                        ucs = (DxfUCS) h.findInOwner(DxfUCS.class);
                    } else {
                        state.addReference(handle, new ViewUcsBinder(this));
                    }
                }
                break;
            }

            case 346: {
                final Long handle;
                // Same two-way resolution as group 345, but the result goes into baseUcs through
                // ViewBaseUcsBinder.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    DxfHandle h;
                    if ((h = state.getObject(handle)) != null) {
                        baseUcs = (DxfUCS) h.findInOwner(DxfUCS.class);
                    } else {
                        state.addReference(handle, new ViewBaseUcsBinder(this));
                    }
                }
                break;

            }

            case 361: {
                final Long handle;
                // Unlike 345 and 346, this handle is always deferred to ViewHandleSetter, even
                // when its object is already known.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    state.addReference(handle, new ViewHandleSetter(this));
                }
                break;
            }

            default:
                if (visualStyle == null) {
                    return super.visitString(code, value, state);
                }
                if (!visualStyle.visitString(code, value, state) && !super.visitString(code, value, state)) {
                    return false;
                }
        }
        return true;
    }

    @Override
    public final String getTypeName() {
        return "VIEW";
    }

    @Override
    public final String getSubclassName() {
        return "AcDbViewTableRecord";
    }

    @Override
    public final void writeTo(final CountingGroupWriter out) {
        // The shared record groups come first, then the view groups in this fixed order.
        writeDxf(out);

        out.writeDouble(40,height);
        out.writePoint2(10, centerPoint);
        out.writeDouble(41, width);
        out.writePoint3(11, direction);
        out.writePoint3(12, target);
        out.writeDouble(42, focus);
        out.writeDouble(43, frontClipDistance);
        out.writeDouble(44, backClipDistance);
        out.writeDouble(50, twist.valueIn(AngleUnit.Degrees));
        out.writeShort(71, statusBits);
        // Groups 281 and 72 are written only when the document's handling flag is set, and the UCS
        // block only when hasVisualStyle is also true.
        if (getDocument().isHandlingFlag()) {
            out.writeShort(281, renderMode);
            out.writeBoolean(72, hasVisualStyle);
            if (hasVisualStyle) {
                out.writePoint3(110, ucsOrigin);
                out.writePoint3(111, ucsXAxis);
                out.writePoint3(112, ucsYAxis);
                out.writeShort(79, orthographicType);
                out.writeDouble(146, lensLength);
                if (ucs != null) {
                    out.writeObjectHandle(345, ucs);
                }
                // The base UCS is written only when an orthographic type is set; with type 0 it is
                // dropped even if present.
                if (baseUcs != null && orthographicType != 0) {
                    out.writeObjectHandle(346, baseUcs);
                }
            }
        }
        // Groups 73, the visual-style groups and 361 appear only for versions newer than
        // ReferenceObject.DEFAULT_TYPE; 73 and 361 use the writer's if-changed calls with defaults
        // false and null.
        if (getVersion().isNewerThan(ReferenceObject.DEFAULT_TYPE)) {
            out.writeBooleanIfChanged(73, isVisualStyleFlagSet, false);
            if (visualStyle != null) {
                visualStyle.writeTo(out);
            }
            out.writeHandleIfChanged(361, visualStyleHandle, null);
        }
        writeExtendedData(out);

       out.advance(10);
    }

    @Override
    public final void visit(final TableVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public final boolean accepts(final TableVisitor visitor) {
        return visitor.accepts(this);
    }

    @Override
    public final ClashKind getClashKind() {
        // The clash is forbidden whenever the view table already holds this record's clash name.
        return conflictsWith(getClashName()) ? ClashKind.ForbiddenClash : ClashKind.NoClash;
    }

    @Override
    public final boolean conflictsWith(final String name) {
        return getDocument().getTables().getViewTable().hasName(name);
    }

    @Override
    public final void addProperties(final Collection list) {
        super.addProperties(list);
        list.add(DescribedValue.of("infVIEWheight", height, new int[]{40}));
        list.add(DescribedValue.of("infVIEWwidth", width, new int[]{41}));
        list.add(DescribedValue.of("infVIEWcenterPoint", centerPoint, 10));
        list.add(DescribedValue.of("infVIEWdirection", direction, 11));
        list.add(DescribedValue.of("infVIEWtarget", target, 12));
        list.add(DescribedValue.of("infVIEWfocus", focus, new int[]{42}));
        list.add(DescribedValue.of("infVIEWfrontClipDist", frontClipDistance, new int[]{43}));
        list.add(DescribedValue.of("infVIEWbackClipDist", backClipDistance, new int[]{44}));
        list.add(DescribedValue.of("infVIEWtwist", twist, new int[]{50}));
        // Joins one label per legacy flag with '|', each chosen from statusBits; with three flags
        // the result looks like "a|b|c", with no leading or trailing bar.
        StringBuilder sb = new StringBuilder();
        for (BitFlag flag : LEGACY_FLAGS) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(flag.getLabel(statusBits));
        }
        list.add(DescribedValue.of("infVIEWPORTstatusBits", sb.toString(), new int[]{71}));

        final String label;
        // Render modes 0 to 6 map to fixed resource keys; any other value, such as 7 or -1, shows
        // the unknown label. The key is translated through I18n before it is listed.
        switch(renderMode) {
            case 0: label = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED"; break;
            case 1: label = "valVIEWPORT_RENDER_MODE_WIREFRAME"; break;
            case 2: label = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE"; break;
            case 3: label = "valVIEWPORT_RENDER_MODE_FLAT_SHADED"; break;
            case 4: label = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED"; break;
            case 5: label = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME"; break;
            case 6: label = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME"; break;

            default: label = "valUNKNOWN";
        }

        list.add(DescribedValue.of("infVIEWPORTrenderMode", I18n.getString(label), new int[]{281}));
    }

    @Override
    public final Point3 getViewCenter() {
        // Returns a shared constant, not centerPoint, whatever the record holds.
        return DEFAULT_CENTER;
    }

    @Override
    public final double getViewHeight() {
        // Fixed at 1.0 regardless of the stored height; getViewWidth does the same with width.
        return 1.0;
    }

    @Override
    public final double getViewWidth() {
        return 1.0;
    }

    @Override
    public final Point2 getViewDirection() {
        // Returns the record's own centerPoint object, not a copy.
        return centerPoint;
    }

    @Override
    public final double getCircleZoom() {
        return height;
    }

    @Override
    public final double getSnapAngle() {
        return width;
    }

    @Override
    public final Vector3 getUcsOrigin() {
        // Returns the record's own direction vector (group 11), not a copy and not ucsOrigin.
        return direction;
    }

    @Override
    public final Point3 getTargetPoint() {
        return target;
    }

    @Override
    public final double getLensLength() {
        return focus;
    }

    @Override
    public final double getFrontClip() {
        return frontClipDistance;
    }

    @Override
    public final double getBackClip() {
        return backClipDistance;
    }

    @Override
    public final Angle getFrozenLayers() {
        // Returns the twist angle read from group 50.
        return twist;
    }

    @Override
    public final int getStatusFlags() {
        return statusBits;
    }

    @Override
    public final boolean isViewportOn() {
        // Tests bit 1 of the inherited flags field, not statusBits.
        return (flags & 1) != 0;
    }

    @Override
    public final Collection getNamedUcsList() {
        // Always returns null, so callers must check for null before iterating.
        return null;
    }
}
