package de.torrino.dxf.file;

import de.torrino.dxf.file.eed.DxfExtendedEntityData;
import de.torrino.dxf.file.eed.ExtendedDataEntry;
import de.torrino.dxf.file.eed.RootExtendedDataEntry;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.IntStatusFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Der Containerdatensatz einer VIEWPORT.
 */
public class DxfVIEWPORT extends DxfEntity implements ViewDescription
{
    public static final String ENTITY_TYPE = "VIEWPORT";

    /**
     * Name der Klasse in AutoCAD, zu der diese ENTITY gehoert.
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbViewport";

    /**
     * Application id of the extended data that carries the viewport data in R12. It decides both
     * reading in finishRead and whether clearEED and write keep going.
     */
    public static final String APPID_ACAD = "ACAD";
    /**
     * Marker expected as the 1000 string in the first entry of the ACAD extended data.
     */
    public static final String ACAD_EED_MVIEW = "MVIEW";

    /**
     * Flagwert im Status: Offscreen
     */
    public short STATUS_OFFSCREEN = -1;
    /**
     * Flagwert im Status: Ausgeschaltet
     */
    public short STATUS_SWITCHED_OFF = 0;
    /**
     * Flagwert im Status: Paperview
     */
    public short STATUS_PAPERVIEW = 1;

    /**
     * No orthographic view (i.e. non-orthographic UCS)
     */
    public static final short UCS_ORTHO_TYPE_NONE = 0;
    /**
     * Top orthographic view
     */
    public static final short UCS_ORTHO_TYPE_TOP = 1;
    /**
     * Bottom orthographic view
     */
    public static final short UCS_ORTHO_TYPE_BOTTOM = 2;
    /**
     * Front orthographic view
     */
    public static final short UCS_ORTHO_TYPE_FRONT = 3;
    /**
     * Back orthographic view
     */
    public static final short UCS_ORTHO_TYPE_BACK = 4;
    /**
     * Left orthographic view
     */
    public static final short UCS_ORTHO_TYPE_LEFT = 5;
    /**
     * Right orthographic view
     */
    public static final short UCS_ORTHO_TYPE_RIGHT = 6;

    private Point3D centerPoint = new Point3D();

    private double width;
    private double height;
    private short status;
    private short id;
    private Point2D viewCenter;
    private Point2D snapBase;
    private Vector2D snapSpacing;
    private Vector2D gridSpacing;
    private Vector3D viewDirection;
    private Point3D viewTarget;
    private double focalLength;
    private double frontClipZ;
    private double backClipZ;
    private double viewHeight;
    /**
     * Both angles are in radians; see the conversion in setGroup.
     */
    private double snapAngle;
    private double viewTwistAngle;
    private short circleZoomPercentage;
    /**
     * Holds DxfLAYER objects. It stays null until a 331 group, the R12 extended data or
     * setFrozenLayers supplies layers.
     */
    private Collection frozenLayers;
    /**
     * A bit set tested with the IntStatusFlag constants of ViewDescription.
     */
    private int statusFlags;
    private DxfHandle clippingBoundaryHandle;
    private String plotStyleSheet;
    private int renderMode;
    private boolean ownUCS;
    private boolean ucsAtOrigin;
    private Point3D ucsOrigin;
    private Vector3D ucsXAxis;
    private Vector3D ucsYAxis;
    private DxfHandle namedUcsHandle;
    private DxfHandle orthographicUcsHandle;
    private short orthographicUcsType;
    private double vpElevation;

    /**
     * Erzeuge ein neues leeres Objekt.
     */
    public DxfVIEWPORT()
    {
        centerPoint = new Point3D();
        viewCenter = new Point2D();
        snapBase = new Point2D();
        snapSpacing = new Vector2D();
        gridSpacing = new Vector2D();
        // Defaults used when groups 16-36 or 42 are missing: view along +Z, focal length 50.
        viewDirection = new Vector3D(0.0, 0.0, 1.0);
        viewTarget = new Point3D();
        focalLength = 50.0;
    }

    /**
     * Erzeuge das Objekt als Kopie des uebergebenen Objektes
     *
     * @param vp das zu kopierende Objekt
     */
    public DxfVIEWPORT(DxfVIEWPORT vp)
    {
        super(vp);
        this.centerPoint = new Point3D(vp.centerPoint);
        this.width = vp.width;
        this.height = vp.height;
        this.status = vp.status;
        this.id = vp.id;
        this.viewCenter = new Point2D(vp.viewCenter);
        this.snapBase = new Point2D(vp.snapBase);
        this.snapSpacing = new Vector2D(vp.snapSpacing);
        this.gridSpacing = new Vector2D(vp.gridSpacing);
        this.viewDirection = new Vector3D(vp.viewDirection);
        this.viewTarget = new Point3D(vp.viewTarget);
        this.focalLength = vp.focalLength;
        this.frontClipZ = vp.frontClipZ;
        this.backClipZ = vp.backClipZ;
        this.viewHeight = vp.viewHeight;
        this.snapAngle = vp.snapAngle;
        this.viewTwistAngle = vp.viewTwistAngle;
        this.circleZoomPercentage = vp.circleZoomPercentage;
        // The layer list itself is copied, but the DxfLAYER objects in it and the handle fields
        // are shared with the source.
        this.frozenLayers = vp.frozenLayers != null
                ? new ArrayList(vp.frozenLayers)
                : null;
        this.statusFlags = vp.statusFlags;
        this.clippingBoundaryHandle = vp.clippingBoundaryHandle;
        this.plotStyleSheet = vp.plotStyleSheet;
        this.renderMode = vp.renderMode;
        this.ownUCS = vp.ownUCS;
        this.ucsAtOrigin = vp.ucsAtOrigin;
        // Unlike the fields above, these may be null, so they are copied through copy() rather
        // than a constructor.
        this.ucsOrigin = copy(vp.ucsOrigin);
        this.ucsXAxis = copy(vp.ucsXAxis);
        this.ucsYAxis = copy(vp.ucsYAxis);
        this.namedUcsHandle = vp.namedUcsHandle;
        this.orthographicUcsHandle = vp.orthographicUcsHandle;
        this.orthographicUcsType = vp.orthographicUcsType;
        this.vpElevation = vp.vpElevation;
    }

