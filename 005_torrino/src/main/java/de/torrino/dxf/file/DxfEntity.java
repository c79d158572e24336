package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.VariableBounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Collection;

/**
 * The base class for all entities.
 */
public abstract class DxfEntity extends de.torrino.dxf.file.DxfHandledObject implements DxfConvertable, Dxf14Convertable, LayeredObject
{
	/** The AutoCAD subclass marker for entities. */
	public static final String AUTOCAD_CLASS_NAME = "AcDbEntity";


	/**
	 * Defaults when the groups are absent: line type BYLAYER, layer "0", ltscale 1, color 256
	 * (BYLAYER).
	 */
	private String	ltype = "BYLAYER";
	private String	layerName = "0";
	private double	elevation;
	private double	thickness;
	private double	ltScale = 1.0;
	private boolean	invisible = false;
	protected short color = 256;
	private boolean	tile;
	private short	group370;
	/** The direction of the upward direction of the OCS. */
	private Vector3D upward = new Vector3D(0, 0, 1);
	/** Redundent information for performance reasons */
	private boolean upwardIsZ = true;
	/** the Z Component of positional coordinates have explicite values. */
	private boolean hasExpliciteZ = false;

	/**
	 * Resolved layer object. It is null until finishRead or setLayer, and setLayerName resets it
	 * to null when the name changes.
	 */
	private DxfLAYER layer;


	/** Default constructor. */
	protected DxfEntity()
	{
	}


	/** Constructor for cloning. */
	protected DxfEntity(DxfEntity original)
	{
		super(original);

		ltype			= original.ltype;
		layerName		= original.layerName;
		elevation		= original.elevation;
		thickness      	= original.thickness;
		ltScale        	= original.ltScale;
		invisible      	= original.invisible;
		color			= original.color;
		tile			= original.tile;
		// The copy gets its own upward vector, so the copy and the original do not share it. The
		// resolved layer is not carried over; only layerName is.
		upward			= new Vector3D(original.upward);
		upwardIsZ		= original.upwardIsZ;
		hasExpliciteZ	= original.hasExpliciteZ;
		group370		= original.group370;
	}


	/**
	 * Dimension 1, 2, 3 sets x, y, z; other values are ignored. Setting z marks an explicit Z, so
	 * setExternalZ will no longer override the elevation.
	 */
	protected void setCoord(Point3D pt, int dimension, double value)
	{
		switch (dimension) {
			case 1:
				pt.x = value;
				break;
			case 2:
				pt.y = value;
				break;
			case 3:
				hasExpliciteZ = true;
				pt.z = value;
				break;
		}
	}


	public boolean setGroup(short grpNr, double fval, DxfFile file)
	{
		switch ( grpNr ) {
			case 38:
				// An explicit elevation also stops setExternalZ from replacing it.
				hasExpliciteZ = true;
				elevation = fval;
				return true;

			case 39:
				thickness = fval;
				return true;

			case 48:
				ltScale = fval;
				return true;

			case 210:
			case 220:
			case 230:
				// (grpNr-200)/10 gives 210 -> 1 (x), 220 -> 2 (y), 230 -> 3 (z). Because group 230
				// goes through setCoord, it also sets hasExpliciteZ.
				setCoord(upward, (grpNr-200) / 10, fval);
				return true;

			default:
				return super.setGroup(grpNr, fval, file);
		}
	}


	public boolean setGroup(short grpNr, short ival, DxfFile file)
	{
		switch ( grpNr ) {
			case 60:
				// Any nonzero value means invisible.
				invisible = (ival != 0);
				return true;

			case 62:
				color = ival;
				return true;

			case 67:
				// Any nonzero value puts the entity in paper space.
				tile = (ival != 0);
				return true;

			case 370:
				group370 = ival;
				return true;

			default:
				return super.setGroup(grpNr, ival, file);
		}
	}


	public boolean setGroup(short grpNr, String str, DxfFile file)
	{
		switch ( grpNr ) {
			case 6:
				ltype = str;
				return true;

			case 8:
				// Leading and trailing whitespace is dropped before the name is used for the layer
				// lookup.
				layerName = str.trim();
				return true;

			default:
				return super.setGroup(grpNr, str, file);
		}
	}


