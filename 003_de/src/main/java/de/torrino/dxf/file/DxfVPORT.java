package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.Angle;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Vector2;
import unnamed.Vector3;
import unnamed.Vector22;
import unnamed.Vector32;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.BitFlag;

/**
 * Viewport table record (VPORT).
 */
public class DxfVPORT extends DxfFlaggedTable
        implements Viewport {

    /** Status flags listed in the properties */
    private static final BitFlag[] LEGACY_FLAGS = {
    };

    /** Location of vport's lower-left corner */
    private Point22 lowerLeft = new Point22();
    /** Location of vport's upper-right corner */
    private Point22 upperRight = new Point22();
    /** Center of displayed view */
    private Point22 centerPoint = new Point22();
    /** Single point defining the snap origin */
    private Point22 snapBase = new Point22();
    /** Distance between snap points */
    private Vector22 snapSpacing = new Vector22();
    /** Distance between grid points */
    private Vector22 gridSpacing = new Vector22();
    /** Direction from target to view point */
    private Vector32 viewDirection = new Vector32();
    /** Location of target point for the view */
    private Point33 viewTarget = new Point33();
    /** View height */
    private double viewHeight;
    /** Physical width/height */
    private double aspectRatio;
    /** Lens focal length */
    private double lensLength = 50.0;
    /** Front clipping plane (offset from target point) */
    private double frontClipDistance;
    /** Back clipping plane (offset from target point) */
    private double backClipDistance;
    /** View twist */
    private double twist;
    /** View twist angle (group 51) */
    private Angle twistAngle;
    /** Status flag */
    private short statusBits;
    /** Number of line segments to use to draw a circle */
    private short circleZoom = 100;
    /** UCS icon display flag */
    private boolean ucsIconEnabled = true;
    /** UCS icon setting */
    private short ucsIconSetting;
    /** Snap mode (false = off, true = on) */
    private boolean snapOn;
    /** Grid display mode (false = off, true = on) */
    private boolean gridOn;
    /** Snap style */
    private short snapStyle;
    /** Iso-snap vertical plane */
    private short snapIsopair;
    /** Render mode for vport */
    private short renderMode;
    /** Default lighting on */
    private boolean defaultLightingOn;
    /** UCS Origin */
    private Point33 ucsOrigin;
    /** UCS X-direction */
    private Vector32 ucsXAxis;
    /** UCS Y-direction */
    private Vector32 ucsYAxis;
    /** Ortho UcsType */
    private short ucsOrthographicType;
    /** Elevation */
    private double elevation;

    /** UCS to associate to this viewport (group 345) */
    DxfUCS ucs;   // this is a shared entity

    /** Base UCS (group 346) */
    DxfUCS baseUcs;   // this is a shared entity

    /** Additional graphic element, only read and written for newer versions. */
    private GraphicEntity viewportExtension;

    /**
     * Constructs a DxfVPORT object
     */
    protected DxfVPORT(DxfFile file) {
        // Twist angle starts at zero rather than null, because write converts it to degrees and
        // addProperties reports it without a null check.
        super(file);
        this.twistAngle = Angle.ZERO;
    }

    /**
     * Constructs a DxfVPORT object
     */
    protected DxfVPORT( String name, DxfFile file ) {
        // Same zero start for the twist angle as in the file-only constructor.
        super( name, file );
        this.twistAngle = Angle.ZERO;
    }

    /**
     * Creates a copy of a {@link DxfVPORT} object.
     *
     * @param source the object to copy
     * @param resolver the document resolver
     */
    protected DxfVPORT(DxfVPORT source, DocumentResolver resolver) {
        // Plain values and the twist angle are taken over as they are, while point and vector
        // fields go through copyOf. The UCS links stay null here and are filled later through the
        // resolver.
        super(source, resolver);

        lowerLeft = copyOf( source.lowerLeft );
        upperRight = copyOf( source.upperRight );
        centerPoint = copyOf( source.centerPoint );
        snapBase = copyOf( source.snapBase );
        snapSpacing = copyOf( source.snapSpacing );
        gridSpacing = copyOf( source.gridSpacing );
        viewDirection = copyOf( source.viewDirection );
        viewTarget = copyOf( source.viewTarget );
        viewHeight = source.viewHeight;
        aspectRatio = source.aspectRatio;
        lensLength = source.lensLength;
        frontClipDistance = source.frontClipDistance;
        backClipDistance = source.backClipDistance;
        twist = source.twist;
        twistAngle = source.twistAngle;
        statusBits = source.statusBits;
        circleZoom = source.circleZoom;
        ucsIconEnabled = source.ucsIconEnabled;

        ucsIconSetting = source.ucsIconSetting;
        snapOn = source.snapOn;
        gridOn = source.gridOn;
        snapStyle = source.snapStyle;
        snapIsopair = source.snapIsopair;
        renderMode = source.renderMode;
        defaultLightingOn = source.defaultLightingOn;
        // The UCS origin and axes are null in the source when they were never read.
        ucsOrigin = copyOf( source.ucsOrigin );
        ucsXAxis = copyOf( source.ucsXAxis );
        ucsYAxis = copyOf( source.ucsYAxis );
        ucsOrthographicType = source.ucsOrthographicType;
        elevation = source.elevation;

        // UCS links are bound again by handle through the resolver in shared-create mode, which
        // matches the field note that a UCS is a shared entity. The setter object receives the
        // result and fills the field.
        if ( source.ucs != null ) {
            resolver.emitTo( source.ucs.getHandle2(), CreateMode.SharedCreate, new VportUcsSetter( this ) );
        }
        if ( source.baseUcs != null ) {
            resolver.emitTo( source.baseUcs.getHandle2(), CreateMode.SharedCreate, new VportUcsBaseSetter( this ) );
        }

        // Without an extension in the source, the copy has none either, so its visitors go
        // straight to the super class and write emits no extension.
        if ( source.viewportExtension != null ) {
            viewportExtension = new GraphicEntity( source.viewportExtension, resolver );
        }
    }

    /**
     * Parsing always proceeds. An extension entity exists only when the context carries the
     * DEFAULT_TYPE option; without it, unknown codes are never offered to an extension.
     */
    @Override
    public final boolean accepts(DxfParseContext context) {
        if ( context.hasOption( ReferenceObject.DEFAULT_TYPE ) ) {
            /* create the new graphic entity */
            viewportExtension = new GraphicEntity();
        }
        return true;
    }

    @Override
    public final boolean visitDouble( short code, double value, DxfParseContext context ) {
        switch ( code ) {
            // typeForCode picks the axis from the group code. By DXF convention 1x is X, 2x is Y
            // and 3x is Z, so 10 and 20 fill X and Y of the same point.
            case 10:
            case 20:
                // apply codes 10/20 to the lower-left corner
                this.lowerLeft.setCoordinate( typeForCode( code ), value );
                return true;
            case 11:
            case 21:
                // apply codes 11/21 to the upper-right corner
                this.upperRight.setCoordinate( typeForCode( code ), value );
                return true;
            case 12:
            case 22:
                // Center of display
                this.centerPoint.setCoordinate( typeForCode( code ), value );
                return true;
            case 13:
            case 23:
                // Snap base
                this.snapBase.setCoordinate( typeForCode( code ), value );
                return true;
            case 14:
            case 24:
                // Snap spacing
                this.snapSpacing.setCoordinate( typeForCode( code ), value );
                return true;
            case 15:
            case 25:
                // Current grid spacing
                this.gridSpacing.setCoordinate( typeForCode( code ), value );
                return true;
            // View direction and target are 3D, so they also take the 3x code for Z.
            case 16:
            case 26:
            case 36:
                // Direction from target to view point
                this.viewDirection.setCoordinate( typeForCode( code ), value );
                return true;
            case 17:
            case 27:
            case 37:
                // Target point
                this.viewTarget.setCoordinate( typeForCode( code ), value );
                return true;
            case 40:
                // view height
                this.viewHeight = value;
                return true;
            case 41:
                // aspect ratio
                this.aspectRatio = value;
                return true;
            case 42:
                // lens length
                this.lensLength = value;
                return true;
            case 43:
                // front clip distance
                this.frontClipDistance = value;
                return true;
            case 44:
                // back clip distance
                this.backClipDistance = value;
                return true;
            // Group 50 fills only the plain twist value; twistAngle is set from group 51 alone.
            case 50:
                // vport twist
                this.twist = value;
                return true;
            // Group 51 is read in degrees and write converts it back to degrees, so the value
            // keeps its unit on a round trip.
            case 51:
                // twist angle in degrees
                this.twistAngle = Angle.ofDegrees( value );
                return true;
            // The UCS origin and axes are created on their first coordinate. While none has been
            // read they stay null, and write then skips their groups.
            case 110:
            case 120:
            case 130:
                // UCS Origin
                if ( this.ucsOrigin == null ) {
                    this.ucsOrigin = new Point33();
                }
                this.ucsOrigin.setCoordinate( typeForCode( code ), value );
                return true;
            case 111:
            case 121:
            case 131:
                // UCS X-Axis
                if ( this.ucsXAxis == null ) {
                    this.ucsXAxis = new Vector32();
                }
                this.ucsXAxis.setCoordinate( typeForCode( code ), value );
                return true;
            case 112:
            case 122:
            case 132:
                // UCS Y-Axis
                if ( this.ucsYAxis == null ) {
                    this.ucsYAxis = new Vector32();
                }
                this.ucsYAxis.setCoordinate( typeForCode( code ), value );
                return true;
            case 146:
                // Elevation information
                this.elevation = value;
                return true;
            // Codes not handled here go to the extension first and reach the super class only if
            // the extension declines, so a code that both understand ends up in the extension.
            default:
                if ( viewportExtension == null ) {
                    return super.visitDouble( code, value, context );
                }
                /* if the graphic extension did not accept, ask the super */
                return viewportExtension.visitDouble( code, value, context ) || super.visitDouble( code, value, context );
        }
    }

    @Override
    public final boolean visitString( short code, String value, DxfParseContext context ) {
        long handle;
        switch ( code ) {
            // A handle that parses to 0 is treated as no link, but the group still counts as
            // consumed. A UCS that was already read is bound at once. For a forward reference a
            // deferred entry is registered on the context, and its setter fills ucs once that
            // handle appears.
            case 345:
                if ( (handle = DxfHandle.parseHandle( value )) != 0L ) {
                    DxfHandle dxf;
                    if ( (dxf = context.getObject( handle )) != null ) {
                        this.ucs = ( DxfUCS ) dxf.findInOwner( DxfUCS.class );
                    } else {
                        context.addReference( handle, new VportUcsHandleSetter( this ) );
                    }
                }
                return true;
            // Same handling as group 345, with a separate binder filling baseUcs.
            case 346:
                if ( (handle = DxfHandle.parseHandle( value )) != 0L ) {
                    DxfHandle dxf;
                    if ( (dxf = context.getObject( handle )) != null ) {
                        this.baseUcs = ( DxfUCS ) dxf.findInOwner( DxfUCS.class );
                    } else {
                        context.addReference( handle, new VportUcsBinder( this ) );
                    }
                }
                return true;
            default:
                if ( viewportExtension == null ) {
                    return super.visitString( code, value, context );
                }
                /* if the graphic extension did not accept, ask the super */
                return viewportExtension.visitString( code, value, context ) || super.visitString( code, value, context );
        }
    }

    @Override
    public final boolean visitShort( short code, short value, DxfParseContext context ) {
        switch ( code ) {
            // Group 65 and the on/off flags below treat any nonzero value as on.
            case 65:
                // Default Lighting
                this.defaultLightingOn = (value != 0);
                return true;
            case 71:
                // status bits
                this.statusBits = value;
                return true;
            case 72:
                // circle zoom
                this.circleZoom = value;
                return true;
            case 73:
                // UCS Icon enabled
                this.ucsIconEnabled = (value != 0);
                return true;
            case 74:
                // UCS Icon setting
                this.ucsIconSetting = value;
                return true;
            case 75:
                this.snapOn = (value != 0);
                return true;
            case 76:
                this.gridOn = (value != 0);
                return true;
            case 77:
                this.snapStyle = value;
                return true;
            case 78:
                this.snapIsopair = value;
                return true;
            case 79:
                // Ortho UcsType
                this.ucsOrthographicType = value;
                return true;
            case 281:
                // render mode
                this.renderMode = value;
                return true;
            default:
                if ( viewportExtension == null ) {
                    return super.visitShort( code, value, context );
                }
                /* if the graphic extension did not accept, ask the super */
                return viewportExtension.visitShort( code, value, context ) || super.visitShort( code, value, context );
        }
    }

    /**
     * No int group belongs to VPORT itself, so ints go to the extension first and then to the
     * super class.
     */
    @Override
    public final boolean visitInt( short code, int value, DxfParseContext context ) {
        if ( viewportExtension == null ) {
            return super.visitInt( code, value, context );
        }
        /* if the graphic extension did not accept, ask the super */
        return viewportExtension.visitInt( code, value, context ) || super.visitInt( code, value, context );
    }

    /**
     * Group order is fixed: common fields, then 10 to 78, then the version-dependent block, the
     * extension, and finally the extended data.
     */
    @Override
    public final void writeTo(CountingGroupWriter writer) {
        // write the type field, handle, etc.
        this.writeDxf( writer );

        // write element specific fields
        writer.writePoint2( 10, this.lowerLeft );             // Location of VPORT's lower-left corner
        writer.writePoint2( 11, this.upperRight );            // Location of VPORT's upper-right corner
        writer.writePoint2( 12, this.centerPoint );           // view center point
        writer.writePoint2( 13, this.snapBase );              // snap base point
        writer.writePoint2( 14, this.snapSpacing );           // snap spacing
        writer.writePoint2( 15, this.gridSpacing );           // grid spacing
        writer.writePoint3( 16, this.viewDirection );         // Direction from target to the view point
        writer.writePoint3( 17, this.viewTarget );            // View target point
        writer.writeOptionalDouble( 40, this.viewHeight );    // view height
        writer.writeOptionalDouble( 41, this.aspectRatio );   // physical aspect ratio
        writer.writeOptionalDouble( 42, this.lensLength );    // Lens focal length
        writer.writeOptionalDouble( 43, this.frontClipDistance );
                                                              // Front clipping plane offset from target
        writer.writeOptionalDouble( 44, this.backClipDistance );
                                                              // Back clipping plane offset from target
        writer.writeOptionalDouble( 50, this.twist );         // View twist
        // The twist angle is stored as an Angle and written in degrees, the unit group 51 is read
        // in.
        writer.writeOptionalDouble( 51, this.twistAngle.valueIn( AngleUnit.Degrees ) );
                                                              // view twist angle

        writer.writeOptionalShort( 71, this.statusBits );     // status bits
        writer.writeOptionalShort( 72, this.circleZoom );     // circle zoom
        writer.writeOptionalBoolean( 73, this.ucsIconEnabled );
                                                              // UCS icon enabled
        writer.writeOptionalShort( 74, this.ucsIconSetting ); // UCSICON setting
        writer.writeOptionalBoolean( 75, this.snapOn );       // snap on/off setting
        writer.writeOptionalBoolean( 76, this.gridOn );       // grid on/off setting
        writer.writeOptionalShort( 77, this.snapStyle );      // Snap style
        writer.writeOptionalShort( 78, this.snapIsopair );    // snap isopair


        // Groups 281, 65, 110 to 112, 345, 346, 79 and 146 are only written for versions newer
        // than R2000. For older output they are dropped even when they were read.
        if ( getVersion().isNewerThan( AcadVersion.R2000 ) ) {
            writer.writeOptionalShort( 281, this.renderMode );
                                                              // render mode
            writer.writeBooleanIfChanged( 65, this.defaultLightingOn, false );
                                                              // default lighting on/off
            if ( this.ucsOrigin != null )                          // ucs origin
                writer.writePoint3( 110, this.ucsOrigin );
            if ( this.ucsXAxis != null )                           // ucs x axis
                writer.writePoint3( 111, this.ucsXAxis );
            if ( this.ucsYAxis != null )                           // ucs y axis
                writer.writePoint3( 112, this.ucsYAxis );

            writer.writeObjectHandle( 345, this.ucs, false );    // ucs definition
            writer.writeObjectHandle( 346, this.baseUcs, false );// ucs base

            writer.writeOptionalShort( 79, this.ucsOrthographicType );
            writer.writeOptionalDouble( 146, this.elevation );
        }


        // write graphic entity after all other fields
        if ( this.viewportExtension != null
             && getVersion().isNewerThan( ReferenceObject.DEFAULT_TYPE ) ) {
            // The extension is written only when present and the output version is newer than
            // DEFAULT_TYPE. It comes after all VPORT groups and before the extended data.
            this.viewportExtension.writeTo( writer );
        }

        // write the extended Data
        writeExtendedData( writer );

        // advance to next field
        writer.advance( 23 );
    }

    //
    //	VIEWPORT INTERFACE
    //

    /**
     * Sets the upper right point of the view.
     *
     * @param upperRight new upper right point as 2D point
     */
    public final void setUpperRight( Point2 upperRight ) {
        // The setters store a new object built from the argument, never the argument itself.
        this.upperRight = new Point22( upperRight );
    }

    /**
     * Returns the center point of the view.
     */
    @Override
    public final Point3 getViewCenter() {
        // Midpoint of the two corners with Z fixed at 0: corners (0,0) and (4,2) give (2,1,0).
        return new Point33( 0.5 * (this.lowerLeft.x + this.upperRight.x), 0.5 * (this.lowerLeft.y + this.upperRight.y), 0.0 );
    }

    @Override
    public final double getViewHeight() {
        return Math.abs( this.upperRight.x - this.lowerLeft.x );
    }

    @Override
    public final double getViewWidth() {
        return Math.abs( this.upperRight.y - this.lowerLeft.y );
    }

    /**
     * Returns the center point of the view.
     *
     * @return the point in the plane identifying views center
     *
     * @see #setCenterPoint(Point2)
     */
    @Override
    public final Point2 getViewDirection() {
        return this.centerPoint;
    }

    /**
     * Sets the center point of the view.
     *
     * @param centerPoint the new center point of the view
     *
     * @see #getViewDirection()
     */
    public final void setCenterPoint( Point2 centerPoint ) {
        this.centerPoint = new Point22( centerPoint );
    }

    /**
     * Sets the snap spacing of the view.
     *
     * @param snapSpacing the new spacing
     */
    public final void setSnapSpacing( Vector2 snapSpacing ) {
        this.snapSpacing = new Vector22( snapSpacing );
    }

    /**
     * Sets the grid spacing of the view.
     *
     * @param gridSpacing the new spacing
     */
    public final void setGridSpacing( Vector2 gridSpacing ) {
        this.gridSpacing = new Vector22( gridSpacing );
    }

    /**
     * Returns the view direction of the view.
     */
    @Override
    public final Vector3 getUcsOrigin() {
        return this.viewDirection;
    }

    /**
     * Sets the view direction of the view.
     *
     * @param viewDirection the new view direction
     *
     * @see #getUcsOrigin()
     */
    public final void setViewDirection( Vector3 viewDirection ) {
        this.viewDirection = new Vector32( viewDirection );
    }

    /**
     * Returns the view target of the view.
     *
     * @return the point identifying views target
     *
     * @see #setViewTarget(Point3)
     */
    @Override
    public final Point3 getTargetPoint() {
        return this.viewTarget;
    }

    /**
     * Sets the view target of the view.
     *
     * @param viewTarget the new view target of the view
     *
     * @see #getTargetPoint()
     */
    public final void setViewTarget( Point3 viewTarget ) {
        this.viewTarget = new Point33( viewTarget );
    }

    /**
     * Returns the view width, i.e. view height times aspect ratio.
     */
    @Override
    public final double getSnapAngle() {
        return this.viewHeight * this.aspectRatio;
    }

    /**
     * Returns the view height.
     */
    @Override
    public final double getCircleZoom() {
        return this.viewHeight;
    }

    /**
     * Resets the view height of the view to 100; the argument is not used.
     *
     * @param viewHeight ignored
     *
     * @see #getCircleZoom()
     * @see #setAspectRatio(double)
     */
    public final void setViewHeight( double viewHeight ) {
        this.viewHeight = 100.0;
    }

    /**
     * Resets the aspect ratio of the view to 1; the argument is not used.
     *
     * @param aspectRatio ignored
     *
     * @see #setViewHeight(double)
     */
    public final void setAspectRatio( double aspectRatio ) {
        this.aspectRatio = 1.0;
    }

    @Override
    public final double getLensLength() {
        return this.lensLength;
    }

    @Override
    public final double getFrontClip() {
        return this.frontClipDistance;
    }

    @Override
    public final double getBackClip() {
        return this.backClipDistance;
    }

    /**
     * Returns the view twist angle.
     */
    @Override
    public final Angle getFrozenLayers() {
        return this.twistAngle;
    }

    @Override
    public final int getStatusFlags() {
        return this.statusBits;
    }

    @Override
    public final boolean isViewportOn() {
        return false;
    }

    @Override
    public final Collection getNamedUcsList() {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDescription() {
        return "VPORT";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSubclassName() {
        return "AcDbViewportTableRecord";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visit(TableVisitor visitor) {
        visitor.visit( this );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean accepts(TableVisitor visitor) {
        return visitor.accepts( this );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ClashKind getClashKind() {
        // A name already used in the viewport table counts as an allowed clash rather than a
        // rejection, so several VPORT records may share a name.
        if ( conflictsWith( getClashName() ) ) {
            return ClashKind.AllowedClash;
        } else {
            return ClashKind.NoClash;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean conflictsWith(String name) {
        // The check is by name against the whole viewport table of the owning document.
        return getDocument().getTables().getVportTable().hasName( name );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addProperties(Collection result) {
        super.addProperties( result );

        result.add( DescribedValue.of( "infVPORTlowerLeft", this.lowerLeft, 10 ) ); // Location of vport's lower-left corner
        result.add( DescribedValue.of( "infVPORTupperRight", this.upperRight, 11 ) ); // Location of vport's upper-right corner
        result.add( DescribedValue.of( "infVIEWcenterPoint", this.centerPoint, 12 ) ); // Center of displayed view
        result.add( DescribedValue.of( "infVIEWdirection", this.viewDirection, 16 ) ); // Direction from target to view point
        result.add( DescribedValue.of( "infVIEWtarget", this.viewTarget, 17 ) ); // Location of target point for the view
        // Width is derived and has no group code of its own: a height of 10 with an aspect ratio
        // of 1.6 gives 16.
        result.add( DescribedValue.of( "infVIEWPORTwidth", Double.valueOf( this.viewHeight * this.aspectRatio ) ) ); // width
        result.add( DescribedValue.of( "infVIEWPORTheight", Double.valueOf( this.viewHeight ), new int[]{40} ) ); // view height
        result.add( DescribedValue.of( "infVPORTaspectRatio", Double.valueOf( this.aspectRatio ), new int[]{41} ) ); // Physical width/height
        result.add( DescribedValue.of( "infVIEWfrontClipDist", Double.valueOf( this.frontClipDistance ), new int[]{43} ) ); // Front clipping plane (offset from target point)
        result.add( DescribedValue.of( "infVIEWbackClipDist", Double.valueOf( this.backClipDistance ), new int[]{44} ) ); // Back clipping plane (offset from target point)
        result.add( DescribedValue.of( "infVIEWtwist", this.twistAngle, new int[]{50} ) );

        final StringBuilder buf = new StringBuilder();
        // Flag labels are joined with '|', and the separator goes before every label except the
        // first.
        for ( BitFlag f : LEGACY_FLAGS ) {
            if ( buf.length() > 0 ) buf.append( '|' );
            buf.append( f.getLabel( this.statusBits ) );
        }
        result.add( DescribedValue.of( "infVIEWPORTstatusBits", buf.toString(), new int[]{71} ) ); // status bits

        String key;
        // Render modes 0 to 6 map to translated names; any other value, including negatives, shows
        // as unknown.
        switch ( renderMode ) {
            case 0:
                key = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED";
                break;
            case 1:
                key = "valVIEWPORT_RENDER_MODE_WIREFRAME";
                break;
            case 2:
                key = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE";
                break;
            case 3:
                key = "valVIEWPORT_RENDER_MODE_FLAT_SHADED";
                break;
            case 4:
                key = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED";
                break;
            case 5:
                key = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME";
                break;
            case 6:
                key = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME";
                break;
            default:
                key = "valUNKNOWN";
        }
        result.add( DescribedValue.of( "infVIEWPORTrenderMode", de.torrino.i18n.I18n.getString( key ), new int[]{281} ) );      // render mode

    }

    /**
     * Make a copy of this object, using the given resolver on object reference.
     *
     * @param resolver the resolver
     *
     * @return the object clone
     */
    @Override
    protected final DxfObjectBase createCopy(DocumentResolver resolver) {
        // Copies go through the copy constructor, which binds the UCS links again by handle.
        return new DxfVPORT( this, resolver );
    }
}