    /**
     * Each setGroup overload returns true for a group this entity consumes. Anything else is
     * passed to the superclass.
     */
    public boolean setGroup(final short grpNr,
                            final double fval,
                            final de.torrino.dxf.file.DxfFile file)
    {
        switch (grpNr)
        {
            case 10:                                            // ENTITY SPECIFIC: X
            case 20:
            case 30:
                // grpNr / 10 maps the group code to the coordinate index. For example 10 gives 1
                // (X), 20 gives 2 (Y), 30 gives 3 (Z). For 12/22 this gives 1 and 2, and for
                // 16/26/36 it gives 1, 2 and 3.
                setCoord(centerPoint, grpNr / 10, fval);  //                          Y + Z
                return true;
            case 12:
            case 22:
                setCoord(viewCenter, grpNr / 10, fval);
                return true;
            case 13:
            case 23:
                setCoord(snapBase, grpNr / 10, fval);
                return true;
            case 14:
            case 24:
                setCoord(snapSpacing, grpNr / 10, fval);
                return true;
            case 15:
            case 25:
                setCoord(gridSpacing, grpNr / 10, fval);
                return true;
            case 16:
            case 26:
            case 36:
                this.setCoord(viewDirection, grpNr / 10, fval);
                return true;
            case 17:
            case 27:
            case 37:
                setCoord(viewTarget, grpNr / 10, fval);
                return true;
            case 40:
                width = fval;
                return true;
            case 41:
                height = fval;
                return true;
            case 42:
                focalLength = fval;
                return true;
            case 43:
                frontClipZ = fval;
                return true;
            case 44:
                backClipZ = fval;
                return true;
            case 45:
                viewHeight = fval;
                return true;
            case 50:
                // DXF carries these angles in degrees, while the fields hold radians. For example,
                // 90 becomes about 1.5708.
                snapAngle = Math.toRadians(fval);
                return true;
            case 51:
                viewTwistAngle = Math.toRadians(fval);
                return true;
            case 110:
            case 120:
            case 130:
                // The UCS origin and axes stay null until one of their groups is read, so null
                // means no such data was present.
                if (this.ucsOrigin == null)
                {
                    this.ucsOrigin = new Point3D();
                }
                // Subtracting 100 first reuses the same index rule. For example 120 gives 20 / 10
                // = 2 (Y), and 131 gives 31 / 10 = 3 (Z).
                setCoord(ucsOrigin, (grpNr - 100) / 10, fval);
                return true;
            case 111:
            case 121:
            case 131:
                if (this.ucsXAxis == null)
                {
                    this.ucsXAxis = new Vector3D();
                }
                setCoord(ucsXAxis, (grpNr - 100) / 10, fval);
                return true;
            case 112:
            case 122:
            case 132:
                if (this.ucsYAxis == null)
                {
                    this.ucsYAxis = new Vector3D();
                }
                setCoord(ucsYAxis, (grpNr - 100) / 10, fval);
                return true;
            case 146:
                vpElevation = fval;
                return true;
            default:
                return super.setGroup(grpNr, fval, file);
        }
    }

    /**
     * Groups 71 and 74 are stored as booleans, with any non-zero value counting as true.
     */
    public boolean setGroup(final short grpNr,
                            final short ival,
                            final de.torrino.dxf.file.DxfFile file)
    {
        switch (grpNr)
        {
            case 68:
                status = ival;
                return true;
            case 69:
                id = ival;
                return true;
            case 71:
                ownUCS = (ival != 0);
                return true;
            case 72:
                circleZoomPercentage = ival;
                return true;
            case 74:
                ucsAtOrigin = (ival != 0);
                return true;
            case 79:
                orthographicUcsType = ival;
                return super.setGroup(grpNr, ival, file);
            default:
                return super.setGroup(grpNr, ival, file);
        }
    }

    public boolean setGroup(final short grpNr,
                            final String str,
                            final de.torrino.dxf.file.DxfFile file)
    {
        switch (grpNr)
        {
            case 1:
                plotStyleSheet = str;
                return true;
            // A 331 group is a layer handle. The list is created on the first such group, even if
            // no layer is then added, so an empty non-null list is possible.
            case 331:
                if (frozenLayers == null)
                {
                    frozenLayers = new LinkedList();
                }
                final DxfHandle id = DxfHandle.parseHandle(str);
                if (id != null)
                {
                    try
                    {
                        // Only handles the file can already resolve at this point are kept. A
                        // handle that resolves to something other than a layer is dropped by the
                        // ClassCastException catch, and an unknown handle is dropped by the null
                        // check.
                        final DxfLAYER layer = (DxfLAYER) file.getHandledObject(id);
                        if (layer != null)
                        {
                            frozenLayers.add(layer);
                        }
                    }
                    catch (final ClassCastException cce)
                    {
                    }
                }
                return true;
            case 340:
                clippingBoundaryHandle = DxfHandle.parseHandle(str);
                return true;
            case 345:
                namedUcsHandle = DxfHandle.parseHandle(str);
                return true;
            case 346:
                orthographicUcsHandle = DxfHandle.parseHandle(str);
                return true;
            default:
                return super.setGroup(grpNr, str, file);
        }
    }