	/**
	 * Called after reading, reinitializes the DXF object.
	 *
	 * @param file the DXF file.
	 * @return a successful flag.
	 */
	public boolean finishRead(DxfFile file)
	{
		// Normalize upward vector. (Should be unit vector)
		double len = upward.length();
		// The comparison is exact, so a vector that is already unit length is left untouched. A
		// zero-length vector returns false early: the layer stays unresolved and super.finishRead
		// is not called.
		if ( len != 1.0 ) {
			if ( len == 0 )
				return false;
			upward.scale(1.0 / len);
		}

		// Simplify further computation by providing redundant information
		upwardIsZ = (upward.x == 0) && (upward.y == 0) && (upward.z > 0);

		// Ensure a valid layer name is always set
		if (layerName == null)
			layerName = "0";

		// Set the correct layer object
		layer = file.getLayer(layerName, true);

		return super.finishRead(file);
	}


	/**
	 * Returns <code>true</code> if this is an <strong>ENDSEC</strong> object.
	 *
	 * @return a <code>true</code> if this is an <strong>ENDSEC</strong> object.
	 */
	boolean isENDSEC()
	{
		return false;
	}


	/**
	 * Returns <code>true</code> if this is a <strong>BLOCK</strong> object with the given name.
	 *
	 * @param name the name.
	 * @return <code>true</code> if this is a matching <strong>BLOCK</strong> object.
	 */
	boolean isBlockNamed(String name)
	{
		return false;
	}


	/**
	 * This Method delivers the Transformation of data in word coordinate system
	 * (as it is stored in the DXF file) to the value in the OCS.
	 *
	 * @return the new transformation or <code>null</code>
	 * if the coordinates are already WCS.
	 */
	public final Transformation3D getArbitraryAxisTransformation()
	{
		// Returns null only for a +Z upward vector with zero elevation. Callers must handle null
		// or use getArbitraryAxisTransformationOrUnity.
		if (upwardIsZ && getElevation() == 0)
			return null;

		return getArbitrayAxisTransformationNormalized(upward, getElevation());
	}


	/**
	 * Creates an Arbitrary Axis Transformation from a arbitrary user defined <code>upwardDir</code>.
	 * The z value is assumed to be 0.
	 *
	 * @param upwardDir the new z axis.
	 * @return the arbitrary axis transformation.
	 */
	public static Transformation3D getArbitraryAxisTransformation(Vector3D upwardDir)
	{
		return getArbitraryAxisTransformation(upwardDir, 0);
	}


	/** Creates an Arbitrary Axis Transformation from a arbitrary user defined
	 * upwardDir and elevation.
	 *
	 * @see Matrix4X3
	 */
	public static Transformation3D getArbitraryAxisTransformation(Vector3D upwardDir, double elevation)
	{
		// Normalized here because the private builder expects a unit vector.
		upwardDir = new Vector3D(upwardDir);
		upwardDir.normalize();
		return getArbitrayAxisTransformationNormalized(upwardDir, elevation);
	}


	private static Transformation3D getArbitrayAxisTransformationNormalized(Vector3D upward, double elevation)
	{
		// If the normal is close to the Z axis (x and y below 1/64), derive the new X axis
		// from the world Y axis, otherwise from the world Z axis.
		boolean mustswap = (upward.x < 0 ? -upward.x : upward.x ) < (1 / 64.) && (upward.y < 0 ? -upward.y : upward.y ) < (1 / 64.);
		Vector3D xvector;
		if (mustswap) {
			// This equals Wy x N = (nz, 0, -nx). For N = (0,0,1): x axis (1,0,0), y axis (0,1,0),
			// so the rotation is the identity.
			xvector = new Vector3D(upward.z, 0, -upward.x);
		} else {
			// This equals Wz x N = (-ny, nx, 0).
			xvector = new Vector3D(-upward.y, upward.x, 0);
		}
		xvector.normalize();

		// N x X completes the right-handed axis set.
		Vector3D yvector = upward.cross(xvector);
		// The columns are the OCS x, y and z axes in world coordinates, plus an offset of
		// elevation along the normal. Elevation 5 with N = (0,0,1) gives the offset (0,0,5).
		return new Matrix4X3(	xvector.x, yvector.x, upward.x, elevation*upward.x,
								xvector.y, yvector.y, upward.y, elevation*upward.y,
								xvector.z, yvector.z, upward.z, elevation*upward.z);
	}


