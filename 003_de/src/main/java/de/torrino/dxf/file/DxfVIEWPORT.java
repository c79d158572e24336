/*
 * Holds one VIEWPORT entity of a DXF drawing: its placement and size, its view settings, its
 * frozen layers and its links to UCS records. A parser calls accepts and then the visit method for
 * each value type; a group code not handled here goes first to an optional GraphicEntity and then
 * to DxfEntity. Handle codes are resolved through the parse context, either at once or later
 * through setter objects. isValid can afterwards fill many view fields from the ACAD extended
 * data, writeTo emits a full or a short group list, and addProperties turns the fields into
 * localized described values.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.AngleUnit;
import unnamed.Angle;
import unnamed.EedAppEntry;
import unnamed.BitFlag;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.EedList;
import unnamed.EedNode;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform2;
import unnamed.Vector22;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Class for DXF entities of type "VIEWPORT".
 */
public class DxfVIEWPORT extends DxfEntity implements Viewport
{
    // ----------------------------------------------------------
    // Own fields
    // ----------------------------------------------------------

    /**
     * Center point (group code 10).
     */
    private Point33 centerPoint = new Point33();
    /**
     * Width of the viewport (group code 40).
     */
    private double width;
    /**
     * Height of the viewport (group code 41).
     */
    private double height;
    /**
     * Status (group code 68): -1 = invisible, 0 = off, other values = on.
     */
    private short status = 1;
    /**
     * Viewport id (group code 69).
     */
    private short id;
    /**
     * View center point (group code 12).
     */
    private Point22 viewCenter;
    /**
     * Snap base point (group code 13).
     */
    private Point22 snapBase;
    /**
     * Snap spacing X and Y (group code 14).
     */
    private Vector22 snapSpacing;
    /**
     * Grid spacing X and Y (group code 15).
     */
    private Vector22 gridSpacing;
    /**
     * View direction from target point (group code 16). The default is (0,0,1).
     */
    private Vector32 viewDirection;
    /**
     * View target point (group code 17).
     */
    private Point33 viewTarget;
    /**
     * Lens length (group code 42). The default is 50.
     */
    private double focalLength;
    /**
     * Front clipping plane z value (group code 43).
     */
    private double frontClipZ;
    /**
     * Back clipping plane z value (group code 44).
     */
    private double backClipZ;
    /**
     * View height (group code 45).
     */
    private double viewHeight;
    /**
     * Snap rotation angle (group code 50).
     */
    private double snapAngle;
    /**
     * View twist angle (group code 51). The default is 0.
     */
    private Angle viewTwistAngle;
    /**
     * Circle zoom percent (group code 72).
     */
    private short circleZoomPercentage;
    /**
     * Frozen layers. May be <code>null</code>.
     */
    List frozenLayers;
    /**
     * Status bits (group code 90).
     */
    private int statusBits;
    /**
     * Handle of clipping boundary (group code 340).
     */
    DxfHandle clippingBoundaryHandle;
    /**
     * Name of plot style sheet (group code 1).
     * Default: <code>null</code> if not set.
     */
    private String plotstyleSheet;
    /**
     * Render mode (group code 281).
     * <ul>
     * <li>0 = 2D optimized
     * <li>1 = Wireframe
     * <li>2 = Hidden line
     * <li>3 = Flat shaded
     * <li>4 = Gouraud shaded
     * <li>5 = Flat shaded with wireframe
     * <li>6 = Gouraud shaded with wireframe
     * </ul>
     */
    private int renderMode;
    /**
     * When set, this viewport has its own UCS (group code 71).
     */
    private boolean ownUcs;
    /**
     * UCS at origin flag (group code 74).
     */
    private boolean ucsAtOrigin;
    /**
     * UCS origin point
     */
    private Point33 ucsOrigin;
    /**
     * UCS X axis
     */
    private Vector32 ucsXAxis;
    /**
     * UCS Y axis
     */
    private Vector32 ucsYAxis;
    /**
     * The named UCS associated with this viewport (group code 345).
     */
    DxfUCS namedUcs;
    /**
     * The orthographic base UCS associated with this viewport (group code 346).
     */
    DxfUCS orthographicUcs;
    /**
     * The type of orthographic view (group code 79).
     */
    private short orthographicUcsType;
    /**
     * Elevation (group code 146).
     */
    private double elevation3;
    /**
     * Optional extension data, only created when requested while reading.
     */
    private GraphicEntity extensionData;

    // ----------------------------------------------------------
    // Public constructors
    // ----------------------------------------------------------