    public boolean setGroup(final short grpNr,
                            final int ival,
                            final de.torrino.dxf.file.DxfFile file)
    {
        switch (grpNr)
        {
            case 90:
                statusFlags = ival;
                return true;
            case 281:
                renderMode = ival;
                return true;
            default:
                return super.setGroup(grpNr, ival, file);
        }
    }

    public void convert(final Dxf14Converter converter,
                        final de.torrino.dxf.file.DxfFile dxf,
                        final Object collector)
    {
        converter.convert(this, dxf, collector);
    }

    /**
     * Liefert den Mittelpunkt der VIEWPORT.
     * Dieses ist ein Kopie des Punktes, wenn man den internen Datensatz
     * veraendern will, muss man <code>setCenterPoint()</code> rufen.
     *
     * @return Ein Kopie des Mittelpunkts.
     */
    public Point3D getCenterPoint()
    {
        return new Point3D(centerPoint);
    }

    /**
     * Setzt den Mittelpunkt der VIEWPORT.
     *
     * @param centerPoint der neue Mittelpunkt
     */
    public void setCenterPoint(final Point3D centerPoint)
    {
        this.centerPoint = new Point3D(centerPoint);
    }

    /**
     * Liefert die Breite des Viewports.
     * Im Gegensatz zu <code>{@link #getViewHeight}</code> ist dieser in Einheiten
     * des Papiers
     *
     * @return Breite des Viewports
     */
    public double getWidth()
    {
        return width;
    }

    /**
     * Setzt die Breite des Viewports.
     * Im Gegensatz zu <code>{@link #setViewHeight}</code> ist dieser in Einheiten
     * des Papiers
     *
     * @param width Breite des Viewports
     */
    public void setWidth(final double width)
    {
        this.width = width;
    }

    /**
     * Liefert die Hoehe des Viewports.
     * Im Gegensatz zu <code>{@link #getViewHeight}</code> ist dieser in Einheiten
     * des Papiers
     *
     * @return Hoehe des Viewports
     */
    public double getHeight()
    {
        return height;
    }

    /**
     * Setzt die Hoehe des Viewports.
     * Im Gegensatz zu <code>{@link #setViewHeight}</code> ist dieser in Einheiten
     * des Papiers
     *
     * @param height Hoehe des Viewports
     */
    public void setHeight(final double height)
    {
        this.height = height;
    }

    /**
     * Liefert den Status des Viewports.
     *
     * @return Status
     */
    public short getStatus()
    {
        return status;
    }

    /**
     * Setzt den Status des Viewports.
     *
     * @param status Status
     */
    public void setStatus(final short status)
    {
        this.status = status;
    }

    /**
     * Liefert die ID des Viewports.
     *
     * @return ID
     */
    public short getId()
    {
        return id;
    }

    /**
     * Setzt die ID des Viewports.
     *
     * @param id ID
     */
    public void setId(final short id)
    {
        this.id = id;
    }

    /**
     * Liefert die View-Center-Punktes.
     * Dieses ist ein Kopie des Punktes, wenn man den internen Datensatz
     * veraendern will, muss man <code>setViewCenter()</code> rufen.
     *
     * @return Ein Kopie des Center-Punktes.
     */
    public Point2D getViewCenter()
    {
        return new Point2D(viewCenter);
    }

    /**
     * Setzt den View-Center-Punktes.
     *
     * @param center der neue View-Center-Punkt
     */
    public void setViewCenter(final Point2D center)
    {
        this.viewCenter = new Point2D(center);
    }

    /**
     * Liefert den Snapbasispunkts.
     * Dieses ist ein Kopie des Punktes, wenn man den internen Datensatz
     * veraendern will, muss man <code>setSnapBase()</code> rufen.
     *
     * @return Ein Kopie des Snapbasispunkts.
     */
    public Point2D getSnapBase()
    {
        return new Point2D(snapBase);
    }

    /**
     * Setzt den Snapbasispunkts.
     *
     * @param base der neue Snapbasispunkt
     */
    public void setSnapBase(final Point2D base)
    {
        this.snapBase = new Point2D(base);
    }

    /**
     * Liefert den Snapwert.
     * Dieses ist ein Kopie des Vektors, wenn man den internen Datensatz
     * veraendern will, muss man <code>setSnapSpacing()</code> rufen.
     *
     * @return Ein Kopie des Vektors.
     */
    public Vector2D getSnapSpacing()
    {
        return new Vector2D(snapSpacing);
    }

    /**
     * Setzt den Snapwert.
     *
     * @param spacing der neue Snapabstand
     */
    public void setSnapSpacing(final Vector2D spacing)
    {
        this.snapSpacing = new Vector2D(spacing);
    }

    /**
     * Liefert den der Gridwert.
     * Dieses ist ein Kopie des Vektors, wenn man den internen Datensatz
     * veraendern will, muss man <code>setGridSpacing()</code> rufen.
     *
     * @return Ein Kopie des Vektors.
     */
    public Vector2D getGridSpacing()
    {
        return new Vector2D(gridSpacing);
    }

    /**
     * Setzt den Gridwert.
     *
     * @param spacing der neue Gridabstand
     */
    public void setGridSpacing(final Vector2D spacing)
    {
        this.gridSpacing = new Vector2D(spacing);
    }

