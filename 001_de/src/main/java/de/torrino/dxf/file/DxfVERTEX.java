package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.util.debug.Debug;

import java.util.Collection;

/** This class represents a vertex within a polyline.
 *  Data for vertex types '3D polyline vertex', '3D polygon mesh vertex
 *  and 'polyface mesh vertex' may not be complete. Use DXF files created by
 *  AutoCAD or draw polylines, 3D polylines, 3D polygons and polygon meshes
 *  with your CAD application and look at these polyline entities to see how they are written.
 *
 */
public class DxfVERTEX extends DxfEntity implements Vertex {
    /** Internal entity type */
    public static final String ENTITY_TYPE = "VERTEX";

    /** AutoCAD class name */
    public static final String AUTOCAD_CLASS_NAME = "AcDbVertex";

    /** AutoCAD class name (for type AcDb2dVertex) */
    public static final String AUTOCAD_CLASS_NAME_2D = "AcDb2dVertex";

    /** AutoCAD class name (for type AcDb3dPolylineVertex) */
    public static final String AUTOCAD_CLASS_NAME_3D = "AcDb3dPolylineVertex";

    /** AutoCAD class name (for type AcDbPolygonMeshVertex) */
    public static final String AUTOCAD_CLASS_NAME_MESH = "AcDbPolygonMeshVertex";

    /** AutoCAD class name (for type AcDbPolyFaceMeshVertex) */
    public static final String AUTOCAD_CLASS_NAME_POLYFACE_VERTEX = "AcDbPolyFaceMeshVertex";

    /** AutoCAD class name (for type AcDbFaceRecord) */
    public static final String AUTOCAD_CLASS_NAME_POLYFACE = "AcDbFaceRecord";

    /** vertex position */
    private Point3D position;

    // additional values:
    /** vertex type */
    private short  type;
    /** start width */
    private double startWidth;
    /** end width */
    private double endWidth;
    /** bulge */
    private double bulge;
    /** tangent direction */
    private double tangentDir;
    /** references */
    private int[] references;


    // vertex type flags according to DXF documentation:

    /** Extra vertex created by curve-fitting */
    public static final short FIT_POINT       =  1;
    /** Curve-fit tangent defined for this vertex
     *  A curve-fit tangent direction of 0 may be omitted from the DXF and binary files. */
    public static final short TANGENT      =  2;
    /** Spline fit vertex */
    public static final short LINE_FIT     =  8; // 8 = spline fit tess. vertex
    /** Spline control point */
    public static final short CONTROL      = 16;
    /** 3D polyline vertex */
    public static final short LINE_3D      = 32; // 8&32 = 3D Polyline vertex
    /** 3D polygon mesh */
    public static final short MESH_3D      = 64;
    /** Polyface mesh vertex */
    public static final short POLYFACE_MESH=128;
    /** Not used */
    public static final short POLYFACE_POINT=192; // 128&64 = polyface vertex
    /** Combination of fit point and line fit flags */
    public static final short APPROX = 9;


    // References:
    /** We have no index */
    public static final int NO_INDEX = 0;

    /** Maximum number of vertex references used */
    public static final int PFACEVMAX = 4;

    //----------------------------------------------------------------------
    /** Default constructor */
    public DxfVERTEX() {
        // Widths start at -1, meaning "not specified". write() emits groups 40/41 only for values
        // above 0, so a fresh vertex writes no widths.
        position = new Point3D();
        type = 0;
        startWidth = endWidth = -1;
    }

    //----------------------------------------------------------------------
    /**
     * Creates a new DXF vertex from an existing vertex
     *
     * @param source the DXF vertex to copy data from
     */
    public DxfVERTEX( final DxfVERTEX source ) {
        // Deep copy: the position and the reference array are new objects, so changing the copy
        // never touches the source.
        super( source );

        position   = new Point3D( source.getPosition() );
        type       = source.getType();
        startWidth = source.getStartWidth();
        endWidth   = source.getEndWidth();
        bulge      = source.getBulge();
        tangentDir = source.getTangentDir();

        int[] sourceReferences;
        // getReferences() never returns null, so this branch always runs. A copy of a vertex that
        // read no references still gets its own array of PFACEVMAX entries, all NO_INDEX.
        if ( (sourceReferences = source.getReferences()) != null ) {
            references = new int[sourceReferences.length];
            System.arraycopy( sourceReferences, 0, references, 0, sourceReferences.length );
        }
    }