    public DxfVIEWPORT(DxfFile doc)
    {
        // Sets the defaults that later writes rely on: view direction along +Z, lens length 50 and
        // zero twist; the other numbers stay 0, status stays 1 from its initializer, and the UCS
        // origin and axes stay null.
        super(doc);
        centerPoint = new Point33();
        viewCenter = new Point22();
        snapBase = new Point22();
        snapSpacing = new Vector22();
        gridSpacing = new Vector22();
        viewDirection = new Vector32(0.0, 0.0, 1.0);
        viewTarget = new Point33();
        focalLength = 50.0;
        viewTwistAngle = Angle.ZERO;
    }

    /**
     * Builds a copy for another document; cc resolves every object that is referenced by handle.
     */
    protected DxfVIEWPORT(DxfVIEWPORT other, DocumentResolver cc)
    {
        super(other, cc);
        // Points and vectors get new objects, so an edit to the copy does not reach the source;
        // viewTwistAngle and clippingBoundaryHandle are assigned as references instead.
        centerPoint = new Point33(other.centerPoint);
        width = other.width;
        height = other.height;
        status = other.status;
        id = other.id;
        viewCenter = new Point22(other.viewCenter);
        snapBase = new Point22(other.snapBase);
        snapSpacing = new Vector22(other.snapSpacing);
        gridSpacing = new Vector22(other.gridSpacing);
        viewDirection = new Vector32(other.viewDirection);
        viewTarget = new Point33(other.viewTarget);
        focalLength = other.focalLength;
        frontClipZ = other.frontClipZ;
        backClipZ = other.backClipZ;
        viewHeight = other.viewHeight;
        snapAngle = other.snapAngle;
        viewTwistAngle = other.viewTwistAngle;
        circleZoomPercentage = other.circleZoomPercentage;
        if (other.frozenLayers != null)
        {
            // The copy's list starts empty, sized for the source list, and no layer is added to it
            // directly; each source layer's handle is passed to cc.emitTo with SharedCreate and a
            // ViewportLayerAdder bound to this copy.
            frozenLayers = new ArrayList<DxfLAYER>(other.frozenLayers.size());
            ViewportLayerAdder layerAdder = new ViewportLayerAdder(this);
            for (DxfLAYER frozenLayer : (List<DxfLAYER>) other.frozenLayers)
            {
                cc.emitTo(frozenLayer.getHandle2(), CreateMode.SharedCreate, layerAdder);
            }
        }
        statusBits = other.statusBits;
        clippingBoundaryHandle = other.clippingBoundaryHandle;
        plotstyleSheet = other.plotstyleSheet;
        renderMode = other.renderMode;
        ownUcs = other.ownUcs;
        ucsAtOrigin = other.ucsAtOrigin;
        // These stay null on both sides when the source never read codes 110 to 132.
        ucsOrigin = copyOf(other.ucsOrigin);
        ucsXAxis = copyOf(other.ucsXAxis);
        ucsYAxis = copyOf(other.ucsYAxis);
        // The UCS links are not assigned directly; each is requested from cc by its handle and
        // handed to a setter bound to this copy, and a null link requests nothing.
        if (other.namedUcs != null)
        {
            cc.emitTo(other.namedUcs.getHandle2(), CreateMode.SharedCreate, new ViewportUcsSetter(this));
        }
        if (other.orthographicUcs != null)
        {
            cc.emitTo(other.orthographicUcs.getHandle2(), CreateMode.SharedCreate, new ViewportUcsBaseSetter(this));
        }
        orthographicUcsType = other.orthographicUcsType;
        elevation3 = other.elevation3;
        if (other.extensionData != null)
        {
            // Extension data exists only when it was created while reading, so a viewport without
            // it copies none.
            extensionData = new GraphicEntity(other.extensionData, cc);
        }
    }

    // ----------------------------------------------------------
    // Implementation of the abstract methods
    // ----------------------------------------------------------

    @Override
    protected final boolean isAccepted(AcadVersion ver)
    {
        // Returns false for every version, whatever is passed.
        return false;
    }

    @Override
    public final boolean accepts(DxfParseContext ctx)
    {
        // With the DEFAULT_TYPE option set, a fresh GraphicEntity is created so that the visit
        // methods offer it unhandled group codes before DxfEntity sees them; without the option
        // the field is left unchanged.
        if (ctx.hasOption(ReferenceObject.DEFAULT_TYPE))
        {
            // we need to read the extension data
            extensionData = new GraphicEntity();
        }
        // Every context is accepted.
        return true;
    }

