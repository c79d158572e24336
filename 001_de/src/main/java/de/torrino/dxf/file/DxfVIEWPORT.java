/*
 * Models a DXF VIEWPORT entity: it takes parsed group codes through the typed setGroup overloads,
 * holds the viewport geometry, view settings, frozen layers and optional UCS data, and writes them
 * back out or lists them as display properties. Reading calls setGroup once per code and then
 * finishRead, which for pre-R13 files rebuilds most fields from the ACAD extended entity data
 * instead. Writing also depends on the file version: R13 and newer get the full set of group
 * codes, while older output writes five groups and requires the ACAD extended data to still be
 * attached, which is why clearEED keeps it. Points, vectors and the frozen-layer list are copied
 * or wrapped read-only by the accessors, so callers cannot change the internal objects through
 * them.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.eed.DxfExtendedEntityData;
import de.torrino.dxf.file.eed.ExtendedDataEntry;
import de.torrino.dxf.file.eed.RootExtendedDataEntry;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.AbstractBasicStatusFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

public class DxfVIEWPORT extends DxfEntity {
    public static final String ENTITY_TYPE = "VIEWPORT";
    public static final String AUTOCAD_CLASS_NAME = "AcDbViewport";
    /**
     * Application name under which the R12 viewport data is looked up in the extended entity data;
     * finishRead, write and clearEED all key on it.
     */
    public static final String APPID_ACAD = "ACAD";
    /**
     * Marker that the first ACAD sub-entry must carry under code 1000 for finishRead to accept the
     * block as viewport data.
     */
    public static final String ACAD_EED_MVIEW = "MVIEW";

    private Point3D centerPoint;                    // 10, 20, 30 - Center point (in WCS)
    private double width;                    // 40      - Width in paperspace units
    private double height;                    // 41      - Height in paperspace units
    /**
     * Read from group 68 or, in R12 files, from EED slot 14; collectProperties shows
     * STATUS_OFFSCREEN (-1) as invisible, 0 as off and any other value as on together with the
     * number.
     */
    private short status;                        // 68      - Viewport status field (-1 = off screen)
    private short id;                            // 69      - Viewport ID (unique)
    /**
     * Filled from groups 12 and 22, or from EED slots 9 and 10 when an R12 file is read.
     */
    private Point2D viewCenter;                    // 12, 22  - View center point (in DCS)
    private Point2D snapBase;                    // 13, 23  - Snap base point
    private Vector2D snapSpacing;                    // 14, 24  - Snap spacing X and Y
    private Vector2D gridSpacing;                    // 15, 25  - Grid spacing X and Y
    private Vector3D viewDirection;                    // 16, 26, 36 - View direction from target
    private Point3D viewTarget;                    // 17, 27, 37 - View target point
    private double focalLength;                    // 42      - Focal length
    private double frontClipZ;                    // 43      - Front clip plane (offset from target point)
    private double backClipZ;                    // 44      - Back clip plane (offset from target point)
    private double viewHeight;                    // 45      - View height
    /**
     * Held in radians: setGroup converts the degrees read from group 50, write emits it through
     * writeAngle and collectProperties converts it back to degrees.
     */
    private double snapAngle;                    // 50      - Snap rotation angle
    /**
     * Held in radians like snapAngle when read from group 51; the R12 reader takes EED slot 7 as
     * it is stored, without conversion.
     */
    private double viewTwistAngle;                // 51      - View twist angle
    private short circleZoomPercentage;            // 72      - Circle sides
    /**
     * Holds resolved DxfLAYER objects rather than handles; write casts each element to DxfLAYER
     * and writes its handle under 341. Stays null until a 341 group, the R12 reader or
     * setFrozenLayers fills it.
     */
    private Collection frozenLayers;                // 341 *   - Handles of layers frozen
    /**
     * Decoded through the STATUS_FLAG_ constants; the non-rectangular clipping flag also decides
     * whether group 340 is written.
     */
    private int statusFlags;                    // 90      - Status flags (see below)
    private DxfHandle clippingBoundaryHandle;            // 340     - A hard pointer ID/handle to entity that is used
    // as clipping boundary. When this handle is not
    // null and is different from the #1 handle, this is a
    // NON-RECTANGULAR CLIPPING indicator.
    private String plotStyleSheet; // 1       - Plot style sheet
    /**
     * Compared with the RENDER_MODE_ constants only when building the display properties; other
     * values are shown as unknown.
     */
    private int renderMode; // 281     - Render mode (see below)
    /**
     * Set from any non-zero short in group 71; when false, collectProperties leaves out the
     * UCS-at-origin flag and the three UCS vectors.
     */
    private boolean ownUCS;                    // 71      - UCS per viewport flag
    private boolean ucsAtOrigin; // 74      - UCS at origin flag
    /**
     * This origin and the two UCS axes start as null and are created on the first of their three
     * group codes, so a file without them leaves them null; the copy constructor and accessors
     * pass them through copy(...), unlike the points that the constructor creates up front.
     */
    private Point3D ucsOrigin;                    // 110, 120, 130 - UCS origin (appears only if code 74 and/or 71
    // coincides with integer value {@code 3})
    private Vector3D ucsXAxis;                    // 111, 121, 131 - UCS X-axis (appears only if code 74 and/or 71
    // coincides with integer value {@code 3})
    private Vector3D ucsYAxis;                    // 112, 122, 132 - UCS Y-axis (appears only if code 74 and/or 71
    // coincides with integer value {@code 3})
    private DxfHandle namedUcsHandle;                    // 345     - ID/handle of AcDbUCSTableRecord if UCS is a
    // named UCS. If not present, then UCS is unnamed
    // (appears only if code 71 and/or 74 coincides with
    // integer value {@code 3})
    private DxfHandle orthographicUcsHandle;            // 346     - ID/handle of AcDbUCSTableRecord if UCS is an
    // orthographic UCS. If not present, then UCS is
    // not orthographic (appears only if code 71 and/or
    // 74 coincides with integer value {@code 3})
    private short orthographicUcsType;            // 79      - Orthographic type of UCS (appears only if
    // code 71 and/or 74 coincides with integer
    // value {@code 3})
    private double vpElevation;                    // 146     - Elevation

    /**
     * Creates the points and vectors that setGroup updates in place through setCoord, so their
     * coordinate groups can arrive in any order; the view direction defaults to +Z and the focal
     * length to 50, while frozen layers and UCS data stay null.
     */
    public DxfVIEWPORT() {
        centerPoint = new Point3D();
        viewCenter = new Point2D();
        snapBase = new Point2D();
        snapSpacing = new Vector2D();
        gridSpacing = new Vector2D();
        viewDirection = new Vector3D(0, 0, 1);
        viewTarget = new Point3D();
        focalLength = 50;
    }

    /**
     * Gives the copy its own points, vectors and frozen-layer list, while the layer objects in the
     * list, the handles and the plot style name are shared with the source; getClone builds on
     * this.
     */
    public DxfVIEWPORT(DxfVIEWPORT over) {
        super(over);

        centerPoint = new Point3D(over.centerPoint);
        width = over.width;
        height = over.height;
        status = over.status;
        id = over.id;
        viewCenter = new Point2D(over.viewCenter);
        snapBase = new Point2D(over.snapBase);
        snapSpacing = new Vector2D(over.snapSpacing);
        gridSpacing = new Vector2D(over.gridSpacing);
        viewDirection = new Vector3D(over.viewDirection);
        viewTarget = new Point3D(over.viewTarget);
        focalLength = over.focalLength;
        frontClipZ = over.frontClipZ;
        backClipZ = over.backClipZ;
        viewHeight = over.viewHeight;
        snapAngle = over.snapAngle;
        viewTwistAngle = over.viewTwistAngle;
        circleZoomPercentage = over.circleZoomPercentage;
        frozenLayers = over.frozenLayers != null ? new ArrayList<DxfLAYER>(over.frozenLayers) : null;
        statusFlags = over.statusFlags;
        clippingBoundaryHandle = over.clippingBoundaryHandle;
        plotStyleSheet = over.plotStyleSheet;
        renderMode = over.renderMode;
        ownUCS = over.ownUCS;
        ucsAtOrigin = over.ucsAtOrigin;
        ucsOrigin = copy(over.ucsOrigin);
        ucsXAxis = copy(over.ucsXAxis);
        ucsYAxis = copy(over.ucsYAxis);
        namedUcsHandle = over.namedUcsHandle;
        orthographicUcsHandle = over.orthographicUcsHandle;
        orthographicUcsType = over.orthographicUcsType;
        vpElevation = over.vpElevation;
    }

    /**
     * Handles the floating-point groups: coordinate groups are routed into the matching point or
     * vector with groupCode / 10 as the axis index, so 10, 20 and 30 give 1, 2 and 3, and 26 gives
     * 2 for the Y part of the view direction. Codes not matched go to the superclass, whose answer
     * is returned.
     */
    @Override
    public boolean setGroup(short groupCode, double value, DxfFile file) {
        switch (groupCode) {
            case 10:
            case 20:
            case 30:
                setCoord(centerPoint, groupCode / 10, value);
                return true;

            case 12:
            case 22:
                setCoord(viewCenter, groupCode / 10, value);
                return true;
            case 13:
            case 23:
                setCoord(snapBase, groupCode / 10, value);
                return true;
            case 14:
            case 24:
                setCoord(snapSpacing, groupCode / 10, value);
                return true;
            case 15:
            case 25:
                setCoord(gridSpacing, groupCode / 10, value);
                return true;
            case 16:
            case 26:
            case 36:
                setCoord(viewDirection, groupCode / 10, value);
                return true;
            case 17:
            case 27:
            case 37:
                setCoord(viewTarget, groupCode / 10, value);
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
                // Group 50 arrives in degrees and is stored in radians, so 90 becomes about
                // 1.5708; group 51 below is handled the same way.
                snapAngle = Math.toRadians(value);
                return true;
            case 51:
                viewTwistAngle = Math.toRadians(value);
                return true;

            case 110:    // UCS origin
            case 120:
            case 130:
                // Created on the first of groups 110, 120 or 130 so that a viewport without a UCS
                // keeps a null origin.
                if (ucsOrigin == null) {
                    ucsOrigin = new Point3D();
                }
                // Subtracting 100 first maps 110, 120 and 130 to axis 1, 2 and 3, the same scheme
                // as the plain coordinate groups; 121 for example gives (121 - 100) / 10 = 2.
                setCoord(ucsOrigin, (groupCode - 100) / 10, value);
                return true;
            case 111:    // UCS X-axis
            case 121:
            case 131:
                if (ucsXAxis == null) {
                    ucsXAxis = new Vector3D();
                }
                setCoord(ucsXAxis, (groupCode - 100) / 10, value);
                return true;
            case 112:    // UCS Y-axis
            case 122:
            case 132:
                if (ucsYAxis == null) {
                    ucsYAxis = new Vector3D();
                }
                setCoord(ucsYAxis, (groupCode - 100) / 10, value);
                return true;

            case 146:    // vpElevation
                vpElevation = value;
                return true;

        }

        return super.setGroup(groupCode, value, file);
    }

    /**
     * Short groups: the UCS flags 71 and 74 become true for any non-zero value, so 1 and 3 both
     * read as set.
     */
    @Override
    public boolean setGroup(short groupCode, short value, DxfFile file) {
        switch (groupCode) {
            case 68:
                status = value;
                return true;
            case 69:
                id = value;
                return true;
            case 71:
                ownUCS = value != 0;
                return true;
            case 72:
                circleZoomPercentage = value;
                return true;

            case 74:
                ucsAtOrigin = value != 0;
                return true;

            // Unlike the other cases this one breaks instead of returning, so after storing the
            // type the code still hands group 79 to the superclass and returns whatever it
            // answers.
            case 79:    // vpOrthoType
                orthographicUcsType = value;
                break;
        }
        return super.setGroup(groupCode, value, file);
    }

    /**
     * Text groups: 340, 345 and 346 are parsed into handles and kept as they are, while each 341
     * group is resolved to its layer object right away.
     */
    @Override
    public boolean setGroup(short groupCode, String value, DxfFile file) {
        switch (groupCode) {
            case 1:
                plotStyleSheet = value;
                return true;

            case 340:
                clippingBoundaryHandle = DxfHandle.parseHandle(value);
                return true;
            case 341:
                // The list is created on the first 341 group even if that handle resolves to
                // nothing, so the viewport then holds an empty, non-null list.
                if (frozenLayers == null) {
                    frozenLayers = new LinkedList();
                }
                // Only handles that parse, resolve in the file at this point and refer to a
                // DxfLAYER are kept; another object type fails the cast with ClassCastException
                // and is dropped, and a handle seen twice is added twice.
                DxfHandle handle = DxfHandle.parseHandle(value);
                if (handle != null) {
                    try {
                        DxfLAYER handledObject = (DxfLAYER) file.getHandledObject(handle);
                        if (handledObject != null) {
                            frozenLayers.add(handledObject);
                        }
                    } catch (ClassCastException ex) {
                        // ignore
                    }
                }
                return true;

            case 345:
                namedUcsHandle = DxfHandle.parseHandle(value);
                return true;
            case 346:
                orthographicUcsHandle = DxfHandle.parseHandle(value);
                return true;

        }
        return super.setGroup(groupCode, value, file);
    }

    /**
     * Group 90 carries the bit set decoded by the STATUS_FLAG_ constants and 281 the render mode;
     * both are stored without a range check.
     */
    @Override
    public boolean setGroup(short groupCode, int value, DxfFile file) {
        switch (groupCode) {
            case 90:
                statusFlags = value;
                return true;

            case 281:    // RenderMode
                renderMode = value;
                return true;
        }
        return super.setGroup(groupCode, value, file);
    }

    /**
     * Passes this object with its static type DxfVIEWPORT, so Java overload resolution picks the
     * converter method that best matches a viewport.
     */
    @Override
    public void convert(Dxf14Converter converter, DxfFile file, Object options) {
        converter.convert(this, file, options);
    }

    /**
     * Returns a copy, and setCenterPoint stores one, so later changes on either side do not reach
     * the other; the point and vector accessors that follow keep the same rule.
     */
    public Point3D getCenterPoint() {
        return new Point3D(centerPoint);
    }

    public void setCenterPoint(Point3D centerPoint) {
        this.centerPoint = new Point3D(centerPoint);
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public Point2D getViewCenter() {
        return new Point2D(viewCenter);
    }

    public void setViewCenter(Point2D viewCenter) {
        this.viewCenter = new Point2D(viewCenter);
    }

    public Point2D getSnapBase() {
        return new Point2D(snapBase);
    }

    public void setSnapBase(Point2D snapBase) {
        this.snapBase = new Point2D(snapBase);
    }

    public Vector2D getSnapSpacing() {
        return new Vector2D(snapSpacing);
    }

    public void setSnapSpacing(Vector2D snapSpacing) {
        this.snapSpacing = new Vector2D(snapSpacing);
    }

    public Vector2D getGridSpacing() {
        return new Vector2D(gridSpacing);
    }

    public void setGridSpacing(Vector2D gridSpacing) {
        this.gridSpacing = new Vector2D(gridSpacing);
    }

    public Vector3D getViewDirection() {
        return new Vector3D(viewDirection);
    }

    public void setViewDirection(Vector3D viewDirection) {
        this.viewDirection = new Vector3D(viewDirection);
    }

    public Point3D getViewTarget() {
        return new Point3D(viewTarget);
    }

    public void setViewTarget(Point3D viewTarget) {
        this.viewTarget = new Point3D(viewTarget);
    }

    public double getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    public double getFrontClipZ() {
        return frontClipZ;
    }

    public void setFrontClipZ(double frontClipZ) {
        this.frontClipZ = frontClipZ;
    }

    public double getBackClipZ() {
        return backClipZ;
    }

    public void setBackClipZ(double backClipZ) {
        this.backClipZ = backClipZ;
    }

    public double getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(double viewHeight) {
        this.viewHeight = viewHeight;
    }

    public double getSnapAngle() {
        return snapAngle;
    }

    public void setSnapAngle(double snapAngle) {
        this.snapAngle = snapAngle;
    }

    public double getViewTwistAngle() {
        return viewTwistAngle;
    }

    public void setViewTwistAngle(double viewTwistAngle) {
        this.viewTwistAngle = viewTwistAngle;
    }

    public short getCircleZoomPercentage() {
        return circleZoomPercentage;
    }

    public void setCircleZoomPercentage(short circleZoomPercentage) {
        this.circleZoomPercentage = circleZoomPercentage;
    }

    /**
     * Returns the Collection of {@link DxfLAYER}-objects for which the layer
     * is set to frozen within this viewport.
     *
     * @return a Collection of {@link DxfLAYER}-objects.
     */
    public Collection getFrozenLayers() {
        // A read-only view over the current list, so later 341 additions show through it, while
        // setFrozenLayers replaces the list and leaves older views on the previous one; with no
        // list yet an empty immutable list is returned instead of null.
        return frozenLayers != null ? Collections.unmodifiableCollection(frozenLayers) : Collections.emptyList();
    }

    /**
     * Copies the given elements into a new ArrayList so the caller's collection stays separate;
     * write casts each element to DxfLAYER, so it must hold only layers.
     */
    public void setFrozenLayers(Collection frozenLayers) {
        this.frozenLayers = new ArrayList(frozenLayers);
    }

    public int getStatusFlags() {
        return statusFlags;
    }

    public void setStatusFlags(int statusFlags) {
        this.statusFlags = statusFlags;
    }

    public DxfHandle getClippingBoundaryHandle() {
        return clippingBoundaryHandle;
    }

    public void setClippingBoundaryHandle(DxfHandle clippingBoundaryHandle) {
        this.clippingBoundaryHandle = clippingBoundaryHandle;
    }

    public String getPlotStyleSheet() {
        return plotStyleSheet;
    }

    public void setPlotStyleSheet(String plotStyleSheet) {
        this.plotStyleSheet = plotStyleSheet;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public boolean isOwnUCS() {
        return ownUCS;
    }

    public void setOwnUCS(boolean ownUCS) {
        this.ownUCS = ownUCS;
    }

    public boolean isUcsAtOrigin() {
        return ucsAtOrigin;
    }

    public void setUcsAtOrigin(boolean ucsAtOrigin) {
        this.ucsAtOrigin = ucsAtOrigin;
    }

    /**
     * Unlike the accessors above, these use copy(...), as the UCS origin and axes stay null until
     * a UCS group or setter supplies them.
     */
    public Point3D getUcsOrigin() {
        return copy(ucsOrigin);
    }

    public void setUcsOrigin(Point3D ucsOrigin) {
        this.ucsOrigin = copy(ucsOrigin);
    }

    public Vector3D getUcsXAxis() {
        return copy(ucsXAxis);
    }

    public void setUcsXAxis(Vector3D ucsXAxis) {
        this.ucsXAxis = copy(ucsXAxis);
    }

    public Vector3D getUcsYAxis() {
        return copy(ucsYAxis);
    }

    public void setUcsYAxis(Vector3D ucsYAxis) {
        this.ucsYAxis = copy(ucsYAxis);
    }

    public DxfHandle getNamedUcsHandle() {
        return namedUcsHandle;
    }

    public void setNamedUcsHandle(DxfHandle namedUcsHandle) {
        this.namedUcsHandle = namedUcsHandle;
    }

    public DxfHandle getOrthographicUcsHandle() {
        return orthographicUcsHandle;
    }

    public void setOrthographicUcsHandle(DxfHandle orthographicUcsHandle) {
        this.orthographicUcsHandle = orthographicUcsHandle;
    }

    public short getOrthographicUcsType() {
        return orthographicUcsType;
    }

    public void setOrthographicUcsType(short orthographicUcsType) {
        this.orthographicUcsType = orthographicUcsType;
    }

    public double getVpElevation() {
        return vpElevation;
    }

    public void setVpElevation(double vpElevation) {
        this.vpElevation = vpElevation;
    }

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Adds 32 to the superclass's estimate, the same amount write reports through addWritePoints,
     * so the estimate and the count reported while writing agree for this entity.
     */
    @Override
    public int prepareWrite(DxfFile file) {
        int writePoints = super.prepareWrite(file);
        writePoints += 32;
        return writePoints;
    }

    /**
     * Emits the preamble, a body chosen by file version, the 32 points announced by prepareWrite,
     * then writeUpward and writeEED in that order.
     */
    public void write(ExtendedDxfWriter writer, DxfFile file) throws DxfFileException {
        writePreamble(writer, file, true);
        if (file.isR13orNewer()) {
            writer.write(10, centerPoint);
            writer.write(40, width);
            writer.write(41, height);
            writer.write(68, status);
            writer.write(69, id);
            writer.write(12, viewCenter);
            writer.write(13, snapBase);
            writer.write(14, snapSpacing);
            writer.write(15, gridSpacing);
            writer.write(16, viewDirection);
            writer.write(17, viewTarget);
            writer.write(42, focalLength);
            writer.write(43, frontClipZ);
            writer.write(44, backClipZ);
            writer.write(45, viewHeight);
            writer.writeAngle(50, snapAngle);
            writer.writeAngle(51, viewTwistAngle);
            writer.write(72, circleZoomPercentage);
            if (frozenLayers != null) {
                // One 341 group per frozen layer in list order, each carrying the handle of the
                // DxfLAYER element.
                for (Object frozenLayer : frozenLayers) {
                    writer.write(341, ((DxfLAYER) frozenLayer).getHandle());
                }
            }
            writer.write(90, statusFlags);
            // Group 340 is written only when the non-rectangular clipping flag is set in group 90,
            // so a handle kept without that flag is not written.
            if (STATUS_FLAG_NONRECT_CLIPPING.isSetIn(statusFlags)) {
                writer.write(340, clippingBoundaryHandle);
            }
            writer.write(1, plotStyleSheet);
            writer.write(281, renderMode);
            writer.write(71, ownUCS);
            writer.write(74, ucsAtOrigin);
            writer.write(110, ucsOrigin, null);
            writer.write(111, ucsXAxis, null);
            writer.write(112, ucsYAxis, null);
            writer.write(345, namedUcsHandle, null);
            writer.write(346, orthographicUcsHandle, null);
            writer.write(79, orthographicUcsType);
            writer.write(146, vpElevation);
        } else {
            // R12 output needs the ACAD extended entity data
            DxfExtendedEntityData eed = getEED();
            RootExtendedDataEntry entry;
            // Without an ACAD root entry there is nothing to carry the rest of the viewport for
            // R12, so writing stops with an exception instead of emitting the entity.
            if (eed == null || (entry = eed.getRootEntry(APPID_ACAD)) == null) {
                throw new UnsupportedOperationException("DxfVIEWPORT conversion from R13+ to R12 is not implemented!");
            }
            // Only these five groups are written directly for R12, with the status ahead of the
            // center point; everything else comes from the ACAD extended data written at the end.
            writer.write(68, status);
            writer.write(10, centerPoint);
            writer.write(40, width);
            writer.write(41, height);
            writer.write(69, id);
        }
        writer.addWritePoints(32);

        writeUpward(writer);

        writeEED(writer, file);
    }

    @Override
    public void clearEED() {
        DxfExtendedEntityData eed = getEED();
        RootExtendedDataEntry entry;
        if (eed == null || (entry = eed.getRootEntry(APPID_ACAD)) == null) {
            super.clearEED();
        }
    }

    @Override
    public DxfHandledObject getClone() {
        return new DxfVIEWPORT(this);
    }

    @Override
    public void addBounds(Bounds bounds, Transformation3D trafo, DxfFile file) {
        // viewports add nothing to the bounds
    }

    @Override
    public void collectProperties(DxfFile dxfFile, Collection targetCollection) {
        super.collectProperties(dxfFile, targetCollection);

        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTcenterPoint", centerPoint, 10));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTwidth", width, 40));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTheight", height, 41));
        String statusString;
        // Example: status 2 gives the "on" text formatted with "2", 0 gives the "off" text and -1
        // the "invisible" text.
        if (status == STATUS_OFFSCREEN) {
            statusString = I18n.getString("valViewportStatusInvisible");
        } else if (status == 0) {
            statusString = I18n.getString("valViewportStatusOff");
        } else {
            statusString = I18n.format("valViewportStatusOn", Integer.toString(status));
        }
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTstatus", statusString, 68));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTid", id, 69));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTviewCenter", viewCenter, 12));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTsnapBase", snapBase, 13));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTsnapSpacing", snapSpacing, 14));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTgridSpacing", gridSpacing, 15));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTviewDirection", viewDirection, 16));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTviewTarget", viewTarget, 17));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTfocalLength", focalLength, 42));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTfrontClipZ", frontClipZ, 43));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTbackClipZ", backClipZ, 44));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTviewHeight", viewHeight, 45));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTsnapAngle", Math.toDegrees(snapAngle), 50));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTviewTwistAngle", Math.toDegrees(viewTwistAngle), 51));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTcircleZoomPercentage", circleZoomPercentage, 72));

        StringBuffer layersBuffer = new StringBuffer();
        // Frozen layers are joined with ", " using each layer's toString().
        if (frozenLayers != null) {
            for (Object frozenLayer : frozenLayers) {
                if (layersBuffer.length() > 0) {
                    layersBuffer.append(", ");
                }
                layersBuffer.append(frozenLayer);
            }
        }
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTfrozenLayers", layersBuffer, 341));
        layersBuffer.setLength(0);
        // Every flag in statusFlagTable contributes its description for the current bits, joined
        // with '|', so the text has 18 parts whether or not a flag is set.
        for (AbstractBasicStatusFlag flag : statusFlagTable) {
            if (layersBuffer.length() > 0) {
                layersBuffer.append('|');
            }
            layersBuffer.append(flag.getDescription(statusFlags));
        }
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTstatusBits", layersBuffer, 90));

        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTclippingBoundaryHandle", clippingBoundaryHandle, 340));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTplotstyleSheet", plotStyleSheet, 1));
        String modeString;
        // Values outside 0 to 6 fall to the default and display as unknown; the ortho-type switch
        // below works the same way.
        switch (renderMode) {
            case RENDER_MODE_2D_OPTIMZED:
                modeString = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED";
                break;
            case RENDER_MODE_WIREFRAME:
                modeString = "valVIEWPORT_RENDER_MODE_WIREFRAME";
                break;
            case RENDER_MODE_HIDDEN_LINE:
                modeString = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE";
                break;
            case RENDER_MODE_FLAT_SHADED:
                modeString = "valVIEWPORT_RENDER_MODE_FLAT_SHADED";
                break;
            case RENDER_MODE_GOURAUD_SHADED:
                modeString = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED";
                break;
            case RENDER_MODE_FLAT_SHADED_WIREFRAME:
                modeString = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME";
                break;
            case RENDER_MODE_GOURAUD_SHADED_WIREFRAME:
                modeString = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME";
                break;
            default:
                modeString = "valUNKNOWN";
                break;
        }
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTrenderMode", I18n.getString(modeString), 281));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTownUCS", ownUCS, 71));
        // The UCS-at-origin flag and the three UCS vectors are listed only for a viewport with its
        // own UCS; the UCS handles and ortho type below are listed in every case.
        if (ownUCS) {
            targetCollection.add(EntityPropertyInfo.a("infVIEWPORTucsAtOrigin", ucsAtOrigin, 74));
            targetCollection.add(EntityPropertyInfo.a("infVIEWPORTucsOrigin", ucsOrigin, 110));
            targetCollection.add(EntityPropertyInfo.a("infVIEWPORTucsXAxis", ucsXAxis, 111));
            targetCollection.add(EntityPropertyInfo.a("infVIEWPORTucsYAxis", ucsYAxis, 112));
        }
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTnamedUcsHandle", namedUcsHandle, 345));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTorthographicUcsHandle", orthographicUcsHandle, 346));
        String ucsType;
        switch (orthographicUcsType) {
            case UCS_ORTHO_TYPE_NONE:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_NONE";
                break;
            case UCS_ORTHO_TYPE_TOP:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_TOP";
                break;
            case UCS_ORTHO_TYPE_BOTTOM:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_BOTTOM";
                break;
            case UCS_ORTHO_TYPE_FRONT:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_FRONT";
                break;
            case UCS_ORTHO_TYPE_BACK:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_BACK";
                break;
            case UCS_ORTHO_TYPE_LEFT:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_LEFT";
                break;
            case UCS_ORTHO_TYPE_RIGHT:
                ucsType = "valVIEWPORT_UCS_ORTHO_TYPE_RIGHT";
                break;
            default:
                ucsType = "valUNKNOWN";
                break;
        }
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTorthographicUcsType", I18n.getString(ucsType), 79));
        targetCollection.add(EntityPropertyInfo.a("infVIEWPORTelevation", vpElevation, 146));
    }

    /**
     * Private nested subclass, so viewport flags can only be created inside this class; it adds
     * nothing to AbstractBasicStatusFlag.
     */
    private static final class ViewportStatusFlag extends AbstractBasicStatusFlag {
        ViewportStatusFlag(int index, String labelKey) {
            super(index, labelKey);
        }
    }

    /**
     * Indexes 0 to 17 name the group 90 flags; write tests STATUS_FLAG_NONRECT_CLIPPING (index 16)
     * before emitting group 340.
     */
    public static final AbstractBasicStatusFlag STATUS_FLAG_PERSPECTIVE = new ViewportStatusFlag(0, "valVIEWPORT_STATUS_FLAG_PERSPECTIVE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_FRONTCLIPPING = new ViewportStatusFlag(1, "valVIEWPORT_STATUS_FLAG_FRONTCLIPPING");
    public static final AbstractBasicStatusFlag STATUS_FLAG_BACKCLIPPING = new ViewportStatusFlag(2, "valVIEWPORT_STATUS_FLAG_BACKCLIPPING");
    public static final AbstractBasicStatusFlag STATUS_FLAG_UCS_FOLLOW = new ViewportStatusFlag(3, "valVIEWPORT_STATUS_FLAG_UCS_FOLLOW");
    public static final AbstractBasicStatusFlag STATUS_FLAG_FRONTCLIP_NOT_AT_EYE = new ViewportStatusFlag(4, "valVIEWPORT_STATUS_FLAG_FRONTCLIP_NOT_AT_EYE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_UCS_ICON_VISIBLE = new ViewportStatusFlag(5, "valVIEWPORT_STATUS_FLAG_UCS_ICON_VISIBLE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_UCS_ICON_AT_ORIGIN = new ViewportStatusFlag(6, "valVIEWPORT_STATUS_FLAG_UCS_ICON_AT_ORIGIN");
    public static final AbstractBasicStatusFlag STATUS_FLAG_FAST_ZOOM = new ViewportStatusFlag(7, "valVIEWPORT_STATUS_FLAG_FAST_ZOOM");
    public static final AbstractBasicStatusFlag STATUS_FLAG_SNAP_MODE = new ViewportStatusFlag(8, "valVIEWPORT_STATUS_FLAG_SNAP_MODE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_GRID_MODE = new ViewportStatusFlag(9, "valVIEWPORT_STATUS_FLAG_GRID_MODE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_ISOMETRIC_SNAP_STYLE = new ViewportStatusFlag(10, "valVIEWPORT_STATUS_FLAG_ISOMETRIC_SNAP_STYLE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_HIDE_PLOT_MODE = new ViewportStatusFlag(11, "valVIEWPORT_STATUS_FLAG_HIDE_PLOT_MODE");
    public static final AbstractBasicStatusFlag STATUS_FLAG_KISO_PAIR_TOP = new ViewportStatusFlag(12, "valVIEWPORT_STATUS_FLAG_KISO_PAIR_TOP");
    public static final AbstractBasicStatusFlag STATUS_FLAG_KISO_PAIR_RIGHT = new ViewportStatusFlag(13, "valVIEWPORT_STATUS_FLAG_KISO_PAIR_RIGHT");
    public static final AbstractBasicStatusFlag STATUS_FLAG_ZOOM_LOCKING = new ViewportStatusFlag(14, "valVIEWPORT_STATUS_FLAG_ZOOM_LOCKING");
    public static final AbstractBasicStatusFlag STATUS_FLAG_CURRENTLY_ALWAYS = new ViewportStatusFlag(15, "valVIEWPORT_STATUS_FLAG_CURRENTLY_ALWAYS");
    public static final AbstractBasicStatusFlag STATUS_FLAG_NONRECT_CLIPPING = new ViewportStatusFlag(16, "valVIEWPORT_STATUS_FLAG_NONRECT_CLIPPING");
    public static final AbstractBasicStatusFlag STATUS_FLAG_VIEWPORT_TURNED_OFF = new ViewportStatusFlag(17, "valVIEWPORT_STATUS_FLAG_VIEWPORT_TURNED_OFF");

    /**
     * Lists every flag in index order for collectProperties; a new flag constant has to be added
     * here to appear in the status text.
     */
    private static final AbstractBasicStatusFlag[] statusFlagTable = new AbstractBasicStatusFlag[]{
            STATUS_FLAG_PERSPECTIVE,
            STATUS_FLAG_FRONTCLIPPING,
            STATUS_FLAG_BACKCLIPPING,
            STATUS_FLAG_UCS_FOLLOW,
            STATUS_FLAG_FRONTCLIP_NOT_AT_EYE,
            STATUS_FLAG_UCS_ICON_VISIBLE,
            STATUS_FLAG_UCS_ICON_AT_ORIGIN,
            STATUS_FLAG_FAST_ZOOM,
            STATUS_FLAG_SNAP_MODE,
            STATUS_FLAG_GRID_MODE,
            STATUS_FLAG_ISOMETRIC_SNAP_STYLE,
            STATUS_FLAG_HIDE_PLOT_MODE,
            STATUS_FLAG_KISO_PAIR_TOP,
            STATUS_FLAG_KISO_PAIR_RIGHT,
            STATUS_FLAG_ZOOM_LOCKING,
            STATUS_FLAG_CURRENTLY_ALWAYS,
            STATUS_FLAG_NONRECT_CLIPPING,
            STATUS_FLAG_VIEWPORT_TURNED_OFF,
    };

    /**
     * Status value for a viewport that is off screen; collectProperties shows it as invisible.
     */
    public static final short STATUS_OFFSCREEN = -1;

    /**
     * Values of group 281 that collectProperties maps to localized names.
     */
    public static final int RENDER_MODE_2D_OPTIMZED = 0;
    public static final int RENDER_MODE_WIREFRAME = 1;
    public static final int RENDER_MODE_HIDDEN_LINE = 2;
    public static final int RENDER_MODE_FLAT_SHADED = 3;
    public static final int RENDER_MODE_GOURAUD_SHADED = 4;
    public static final int RENDER_MODE_FLAT_SHADED_WIREFRAME = 5;
    public static final int RENDER_MODE_GOURAUD_SHADED_WIREFRAME = 6;

    /**
     * Values of group 79 that collectProperties maps to localized names.
     */
    public static final short UCS_ORTHO_TYPE_NONE = 0;
    public static final short UCS_ORTHO_TYPE_TOP = 1;
    public static final short UCS_ORTHO_TYPE_BOTTOM = 2;
    public static final short UCS_ORTHO_TYPE_FRONT = 3;
    public static final short UCS_ORTHO_TYPE_BACK = 4;
    public static final short UCS_ORTHO_TYPE_LEFT = 5;
    public static final short UCS_ORTHO_TYPE_RIGHT = 6;

    @Override
    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return Dxf14Converter.ENTITY_TYPE_VIEWPORT;
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }

    /**
     * After the superclass succeeds, R13 and newer files are done, while older files must rebuild
     * the viewport from the ACAD extended data; any missing or unexpected part makes the method
     * return false.
     */
    @Override
    public boolean finishRead(DxfFile file) {
        if (super.finishRead(file)) {
            if (!file.isR13orNewer()) {
                // R12 files keep the viewport data in the ACAD extended entity data
                try {
                    DxfExtendedEntityData eed = getEED();
                    if (eed == null) {
                        return false;
                    }
                    RootExtendedDataEntry eedEntry;
                    if ((eedEntry = eed.getRootEntry(APPID_ACAD)) == null) {
                        return false;
                    }
                    ExtendedDataEntry[] subEntryArray = eedEntry.getSubEntries();
                    // The ACAD block must hold exactly two sub-entries: the MVIEW marker under
                    // code 1000 and a group of data values.
                    if (subEntryArray.length != 2) {
                        return false;
                    }
                    if (!ACAD_EED_MVIEW.equals(subEntryArray[0].stringValue(1000))) {
                        return false;
                    }
                    ExtendedDataEntry[] data = subEntryArray[1].getSubEntries();
                    if (data.length < 1) {
                        return false;
                    }
                    // Data slot 0 carries the layout version under code 1070 and only 16 is
                    // understood; any other value is printed and rejected.
                    switch (data[0].intValue(1070)) {
                        case 16:  // VIEWPORT data version 16
                            // Slots sit at fixed positions: 1 to 3 center point, 4 to 6 view
                            // direction, 7 twist, 8 view height, 9 and 10 view center, 11 to 13
                            // focal length and clip planes, 14 status, 15 circle zoom, and slot 30
                            // the frozen layers.
                            centerPoint = new Point3D(
                                    data[1].doubleValue(1010),
                                    data[2].doubleValue(1020),
                                    data[3].doubleValue(1030)
                            );
                            viewDirection = new Vector3D(
                                    data[4].doubleValue(1010),
                                    data[5].doubleValue(1020),
                                    data[6].doubleValue(1030)
                            );
                            viewTwistAngle = data[7].doubleValue(1040);
                            viewHeight = data[8].doubleValue(1040);
                            viewCenter = new Point2D(
                                    data[9].doubleValue(1040),
                                    data[10].doubleValue(1040)
                            );
                            focalLength = data[11].doubleValue(1040);
                            frontClipZ = data[12].doubleValue(1040);
                            backClipZ = data[13].doubleValue(1040);
                            status = (short) data[14].intValue(1070);
                            circleZoomPercentage = (short) data[15].intValue(1070);
                            // R12 names frozen layers under code 1003 and they are looked up with
                            // file.getLayer, replacing any list read earlier; an empty group
                            // leaves frozenLayers unchanged.
                            ExtendedDataEntry[] layer = data[30].getSubEntries();
                            if (layer.length > 0) {
                                frozenLayers = new ArrayList(layer.length);
                                for (int i = 0; i < layer.length; i++) {
                                    DxfLAYER frozenLayer = file.getLayer(layer[i].stringValue(1003));
                                    frozenLayers.add(frozenLayer);
                                }
                            }
                            break;
                        default:
                            System.out.println("Unknown VIEWPORT version: " + data[0].intValue(1070));
                            return false;
                    }
                    return true;
                } catch (DxfFileException ex) {
                    // A DxfFileException from any of the typed accessors is shown as a warning, and
                    // reading ends with false.
                    file.showWarning(ex.getMessage());
                }
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
