package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.util.Collection;

// {{IMPORT_SECTION}} ===============================================

// {{CLASS_DOC}} ====================================================
/**
 * 2D lightweight polyline entity (DXF version R13 or newer)
 *
 */
public class DxfLWPOLYLINE extends DxfEntity
{
    // {{CONSTANTS_SECTION}} =======================================================
    // {{INSTANCE_MEMBERS_SECTION}} ================================================

    /**
     * Fixed part of the type name of this Entity, if defined as DXF
     */
    public static final String ENTITY_TYPE = "LWPOLYLINE";

    /**
     * The AutoCAD Class name
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbPolyline";

    // --------------------- Type flag ---------------------------------------------

    /**
     * 1 = Closed; 128 = Plinegen
     */
    public static final  int CLOSED = 1;
    /**
     * 1 = Closed; 128 = Plinegen
     */
    public static final  int CONT_LTYPE  = 128;


    // --------------------- Lightweight Polyline members --------------------------

    /**
     * An integer bit-code value
     */
    private int    type;

    /**
     * The default 'constant' width
     */
    private double constantWidth;

    /**
     * The vertices
     */
    private LwVertex[] vertices;

    /**
     * Information about a "LwVertex" entity
     */
    public static /*non final*/ class LwVertex implements Vertex
    {
        private double x;
        private double y;
        private double startWidth;
        private double endWidth;
        private double bulge;

        /**
         * Constructor
         */
        LwVertex(double width)
        {
            // This is used while reading. Position and bulge stay 0 until their groups arrive.
            endWidth = width;
            startWidth = width;
        }

        /**
         * Public constructor
         */
        public LwVertex(double x, double y)
        {
            this(x, y, 0d);
        }

        /**
         * Public constructor
         */
        public LwVertex(double x, double y, double width)
        {
            this(x, y, width, width);
        }

        /**
         * Public constructor
         */
        public LwVertex(double x, double y, double startWidth, double endWidth)
        {
            this(x, y, startWidth, endWidth, 0d);
        }

        /**
         * Public constructor
         */
        public LwVertex(double x, double y, double startWidth, double endWidth, double bulge)
        {
            this.x          = x;
            this.y          = y;
            this.startWidth = startWidth;
            this.endWidth   = endWidth;
            this.bulge      = bulge;
        }

        /**
         * Clone constructor
         */
        public LwVertex(LwVertex vertex)
        {
            x          = vertex.x;
            y          = vertex.y;
            startWidth = vertex.startWidth;
            endWidth   = vertex.endWidth;
            bulge      = vertex.bulge;
        }

        public double getX()
        {
            return x;
        }

        void setX(double x)
        {
            this.x = x;
        }

        public double getY()
        {
            return y;
        }

        void setY(double y)
        {
            this.y = y;
        }

        @Override
        public Point3D getPosition()
        {
            return new Point3D(x, y, 0d);
        }

        @Override
        public double getStartWidth()
        {
            return startWidth;
        }

        void setStartWidth(double width)
        {
            startWidth = width;
        }

        @Override
        public double getEndWidth()
        {
            return endWidth;
        }

        void setEndWidth(double width)
        {
            endWidth = width;
        }

        void setWidth(double width)
        {
            setStartWidth(width);
            setEndWidth(width);
        }

        @Override
        public double getBulge()
        {
            return bulge;
        }

        void setBulge(double bulge)
        {
            this.bulge = bulge;
        }

        void write(ExtendedDxfWriter writer, boolean withWidth) throws DxfFileException
        {
            writer.write(10, x);
            writer.write(20, y);
            // Widths are skipped when the polyline writes a constant width instead.
            if(withWidth)
            {
                writer.write(40, getStartWidth(), 0d);
                writer.write(41, getEndWidth(), 0d);
            }
            writer.write(42, getBulge(), 0d);
        }


        public void collectProperties(Collection collection, int nr, boolean withWidth)
        {
            // nr is expected to start at 1, as passed from collectProperties() of the polyline.
            Object[] posParam = { new Integer(nr) };
            collection.add(EntityPropertyInfo.get("infLWVERTEXpos", posParam, new Point2D(x, y), 10));
            if(withWidth)
            {
                collection.add(EntityPropertyInfo.get("infVERTEXstartWidth", posParam, startWidth,   40));
                collection.add(EntityPropertyInfo.get("infVERTEXendWidth", posParam, endWidth,       41));
            }
            collection.add(EntityPropertyInfo.get("infVERTEXbulge", posParam, bulge,         42));
        }
    }


    /**
     * The current vertex number while reading
     */
    private int vertexNr = -1;

    /**
     * Flag if we have any width values => "hasLineWidth()".
     * We use it in setGroup() to avoid scanning through the array
     * in finishRead() (might be to expensive if you have LwPolylines
     * with lood of vertices).
     */
    private boolean hasWidth;