    /**
     * Liefert den View-Richtungsvektor.
     * Dieses ist ein Kopie des Vektors, wenn man den internen Datensatz
     * veraendern will, muss man <code>setViewDirection()</code> rufen.
     *
     * @return Ein Kopie des Vektors.
     */
    public Vector3D getViewDirection()
    {
        return new Vector3D(viewDirection);
    }

    /**
     * Setzt den View-Richtungsvektor.
     *
     * @param direction die neue Richtung
     */
    public void setViewDirection(final Vector3D direction)
    {
        this.viewDirection = new Vector3D(direction);
    }

    /**
     * Liefert das View-Ziel.
     * Dieses ist ein Kopie des Punktes, wenn man den internen Datensatz
     * veraendern will, muss man <code>setViewTarget()</code> rufen.
     *
     * @return Ein Kopie des Ziels.
     */
    public Point3D getViewTarget()
    {
        return new Point3D(viewTarget);
    }

    /**
     * Setzt das View-Ziel.
     *
     * @param target WCS des Zielpunktes
     */
    public void setViewTarget(final Point3D target)
    {
        this.viewTarget = new Point3D(target);
    }

    /**
     * Liefert die Fokallaenge.
     *
     * @return Focal length
     */
    public double getFocalLength()
    {
        return focalLength;
    }

    /**
     * Setzt die Fokallaenge.
     *
     * @param length neue Focal length
     */
    public void setFocalLength(final double length)
    {
        this.focalLength = length;
    }

    /**
     * Liefert die vordere Clipping-Z-Koordinate.
     * Alles vor dieser Z-Koordinate wird nicht gezeichnet
     *
     * @return front clipping Z
     */
    public double getFrontClipZ()
    {
        return frontClipZ;
    }

    /**
     * Setzt die vordere Clipping-Z-Koordinate.
     *
     * @param z neue Z-Koordinate
     */
    public void setFrontClipZ(final double z)
    {
        this.frontClipZ = z;
    }

    /**
     * Liefert die hintere Clipping-Z-Koordinate.
     * Alles hinter dieser Z-Koordinate wird nicht gezeichnet
     *
     * @return back clipping Z
     */
    public double getBackClipZ()
    {
        return backClipZ;
    }

    /**
     * Setzt die hintere Clipping-Z-Koordinate.
     *
     * @param z neue Z-Koordinate
     */
    public void setBackClipZ(final double z)
    {
        this.backClipZ = z;
    }

    /**
     * Liefert die Hoehe innerhalb des Viewports.
     * Im Gegensatz zu <code>{@link #getHeight}</code> ist dieser Ausschnitt in
     * anderen Einheiten, naemlich denen des WCS.
     *
     * @return Hoehe des Viewports im WCS
     */
    public double getViewHeight()
    {
        return viewHeight;
    }

    /**
     * Setzt die Hoehe innerhalb des Viewports.
     * Im Gegensatz zu <code>{@link #setHeight}</code> ist dieser Ausschnitt in
     * anderen Einheiten, naemlich denen des WCS.
     *
     * @param viewHeight Hoehe des Viewports im WCS
     */
    public void setViewHeight(final double viewHeight)
    {
        this.viewHeight = viewHeight;
    }

    /**
     * Liefert den Snapwinkel in Rad.
     *
     * @return Snapwinkel
     */
    public double getSnapAngle()
    {
        return snapAngle;
    }

    /**
     * Setzt den Snapwinkel in Rad.
     *
     * @param snapAngle Snapwinkel
     */
    public void setSnapAngle(final double snapAngle)
    {
        this.snapAngle = snapAngle;
    }

    /**
     * Liefert den View-Twist-Angle in Rad.
     *
     * @return Twistwinkel
     */
    public double getViewTwistAngle()
    {
        return viewTwistAngle;
    }

    /**
     * Setzt den View-Twist-Angle in Rad.
     *
     * @param a neuer Twistwinkel
     */
    public void setViewTwistAngle(final double a)
    {
        this.viewTwistAngle = a;
    }

    /**
     * Liefert die Prozentzahl bei Circlezoom.
     *
     * @return Prozent Circlezoom
     */
    public short getCircleZoomPercentage()
    {
        return circleZoomPercentage;
    }

    /**
     * Setzt die Prozentzahl bei Circlezoom.
     *
     * @param percentage Prozent Circlezoom
     */
    public void setCircleZoomPercentage(final short percentage)
    {
        this.circleZoomPercentage = percentage;
    }

    /**
     * Liefert eine Collection mit den im Viewport ausgeschalteten Layers.
     *
     * @return Collection mit den Layers
     */
    public Collection getFrozenLayers()
    {
        // Never returns null: it returns an empty list when no layers were set, otherwise a
        // read-only view of the internal list.
        return frozenLayers != null
                ? Collections.unmodifiableCollection(frozenLayers)
                : Collections.EMPTY_LIST;
    }

    /**
     * Setzt eine Collection mit den im Viewport ausgeschalteten Layers.
     *
     * @param newLayers Collection mit den Layers
     */
    public void setFrozenLayers(final Collection newLayers)
    {
        // The argument is copied, so later changes to the caller's collection do not reach this
        // viewport. Passing null throws NullPointerException from the ArrayList constructor.
        this.frozenLayers = new ArrayList(newLayers);
    }

    /**
     * Liefert die verschiedenen Flags dieses Viewports.
     *
     * @return Flags
     */
    public int getStatusFlags()
    {
        return statusFlags;
    }

    /**
     * Setzt die verschiedenen Flags dieses Viewports.
     *
     * @param statusFlags Flags
     */
    public void setStatusFlags(final int statusFlags)
    {
        this.statusFlags = statusFlags;
    }