	/**
	 * If there is a arbitrary axis transformation then it will be returned.
	 * Otherwise the unity transformation {@link Transformation3D#IDENTITY Identity}
	 * will be returned.
	 *
	 * @return the arbitrary axis transformation or the
	 * {@link Transformation3D#IDENTITY Identity} transformation.
	 */
	public Transformation3D getArbitraryAxisTransformationOrUnity()
	{
		Transformation3D aaa = getArbitraryAxisTransformation();
		return aaa == null ? Transformation3D.IDENTITY : aaa;
	}


	/**
	 * Combines the entity's arbitrary axis transformation with a given transformation.
	 * If the entity has no arbitrary axis transformation then only the given transformation
	 * will be returned. Otherwise the combined transformation will be returned.
	 *
	 * @param trafo the transformation to be combined with the aribtrary axis transformation, if there is one.
	 * @return the given transformation if there is no entity transformation or the combined transformation.
	 */
	public Transformation3D transformWithArbitraryAxisTransformation(Transformation3D trafo)
	{
		Transformation3D aaa = getArbitraryAxisTransformation();
		// Without an OCS transformation the given trafo is returned unchanged.
		return aaa == null ? trafo : trafo.mult(aaa);
	}


	/**
	 * Returns the name of the layer this entity sits on.
	 *
	 * @return the layer name.
	 */
	public final String getLayerName()
	{
		return layerName;
	}


	//-- LayeredObject -------------------------------------------------------

	/**
	 * Returns the DxfLAYER of this entity.
	 *
	 * @return the layer of this entity.
	 */
	public final DxfLAYER getLayer()
	{
		return layer;
	}


	/**
	 * Returns the name of the line type used by this entity.
	 *
	 * @return the line type name.
	 */
	public final String getLtypeName()
	{
		// A null name, as stored by setLtype(null), is reported as BYLAYER.
		return ltype == null ? "BYLAYER" : ltype;
	}


	/**
	 * Returns the elevation for this entity.
	 *
	 * @return the elevation of the entity.
	 */
	public double getElevation()
	{
		return elevation;
	}


	/**
	 * Returns the thickness of this entity.
	 *
	 * @return the entity's thickness.
	 */
	public final double getThickness()
	{
		return thickness;
	}


	/**
	 * Returns the ltscale for this entity.
	 *
	 * @return the ltscale of the entity.
	 */
	public final double getLtScale()
	{
		return ltScale;
	}


	/**
	 * Returns <code>true</code> if this entity is invisible.
	 *
	 * @return a flag indicating if this entity is invisible.
	 */
	public final boolean isInvisible()
	{
		return invisible;
	}


	/**
	 * Returns the color of the entity.
	 *
	 * @return the entity's color.
	 */
	public short getColor()
	{
		return color;
	}


	/**
	 * Returns <code>true</code> if this entity is drawn in paper space.
	 *
	 * @return a flag indication the existence of paper space modus for this entity.
	 */
	public boolean getTile()
	{
		return tile;
	}


	/**
	 * Returns the direction of the upward direction of the OCS
	 * (Object Coordinate System).
	 *
	 * @return the upward direction.
	 */
	public final Vector3D getUpwardDirection()
	{
		return upward;
	}


	/**
	 * Returns <code>true</code> if the up-vector of OCS (Object Coordinate System)
	 * points in positive Z direction.
	 *
	 * @return a flag indicating a 0/0/1 up-vector.
	 */
	public final boolean upwardIsZ()
	{
		return upwardIsZ;
	}


	/* *** Conversion ****************************************************/

	/**
	 * Dispatches the conversion to the converter using the
	 * {@link DxfConverter#convert(DxfEntity, DxfFile,Object)} method.
	 *
	 * @param converter the converter.
	 * @param dxf the DXF file (to resolve BLOCK entities).
	 * @param dest the conversion's destination object.
	 */
	public void convert(DxfConverter converter, DxfFile dxf, Object dest)
	{
		converter.convert(this, dxf, dest);
	}


	/**
	 * Dispatches the conversion to the converter using the
	 * {@link DxfConverter#convert(DxfEntity, DxfFile,Object)} method.
	 *
	 * @param converter the converter.
	 * @param dxf the DXF file (to resolve BLOCK entities).
	 * @param dest the conversion's destination object.
	 */
	public void convert(Dxf14Converter converter, DxfFile dxf, Object dest)
	{
		convert((DxfConverter)converter, dxf, dest);
	}


	/**
	 * Returns the entity collector of this entity.
	 *
	 * @return the entity collector or <code>null</code>.
	 */
	public DxfEntityCollector getEntityCollector()
	{
		return null;
	}


