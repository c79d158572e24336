package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

/** <p><b>A DXF view.</b>
 *  For simplicity, the UCS parameter is only saved in case an UCS actually has been set.
 *  Otherwise, the method {@link #hasUCS} will return false.</p>
 */
public class DxfVIEW extends DxfFlaggedTable {
    //----------------------------------------------------------------------
    // Class constants:
    //----------------------------------------------------------------------
    /** AutoCAD class name */
    public static final String AUTOCAD_CLASS_NAME = "AcDbViewTableRecord";

    //----------------------------------------------------------------------
    // class DxfView flags:
    //----------------------------------------------------------------------
    /** Set if this view specifies a perspective view */
    public static final short VIEW_PERSPECTIVE       =  1;
    /** Set if front clipping plane is on */
    public static final short VIEW_CLIP_FRONT        =  2;
    /** Set if back clipping plane is on */
    public static final short VIEW_CLIP_BACK         =  4;
    /** Set if front clipping plane is in the front view direction from the view target */
    public static final short VIEW_UNDEFINED         =  8;
    /** Set if the front clip is explicitly defined (like one of the VIEW_CLIP values). If
     *  not set, the front clip will be determined by other parameters (for instance, a perspective
     *  view's eye point).
     */
    public static final short VIEW_EXPLICITE_FRONT_CLIP = 16;


    //----------------------------------------------------------------------
    // class DxfView render modes
    //----------------------------------------------------------------------
    /** 2D optimized. Classic 2D DCM wireframe rendering */
    public static final short RENDER_2D_OPTIMIZED = 0;
    /** Wireframe. All lines drawn even if removed by Hidden-line */
    public static final short RENDER_WIREFRAME    = 1;
    /** Hidden line. Standard DCM hidden-line display */
    public static final short RENDER_HIDDEN_LINE  = 2;
    /** Flat shaded. Filled with a single color depending on facing */
    public static final short RENDER_FLAT_SHADED  = 3;
    /** Gouraud-shaded. Filled with interploating colors */
    public static final short RENDER_GOURAUD_SHADED = 4;
    /** Flat shaded + wireframe. Flat shaded with wireframe overlay */
    public static final short RENDER_FLAT_SHADED_WIREFRAME = 5;
    /** Gouraud-shaded + wireframe. Gouraud-shaded with wireframe overlay */
    public static final short RENDER_GOURAUD_SHADED_WIREFRAME = 6;

    //----------------------------------------------------------------------
    // Instance variables:
    //----------------------------------------------------------------------
    /** Height of view window */
    private double    viewHeight;
    /** Width of view window */
    private double    viewWidth;
    /** View center */
    private Point2D   viewCenter;
    /** View direction - from target towards viewer (3D vector) */
    private Vector3D  viewDirection;
    /** Target point (3D vector) */
    private Point3D   viewTarget;
    /** Focal length for perspective views */
    private double    focusLength;
    /** Front clipping plane */
    private double    frontClippingDistance;
    /** Back clipping plane */
    private double    backClippingDistance;
    /** Rotation angle in radians */
    private double    rotationAngle;
    /** View mode flags */
    private short     viewModeFlags;
    /** Render mode */
    private short     renderMode;
    /** True if UCS data is valid*/
    private boolean   ucsEnabled;
    /** UCS origin (if non-null) */
    private Point3D   ucsOrigin;
    /** UCS x axis */
    private Vector3D  ucsAxisX;
    /** UCS y axis */
    private Vector3D  ucsAxisY;
    /** UCS orthogonal view (0=no) */
    private short     ucsOrthoType;
    /** UCS elevation */
    private double    ucsElevation;
    /** DXF handle to UCS entry in UCS table*/
    private DxfHandle  ucsHandle;
    /** DXF handle to base UCS entry in UCS table (if orthographic view)*/
    private DxfHandle  ucsBaseHandle;

    //----------------------------------------------------------------------
    /**
     * Creates a new DXF view entry
     */
    DxfVIEW() {
        // The view direction starts as (0, 0, 1). Center and target start at the origin, and every
        // numeric field starts at 0.
        viewCenter = new Point2D();
        viewDirection = new Vector3D( 0, 0, 1);
        viewTarget = new Point3D();
    }