    @Override
    public final boolean visitDouble(short code, double value, DxfParseContext ctx)
    {

        // Each handled case stores the value and returns true; the x, y and z codes of one point
        // share a case (for example 10, 20 and 30), and the code itself selects the coordinate.
        switch (code)
        {
            // =========================================================
            // Handled fields
            // =========================================================
            case 10:
            case 20:
            case 30:
                writeDouble(centerPoint, code, value);
                return true;

            // View center, snap base, snap spacing and grid spacing are 2D, so only their x and y
            // codes (for example 12 and 22) appear.
            case 12:
            case 22:
                viewCenter.setCoordinate(typeForCode(code), value);
                return true;

            case 13:
            case 23:
                snapBase.setCoordinate(typeForCode(code), value);
                return true;

            case 14:
            case 24:
                snapSpacing.setCoordinate(typeForCode(code), value);
                return true;

            case 15:
            case 25:
                gridSpacing.setCoordinate(typeForCode(code), value);
                return true;

            case 16:
            case 26:
            case 36:
                viewDirection.setCoordinate(typeForCode(code), value);
                return true;

            case 17:
            case 27:
            case 37:
                writeDouble(viewTarget, code, value);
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
                // Code 51 is read in degrees and kept as an Angle; writeTo converts it back to
                // degrees.
                viewTwistAngle = (Angle.ofDegrees(value));
                return true;

            case 110:
            case 120:
            case 130:
                // The UCS origin and axes are created on their first coordinate, so they stay null
                // for viewports without these codes.
                if (ucsOrigin == null)
                {
                    ucsOrigin = new Point33();
                }
                writeDouble(ucsOrigin, code, value);
                return true;

            case 111:
            case 121:
            case 131:
                if (ucsXAxis == null)
                {
                    ucsXAxis = new Vector32();
                }
                ucsXAxis.setCoordinate(typeForCode(code), value);
                return true;

            case 112:
            case 122:
            case 132:
                if (ucsYAxis == null)
                {
                    ucsYAxis = new Vector32();
                }
                ucsYAxis.setCoordinate(typeForCode(code), value);
                return true;

            // Elevation
            case 146:
                elevation3 = value;
                return true;

            // =========================================================
            // Stuff from ExtensionData
            // =========================================================

            default:
                if (extensionData == null)
                {
                    return super.visitDouble(code, value, ctx);
                }
                else
                {
                    // The || short-circuits: DxfEntity gets the code only when extensionData does
                    // not consume it, and the result is false only if neither of them does.
                    return extensionData.visitDouble(code, value, ctx) || super.visitDouble(code, value, ctx);
                }
        }
    }

    @Override
    public final boolean visitShort(short code, short value, DxfParseContext ctx)
    {

        switch (code)
        {
            // =========================================================
            // Handled fields
            // =========================================================
            case 68:
                status = value;
                return true;

            case 69:
                id = value;
                return true;

            case 71:
                // Any non-zero value counts as set, for example 1 or -1.
                ownUcs = (value != 0);
                return true;

            case 72:
                circleZoomPercentage = value;
                return true;

            case 74:
                ucsAtOrigin = (value != 0);
                return true;

            case 79:
                orthographicUcsType = value;
                return true;


            // =========================================================
            // Stuff from ExtensionData
            // =========================================================

            default:
                if (extensionData == null)
                {
                    return super.visitShort(code, value, ctx);
                }
                else
                {
                    // As with doubles, extensionData is asked first and DxfEntity only when it
                    // declines.
                    return extensionData.visitShort(code, value, ctx) || super.visitShort(code, value, ctx);
                }


        }
    }