    //----------------------------------------------------------------------
    // setGroup:
    //----------------------------------------------------------------------
    /**
     * This method has to be redefined by subclasses to save entity data
     *
     * @param number group number
     * @param value value
     * @param context dxf file to which this entity belongs
     */
    @Override
    public boolean setGroup( final short number, final double value, final DxfFile context ) {
        // Handles the double-valued groups: 40/41 widths, 42 bulge, 50 tangent, and 10/20/30
        // position. Any other group goes to the superclass.
        switch ( number ) {
            case 40:
                startWidth = value;
                return true;

            case 41:
                endWidth = value;
                return true;

            case 42:
                bulge = value;
                return true;

            case 50:
                // DXF stores the tangent in degrees, but the field holds radians, e.g. 90 becomes
                // PI/2. setTangentDir expects radians as well.
                tangentDir = value * Math.PI / 180.0;
                return true;

            case 10:
            case 20:
            case 30:
                // Integer division turns group 10, 20, 30 into 1, 2, 3, which is passed to
                // setCoord as the coordinate selector.
                setCoord( position, number/10, value );
                return true;

            default:
                return super.setGroup( number, value, context );

        }
    }

    //----------------------------------------------------------------------
    /**
     * This method has to be redefined by subclasses to save entity data<br>
     * The default implementation sets the local reference
     *
     * @param number group number
     * @param value value
     * @param context dxf file to which this entity belongs
     */
    @Override
    public boolean setGroup( final short number, final short value, final DxfFile context ) {
        // Handles the short-valued groups: 70 is the type flag word, and 71..74 are the face
        // references.
        switch ( number ) {
            case 70:
                type = value;
                return true;

            case 71:
            case 72:
            case 73:
            case 74:
                // The array is created only when the first reference group arrives. Slots whose
                // group never appears keep NO_INDEX.
                if ( references == null ) {
                    references = new int[4];
                    for ( int i = 0; i < 4; i++ )
                        references[i] = NO_INDEX;
                }
                // Subtracting 71 maps groups 71..74 to indices 0..3. The case list above keeps the
                // index inside the 4-element array.
                references[number-71] = value;
                return true;

            default:
                return super.setGroup( number, value, context );
        }
    }

    //----------------------------------------------------------------------
    /**
     * This method has to be redefined by subclasses to add additional entities to a drawing
     *
     * @param converter DxfConverter that should be used for adding
     * @param drawing Drawing to which new entities should be added
     * @param varied DXF context data
     */
    @Override
    public void convert( final DxfConverter converter, final DxfFile drawing, final Object varied ) {
        // vertex entities are handled by POLYLINE!
        Debug.error( "OOPS. Trying to convert VERTEX!" );
    }

    //----------------------------------------------------------------------
    //----------------------------------------------------------------------
    // Data access:
    //----------------------------------------------------------------------
    //----------------------------------------------------------------------
    /**
     * Get the vertex position.
     *
     * @return the 3D position
     */
    public final Point3D getPosition() {
        // Returns the stored object, not a copy, so changes made by the caller move this vertex.
        // setPosition, by contrast, copies.
        return position;
    }

    //----------------------------------------------------------------------
    /**
     * Get the vertex type. See class DxfPOLYLINE documentation for more information.
     *
     * @return the vertex type
     */
    public final short getType() {
        return type;
    }

    //----------------------------------------------------------------------
    /**
     * Get the vertex start width<br>
     * If the returned value is <0, the start width has not been specified.
     *
     * @return the 2D start width
     */
    public final double getStartWidth() {
        return startWidth;
    }

    //----------------------------------------------------------------------
    /**
     * Get the vertex end width<br>
     * If the returned value is <0, the end width has not been specified.
     *
     * @return the 2D end width
     */
    public final double getEndWidth() {
        return endWidth;
    }