    // {{CONSTRUCTION_SECTION}} =====================================================

    /**
     * Constructs a new, empty lightweight polyline. Normally, the properties of this new
     * Object should be set immediately using the corresponding setXXX Method calls.
     */
    public DxfLWPOLYLINE()
    {
        // nothing to do here
    }

    /**
     * Clone constructor.
     *
     * @param poly the object to be cloned
     */
    public DxfLWPOLYLINE(DxfLWPOLYLINE poly)
    {
        super(poly);
        type = poly.type;
        constantWidth = poly.constantWidth;
        if(poly.vertices != null)
        {
            vertices = new LwVertex[poly.vertices.length];
            for(int v = vertices.length-1; v >= 0; v--)
            {
                // Vertices are copied one by one, so the clone and the original never share vertex
                // objects.
                vertices[v] = new LwVertex(poly.vertices[v]);
            }
        }
        // The reading state is copied as well, so a clone made during reading continues at the
        // same vertex index.
        vertexNr = poly.vertexNr;
        hasWidth = poly.hasWidth;
    }


    // {{ACCESS_SECTION}} ===========================================================
    // {{DUMP_SECTION}} =============================================================
    // {{IO_SECTION}} ===============================================================

    /**
     * Process a double-valued group read from the input
     *
     * @param grpNr   the group number
     * @param fval    the value
     * @param file    information about the DXF file being read
     *
     * @return true if the value was processed, false if it is invalid for this Entity
     */
    @Override
    public boolean setGroup(short grpNr, double fval, DxfFile file)
    {
        switch(grpNr)
        {
            case 10:
                // Each group 10 starts a new vertex. Because vertexNr starts at -1, the first
                // vertex lands at index 0.
                vertexNr++;
                if(vertices == null)
                {
                    // Without a preceding positive 90 count, the array starts with one slot and
                    // grows by one per vertex. It also grows when more vertices arrive than the
                    // count announced.
                    vertices = new LwVertex[1];
                }
                else if(vertexNr == vertices.length)
                {
                    LwVertex[] lwv = new LwVertex[vertexNr+1];
                    System.arraycopy(vertices, 0, lwv, 0, vertices.length);
                    vertices = lwv;
                }
                // A new vertex takes the current constant width as both start and end width. A
                // group 43 therefore only affects vertices read after it, and later 40/41 groups
                // override it.
                vertices[vertexNr] = new LwVertex(constantWidth);
                vertices[vertexNr].setX(fval);
                return true;

            case 20:
                // Groups 20, 40, 41 and 42 always apply to the vertex most recently started by a
                // 10 group, so one must come before them.
                vertices[vertexNr].setY(fval);
                return true;

            case 40:
                vertices[vertexNr].setStartWidth(fval);
                // Only positive widths set hasWidth, so zero widths do not make the polyline count
                // as having line width.
                if(fval > 0)
                {
                    hasWidth = true;
                }
                return true;

            case 41:
                vertices[vertexNr].setEndWidth(fval);
                if(fval > 0)
                {
                    hasWidth = true;
                }
                return true;

            case 42:
                vertices[vertexNr].setBulge(fval);
                return true;

            case 43:
                constantWidth = fval;
                if(fval > 0)
                {
                    hasWidth = true;
                }
                return true;

            default:
                return super.setGroup(grpNr, fval, file);
        }
    }

    /**
     * Process a short-valued group read from the input
     *
     * @param grpNr   the group number
     * @param ival    the value
     * @param file    information about the DXF file being read
     *
     * @return true if the value was processed, false if it is invalid for this Entity
     */
    @Override
    public boolean setGroup(short grpNr, short ival, DxfFile file)
    {
        switch(grpNr)
        {
            case 70: // Type flag
                type = ival;
                return true;

            case 90: // Vertices
                // The count only preallocates the array. It is ignored if vertices already exist
                // or the value is zero or negative, and the real number of vertices comes from the
                // 10 groups.
                if(vertices == null && ival > 0)
                {
                    vertices = new LwVertex[ival];
                }
                return true;

            default:
                return super.setGroup(grpNr, ival, file);
        }
    }


    /**
     * The last steps when reading the entitz
     */
    @Override
    public boolean finishRead(DxfFile file)
    {
        // check version
        if(!file.isR13orNewer())
        {
            // LWPOLYLINE exists only from R13 on, so reading it from an older file gives a
            // warning, but the entity is still kept.
            file.warnFutureEntity(this);
        }

        if(vertices == null)
        {
            // The array is only null if neither a positive 90 count nor any 10 group was read.
            file.showWarningRes("warnEmptyLwPolyline", new Object[] { new Integer(getStartLine()) });
        }
        else if(vertexNr+1 != vertices.length)
        {
            // This trims the array to the vertices actually read. For example, a count of 5
            // followed by 3 vertices gives length 3. A count with no vertices gives an empty
            // array.
            LwVertex[] lwv = new LwVertex[vertexNr+1];
            System.arraycopy(vertices, 0, lwv, 0, lwv.length);
            vertices = lwv;
        }
        return super.finishRead(file);
    }