    //----------------------------------------------------------------------
    /**
     * Creates a new DXF view entry
     *
     * @param viewName view name
     */
    public DxfVIEW( final String viewName ) {
        super( viewName );
        viewCenter = new Point2D();
        viewDirection = new Vector3D( 0, 0, 1);
        viewTarget = new Point3D();
    }

    //----------------------------------------------------------------------
    /**
     * Creates a new DXF view entry
     *
     * @param source DXF view from which data should be copied
     */
    public DxfVIEW( final DxfVIEW source ) {
        // Points and vectors are copied, so the two views can be changed independently. The UCS
        // handles are shared references, not copies.
        super( source );

        viewHeight            = source.viewHeight;
        viewWidth             = source.viewWidth;
        viewCenter            = new Point2D( source.viewCenter );
        viewDirection         = new Vector3D( source.viewDirection );
        viewTarget            = new Point3D( source.viewTarget );
        focusLength           = source.focusLength;
        frontClippingDistance = source.frontClippingDistance;
        backClippingDistance  = source.backClippingDistance;
        rotationAngle         = source.rotationAngle;
        viewModeFlags         = source.viewModeFlags;
        renderMode            = source.renderMode;
        ucsEnabled            = source.ucsEnabled;
        // UCS parts are copied only if they exist, so a null origin or axis stays null in the
        // copy.
        if ( source.ucsOrigin != null )
            ucsOrigin         = new Point3D( source.ucsOrigin );
        if ( source.ucsAxisX != null )
            ucsAxisX          = new Vector3D( source.ucsAxisX );
        if ( source.ucsAxisY != null )
            ucsAxisY          = new Vector3D( source.ucsAxisY );
        ucsOrthoType          = source.ucsOrthoType;
        ucsElevation          = source.ucsElevation;
        ucsHandle             = source.ucsHandle;
        ucsBaseHandle         = source.ucsBaseHandle;
    }

    //----------------------------------------------------------------------
    /**
     * Interprete application specific data
     *
     * @param number group number
     * @param value value
     *
     * @return true, if value was successfully set
     */
    @Override
    public boolean setGroup( final short number, final double value, final DxfFile context ) {
        // The center uses only groups 10 and 20, since it is 2D. Direction (11/21/31) and target
        // (12/22/32) are 3D.
        switch ( number ) {
            case 10:
                viewCenter.x  = value;
                return true;
            case 20:
                viewCenter.y = value;
                return true;
            case 40:
                viewHeight = value;
                return true;
            case 41:
                viewWidth = value;
                return true;
            case 11:
                viewDirection.x = value;
                return true;
            case 21:
                viewDirection.y = value;
                return true;
            case 31:
                viewDirection.z = value;
                return true;
            case 12:
                viewTarget.x = value;
                return true;
            case 22:
                viewTarget.y = value;
                return true;
            case 32:
                viewTarget.z = value;
                return true;
            case 42:
                focusLength = value;
                return true;
            case 43:
                frontClippingDistance = value;
                return true;
            case 44:
                backClippingDistance = value;
                return true;
            case 50:
                // DXF gives the rotation in degrees, and the field holds radians, e.g. 45 becomes
                // PI/4.
                rotationAngle = value * Math.PI / 180.0;
                return true;
            // The x groups create their UCS object when it is missing. This means an origin or
            // axis can exist even when group 72 never enabled the UCS.
            case 110:
                if ( ucsOrigin == null )
                    ucsOrigin = new Point3D();
                ucsOrigin.x = value;
                return true;
            case 111:
                if ( ucsAxisX == null )
                    ucsAxisX = new Vector3D();
                ucsAxisX.x = value;
                return true;
            case 112:
                if ( ucsAxisY == null )
                    ucsAxisY = new Vector3D();
                ucsAxisY.x = value;
                return true;
            // The y and z groups need their object to exist already, created either by group 72 or
            // by the matching x group. Otherwise they throw NullPointerException.
            case 120:
                ucsOrigin.y = value;
                return true;
            case 121:
                ucsAxisX.y = value;
                return true;
            case 122:
                ucsAxisY.y = value;
                return true;
            case 130:
                ucsOrigin.z = value;
                return true;
            case 131:
                ucsAxisX.z = value;
                return true;
            case 132:
                ucsAxisY.z = value;
                return true;
            case 146:
                ucsElevation = value;
                return true;
        }
        // Unknown double groups return false here and are not passed to the superclass, unlike the
        // short and String overloads.
        return false;
    }