    /**
     * Liefert das Handle des Clipping-Boundary.
     * Dieses wird nur geschrieben, wenn das Flag
     * {@link ViewDescription#STATUS_FLAG_NONRECT_CLIPPING}
     * gesetzt ist.
     *
     * @return the clippingBoundaryHandle
     */
    public DxfHandle getClippingBoundaryHandle()
    {
        return clippingBoundaryHandle;
    }

    /**
     * Setzt das Handle des Clipping-Boundary.
     * Dieses wird nur geschrieben, wenn das Flag
     * {@link ViewDescription#STATUS_FLAG_NONRECT_CLIPPING}
     * gesetzt ist.
     *
     * @param clippingBoundaryHandle the clippingBoundaryHandle to set
     */
    public void setClippingBoundaryHandle(final DxfHandle clippingBoundaryHandle)
    {
        this.clippingBoundaryHandle = clippingBoundaryHandle;
    }

    /**
     * Gets the plot style sheet name of this viewport.
     *
     * @return the plot style sheet name
     */
    public String getPlotStyleSheet()
    {
        return plotStyleSheet;
    }

    /**
     * Sets the plot style sheet name of this viewport.
     *
     * @param plotStyleSheet the plot style sheet name to set
     */
    public void setPlotStyleSheet(final String plotStyleSheet)
    {
        this.plotStyleSheet = plotStyleSheet;
    }

    /**
     * Gets the render mode of this viewport.<br/>
     * Possible values are:
     * <ul>
     * <li>0 = 2D optimized</li>
     * <li>1 = Wireframe</li>
     * <li>2 = Hidden line</li>
     * <li>3 = Flat shaded</li>
     * <li>4 = Gouraud shaded</li>
     * <li>5 = Flat shaded with wireframe</li>
     * <li>6 = Gouraud shaded with wireframe</li>
     * </ul>
     *
     * @return the render mode
     */
    public int getRenderMode()
    {
        return renderMode;
    }

    /**
     * Sets the render mode of this viewport.<br/>
     * Possible values are:
     * <ul>
     * <li>0 = 2D optimized</li>
     * <li>1 = Wireframe</li>
     * <li>2 = Hidden line</li>
     * <li>3 = Flat shaded</li>
     * <li>4 = Gouraud shaded</li>
     * <li>5 = Flat shaded with wireframe</li>
     * <li>6 = Gouraud shaded with wireframe</li>
     * </ul>
     *
     * @param renderMode the render mode to set
     */
    public void setRenderMode(final int renderMode)
    {
        this.renderMode = renderMode;
    }

    /**
     * Returns if this viewport uses its own User Coordinate System (UCS).
     *
     * @return <code>true</code>, if a UCS is used
     */
    public boolean isOwnUCS()
    {
        return ownUCS;
    }

    /**
     * Sets a flag if this viewport uses its own User Coordinate System (UCS).
     *
     * @param ownUCS <code>true</code>, if a UCS is used
     */
    public void setOwnUCS(final boolean ownUCS)
    {
        this.ownUCS = ownUCS;
    }

    /**
     * Returns if the UCS of this viewport is located at the origin.
     *
     * @return <code>true</code>, if the UCS is located at the origin
     */
    public boolean isUcsAtOrigin()
    {
        return ucsAtOrigin;
    }

    /**
     * Sets a flag if the UCS of this viewport is located at the origin.
     *
     * @param ucsAtOrigin <code>true</code>, if the UCS is located at the origin
     */
    public void setUcsAtOrigin(final boolean ucsAtOrigin)
    {
        this.ucsAtOrigin = ucsAtOrigin;
    }

    /**
     * Returns the origin of the UCS.
     *
     * @return the UCS origin
     */
    public Point3D getUcsOrigin()
    {
        return copy(ucsOrigin);
    }

    /**
     * Sets the origin of the UCS.
     *
     * @param ucsOrigin the UCS origin to set
     */
    public void setUcsOrigin(final Point3D ucsOrigin)
    {
        this.ucsOrigin = copy(ucsOrigin);
    }

    /**
     * Returns the X-Axis of the UCS.
     *
     * @return the UCS X-Axis
     */
    public Vector3D getUcsXAxis()
    {
        return copy(ucsXAxis);
    }

    /**
     * Sets the X-Axis of the UCS.
     *
     * @param ucsXAxis the UCS X-Axis to set
     */
    public void setUcsXAxis(final Vector3D ucsXAxis)
    {
        this.ucsXAxis = copy(ucsXAxis);
    }

    /**
     * Returns the Y-Axis of the UCS.
     *
     * @return the UCS Y-Axis
     */
    public Vector3D getUcsYAxis()
    {
        return copy(ucsYAxis);
    }

    /**
     * Sets the Y-Axis of the UCS.
     *
     * @param ucsYAxis the UCS Y-Axis to set
     */
    public void setUcsYAxis(final Vector3D ucsYAxis)
    {
        this.ucsYAxis = copy(ucsYAxis);
    }

    /**
     * Gets the handle of the named UCS if it's a named UCS.
     * Absent this object, if the UCS is not a named UCS, this handle is NULL/omitted.
     *
     * @return the named UCS handle
     */
    public DxfHandle getNamedUcsHandle()
    {
        return namedUcsHandle;
    }

    /**
     * Sets the handle of the named UCS if it's a named UCS.
     * Absent this object, if the UCS is not a named UCS, this handle is NULL/omitted.
     *
     * @param namedUcsHandle the named UCS handle to set
     */
    public void setNamedUcsHandle(final DxfHandle namedUcsHandle)
    {
        this.namedUcsHandle = namedUcsHandle;
    }