    @Override
    public final boolean visitString(short code, String value, DxfParseContext ctx)
    {

        switch (code)
        {
            // =========================================================
            // Handled fields
            // =========================================================

            case 1:
                // A later code 1 replaces an earlier name.
                plotstyleSheet = value;
                return true;

            // Frozen layer
            case 331:
                // The list is created on the first code 331 even if no layer is added afterwards,
                // so getNamedUcsList can then return an empty collection instead of null.
                if (frozenLayers == null)
                {
                    frozenLayers = new LinkedList<DxfLAYER>();
                }
                // insert into the frozenLayers list
                long layerHandle = DxfHandle.parseHandle(value);
                // Handle 0 adds nothing; a handle that ctx does not yet know, or whose owner chain
                // yields no DxfLAYER, is skipped without a deferred reference.
                if (layerHandle != 0)
                {
                    DxfHandle layerRef = ctx.getObject(layerHandle);
                    DxfLAYER viewFrozenLayer;
                    if (layerRef != null &&
                            (viewFrozenLayer = (DxfLAYER) layerRef.findInOwner(DxfLAYER.class)) != null)
                    {
                        // Duplicates are kept, so a layer listed twice appears twice and is
                        // written twice.
                        frozenLayers.add(viewFrozenLayer);
                    }
                }
                return true;

            case 340:
                // handle to clipping boundary somewhere else in file
                long clippingBoundaryHandleLong = DxfHandle.parseHandle(value);
                // Handle 0 leaves any previous boundary handle as it was.
                if (clippingBoundaryHandleLong != 0)
                {
                    DxfHandle clippingBoundaryHandleRef = ctx.getObject(clippingBoundaryHandleLong);
                    if (clippingBoundaryHandleRef != null)
                    {
                        // patches the reference field directly
                        clippingBoundaryHandle = clippingBoundaryHandleRef;
                    }
                    else
                    {
                        // Handle was not yet seen in this document, so resolve it later
                        ctx.addReference(clippingBoundaryHandleLong, new ViewportHandleSetter(this));
                    }
                }
                return true;

            case 345:
                // handle to namedUcs somewhere else in file
                long namedUcsHandleLong = DxfHandle.parseHandle(value);
                if (namedUcsHandleLong != 0)
                {
                    DxfHandle namedUcsHandleRef = ctx.getObject(namedUcsHandleLong);
                    // If findInOwner yields null, namedUcs becomes null and no later lookup is
                    // registered.
                    if (namedUcsHandleRef != null)
                    {
                        // patches the reference field directly
                        namedUcs = (DxfUCS) namedUcsHandleRef.findInOwner(DxfUCS.class);
                    }
                    else
                    {
                        // Handle was not yet seen in this document, so resolve it later
                        ctx.addReference(namedUcsHandleLong, new ViewportUcsHandleSetter(this));
                    }
                }
                return true;

            case 346:
                // handle to orthographic Ucs somewhere else in file
                long orthographicUcsHandleLong = DxfHandle.parseHandle(value);
                if (orthographicUcsHandleLong != 0)
                {
                    DxfHandle orthographicUcsHandleRef = ctx.getObject(orthographicUcsHandleLong);
                    // As with code 345, a known handle whose owner chain holds no DxfUCS leaves
                    // the field null.
                    if (orthographicUcsHandleRef != null)
                    {
                        // patches the reference field directly
                        orthographicUcs = (DxfUCS) orthographicUcsHandleRef.findInOwner(DxfUCS.class);
                    }
                    else
                    {
                        // Handle was not yet seen in this document, so resolve it later
                        ctx.addReference(orthographicUcsHandleLong, new ViewportUcsBaseHandleSetter(this));
                    }
                }
                return true;

            // =========================================================
            // Stuff from ExtensionData
            // =========================================================

            default:
                if (extensionData == null)
                {
                    return super.visitString(code, value, ctx);
                }
                else
                {
                    // Unhandled string codes take the same route: extensionData first, then
                    // DxfEntity.
                    return extensionData.visitString(code, value, ctx) || super.visitString(code, value, ctx);
                }
        }
    }

    @Override
    public final boolean visitInt(short code, int value, DxfParseContext ctx)
    {

        switch (code)
        {
            // =========================================================
            // Handled fields
            // =========================================================

            case 90:
                // writeTo tests these bits for NONRECT_CLIPPING_FLAG, and addProperties labels
                // them.
                statusBits = value;
                return true;

            case 281:
                renderMode = value;
                return true;

            // =========================================================
            // Stuff from ExtensionData
            // =========================================================

            default:
                if (extensionData == null)
                {
                    return super.visitInt(code, value, ctx);
                }
                else
                {
                    // Unhandled int codes take the same route: extensionData first, then
                    // DxfEntity.
                    return extensionData.visitInt(code, value, ctx) || super.visitInt(code, value, ctx);
                }
        }
    }

    @Override
    public final void accept(EntityVisitor visitor, Object state)
    {
        visitor.visit(this, state);
    }

    /**
     * Returns a copy of the center point of the viewport.
     */
    @Override
    public final Point3 getViewCenter()
    {
        return new Point33(centerPoint);
    }

    /**
     * Returns the width of the viewport (group code 40).
     */
    @Override
    public final double getViewHeight()
    {
        return width;
    }