    //----------------------------------------------------------------------
    /**
     * Interprete application specific data
     *
     * @param number group number
     * @param value value
     *
     * @return true, if value was successfully set
     */
    @Override
    public boolean setGroup( final short number, final short value, final DxfFile context ) {
        switch ( number ) {
            case 71:
                viewModeFlags = value;
                return true;
            case 72:
                // A nonzero flag enables the UCS and replaces origin and axes with new zero
                // objects. Any UCS groups read before group 72 are therefore discarded. A zero
                // flag leaves existing UCS objects as they are.
                ucsEnabled = (value != 0);
                if ( ucsEnabled ) {
                    ucsOrigin = new Point3D();
                    ucsAxisX = new Vector3D();
                    ucsAxisY = new Vector3D();
                }
                return true;
            case 79:
                ucsOrthoType = value;
                return true;
            case 281:
                renderMode = value;
                return true;
        }
        return super.setGroup( number, value, context );
    }


    //----------------------------------------------------------------------
    /**
     * Interprete application specific data
     *
     * @param number group number
     * @param value value
     *
     * @return true, if value was successfully set
     */
    @Override
    public boolean setGroup( final short number, final String value, final DxfFile context ) {
        switch ( number ) {
            case 345:
                // Group 345 refers to the UCS entry and group 346 to the base UCS. Both are kept
                // as handles, not resolved here.
                ucsHandle = handleFromString( value );
                return true;
            case 346:
                ucsBaseHandle = handleFromString( value );
                return true;
        }
        return super.setGroup( number, value, context );
    }

    //----------------------------------------------------------------------
    /**
     * Get the view center (DXF group codes 10, 20)<br>
     * Recommended default: (0.0, 0.0)
     *
     * @return the view center
     */
    public Point2D getViewCenter() {
        // Returns a copy, so callers cannot change the stored center. Direction and target, by
        // contrast, are returned as the stored objects.
        return new Point2D(viewCenter);
    }

    //----------------------------------------------------------------------
    /**
     * Get the view height (DXF group code 40)<br>
     * Recommended default: 1.0
     *
     * @return the view height
     */
    public double getViewHeight() {
        return viewHeight;
    }

    //----------------------------------------------------------------------
    /**
     * Get the view width (DXF group code 41)<br>
     * Recommended default: 1.0
     *
     * @return the view width
     */
    public double getViewWidth() {
        return viewWidth;
    }

    //----------------------------------------------------------------------
    /**
     * Get the view direction (DXF group codes 11, 21, 31)<br>
     * Recommended default: (0.0, 0.0, 1.0)
     *
     * @return the unit view direction vector
     */
    public Vector3D getViewDirection() {
        // The stored vector is returned, so changes made by the caller alter this view.
        return viewDirection;
    }

    //----------------------------------------------------------------------
    /**
     * Get the target position (DXF group codes 12, 22, 32)<br>
     * Recommended default: (0.0, 0.0, 0.0)
     *
     * @return the target point
     */
    public Point3D getViewTarget() {
        // The stored point is returned, so changes made by the caller alter this view.
        return viewTarget;
    }

    //----------------------------------------------------------------------
    /**
     * Get the focal length in mm (DXF group code 42)<br>
     * Recommended default: 50.0
     *
     * @return the focal length
     */
    public double getFocusLength() {
        return focusLength;
    }

    //----------------------------------------------------------------------
    /**
     * Get the front clipping plane offset from the target point in the view direction (DXF group code 43)
     *
     * @return the front clipping plane distance
     */
    public double getFrontClippingDistance() {
        return frontClippingDistance;
    }

    //----------------------------------------------------------------------
    /**
     * Get the back clipping plane offset from the target point (DXF group code 44)
     *
     * @return the back clipping plane distance
     */
    public double getBackClippingDistance() {
        return backClippingDistance;
    }