    /**
     * Gets the handle of the base UCS of the orthographic UCS. It is ignored if UCS is not orthographic.
     *
     * @return the base UCS handle
     */
    public DxfHandle getOrthographicUcsHandle()
    {
        return orthographicUcsHandle;
    }

    /**
     * Sets the handle of the base UCS of the orthographic UCS. It is ignored if UCS is not orthographic.
     *
     * @param orthographicUcsHandle the base UCS handle to set
     */
    public void setOrthographicUcsHandle(final DxfHandle orthographicUcsHandle)
    {
        this.orthographicUcsHandle = orthographicUcsHandle;
    }

    /**
     * Gets the orthographic type of UCS.<br/>
     * Possible values are:
     * <ul>
     * <li>0 = UCS is not orthographic</li>
     * <li>1 = Top</li>
     * <li>2 = Bottom</li>
     * <li>3 = Front</li>
     * <li>4 = Back</li>
     * <li>5 = Left</li>
     * <li>6 = Right</li>
     * </ul>
     *
     * @return the orthographic type of UCS
     */
    public short getOrthographicUcsType()
    {
        return orthographicUcsType;
    }

    /**
     * Sets the orthographic type of UCS.<br/>
     * Possible values are:
     * <ul>
     * <li>0 = UCS is not orthographic</li>
     * <li>1 = Top</li>
     * <li>2 = Bottom</li>
     * <li>3 = Front</li>
     * <li>4 = Back</li>
     * <li>5 = Left</li>
     * <li>6 = Right</li>
     * </ul>
     *
     * @param orthographicUcsType the orthographic type of UCS to set
     */
    public void setOrthographicUcsType(final short orthographicUcsType)
    {
        this.orthographicUcsType = orthographicUcsType;
    }

    /**
     * Gets the elevation point for the VPORT. Z coordinate only.
     *
     * @return the elevation point
     */
    public double getVpElevation()
    {
        return vpElevation;
    }

    /**
     * Sets the elevation point for the VPORT. Z coordinate only.
     *
     * @param vpElevation the elevation point to set
     */
    public void setVpElevation(final double vpElevation)
    {
        this.vpElevation = vpElevation;
    }