    /**
     * Returns the height of the viewport (group code 41).
     */
    @Override
    public final double getViewWidth()
    {
        return height;
    }

    /**
     * Returns the status (group code 68).
     * -1 = invisible viewport, 0 = viewport off, other values = viewport on.
     */
    public final short getStatus2()
    {
        return status;
    }

    /**
     * Returns the view center (group code 12).
     */
    @Override
    public final Point2 getViewDirection()
    {
        // The stored object itself is returned, not a copy, so a caller's change alters this
        // viewport.
        return viewCenter;
    }

    /**
     * Returns the view direction from the target (group code 16).
     */
    @Override
    public final Vector3 getUcsOrigin()
    {
        // The stored vector is returned, so changing it changes what writeTo emits for code 16.
        return viewDirection;
    }

    /**
     * Returns the view target point.
     */
    @Override
    public final Point3 getTargetPoint()
    {
        // The stored point is returned, not a copy.
        return viewTarget;
    }

    /**
     * Returns the lens length.
     */
    @Override
    public final double getLensLength()
    {
        return focalLength;
    }

    /**
     * Returns the front clipping plane z value.
     */
    @Override
    public final double getFrontClip()
    {
        return frontClipZ;
    }

    /**
     * Returns the back clipping plane z value.
     */
    @Override
    public final double getBackClip()
    {
        return backClipZ;
    }

    /**
     * Returns the view height scaled by the ratio of viewport width and height.
     */
    @Override
    public final double getSnapAngle()
    {
        // Example: width 20, view height 5 and height 10 give 20 * 5 / 10 = 10; by double
        // arithmetic a height of 0 gives infinity, or NaN when the numerator is also 0.
        return (getViewHeight() * viewHeight) / getViewWidth();
    }

    /**
     * Returns the view height (group code 45).
     */
    @Override
    public final double getCircleZoom()
    {
        return viewHeight;
    }

    /**
     * Returns the view twist angle.
     */
    @Override
    public final Angle getFrozenLayers()
    {
        return viewTwistAngle;
    }

    /**
     * Returns an unmodifiable collection of the frozen layers, or <code>null</code> if there are none.
     */
    @Override
    public final Collection getNamedUcsList()
    {
        // Null means no code 331 was read and no list was copied or rebuilt; a list that was
        // created but stayed empty gives an empty collection.
        if (frozenLayers == null)
        {
            return null;
        }
        else
        {
            // The wrapper is a read-only view, so later additions to frozenLayers show through it.
            return Collections.unmodifiableCollection(frozenLayers);
        }
    }

    /**
     * Returns the status bits of the viewport.
     */
    @Override
    public final int getStatusFlags()
    {
        return statusBits;
    }

    /**
     * Returns <code>true</code> if the viewport id is 1.
     */
    @Override
    public final boolean isViewportOn()
    {
        return (id == 1);
    }

    // ----------------------------------------------------------
    // Overwritten and implemented abstract methods
    // ----------------------------------------------------------

    /**
     * Returns the subclass marker.
     *
     * @return the subclass marker
     */
    @Override
    public final String getSubclassName()
    {
        return "AcDbViewport";
    }

