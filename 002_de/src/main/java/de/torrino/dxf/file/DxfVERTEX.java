package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;

import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.DxfParseContext;
import unnamed.Point33;

/**
 * A single vertex of a POLYLINE. When a width is not given, the polyline default is used instead.
 */
public class DxfVERTEX extends DxfEntity implements Dimensional {
	private DxfPOLYLINE polyline;
	private Point33 location = new Point33();
	private short flags;
	/**
	 * Negative infinity marks a width that was not given. Any negative width counts as unset: it
	 * is not written, and the polyline default is used instead.
	 */
	private double startWidth = Double.NEGATIVE_INFINITY;
	private double endWidth = Double.NEGATIVE_INFINITY;
	private double bulge;
	private double tangent;
	/**
	 * Polyface references for groups 71 to 74, stored at index group - 71. The array stays null
	 * until one of these groups is read.
	 */
	private int[] references; // 4

    // -------------------------------------------------------------------------
    // init
    // -------------------------------------------------------------------------

    /**
	 * Creates a DxfVERTEX, not hooked into the file or polyline.
     *
     * @param document the DxfFile this object belongs to.
	 */
    public DxfVERTEX(DxfFile document) {
        super(document);
		setColorIndex((short) 0);
	}

	/**
	 * Creates a subentity for the specified polyline.
     * @param polyline the parent polyline
	 */
	public DxfVERTEX(DxfPOLYLINE polyline) {
		super(polyline.getDocument());

		// The vertex is added to the polyline before attachTo is called.
		polyline.addVertex(this);
        copyPropertiesFrom(polyline);
    }

	/**
	 * Creates a DxfVERTEX from an existing one.
     * @param sourceVertex the original object
     * @param objectLookup lookup to get handle references
	 */
    protected DxfVERTEX(DxfVERTEX sourceVertex, DocumentResolver objectLookup) {
		super(sourceVertex, objectLookup);

        location = new Point33(sourceVertex.location);
		flags = sourceVertex.flags;
		startWidth = sourceVertex.startWidth;
		endWidth = sourceVertex.endWidth;
		bulge = sourceVertex.bulge;
		tangent = sourceVertex.tangent;
        // For a source without references, getReferences yields four zeros, so the copy always
        // holds an array. A source with null references gives {0, 0, 0, 0}.
        int[] sourceRefs = sourceVertex.getReferences();
        if (sourceRefs != null) {
            references = new int[sourceRefs.length];
            System.arraycopy(sourceRefs, 0, references, 0, sourceRefs.length);
        }
	}

	/**
	 * Implementation to be called from polyline, when the vertex is added
	 * to the polyline.
	 */
	final void setPolyline(DxfPOLYLINE polyline) {
		this.polyline = polyline;
	}

    // -------------------------------------------------------------------------
    // read from DXF
    // -------------------------------------------------------------------------

	/**
	 * Tests, if this entity is registered with a certain version.
	 *
	 * @param	version	the DXF version
	 * @return	always <b>false</b>
	 */
	@Override
    protected final boolean isAccepted(AcadVersion version) {
        return false;
	}

    /**
     * Reads a double value.
     */
	@Override
    public final boolean visitDouble(short groupNumber, double value, DxfParseContext tf) {
		switch (groupNumber) {
		case 10:
		case 20:
		case 30:
			// The group code picks the coordinate: 10 maps to x, 20 to y and 30 to z.
			writeDouble(location, groupNumber, value);
			break;
		case 40:
			startWidth = value;
			break;
		case 41:
			endWidth = value;
			break;
		case 42:
			bulge = value;
			break;
		case 50:			// tangent direction
			tangent = value;
			break;
		default:
			return super.visitDouble(groupNumber, value, tf);
		}

		return true;
 	}

    @Override
	public final boolean visitShort(short groupNumber, short value, DxfParseContext tf) {
		switch (groupNumber) {
		case 70:
			flags = value;
			break;
		case 71:
		case 72:
		case 73:
		case 74:
			// The array is created on the first of groups 71 to 74, so entries that are never read
			// stay 0.
			if (references == null) {
				references = new int[4];
				for (int i = 0; i < 4; i++) {
					references[i] = 0;
				}
			}
			// For example, group 73 goes to index 2. The short value is widened to int.
			references[groupNumber - 71] = value;
			break;
		default:
			return super.visitShort(groupNumber, value, tf);
		}
		
		return true;
	}