    public String getMainAutocadClassName()
    {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Adds 32 write points for the viewport data. write() adds the same 32 through addWritePoints,
     * so the two numbers must be changed together.
     */
    public int prepareWrite(final DxfFile dxf)
    {
        int points = super.prepareWrite(dxf);

        // viewport
        points += 32;

        return points;
    }

    public void write(final ExtendedDxfWriter writer, final DxfFile dxf) throws DxfFileException
    {
        // The third argument is passed as true here; the rest of this method assumes the preamble
        // is already written.
        writePreamble(writer, dxf, true);

        // R13 and newer get the full set of groups. For R12 only status, center, size and id are
        // written, and the rest has to travel in the ACAD extended data written by writeEED below.
        if (dxf.isR13orNewer())
        {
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
            // Angles are held in radians and written back through writeAngle, mirroring the
            // toRadians conversion done when groups 50 and 51 are read.
            writer.writeAngle(50, snapAngle);
            writer.writeAngle(51, viewTwistAngle);

            writer.write(72, circleZoomPercentage);
            // Every entry must be a non-null DxfLAYER. Anything else fails the cast or the handle
            // lookup while writing.
            if (frozenLayers != null)
            {
                final Iterator layerIter = frozenLayers.iterator();
                while (layerIter.hasNext())
                {
                    final DxfLAYER layer = (DxfLAYER) layerIter.next();
                    writer.write(331, layer.getHandle());
                }
            }

            writer.write(90, statusFlags);
            // Group 340 appears only when the non-rectangular clipping bit is set in statusFlags.
            // The handle field is ignored otherwise, even when it is non-null.
            if (STATUS_FLAG_NONRECT_CLIPPING.isSetIn(statusFlags))
            {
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
        }

        else  // --> wenn Dxf R12 werden soll
        {
            // Without an ACAD root entry there is no R12 form of the view data to write, so
            // writing is refused rather than producing a viewport missing its view.
            final DxfExtendedEntityData eed = this.getEED();
            // Nur VIEWPORTs mit ACAD-EED koennen in R12 geschrieben werden
            if (eed == null || eed.getRootEntry(APPID_ACAD) == null)
            {
                throw new UnsupportedOperationException("DxfVIEWPORT conversion from R13+ to R12 is not yet implemented!");
            }

            writer.write(68, status);
            writer.write(10, centerPoint);
            writer.write(40, width);
            writer.write(41, height);

            writer.write(69, id);
        }
        // Must match the 32 points announced in prepareWrite.
        writer.addWritePoints(32);
        // Extended data is written after all regular groups of the entity.
        writeUpward(writer);
        writeEED(writer, dxf);
    }

    /**
     * Keeps the extended data when it has an ACAD root. For R12 that is where finishRead finds the
     * view data, and where write() requires it. Only EED without such a root is cleared.
     */
    public void clearEED()
    {
        final DxfExtendedEntityData eed = getEED();
        if (eed == null || eed.getRootEntry(APPID_ACAD) == null)
        {
            super.clearEED();
        }
    }

    /**
     * Returns a copy made by the copy constructor, so layer objects and handles are shared with
     * the original.
     */
    public DxfHandledObject getClone()
    {
        return new DxfVIEWPORT(this);
    }

    /**
     * Intentionally empty, so a viewport never widens the bounds of a drawing.
     */
    public void addBounds(final VariableBounds bounds,
                          final Transformation3D trafo,
                          final DxfFile dxffile)
    {
        // viewports contribute no bounds
    }

    public void collectProperties(DxfFile file, Collection log)
    {
        super.collectProperties(file, log);

        // Each property carries the group code it is read from and written to in this class.
        log.add(EntityPropertyInfo.get("infVIEWPORTcenterPoint", centerPoint, 10));

        log.add(EntityPropertyInfo.get("infVIEWPORTwidth", width, 40));
        log.add(EntityPropertyInfo.get("infVIEWPORTheight", height, 41));

        final String value;
        // Status -1 and 0 get fixed texts. Any other value counts as switched on and is shown with
        // its number.
        if (status == STATUS_OFFSCREEN)
        {
            value = I18n.getString("valViewportStatusInvisible");
        }
        else if (status == STATUS_SWITCHED_OFF)
        {
            value = I18n.getString("valViewportStatusOff");
        }
        else
        {
            value = I18n.format("valViewportStatusOn", Integer.toString(status));
        }
        log.add(EntityPropertyInfo.get("infVIEWPORTstatus", value, 68));
        log.add(EntityPropertyInfo.get("infVIEWPORTid", id, 69));

        log.add(EntityPropertyInfo.get("infVIEWPORTviewCenter", viewCenter, 12));

        log.add(EntityPropertyInfo.get("infVIEWPORTsnapBase", snapBase, 13));

        log.add(EntityPropertyInfo.get("infVIEWPORTsnapSpacing", snapSpacing, 14));
        log.add(EntityPropertyInfo.get("infVIEWPORTgridSpacing", gridSpacing, 15));

        log.add(EntityPropertyInfo.get("infVIEWPORTviewDirection", viewDirection, 16));
        log.add(EntityPropertyInfo.get("infVIEWPORTviewTarget", viewTarget, 17));

        log.add(EntityPropertyInfo.get("infVIEWPORTfocalLength", focalLength, 42));
        log.add(EntityPropertyInfo.get("infVIEWPORTfrontClipZ", frontClipZ, 43));
        log.add(EntityPropertyInfo.get("infVIEWPORTbackClipZ", backClipZ, 44));
        log.add(EntityPropertyInfo.get("infVIEWPORTviewHeight", viewHeight, 45));
        // Shown in degrees, like the group values in the file, while the fields hold radians.
        log.add(EntityPropertyInfo.get("infVIEWPORTsnapAngle", Math.toDegrees(snapAngle), 50));
        log.add(EntityPropertyInfo.get("infVIEWPORTviewTwistAngle", Math.toDegrees(viewTwistAngle), 51));
        log.add(EntityPropertyInfo.get("infVIEWPORTcircleZoomPercentage", circleZoomPercentage, 72));

        // Layers are listed by their toString, separated by commas. An empty text results when
        // none are frozen.
        final StringBuffer fl = new StringBuffer();
        if (frozenLayers != null)
        {
            final Iterator layerIter = frozenLayers.iterator();
            while (layerIter.hasNext())
            {
                final Object l = layerIter.next();
                if (fl.length() > 0)
                {
                    fl.append(", ");
                }
                fl.append(l);
            }
        }
        log.add(EntityPropertyInfo.get("infVIEWPORTfrozenLayers", fl, 331));

        // The buffer is reused for the flag list, so its content is reset first.
        fl.setLength(0);
        // Each flag contributes its description for the current statusFlags, joined by '|'.
        for (int f = 0; f < ALL_STATUS_FLAGS.length; f++)
        {
            final IntStatusFlag flag = ALL_STATUS_FLAGS[f];
            if (fl.length() > 0)
            {
                fl.append('|');
            }
            fl.append(flag.getDescription(statusFlags));
        }
        log.add(EntityPropertyInfo.get("infVIEWPORTstatusBits", fl, 90));
        log.add(EntityPropertyInfo.get("infVIEWPORTclippingBoundaryHandle", clippingBoundaryHandle, 340));

        log.add(EntityPropertyInfo.get("infVIEWPORTplotstyleSheet", plotStyleSheet, 1));
        final String rmtag;
        // Values outside 0 to 6 are shown as unknown rather than rejected.
        switch (renderMode)
        {
            case 0:
                rmtag = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED";
                break;
            case 1:
                rmtag = "valVIEWPORT_RENDER_MODE_WIREFRAME";
                break;
            case 2:
                rmtag = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE";
                break;
            case 3:
                rmtag = "valVIEWPORT_RENDER_MODE_FLAT_SHADED";
                break;
            case 4:
                rmtag = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED";
                break;
            case 5:
                rmtag = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME";
                break;
            case 6:
                rmtag = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME";
                break;
            default:
                rmtag = "valUNKNOWN";
        }
        log.add(EntityPropertyInfo.get("infVIEWPORTrenderMode", I18n.getString(rmtag), 281));

        log.add(EntityPropertyInfo.get("infVIEWPORTownUCS", ownUCS, 71));
        // The UCS details are listed only when the viewport has its own UCS, although they may be
        // non-null otherwise.
        if (ownUCS)
        {
            log.add(EntityPropertyInfo.get("infVIEWPORTucsAtOrigin", ucsAtOrigin, 74));
            log.add(EntityPropertyInfo.get("infVIEWPORTucsOrigin", ucsOrigin, 110));
            log.add(EntityPropertyInfo.get("infVIEWPORTucsXAxis", ucsXAxis, 111));
            log.add(EntityPropertyInfo.get("infVIEWPORTucsYAxis", ucsYAxis, 112));
        }

        log.add(EntityPropertyInfo.get("infVIEWPORTnamedUcsHandle", namedUcsHandle, 345));
        log.add(EntityPropertyInfo.get("infVIEWPORTorthographicUcsHandle", orthographicUcsHandle, 346));
        final String orthotag;
        // Values outside 0 to 6 are shown as unknown, matching the UCS_ORTHO_TYPE constants above.
        switch (orthographicUcsType)
        {
            case 0:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_NONE";
                break;
            case 1:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_TOP";
                break;
            case 2:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_BOTTOM";
                break;
            case 3:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_FRONT";
                break;
            case 4:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_BACK";
                break;
            case 5:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_LEFT";
                break;
            case 6:
                orthotag = "valVIEWPORT_UCS_ORTHO_TYPE_RIGHT";
                break;
            default:
                orthotag = "valUNKNOWN";
        }

        log.add(EntityPropertyInfo.get("infVIEWPORTorthographicUcsType", I18n.getString(orthotag), 79));
        log.add(EntityPropertyInfo.get("infVIEWPORTelevation", vpElevation, 146));
    }

    public DxfConverter.EntityTypeEnum getEntityTypeEnum()
    {
        return Dxf14Converter.ENTITY_TYPE_VIEWPORT;
    }

    public String getEntityType()
    {
        return ENTITY_TYPE;
    }

    /**
     * Completes reading. From R13 on, every value has already come in through setGroup, so nothing
     * is left to do. Before R13 the viewport data sits in the ACAD extended data and is parsed
     * here. Any mismatch in its layout makes this return false without touching the remaining
     * fields.
     */
    public boolean finishRead(final DxfFile file)
    {
        if (super.finishRead(file))
        {
            if (!file.isR13orNewer())
            {
                try
                {
                    // in R12 sind die Zusatzdaten in EED gespeichert:

                    final DxfExtendedEntityData eed = getEED();
                    if (eed == null)
                    {
                        return false;
                    }
                    final RootExtendedDataEntry root = eed.getRootEntry(APPID_ACAD);
                    if (root == null)
                    {
                        return false;
                    }
                    // The ACAD root must hold exactly two entries. The first is the 1000 string
                    // MVIEW. The second is a nested group whose first element is a 1070 version
                    // number.
                    final ExtendedDataEntry[] subentries = root.getSubEntries();
                    if (subentries.length != 2)
                    {
                        return false;
                    }
                    if (!ACAD_EED_MVIEW.equals(subentries[0].stringValue(1000)))
                    {
                        return false;
                    }
                    final ExtendedDataEntry[] subsubentries = subentries[1].getSubEntries();
                    if (subsubentries.length < 1)
                    {
                        return false;
                    }
                    // Only version 16 is understood. Any other version is printed and rejected.
                    if (subsubentries[0].intValue(1070) == 16)
                    {
                        if (subsubentries.length < 31)
                        {
                            // longer lists are accepted as well
                            return false;
                        }
                        // Fixed positions in the nested group: 1-3 center, 4-6 view direction, 7
                        // twist, 8 view height, 9-10 view center, 11 focal length, 12-13 front and
                        // back clip, 14 status flags, 15 circle zoom, 30 frozen layers. Elements
                        // 16 to 29 are not read.
                        centerPoint = new Point3D(
                                subsubentries[1].doubleValue(1010),
                                subsubentries[2].doubleValue(1020),
                                subsubentries[3].doubleValue(1030));
                        // 3D-Vector viewDirection must be normalized:
                        viewDirection = new Vector3D(
                                subsubentries[4].doubleValue(1010),
                                subsubentries[5].doubleValue(1020),
                                subsubentries[6].doubleValue(1030));
                        // A zero-length direction cannot be normalized, so the default +Z
                        // direction from the constructor is used instead.
                        if (!viewDirection.normalize())
                        {
                            viewDirection = new Vector3D(0., 0., 1.);
                        }
                        viewTwistAngle = subsubentries[7].doubleValue(1040);
                        viewHeight = subsubentries[8].doubleValue(1040);
                        viewCenter = new Point2D(subsubentries[9].doubleValue(1040),
                                subsubentries[10].doubleValue(1040));
                        focalLength = subsubentries[11].doubleValue(1040);
                        frontClipZ = subsubentries[12].doubleValue(1040);
                        backClipZ = subsubentries[13].doubleValue(1040);
                        statusFlags = subsubentries[14].intValue(1070);
                        // The 1070 value is narrowed to short, the type the field and group 72
                        // use.
                        circleZoomPercentage = (short) subsubentries[15].intValue(1070);
                        // Element 30 is itself a group of 1003 layer names. Unlike the 331 handles
                        // read from R13 files, these are looked up by name.
                        final ExtendedDataEntry[] frozenLayerEntries = subsubentries[30].getSubEntries();

                        // With no names, frozenLayers keeps its previous value, which is null for
                        // a fresh object.
                        if (frozenLayerEntries.length > 0)
                        {
                            frozenLayers = new ArrayList(frozenLayerEntries.length);
                            for (int f = 0; f < frozenLayerEntries.length; f++)
                            {
                                final String layerName = frozenLayerEntries[f].stringValue(1003);
                                final DxfLAYER layer = file.getLayer(layerName);
                                frozenLayers.add(layer);
                            }
                        }
                        // Ignoriere alle weiteren Daten
                        return true;
                    }
                    else
                    {
                        System.out.println(
                                "Unknown VIEWPORT version: " + subsubentries[0].intValue(1070));
                        return false;
                    }
                }
                catch (final DxfFileException de)
                {
                    // Typed accessors such as doubleValue(1040) signal a wrong group code with
                    // DxfFileException. That is turned into a file warning and a false result.
                    file.showWarning(de.getMessage());
                    return false;
                }
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }
}