	/**
	 * Returns the entity type supported by this object.
	 * This entity type is used for identification and is written as group code 0.
	 *
	 * @return the entity type (for example: "ARC") or <code>null</code>
	 * in case of an unknown entity.
	 */
	public abstract String getEntityType();


	/**
	 * Sets the elevation to the given value unless a Z value was explicitly set.
	 *
	 * @param zvalue The value to be set
	 */
	void setExternalZ(double zvalue)
	{
		 // Applies only if neither group 38 nor a z coordinate was read.
		 if (!hasExpliciteZ)
			this.elevation = zvalue;
	}


	/**
	 * Collects all properties of this entity.
	 *
	 * @param file the DXF file.
	 * @param pis the property info collection to which all properties should be added.
	 */
	public void collectProperties(DxfFile file, Collection pis)
	{
		String entityType;
		int profix;
		// This local variable hides the color field. Reading through getColor keeps overrides of
		// getColor in effect.
		short color;
		Object colorRep;

		entityType = getClass().getName();
		// Keeps the part after ".Dxf", whose length is 4; for example "a.b.DxfARC" becomes "ARC".
		// A class name without ".Dxf" is kept in full.
		profix = entityType.lastIndexOf(".Dxf");
		if (profix >= 0)
			entityType = entityType.substring(profix + 4);
		pis.add(EntityPropertyInfo.get("infEntityType", entityType));

		pis.add(EntityPropertyInfo.get("infFilePos", new Integer(getStartLine())));
		if (getHandle() != null)
			pis.add(EntityPropertyInfo.get("infHandle", getHandle(), getHandleGroupCode()));
		pis.add(EntityPropertyInfo.get("infLayer", getLayerName(), 8));
		pis.add(EntityPropertyInfo.get("infLineType", getLtypeName(), 6));

		color = getColor();
		// 0 and 256 are shown by name; any other index is shown as a number.
		switch (color) {
			case 0: colorRep = "BYBLOCK"; break;
			case 256: colorRep = "BYLAYER"; break;
			default: colorRep = new Short(color); break;
		}
		pis.add(EntityPropertyInfo.get("infColor", colorRep, 62));
		// Elevation and thickness are listed only when nonzero.
		if (elevation != 0.0)
			pis.add(EntityPropertyInfo.get("infElevation", elevation, 38));
		if (thickness != 0.0)
			pis.add(EntityPropertyInfo.get("infThickness", thickness, 39));
		pis.add(EntityPropertyInfo.get("infTile", I18n.getString(tile ? "valPaperSpace" : "valModelSpace"), 67));

		// Visibility and ltscale are listed only for R13 and newer, the same versions for which
		// writePreamble writes them.
		if (file.isR13orNewer()) {
			pis.add(EntityPropertyInfo.get("infVisibilityFlag", I18n.getString(invisible ? "valInvisible" : "valVisible"), 60));
			pis.add(EntityPropertyInfo.get("infLtScale", ltScale, 48));
		}

		if (!upwardIsZ())
			pis.add(EntityPropertyInfo.get("infUpwardDir", upward, 210));
	}


	//-- Write Methods -------------------------------------------------------

	/**
	 * Prepares the write. During this preparation the handle allocation etc. is done.
	 *
	 * @param dxf the DXF file.
	 */
	public int prepareWrite(DxfFile dxf)
	{
		int points = super.prepareWrite(dxf);

		// A missing layer name falls back to "0", and the layer is looked up again.
		if (layerName == null) {
			layerName = "0";
			layer = dxf.getLayer(layerName);
		}

		return points + 8;
	}


	/**
	 * Writes the common base entity data (Layer name, line-type, color, invisible etc.).
	 *
	 * @param eos destination for the data.
	 * @param dxf the DXF file.
	 * @param writeElevationAndThickness a flag indicating if group codes
	 * 38 and 39 should be written (elevation and thickness).
	 *
	 * @throws DxfFileException in case of problems.
	 */
	protected void writePreamble(final ExtendedDxfWriter eos, DxfFile dxf, boolean writeElevationAndThickness) throws DxfFileException
	{
		boolean writeAll13 = dxf.isR13orNewer();

		// Group order: type, handles, the AcDbEntity marker (R13+), 67, 8, 370 (AutoCAD 2000+), 6,
		// 62. For R13+ then come 48, 60 and the entity's own subclass marker; 38 and 39 follow
		// after it.
		eos.write(0, getEntityType());
		writeHandles(eos, dxf);

		if (writeAll13)
			writeSubclassMarker(eos, AUTOCAD_CLASS_NAME); // Entity Class
		eos.write(67, getTile(), false);
		eos.write(8, getLayerName());

		if (dxf.getVersion().isSameOrNewer(DxfVersion.VERSION_ACAD_2000))
			eos.write(370, group370);

		eos.write(6, getLtypeName(), "BYLAYER");
		eos.write(62, getColor(), getDefaultColor());

		// Optional output only for R13 and newer
		if (writeAll13) {
			double ltscale = getLtScale();
			eos.write(48, ltscale, 1.0);
			eos.write(60, isInvisible(), false);
			// Groups written after this marker belong to the entity's own subclass.
			writeSubclassMarker(eos, getMainAutocadClassName());
		}

		if (writeElevationAndThickness) {
			eos.write(38, getElevation(), 0.0);
			eos.write(39, getThickness(), 0.0);
		}
	}