    //----------------------------------------------------------------------
    /**
     * Set new vertex widths
     *
     * @param startWidth start width, if widths <= 0 are set, a width of 0 will be written
     * @param endWidth end width, if widths <= 0 are set, a width of 0 will be written
     */
    public void setWidths(double startWidth, double endWidth) {
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    //----------------------------------------------------------------------
    /**
     * Set a new vertex start width
     *
     * @param startWidth start width, if widths <= 0 are set, a width of 0 will be written
     */
    public void setStartWidth(double startWidth) {
        this.startWidth = startWidth;
    }

    //----------------------------------------------------------------------
    /**
     * Set a new vertex end width
     *
     * @param endWidth end width, if widths <= 0 are set, a width of 0 will be written
     */
    public void setEndWidth(double endWidth) {
        this.endWidth = endWidth;
    }

    //----------------------------------------------------------------------
    /**
     * Get the vertex bulge
     *
     * @return bulge
     */
    public final double getBulge() {
        return bulge;
    }

    //----------------------------------------------------------------------
    /**
     * Get the vertex tangent direction
     *
     * @return tangent direction
     */
    public final double getTangentDir() {
        return tangentDir;
    }

    //----------------------------------------------------------------------
    /**
     * Get the vertex reference data<br>
     * If there have not been read any vertex references, a new array of
     * length DxfVERTEX.PFACEVMAX with all references set to DxfVERTEX.NO_INDEX
     * will be created and returned.
     *
     * @return vertex references
     */
    public final int[] getReferences() {
        // With no references read, a fresh zeroed array is returned, and writes to it are lost;
        // use setReferences instead. Once references exist, the stored array itself is returned
        // and writes to it stick.
        if ( references == null )
            return new int[PFACEVMAX];
        return references;
    }

    //----------------------------------------------------------------------
    /**
     * Gets AutoCAD class name under which this class is known to AutoCAD
     *
     * @return AutoCAD class name
     */
    public String getMainAutocadClassName() {
        // Only a type of exactly POLYFACE_MESH (128) counts as a face record. A type of 192
        // (128|64) still gets the generic vertex class name.
        if ( getType() == POLYFACE_MESH )
            return AUTOCAD_CLASS_NAME_POLYFACE;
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
        // The 6 here must stay equal to the addWritePoints(6) call in write().
        return super.prepareWrite( file ) + 6;
    }

    //----------------------------------------------------------------------
    /**
     * This method writes an entity by using a DxfWriter. It simply has to
     * write all relevant entity data which has been set by setGroup; NOT
     * the code and arguments for a new entity.
     *
     * @param out ExtendedDxfWriter used for output
     * @param file file on which context this entity has to be written
     *
     * @throws DxfFileException if the entity could not be written
     */
    public void write( final ExtendedDxfWriter out, final DxfFile file ) throws DxfFileException {
        // The type is read once and used for the subclass marker, group 70 and the reference
        // groups.
        final short typ = getType();
        writePreamble( out, file, true );

        // Subclass markers are written only for R13 or newer. A pure face record (type exactly
        // 128) gets no marker here. For other types the checks go in priority order, e.g. 192 has
        // both the 128 and 64 bits and gets the polyface vertex marker, while 40 (32|8) gets the
        // 3D polyline marker.
        if ( file.isR13orNewer() && typ != POLYFACE_MESH ) {
            if ( (typ & POLYFACE_MESH) != 0 )
                writeSubclassMarker( out, AUTOCAD_CLASS_NAME_POLYFACE_VERTEX );
            else if ( (typ & MESH_3D) != 0 )
                writeSubclassMarker( out, AUTOCAD_CLASS_NAME_MESH );
            else if ( (typ & LINE_3D) != 0 )
                writeSubclassMarker( out, AUTOCAD_CLASS_NAME_3D );
            else
                writeSubclassMarker( out, AUTOCAD_CLASS_NAME_2D );
        }
        out.write( 10, getPosition() );

        double dbl;
        // Both an unspecified width (-1) and a width of 0 are left out of the output.
        if ( (dbl = getStartWidth()) > 0.0 )
            out.write( 40, dbl );

        if ( (dbl = getEndWidth()) > 0.0 )
            out.write( 41, dbl );

        out.write( 42, getBulge(), 0.0 );
        out.write( 70, typ, 0 );
        out.writeAngle( 50, getTangentDir(), 0.0 );

        // Reference groups are written only for a pure face record, as consecutive codes 71, 72,
        // ... in array order. getReferences() supplies four zeros when none were read.
        if ( typ == POLYFACE_MESH ) {
            final int[] refs = getReferences();
            int group = 71;
            for ( int i = 0; i < refs.length; i++ ) {
                out.write( group++, refs[i], 0 );
            }
        }

        // Must match the count added in prepareWrite().
        out.addWritePoints( 6 );
        writeEED( out, file );
    }

    //----------------------------------------------------------------------
    // Filling the structure while creating:
    //----------------------------------------------------------------------
    /**
     * Set vertex position.
     *
     * @param pos the new 3D position
     */
    public void setPosition( final Point3D pos ) {
        // Stores a copy, so later changes to pos do not affect this vertex.
        position = new Point3D( pos );
    }

    //----------------------------------------------------------------------
    /**
     * Set the vertex type. See class DxfPOLYLINE documentation for more information.
     *
     * @param typ the vertex type
     */
    public void setType( final int typ ) {
        // The cast keeps only the low 16 bits of typ. All flag constants defined here fit well
        // within that range.
        type = (short)typ;
    }

    //----------------------------------------------------------------------
    /**
     * Set vertex bulge
     *
     * @param bulg the new vertex bulge
     */
    public void setBulge( final double bulg ) {
        bulge = bulg;
    }

    //----------------------------------------------------------------------
    /**
     * Set vertex tangent dir (in radians)
     *
     * @param tang the new vertex tangent direction
     */
    public void setTangentDir( final double tang ) {
        tangentDir = tang;
    }

    //----------------------------------------------------------------------
    /**
     * Set the vertex reference data<br>
     * There should be exactly 4 vertex references, if structured according to the
     * DXF documentation
     *
     * @param ref1 reference #71
     * @param ref2 reference #72
     * @param ref3 reference #73
     * @param ref4 reference #74
     */
    public void setReferences( final int ref1, final int ref2, final int ref3, final int ref4 ) {
        // Replaces the array. Arrays handed out earlier by getReferences() are no longer linked to
        // this vertex.
        references = new int[] { ref1, ref2, ref3, ref4 };
    }

    @Override
    public DxfHandledObject getClone() {
        return new DxfVERTEX(this);
    }

    /**
     * For example, types 16 and 128 add nothing to the bounds, while 0, 32, 64 and 192 add the
     * transformed position, because the mesh bit overrides the exclusion.
     */
    @Override
    public void addBounds(Bounds b, Transformation3D trafo, DxfFile dxfFile) {
        // spline control points and polyface records are not included, mesh vertices are
        if ( (type & (CONTROL | POLYFACE_MESH)) == 0 || (type & MESH_3D) != 0 )
            b.add(trafo.mult(position));
    }

    @Override
    public void collectProperties(DxfFile dxfFile, Collection dest) {
        // Builds a readable type text from the flag bits, joined with " / ", e.g. type 9 gives the
        // fit point and line fit labels. Type 0 gets the standard label. A type with only unlisted
        // bits, such as 4, gives an empty text.
        super.collectProperties(dxfFile, dest);
        StringBuffer sb = new StringBuffer();
        if (type == 0) {
            sb.append(I18n.getString("valVERTEX_TYPE_STANDARD"));
        } else {
            if ((type & FIT_POINT) != 0)
                sb.append(I18n.getString("valVERTEX_FIT_POINT"));
            if ((type & TANGENT) != 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(I18n.getString("valVERTEX_TANGENT"));
            }
            if ((type & LINE_FIT) != 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(I18n.getString("valVERTEX_LINE_FIT"));
            }
            if ((type & CONTROL) != 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(I18n.getString("valVERTEX_CONTROL"));
            }
            if ((type & LINE_3D) != 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(I18n.getString("valVERTEX_LINE_3D"));
            }
            if ((type & MESH_3D) != 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(I18n.getString("valVERTEX_MESH_3D"));
            }
            if ((type & POLYFACE_MESH) != 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(I18n.getString("valVERTEX_POLYFACE_MESH"));
            }
        }
        dest.add( EntityPropertyInfo.create("infVERTEXtype", sb.toString(), 70) );

        // A pure face record shows its references instead of the geometry values.
        if ( type != POLYFACE_MESH ) {
            dest.add(EntityPropertyInfo.create("infVERTEXposition", position, 10));
            if (startWidth > 0)
                dest.add( EntityPropertyInfo.create("infVERTEXstartWidth", startWidth, 40) );
            if (endWidth > 0)
                dest.add( EntityPropertyInfo.create("infVERTEXendWidth", endWidth, 41) );
            dest.add( EntityPropertyInfo.create("infVERTEXbulge", bulge, 42) );
            // The tangent is kept in radians and shown in degrees.
            dest.add( EntityPropertyInfo.create("infVERTEXtangent", Math.toDegrees(tangentDir), 50) );
        } else {
            // The buffer is reused for the comma-separated reference list.
            sb.setLength(0);
            int[] derefs = getReferences();
            // groups[i] holds the group code 71+i that belongs to derefs[i], so each value stays
            // tied to its code.
            int[] groups = new int[derefs.length];
            for (int i = 0; i<derefs.length; i++) {
                if (i > 0)
                    sb.append(", ");
                sb.append(derefs[i]);
                groups[i] = 71+i;
            }
            dest.add( EntityPropertyInfo.create("infVERTEXreferences", sb.toString(), groups) );
        }
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }
}