    /**
     * Conversion to different versions
     *
     * @param converter the converter object which calls this method
     * @param dxf the dxf file info object
     * @param collector the (calling) entity conversion Object
     */
    @Override
    public void convert(Dxf14Converter converter, DxfFile dxf, Object collector)
    {
        converter.convert(this, dxf, collector);
    }


    // =============================================================================
    // Special initialization methods

    /**
     * Do we have any line width values?
     */
    public boolean hasLineWidth()
    {
        return hasWidth;
    }


    // ==============================================================================
    // Standard property access

    /**
     * Gets the polyline's type code.
     */
    public final int getType()
    {
        return type;
    }

    /**
     * Sets the polyline's type code.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Gets a flag if the polyline is to be closed or not.
     */
    public boolean isClosed()
    {
        return (type & CLOSED) != 0;
    }

    /**
     * Sets a flag if the polyline is to be closed or not.
     */
    public void setClosed(boolean closed)
    {
        if(closed)
        {
            // Setting or clearing only the CLOSED bit keeps the other flags, such as CONT_LTYPE.
            type |= CLOSED;
        }
        else
        {
            type &= ~CLOSED;
        }
    }

    /**
     * Get the LWPOLYLINE's constant "width" (just a default for width - NOT the real
     * line width!)
     */
    public final double getConstantWidth()
    {
        return constantWidth;
    }

    /**
     * Set the LWPOLYLINE's constant "width" (just a default for width - NOT the real
     * line width!)
     */
    public void setConstantWidth(double constantWidth)
    {
        this.constantWidth = constantWidth;
        if(constantWidth > 0)
        {
            hasWidth = true;
        }
        // Every existing vertex gets this width as both start and end width, which replaces any
        // individual widths, even when the value is 0.
        distributeConstantWidth(constantWidth);
    }

    /**
     * Distributes a constant width value over all vertices
     */
    private void distributeConstantWidth(double width)
    {
        if(vertices != null)
        {
            for(int v = vertices.length-1; v >= 0; v--)
            {
                vertices[v].setWidth(width);
            }
        }
    }

    /**
     * Get the list of vertices as an array of VERTEX - objects.
     * If you need to modify this array, please do not modify the objects; instead,
     * create new VERTEX-objects - see {@link #setVertices}.
     */
    public final LwVertex[] getVertices()
    {
        // This never returns null. Without vertices an empty array is returned.
        return vertices != null ? vertices : new LwVertex[0];
    }

    /**
     * Set all vertices as an array of VERTEX - objects.
     */
    public void setVertices(LwVertex[] vertices)
    {
        // The caller's array is kept as is. If a constant width is set, the widths of its vertex
        // objects are overwritten.
        this.vertices = vertices;
        if(vertices != null)
        {
            for(int v = vertices.length-1; v >= 0; v--)
            {
                if(vertices[v].getStartWidth() > 0 || vertices[v].getEndWidth() > 0)
                {
                    hasWidth = true;
                }
            }
        }
        if(constantWidth > 0)
        {
            distributeConstantWidth(constantWidth);
        }
    }

    /**
     * Add a vertex to the DxfLWPOLYLINE - object.
     */
    public void setVertex(LwVertex vertex)
    {
        if(vertices == null)
        {
            // The vertex is copied, so later changes to the caller's object do not affect this
            // polyline.
            vertices = new LwVertex[] { new LwVertex(vertex) };
        }
        else
        {
            LwVertex[] temp = new LwVertex[vertices.length+1];
            System.arraycopy(vertices, 0, temp, 0, vertices.length);
            temp[vertices.length] = new LwVertex(vertex);
            vertices = temp;
        }
        if(vertex.getStartWidth() > 0 || vertex.getEndWidth() > 0)
        {
            hasWidth = true;
        }
        if(constantWidth > 0)
        {
            // Only the newly appended vertex gets the constant width. Earlier vertices keep their
            // widths.
            vertices[vertices.length-1].setWidth(constantWidth);
        }
    }


    // =============================================================================
    // General entity stuff



    /**
     * @return the AutoCAD "main" entity class name
     */
    @Override
    public String getMainAutocadClassName()
    {
        return AUTOCAD_CLASS_NAME;
    }