	/**
	 * Returns the default color for this entity.
	 * The default value is 256 ("BYLAYER").
	 *
	 * @return the default color.
	 */
	protected static short getDefaultColor()
	{
		return 256;
	}


	/**
	 * Writes out the upward direction if it is not the Z direction.
	 *
	 * @param eos destination for the data.
	 * @throws DxfFileException in case of problems.
	 */
	protected void writeUpward(final ExtendedDxfWriter eos) throws DxfFileException
	{
		// Group 210 is written only for a non-+Z direction. When it is absent on reading, the
		// field default 0/0/1 stays.
		if (!upwardIsZ())
			eos.write(210, getUpwardDirection());
	}


	/**
	 * Sets the color index.
	 * 0 means "BYBLOCK", 256 means "BYLAYER".
	 *
	 * @param col the color index.
	 */
	public void setColor(short col)
	{
		// Check for valid values
		if ((col < 0 || col >= 256) && col != 0 && col != 256)
			throw new IllegalArgumentException("Unallowed color index " + col);
		color = col;
	}


	/**
	 * Sets the layer for this entity.
	 *
	 * @param layer the layer object.
	 */
	public void setLayer(DxfLAYER layer)
	{
		this.layer = layer;
		// layer must not be null, since its name is read here.
		setLayerName(layer.getName());
	}


	/**
	 * Sets the layer name for this entity.
	 *
	 * @param layerName the layer name.
	 */
	public void setLayerName(String layerName)
	{
		this.layerName = layerName;
		// A cached layer that names a different layer is dropped. getDeterminedLineType then looks
		// the layer up by name.
		if (layer != null && !layer.getName().equals(layerName))
			layer = null;
	}


	/**
	 * Sets the line type name for this entity.
	 *
	 * @param ltypeName the new line type name.
	 */
	public void setLtypeName(String ltypeName)
	{
		ltype = ltypeName;
	}


	/**
	 * Sets the line type for this entity.
	 *
	 * @param ltype the line type. If <code>null</code> the "BYLAYER"
	 * line type name is set.
	 */
	public void setLtype(DxfLTYPE ltype)
	{
		setLtypeName(ltype != null ? ltype.getName() : null);
	}


	/**
	 * Sets the elevation.
	 *
	 * @param elevation the new elevation. The default is 0.
	 */
	public void setElevation(double elevation)
	{
		this.elevation = elevation;
	}


	/**
	 * Sets the thickness.
	 *
	 * @param thickness the new thickness. The default is 0.
	 */
	public void setThickness(double thickness)
	{
		this.thickness = thickness;
	}


	/**
	 * Sets the linetype scale.
	 *
	 * @param ltScale the new linetype scale. The default is 1.
	 */
	public void setLtScale(double ltScale)
	{
		this.ltScale = ltScale;
	}


	/**
	 * Sets the invisible flag.
	 *
	 * @param invisible <code>true</code> if invisible, <code>false</code> for
	 * visible objects.
	 */
	public void setInvisible(boolean invisible)
	{
		this.invisible = invisible;
	}


	/**
	 * Sets the 'tile' flag, which indicates that this entity is in paper space.
	 *
	 * @param tile <code>true</code> if in paper space, <code>false</code> for
	 * entities in model space.
	 */
	public void setTile(boolean tile)
	{
		this.tile = tile;
	}