    //----------------------------------------------------------------------
    /**
     * Get the angle to rotate the view (DXF group code 50)<br>
     * Recommended default: 0.0
     *
     * @return the rotation angle in radians
     */
    public double getRotationAngle() {
        return rotationAngle;
    }

    //----------------------------------------------------------------------
    /**
     * Get the view mode flags (DXF group code 71)
     *
     * @return the view mode flags
     */
    public short getViewModeFlags() {
        return viewModeFlags;
    }

    //----------------------------------------------------------------------
    /**
     * Get the render mode (DXF group code 281)
     *
     * @return the render mode
     */
    public short getRenderMode() {
        return renderMode;
    }

    //----------------------------------------------------------------------
    /**
     * Returns true if the view table entry specifies a UCS (not so, if
     * the UCS flag group code 72 is 0).
     *
     * @return true if the UCS data is valid
     */
    public boolean hasUCS() {
        return ucsEnabled;
    }

    //----------------------------------------------------------------------
    /**
     * Get the UCS origin (DXF group codes 110, 120, 130). If {@link #hasUCS()}
     * returns false, the return value is null.
     *
     * @return the UCS origin
     */
    public Point3D getUcsOrigin() {
        // Null until group 72 (nonzero) or group 110 has been read. Group 110 alone creates it
        // even when hasUCS() is false.
        return ucsOrigin;
    }

    //----------------------------------------------------------------------
    /**
     * Get the X axis of the UCS (DXF group codes 111, 121, 131). If {@link #hasUCS()}
     * returns false, the return value is null.
     *
     * @return the UCS X axis
     */
    public Vector3D getUcsAxisX() {
        return ucsAxisX;
    }

    //----------------------------------------------------------------------
    /**
     * Get the Y axis of the UCS (DXF group codes 112, 122, 132). If {@link #hasUCS()}
     * returns false, the return value is null.
     *
     * @return the UCS Y axis
     */
    public Vector3D getUcsAxisY() {
        return ucsAxisY;
    }

    //----------------------------------------------------------------------
    /**
     * Get the UCS orthogonal view type (DXF group code 79). If {@link #hasUCS()}
     * returns false, the return value is undefined.
     *
     * @return the UCS orthogonal view type
     */
    public short getUcsOrthoType() {
        return ucsOrthoType;
    }

    //----------------------------------------------------------------------
    /**
     * Get the UCS elevation (DXF group codes 146). If {@link #hasUCS()}
     * returns false, the return value is undefined.
     *
     * @return the UCS elevation
     */
    public double getUcsElevation() {
        return ucsElevation;
    }

    //----------------------------------------------------------------------
    /**
     * Get the UCS entry handle (DXF group codes 345). If {@link #hasUCS()}
     * returns false, the return value may be null. If it returns null, this
     * means, that the UCS handle should be set to the current UCS.
     *
     * @return the UCS handle, if available
     */
    public DxfHandle getUcsHandle() {
        return ucsHandle;
    }

    //----------------------------------------------------------------------
    /**
     * Get the base UCS handle (DXF group codes 346). If {@link #hasUCS()}
     * returns false, the return value may be null. If it returns null, this
     * means, that the base UCS handle should be set to the current UCS.
     *
     * @return the base UCS handle, if available
     */
    public DxfHandle getUcsBaseHandle() {
        return ucsBaseHandle;
    }