    @Override
    public int prepareWrite(DxfFile dxf)
    {
        if(dxf.isR13orNewer())
        {
            /* Nr of points + control points + (width and bulge - see below) */
            return super.prepareWrite(dxf) + 3 + getVertices().length;
        }
        // Older versions get nothing from write(), so no points are announced.
        return 0; // AUTOMATIC
    }

    /**
     * write all contents to a DXF file
     *
     * @param writer writer to use
     * @param dxf    additional information about the DXF features
     */
    @Override
    public void write(ExtendedDxfWriter writer, DxfFile dxf) throws DxfFileException
    {
        if(dxf.isR13orNewer())
        {
            LwVertex[] vx = getVertices();
            boolean hasConstantWidth = getConstantWidth() != 0;

            // first: write the non-vertex stuff
            writePreamble(writer, dxf, false);

            writer.writeLong(90, vx.length);
            writer.write(70, getType());
            writer.write(43, getConstantWidth(), 0d);
            writer.write(38, getElevation(), 0d);
            writer.write(39, getThickness(), 0d);
            for(int v = 0; v < vx.length; v++)
            {
                // Per-vertex widths are written only when the constant width is 0. Otherwise group
                // 43 carries the width for all vertices.
                vx[v].write(writer, ! hasConstantWidth);
            }
            // This is the same count as in prepareWrite().
            writer.addWritePoints(3+vx.length);

            writeUpward(writer);
            writeEED(writer, dxf);
        }
    }

    /**
     * Create a clone of this DxfEntity.
     */
    @Override
    public DxfHandledObject getClone()
    {
        return new DxfLWPOLYLINE(this);
    }


    /**
     * Update the overall bounds which respect a line's upper and lower Z-position
     * (important for drawings with 2D-objects!).
     */
    @Override
    public void addBounds(VariableBounds bounds, Transformation3D transformation, DxfFile dxffile)
    {
        if(vertices != null)
        {
            // From here on, the transformation includes the arbitrary-axis mapping of the entity's
            // own coordinate system.
            transformation = transformWithArbitraryAxisTransformation(transformation);
            double thickness = getThickness();
            Point3D point = new Point3D();
            // Thickness extrudes along local z, so both the base point and the top point are
            // added. z is reset so the next vertex starts at the base again.
            for(int v = vertices.length-1; v >= 0; v--)
            {
                point.x = vertices[v].getX();
                point.y = vertices[v].getY();
                bounds.add(transformation.mult(point));
                if(thickness != 0d)
                {
                    point.z = thickness;
                    bounds.add(transformation.mult(point));
                    point.z = 0d;
                }
            }
        }
    }


    /**
     * Add the 'properties' of this entity to the given collecton
     * which are to be displayed by the file info viewer
     *
     * @param file       the DXF file for which this entity is defined
     * @param collection the collection to put the properties in
     */
    @Override
    public void collectProperties(DxfFile file, Collection collection)
    {
        super.collectProperties(file, collection);

        boolean hasConstantWidth = getConstantWidth() != 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append(I18n.getString((type & CLOSED) != 0 ? "valPOLY_CLOSED" : "valPOLY_OPEN"));
        // Bit 128 is CONT_LTYPE.
        buffer.append(" / ").append(I18n.getString((type & 128) != 0 ? "valPOLY_CONT_LTYPE" : "valPOLY_SEGMENT_LTYPE"));
        collection.add(EntityPropertyInfo.get("infLWPOLYtype", buffer.toString(), 70));
        // The constant width is listed only if some width is positive and the constant width is
        // non-zero. Per-vertex widths are listed only when there is no constant width.
        if(hasWidth && hasConstantWidth)
        {
            collection.add(EntityPropertyInfo.get("infLWPOLYconstantWidth", constantWidth, 43));
        }
        if(vertices != null)
        {
            collection.add(EntityPropertyInfo.get("infLWPOLYvertices", new Integer(vertices.length)));
            for(int v = 0; v < vertices.length; v++)
            {
                // Vertex numbers shown to the user start at 1.
                vertices[v].collectProperties(collection, v+1, hasWidth && ! hasConstantWidth);
            }
        }
        else
        {
            collection.add(EntityPropertyInfo.get("infLWPOLYvertices", new Integer(0)));
        }
    }

    // ------------------ getEntityTypeEnum ----------------------

    /**
     * Get the type of this entity in DXF 14 format
     *
     * @return the entity type
     */
    @Override
    public DxfConverter.EntityTypeEnum getEntityTypeEnum()
    {
        return Dxf14Converter.ENTITY_TYPE_LWPOLYLINE;
    }

    // ------------------ getEntityType --------------------------

    /**
     * Get the type name of this entity as it is used for DXF.
     *
     * @return the entity type name
     */
    @Override
    public String getEntityType()
    {
        return ENTITY_TYPE;
    }


} // end of DxfLWPOLYLINE