    @Override
    public final void writeTo(CountingGroupWriter w)
    {
        // The common entity groups come from writeEntity before any viewport group.
        writeEntity(w, true);
        // The document's handling flag selects the full group list below; without it only the
        // short list in the else branch is possible.
        if (getDocument().isHandlingFlag())
        {
            w.writePoint3(10, centerPoint);
            w.writeDouble(40, width);
            w.writeDouble(41, height);
            w.writeInt(68, status);
            w.writeInt(69, id);
            w.writePoint2(12, viewCenter);
            w.writePoint2(13, snapBase);
            w.writePoint2(14, snapSpacing);
            w.writePoint2(15, gridSpacing);
            w.writePoint3(16, viewDirection);
            w.writePoint3(17, viewTarget);
            w.writeDouble(42, focalLength);
            w.writeDouble(43, frontClipZ);
            w.writeDouble(44, backClipZ);
            w.writeDouble(45, viewHeight);
            w.writeDouble(50, snapAngle);
            // The angle is written in degrees, the unit that visitDouble reads for code 51.
            w.writeDouble(51, viewTwistAngle.valueIn(AngleUnit.Degrees));
            w.writeInt(72, circleZoomPercentage);
            // Each frozen layer is written as its handle under code 331, in list order; a null
            // list writes nothing.
            if (frozenLayers != null)
            {
                for (Object frozenLayer : frozenLayers)
                {
                    w.writeHandle(331, ((DxfLAYER) frozenLayer).getHandle2());
                }
            }
            w.writeInt(90, statusBits);

            // the clipping boundary is only written when the status bits ask for it
            if (NONRECT_CLIPPING_FLAG.isSet(statusBits))
            {
                w.writeHandle(340, clippingBoundaryHandle);
            }
            // Plot style sheet
            w.writeString(1, plotstyleSheet);

            // Render mode
            w.writeInt(281, renderMode);

            // Booleans go out for codes 71 and 74, matching the non-zero test used when reading.
            w.writeBoolean(71, ownUcs);
            w.writeBoolean(74, ucsAtOrigin);

            // The UCS origin and axes may still be null here when they were never read or copied.
            w.writePoint3IfChanged(110, ucsOrigin, null);
            w.writePoint3IfChanged(111, ucsXAxis, null);
            w.writePoint3IfChanged(112, ucsYAxis, null);

            w.writeObjectHandle(345, namedUcs, false);
            w.writeObjectHandle(346, orthographicUcs, false);

            w.writeInt(79, orthographicUcsType);

            w.writeDouble(146, elevation3);
        }
        else
        {
            EedList xd;
            // The short list is written only when the extended data has an ACAD entry; otherwise
            // an UnsupportedOperationException ends the write after the common groups.
            if ((xd = getExtendedData()) != null && xd.findEntry("ACAD") != null)
            {
                // only the basic fields are written
                w.writeInt(68, status);
                // This branch writes code 68 before code 10, unlike the full list above.
                w.writePoint3(10, centerPoint);
                w.writeDouble(40, width);
                w.writeDouble(41, height);
                w.writeInt(69, id);
            }
            else
            {
                throw new UnsupportedOperationException("DxfVIEWPORT conversion from R13+ to R12 is not yet implemented!");
            }
        }

        // Extension data is written only when it exists and the file version is newer than
        // DEFAULT_TYPE, so data read for an older target stays unwritten.
        if (extensionData != null && getVersion().isNewerThan(ReferenceObject.DEFAULT_TYPE))
        {
            // write common extension data
            extensionData.writeTo(w);
        }

        // Extrusion and then extended data close the entity, after the advance call.
        w.advance(32);
        writeExtrusion(w);
        writeExtendedData(w);
    }

    // Viewports are not transformed
    @Override
    public final void applyTransform(CurveSink c, Transform2 t)
    {
    }