	// -------------------------------------------------------------------------
	// public interface
	// -------------------------------------------------------------------------

	/**
	 * Vertices are not converted on their own, so this only reports an error.
     * @param visitor the visitor.
	 * @param args 	  extra arguments
	 */
    @Override
    public final void accept(EntityVisitor visitor, Object args) {
		Debug.error("OOPS. Trying to convert VERTEX!");
	}

	// --------------------------------------------------------------------
	// public interface
	// --------------------------------------------------------------------

	/**
	 * Returns the location of this vertex.
	 */
	@Override
	public final Point33 getPosition() {
		return location;
	}

	/**
	 * Returns the vertex flags as defined in the DXF file.
	 */
	public final short getFlags() {
		return flags;
	}

	/**
	 * Returns the start width of this vertex.
	 * @return vertex start width,
	 * default polyline start width (if defined)
	 * or <b>0</b> (if the vertex is <b>not</b> linked into a polyline).
	 */
    @Override
    public final double getStartWidth() {
		if (startWidth >= 0.0) {
			return startWidth;
		} else if (polyline != null) {
			return polyline.getDefaultStartWidth();
		} else {
			return 0.0;
		}
	}

	/**
	 * Returns the end width of this vertex.
	 * @return vertex end width,
	 * default polyline end width (if defined)
	 * or <b>0</b> (if the vertex is <b>not</b> linked into a polyline).
	 */
    @Override
    public final double getEndWidth() {
		if (endWidth >= 0.0) {
			return endWidth;
		} else if (polyline != null) {
			return polyline.getDefaultEndWidth();
		} else {
			return 0.0;
		}
	}

	/**
	 * Returns the bulge factor of this vertex. 
     * @return bulge factor.
	 */
    @Override
    public final double getBulge() {
		return bulge;
	}

	/**
	 * Returns the polyface vertex references of this vertex. 
     * @return references given in the DXF file, or four zero entries if none were given.
	 */
	public final int[] getReferences() {
		// Without references, a fresh zero array is returned on every call. Otherwise the stored
		// array itself is returned, so writing into it changes this vertex.
		if (references == null) {
			return new int[4];					// INIT ZERO
		} else {
			return references;
		}
	}

	// -------------------------------------------------------------------------
	// write to DXF
	// -------------------------------------------------------------------------

	@Override
    public final String getSubclassName() {
		// Only the exact value 128, the polyface bit alone, denotes a face record. The bit 0x80
		// combined with any other bit is a polyface mesh vertex.
		if (flags == 128) {
			return "AcDbFaceRecord";
		}
		return "AcDbVertex";
	}

    @Override
	public final void writeTo(CountingGroupWriter dos) {
        // Local copy of the flags, shadowing the field for the rest of this method.
        short flags = this.flags;

		writeEntity(dos, true);
        if (getDocument().isHandlingFlag()) {
            // The extra subclass marker is written only in files with handles and never for face
            // records. The polyface bit is tested first, so 0xC0 yields AcDbPolyFaceMeshVertex.
            if (flags != 128) {						// not a face record
                if ((flags & 0x80) != 0) {			// polyface mesh vertex
                    writeStringIfPresent(dos, "AcDbPolyFaceMeshVertex");
                } else if ((flags & 0x40) != 0) {	// polygon mesh vertex
                    writeStringIfPresent(dos, "AcDbPolygonMeshVertex");
                } else {
                    if ((flags & 0x20) != 0) {		// 3d polyline vertex
                        writeStringIfPresent(dos, "AcDb3dPolylineVertex");
                    } else {																// 2d polyline vertex
                        writeStringIfPresent(dos, "AcDb2dVertex");
                    }
                }
            }
        }
        dos.writePoint3(10, location);
		// Unset (negative) widths are left out of the output.
		if (startWidth >= 0.0) {
			dos.writeDouble(40, startWidth);
		}
		if (endWidth >= 0.0) {
			dos.writeDouble(41, endWidth);
		}
		dos.writeDoubleIfChanged(42, bulge, 0.0);
		dos.writeIntIfChanged(70, flags, 0);
        dos.writeDoubleIfChanged(50, AngleUnit.Degrees.convertTo(tangent, AngleUnit.Degrees), 0.0);
        // Face records carry their vertex references in groups 71 to 74. Zero entries are left
        // out.
        if (flags == 128) {			// face record
			int references[] = getReferences();
			for (int i = 0; i < references.length; i++) {
				dos.writeIntIfChanged(i + 71, references[i], 0);
			}					
		}
		dos.advance(6);
        writeExtendedData(dos);
	}