	/**
	 * Sets the object coordinate system ("OCS").
	 * @param upward up vector of OCS. 0/0/1 is identity OCS.
	 */
	public void setUpward(Vector3D upward)
	{
		// A null or zero-length argument falls back to +Z.
		if (upward == null || upward.length() == 0) {
			this.upward = new Vector3D(0, 0, 1);
			upwardIsZ = true;
		} else {
			this.upward = new Vector3D(upward);
			this.upward.normalize();

			// Tested on the argument rather than the normalized copy. Scaling by a positive factor
			// keeps zero components and the sign of z, so the result is the same.
			this.upwardIsZ = (upward.x == 0) && (upward.y == 0) && (upward.z > 0);
		}
	}


	//-------------------------------------------------------------------------

	/**
	 * Adds the bounding box of this object, if the <code>trafo</code> transformation
	 * is applied.
	 *
	 * @param bb the bounding box collection.
	 * @param trafo the transformation to be applied.
	 * @param dxffile the DXF file.
	 */
	public abstract void addBounds(VariableBounds bb, Transformation3D trafo, DxfFile dxffile);


	/**
	 * Returns the bounding box of this object.
	 *
	 * @param dxffile the DXF file.
	 * @return the bounding box of this object.
	 */
	public BoundingBox getBoundingBox(DxfFile dxffile)
	{
		BoundingBox bb = new BoundingBox();
		addBounds(bb, Transformation3D.IDENTITY, dxffile);
		return bb;
	}


	/**
	 * If this entity supports SEQEND elements like POLYLINE, INSERT or polyline meshes,
	 * then this method should return the collection of subentities.
	 *
	 * @param dxffile the DXF file.
	 * @return <code>null</code> for simple DxfEntity elements, otherwise the subentity
	 * collection.
	 */
	public DxfEntitySet getSubEntities(DxfFile dxffile)
	{
		return null;
	}


	/**
	 * Returns the entity type identifier.
	 *
	 * @return the entity type or {@code null} in case of unsupported entities.
	 */
	public DxfConverter.EntityTypeEnum getEntityTypeEnum()
	{
		return null;
	}


	/**
	 * Returns a flag indicating if the line type cannot be determined
	 * from this entity and its layer alone.
	 *
	 * @return <code>true</code> if there is a "BYBLOCK" ltype name, or a "BYLAYER"
	 * ltype name on layer "0".
	 */
	public boolean hasUndeterminedLineType()
	{
		// BYBLOCK depends on the inserting block. Line type names are compared ignoring case, but
		// the layer name "0" is compared exactly.
		return "BYBLOCK".equalsIgnoreCase(ltype) || ("BYLAYER".equalsIgnoreCase(getLtypeName()) && "0".equals(layerName));
	}


	/**
	 * Returns the line type of the {@link #getLtypeName()} attribute or
	 * the line type of the layer if the line type name is "BYLAYER".
	 *
	 * @param file the DXF file.
	 * @return the ltype object that determines the line type.
	 * <code>null</code> is returned if the line type is undetermined or
	 * if there is something wrong with the line type name.
	 */
	public DxfLTYPE getDeterminedLineType(DxfFile file)
	{
		if (hasUndeterminedLineType())
			return null;

		if ("BYLAYER".equalsIgnoreCase(getLtypeName())) {
			// The cached layer is preferred; otherwise the layer is looked up by name.
			DxfLAYER layer = (this.layer != null) ? this.layer : file.getLayer(layerName);
			return file.getLtype(layer.getLineTypeName());
		}
		else
			return file.getLtype(ltype);
	}


	/**
	 * This method returns the transformation, which result together with a scaling transformation
	 * in the transformation, from the original entity to the inserted entity.
	 * Typically it should be the arbitrary axis transformation.
	 * But deriving entities should also take in account the mirroring due
	 * to negative scaling factors, the orthogonalization due to nearly orthogonal
	 * 2D scaling factors, the rotation angle, the roll angle due to nearly 0 scaling factors etc.
	 */
	public Transformation3D getBasicInsertionTransformation()
	{
		return getArbitraryAxisTransformationOrUnity();
	}


	/**
	 * Indicates if this is an unknown entity.
	 *
	 * @return <code>true</code> if this is an unknown entity.
	 */
	public boolean isUnknownEntity()
	{
		return false;
	}


	/**
	 * Returns the value of group code 370.
	 *
	 * @return the group 370 value.
	 */
	public short getGroup370()
	{
		return group370;
	}


	/**
	 * Sets the value of group code 370.
	 *
	 * @param group370 the new group 370 value.
	 */
	public void setGroup370(short group370)
	{
		this.group370 = group370;
	}
}