    @Override
    public final void addProperties(Collection ret)
    {
        // Entity-wide properties are added first, so viewport properties follow them in ret.
        super.addProperties(ret);


        ret.add(DescribedValue.of("infVIEWPORTcenterPoint", centerPoint, 10));
        ret.add(DescribedValue.of("infVIEWPORTwidth", Double.valueOf(width), new int[]{40}));
        ret.add(DescribedValue.of("infVIEWPORTheight", Double.valueOf(height), new int[]{41}));
        final String status_str;
        // Status -1 and 0 get fixed texts; any other value, such as 5, is formatted into the on
        // text as "5".
        if (status == -1)
        {
            status_str = I18n.getString("valViewportStatusInvisible");
        }
        else if (status == 0)
        {
            status_str = I18n.getString("valViewportStatusOff");
        }
        else
        {
            status_str = I18n.format("valViewportStatusOn", Integer.toString(status));
        }
        ret.add(DescribedValue.of("infVIEWPORTstatus", status_str, new int[]{68}));
        ret.add(DescribedValue.of("infVIEWPORTid", Short.valueOf(id), new int[]{69}));
        ret.add(DescribedValue.of("infVIEWPORTviewCenter", viewCenter, 12));
        ret.add(DescribedValue.of("infVIEWPORTsnapBase", snapBase, 13));
        ret.add(DescribedValue.of("infVIEWPORTsnapSpacing", snapSpacing, 14));
        ret.add(DescribedValue.of("infVIEWPORTgridSpacing", gridSpacing, 15));
        ret.add(DescribedValue.of("infVIEWPORTviewDirection", viewDirection, 16));
        ret.add(DescribedValue.of("infVIEWPORTviewTarget", viewTarget, 17));
        ret.add(DescribedValue.of("infVIEWPORTfocalLength", Double.valueOf(focalLength), new int[]{42}));
        ret.add(DescribedValue.of("infVIEWPORTfrontClipZ", Double.valueOf(frontClipZ), new int[]{43}));
        ret.add(DescribedValue.of("infVIEWPORTbackClipZ", Double.valueOf(backClipZ), new int[]{44}));
        ret.add(DescribedValue.of("infVIEWPORTviewHeight", Double.valueOf(viewHeight), new int[]{45}));
        ret.add(DescribedValue.of("infVIEWPORTsnapAngle", Double.valueOf(snapAngle), new int[]{50}));
        ret.add(DescribedValue.of("infVIEWPORTviewTwistAngle", viewTwistAngle, new int[]{51}));
        ret.add(DescribedValue.of("infVIEWPORTcircleZoomPercentage", Short.valueOf(circleZoomPercentage), new int[]{72}));
        // Frozen layers are joined with ", " using each entry's toString; with no list or an empty
        // one the value is an empty string.
        StringBuilder buf = new StringBuilder();
        if (frozenLayers != null)
        {
            for (Object frozenLayer : frozenLayers)
            {
                if (buf.length() > 0)
                {
                    buf.append(", ");
                }
                buf.append(frozenLayer);
            }
        }
        ret.add(DescribedValue.of("infVIEWPORTfrozenLayers", buf.toString(), new int[]{331}));
        // The buffer is cleared so that it can be reused for the status bit labels.
        buf.setLength(0);
        // Each entry of ALL_FLAGS adds its label for the current bits, separated by '|'.
        for (BitFlag flag : ALL_FLAGS)
        {
            if (buf.length() > 0)
            {
                buf.append('|');
            }
            buf.append(flag.getLabel(statusBits));
        }
        ret.add(DescribedValue.of("infVIEWPORTstatusBits", buf.toString(), new int[]{90}));
        ret.add(DescribedValue.of("infVIEWPORTclippingBoundaryHandle", clippingBoundaryHandle, 340));

        ret.add(DescribedValue.of("infVIEWPORTplotstyleSheet", plotstyleSheet, new int[]{1}));

        // Render mode
        final String renderModeStr;
        // Values 0 to 6 map to keys; anything else, such as 7 or -1, maps to valUNKNOWN, and the
        // chosen key is translated through I18n when it is added.
        switch (renderMode)
        {
            case 0:
                renderModeStr = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED";
                break;
            case 1:
                renderModeStr = "valVIEWPORT_RENDER_MODE_WIREFRAME";
                break;
            case 2:
                renderModeStr = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE";
                break;
            case 3:
                renderModeStr = "valVIEWPORT_RENDER_MODE_FLAT_SHADED";
                break;
            case 4:
                renderModeStr = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED";
                break;
            case 5:
                renderModeStr = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME";
                break;
            case 6:
                renderModeStr = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME";
                break;
            default:
                renderModeStr = "valUNKNOWN";
        }
        ret.add(DescribedValue.of("infVIEWPORTrenderMode", I18n.getString(renderModeStr), new int[]{281}));

        ret.add(DescribedValue.of("infVIEWPORTownUCS", ownUcs, 71));
        // The UCS flag and vectors are listed only when code 71 was non-zero, and they may still
        // be null then.
        if (ownUcs)
        {
            ret.add(DescribedValue.of("infVIEWPORTucsAtOrigin", ucsAtOrigin, 74));
            ret.add(DescribedValue.of("infVIEWPORTucsOrigin", ucsOrigin, 110));
            ret.add(DescribedValue.of("infVIEWPORTucsXAxis", ucsXAxis, 111));
            ret.add(DescribedValue.of("infVIEWPORTucsYAxis", ucsYAxis, 112));
        }
        // The UCS handles are listed only when a link was resolved.
        if (namedUcs != null)
        {
            ret.add(DescribedValue.of("infVIEWPORTnamedUcsHandle", namedUcs.getHandle2(), 345));
        }
        if (orthographicUcs != null)
        {
            ret.add(DescribedValue.of("infVIEWPORTorthographicUcsHandle", orthographicUcs.getHandle2(), 346));
        }

        final String ucsOrthoTypeStr;
        // Types 0 to 6 map to named keys; every other value maps to valUNKNOWN.
        switch (orthographicUcsType)
        {
            case 0:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_NONE";
                break;
            case 1:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_TOP";
                break;
            case 2:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_BOTTOM";
                break;
            case 3:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_FRONT";
                break;
            case 4:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_BACK";
                break;
            case 5:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_LEFT";
                break;
            case 6:
                ucsOrthoTypeStr = "valVIEWPORT_UCS_ORTHO_TYPE_RIGHT";
                break;
            default:
                ucsOrthoTypeStr = "valUNKNOWN";
        }

        ret.add(DescribedValue.of("infVIEWPORTorthographicUcsType", I18n.getString(ucsOrthoTypeStr), new int[]{79}));

        ret.add(DescribedValue.of("infVIEWPORTelevation", Double.valueOf(elevation3), new int[]{146}));

        // add common extension data
        if (extensionData != null)
        {
            // Properties of the extension data come last, after every viewport property.
            extensionData.addProperties(ret);
        }
    }

    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor.viewportType;
    }

    @Override
    public final String getTypeName()
    {
        return "VIEWPORT";
    }

    @Override
    public final boolean isValid(DxfParseContext ctx)
    {
        // Besides checking, a passing check overwrites many view fields from the ACAD extended
        // data, so calling it changes this viewport.
        if (super.isValid(ctx))
        {
            try
            {
                EedList xd = getExtendedData();
                if (xd == null)
                {
                    return false;
                }
                EedAppEntry adt = xd.findEntry("ACAD");
                if (adt == null)
                {
                    return false;
                }
                EedNode[] appItems = adt.getChildren();
                // The ACAD entry must have exactly two children: the first gives "MVIEW" under
                // code 1000, and the second groups the view data.
                if (appItems.length != 2)
                {
                    return false;
                }
                if (!"MVIEW".equals(appItems[0].getString(1000)))
                {
                    // Not an MVIEW
                    return false;
                }
                EedNode[] ed;
                if ((ed = appItems[1].getChildren()) == null || ed.length <= 0)
                {
                    return false;
                }
                // The first data node must give 16 under code 1070; any other value prints a
                // message to standard output and fails the check.
                if (ed[0].getShort(1070) != 16)
                {
                    System.out.println("Unknown VIEWPORT version: " + ed[0].getShort(1070));
                    return false;
                }
                // Node 30 holds the frozen layer group, so at least 31 nodes are required: a list
                // of 31 passes and one of 30 fails. Nodes 16 to 29 are not read.
                if (ed.length <= 30)
                {
                    return false;
                }
                // From version 16 we can get the fields
                viewTarget = new Point33(ed[1].getDouble(1010), ed[2].getDouble(1020), ed[3].getDouble(1030));
                // Nodes 1 to 3 give the target and nodes 4 to 6 the direction, as x, y and z under
                // codes 1010, 1020 and 1030.
                viewDirection = new Vector32(ed[4].getDouble(1010), ed[5].getDouble(1020), ed[6].getDouble(1030));
                // fall back to the default direction if the read one is not valid
                if (!viewDirection.isFinite())
                {
                    // A direction with a non-finite component is replaced by +Z, the constructor's
                    // default.
                    viewDirection = new Vector32(0.0, 0.0, 1.0);
                }


                // Node 7 holds the twist in degrees, the same unit as code 51.
                viewTwistAngle = (Angle.ofDegrees(ed[7].getDouble(1040)));

                viewHeight = ed[8].getDouble(1040);

                // Nodes 9 and 10 give the view center's x and y.
                viewCenter = new Point22(ed[9].getDouble(1040), ed[10].getDouble(1040));

                focalLength = ed[11].getDouble(1040);
                frontClipZ = ed[12].getDouble(1040);
                backClipZ = ed[13].getDouble(1040);

                // Node 14 is read as a short and widened to int, so a negative short keeps its
                // sign in statusBits.
                statusBits = ed[14].getShort(1070);
                circleZoomPercentage = ed[15].getShort(1070);

                EedNode[] layerItems;
                // The list read from the 331 codes is replaced only when node 30 has children;
                // each child's 1003 string is looked up as a layer name, and the result of that
                // lookup is added as it comes back.
                if ((layerItems = ed[30].getChildren()) != null && layerItems.length > 0)
                {
                    frozenLayers = new ArrayList<DxfLAYER>(layerItems.length);
                    for (EedNode layerEd : layerItems)
                    {
                        String layername = layerEd.getString(1003);
                        DxfLAYER viewFrozenLayer = ctx.getDocument().getLayer(layername);
                        frozenLayers.add(viewFrozenLayer);
                    }
                }
                return true;
            }
            catch (DxfFileException e)
            {
                // A DxfFileException from any node getter becomes a document warning and fails the
                // check; fields assigned before the failure keep their new values.
                ctx.getDocument().warn(e.getMessage());
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver cc)
    {
        // Delegates to the copy constructor, which resolves the layer and UCS links through cc.
        return new DxfVIEWPORT(this, cc);
    }
}