	// -------------------------------------------------------------------------
	// DxfObject implementation
	// -------------------------------------------------------------------------

    public final DxfVERTEX copy() {
		return new DxfVERTEX(this, getRootDictionary());
	}

	// --------------------------------------------------------------------
	// drawing
	// --------------------------------------------------------------------

	/**
	 * Draws this vertex.
     * @param renderer the renderer to use.
	 * @param matrix matrix to transform the objects coordinate system.
	 */
    @Override
    public final void applyTransform(CurveSink renderer, Transform2 matrix) {
		// A point is added unless bit 0x10 or 0x80 is set, but the mesh bit 0x40 always adds one.
		// For example, 0x10 is skipped, while 0x50 and 0x20 are drawn.
		if (((flags & 0x90) == 0) ||
            ((flags & 0x40) != 0)) {
			renderer.addPoint(matrix.transformPoint(location));
		}
	}

	// -------------------------------------------------------------------------
	// properties
	// -------------------------------------------------------------------------

	@Override
    public final void addProperties(Collection props) {
		super.addProperties(props);

		StringBuilder buf = new StringBuilder();
		// Zero flags show the standard type. Otherwise every set bit that has a text is listed,
		// separated by " / ".
		if (flags == 0) {
			buf.append(de.torrino.i18n.I18n.getString("valVERTEX_TYPE_STANDARD"));
		} else {
            if ((flags & 1) != 0) {
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_FIT_POINT"));
			}
            if ((flags & 2) != 0) {
				if (buf.length() > 0) {
					buf.append(" / ");
				}
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_TANGENT"));
			}
            if ((flags & 8) != 0) {
				if (buf.length() > 0) {
					buf.append(" / ");
				}
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_LINE_FIT"));
			}
            if ((flags & 0x10) != 0) {
				if (buf.length() > 0) {
					buf.append(" / ");
				}
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_CONTROL"));
			}
            if ((flags & 0x20) != 0) {
				if (buf.length() > 0) {
					buf.append(" / ");
				}
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_LINE_3D"));
			}
            if ((flags & 0x40) != 0) {
				if (buf.length() > 0) {
					buf.append(" / ");
				}
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_MESH_3D"));
			}
            if ((flags & 0x80) != 0) {
				if (buf.length() > 0) {
					buf.append(" / ");
				}
				buf.append(de.torrino.i18n.I18n.getString("valVERTEX_POLYFACE_MESH"));
			}
		}
		props.add(DescribedValue.of("infVERTEXtype", 
										  buf.toString(), 
										  new int[] { 70 }));

		// Face records show their references instead of position, widths, bulge and tangent. Each
		// reference is tied to group 71 plus its index.
		if (flags == 128) {		// face record
			buf.setLength(0);

            int[] references = getReferences();
			int[] refIndexes = new int[references.length];
			for (int i = 0; i < references.length; i++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append(references[i]);
				refIndexes[i] = i + 71;
			}

			props.add(DescribedValue.of("infVERTEXreferences",
											  buf.toString(), refIndexes));
		} else {
			props.add(DescribedValue.of("infVERTEXposition", 
											  location, 10));
			// The effective width is shown, so an unset value appears as the polyline default or
			// as 0.
			props.add(DescribedValue.of("infVERTEXstartWidth", 
											  Double.valueOf(getStartWidth()), 
											  new int[] { 40 }));
			props.add(DescribedValue.of("infVERTEXendWidth", 
											  Double.valueOf(getEndWidth()), 
											  new int[] { 41 }));
			// Only non-zero bulges are listed.
			if (bulge != 0.0) {
				props.add(DescribedValue.of("infVERTEXbulge", 
												  Double.valueOf(bulge), 
												  new int[] { 42 }));
			}
			props.add(DescribedValue.of("infVERTEXtangent", 
											  Double.valueOf(tangent), 
											  new int[] { 50 }));
		}
	}
	
	@Override
    public final String getTypeName() {
		return "VERTEX";
	}

	// -------------------------------------------------------------------------
	// DxfEntity implementation
	// -------------------------------------------------------------------------

	@Override
    protected final DxfObjectBase createCopy(DocumentResolver context) {
		return new DxfVERTEX(this, context);
	}
}