    //----------------------------------------------------------------------
    /**
     * Gets AutoCAD class name under which this class is known to AutoCAD
     *
     * @return AutoCAD class name
     */
    @Override
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }


    //----------------------------------------------------------------------
    /**
     * Calculates the number of coordinate points stored in this entity
     *
     * @param file file on which context this entity has to be written
     *
     * @return number of coordinate points
     */
    @Override
    public int prepareWrite( final DxfFile file ) {
        // The 10 here must stay equal to the addWritePoints(10) call in write().
        return super.prepareWrite( file ) + 10;
    }


    //----------------------------------------------------------------------
    /**
     * This method writes an entity by using a DxfWriter. It simply has to
     * write all relevant entity data which has been set by setGroup; NOT
     * the code and arguments for a new entity.
     *
     * @param out ExtendedDxfWriter used for output
     * @param context file on which context this entity has to be written
     *
     * @throws DxfFileException if the entity could not be written
     */
    @Override
    public void write( final ExtendedDxfWriter out, final DxfFile context ) throws DxfFileException {
        // The basic view groups are always written, whatever the file version.
        writePreamble( out, context );

        out.write(  40, getViewHeight() );
        out.write(  10, getViewCenter() );
        out.write(  41, getViewWidth() );
        out.write(  11, getViewDirection() );
        out.write(  12, getViewTarget() );
        out.write(  42, getFocusLength() );
        out.write(  43, getFrontClippingDistance() );
        out.write(  44, getBackClippingDistance() );
        out.writeAngle(  50, getRotationAngle() );
        out.write(  71, getViewModeFlags() );

        // Render mode and all UCS data exist only for R13 or newer, so older files get none of
        // them.
        if ( context.isR13orNewer() ) {
            out.write( 281, getRenderMode() );
            out.write(  72, hasUCS() );
            if ( hasUCS() ) {
                out.write(  110, getUcsOrigin() );
                out.write(  111, getUcsAxisX() );
                out.write(  112, getUcsAxisY() );
                out.write(  79, getUcsOrthoType() );
                out.write(  146, getUcsElevation() );
                // Group 345 is left out when no UCS handle is known.
                if ( getUcsHandle() != null )
                    out.write( 345, getUcsHandle() );
                // The base UCS handle is written only for an orthographic UCS, meaning ortho type
                // nonzero, and only when a handle is known.
                if ( getUcsBaseHandle() != null && getUcsOrthoType() != 0 ) {
                    out.write( 346, getUcsBaseHandle() );
                }
            }
        }

        writeEED( out, context );
        out.addWritePoints( 10 );
    }


    //----------------------------------------------------------------------
    // getCoordinateCount:
    //----------------------------------------------------------------------
    @Override
    final int getCoordinateCount() {
        return 4;
    }

    //----------------------------------------------------------------------
    @Override
    public DxfHandledObject getClone() {
        return new DxfVIEW(this);
    }

    /**
     * Builds the transformation that maps world points into a window of xwin by ywin. The zoom is
     * the smaller of the two ratios, so the whole view fits while keeping its aspect, e.g. a 40x20
     * view in an 800x600 window gives min(20, 30) = 20. A view width or height of 0 makes that
     * ratio infinite, so the other ratio decides the zoom.
     */
    public Transformation3D getViewTransformation(double xwin, double ywin) {

        // Calculate zoom
        double zoom = Math.min( xwin / getViewWidth(), ywin / getViewHeight() );

        // length of view direction vector
        double scale = getViewDirection().length();

        // View matrix
        Matrix4X4 v = Matrix4X4.createInverseTranslation( getViewTarget() );

        // After the target is moved to the origin, this aligns the view direction with the z axis.
        // Every step depends on the ones before it, so reordering them changes the result.
        v.multLeftBy(DxfEntity.getArbitraryAxisTransformation( getViewDirection() ));

        // Shifts along z by the length of the direction vector. The perspective matrix below uses
        // the same length.
        v.multLeftBy( Matrix4X3.createTranslation( 0, 0, -scale ) );

        // Only views with the VIEW_PERSPECTIVE bit get the perspective matrix, which is built from
        // the focal length and the direction length.
        if ((getViewModeFlags() & VIEW_PERSPECTIVE) != 0)
            v.multLeftBy(new Matrix4X4(
                focusLength,  0.0, 0.0,  0, 0.0, focusLength, 0.0,  0, 0.0, 0.0, focusLength,  0, 0.0, 0.0, -1, scale));

        // The view center is applied before rotation and zoom, so these three steps must keep this
        // order.
        v.multLeftBy(Matrix4X3.createTranslation( -viewCenter.x, -viewCenter.y,         0 ));
        v.multLeftBy(Matrix4X3.createZRotation( getRotationAngle() ));
        v.multLeftBy(Matrix4X4.createScaling(  zoom,  zoom,  zoom ));
        return v;
    }


}
