package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Point3D;

import java.util.Collection;

/**
 * This class represents an attribute-value attachment to a block.
 */

public class DxfATTRIB extends DxfTEXT {
    public static final String ENTITY_TYPE = "ATTRIB";
	public static final String AUTOCAD_CLASS_NAME = "AcDbAttribute";

/** Invisibility */
    public final static short ATT_INVISIBLE = 1;
/** Fixed value */
    public final static short ATT_FIXED = 2;
/** Verification of content */
    public final static short ATT_CHECK = 4;
/** Predefined value */
    public final static short ATT_PREDEFINED = 8;

	/**
	 * OR-combination of the ATT_* bits, read from group 70.
	 */
	protected short attribFlags = 0;
	protected String attribTag;
	protected short fieldLength;

/**
 * Creates an attribute.
 */
	public DxfATTRIB() {
		super();
	}

/**
 * Constructs the object from another object.
 * @param	org	The original to be cloned.
 */
	public DxfATTRIB(DxfATTRIB org) {
		super(org);
		attribFlags = org.attribFlags;
		attribTag = org.attribTag;
		fieldLength = org.fieldLength;
	}

/**
 * Sets a group value for a group value pair with a 16 bit value.
 * @param	code		The number of the group in the DXF file
 * @param	val		The group value
 * @param	file		The file on which commands are to be performed
 * @return	True if success, false if the group is not supported for the object type.
 */
	public boolean setGroup(short code, short val, DxfFile file) {
		switch (code) {
			case 70:
				attribFlags = val;
				return true;
			case 73:
				fieldLength = val;
				return true;
			case 74:
				// Code 73 is taken for the field length above, so the vertical adjustment arrives
				// as 74 and is stored in the inherited vAdjust.
				vAdjust = val;
				return true;
        }
		return super.setGroup(code, val, file);
	}

/**
 * Sets a group value for a group value pair with a string.
 * @param	code		The number of the group in the DXF file
 * @param	s		The group value
 * @param	file		The file on which commands are to be performed
 * @return	True if success, false if the group is not supported for the object type.
 */
	public boolean setGroup(short code, String s, DxfFile file) {
		switch (code) {
			case 2:
				attribTag = s;
				return true;
        }
		return super.setGroup(code, s, file);
	}

/**
 * Returns the name of the attribute (the description to search for).
 * @return	the tag, or null for an invalid attribute
 */
	public String getAttributeTag() { return attribTag; }

/**
 * Returns the visibility of the attribute
 * @return	true, if the attribute is visible
 */
	public boolean getVisibility() { return (attribFlags & ATT_INVISIBLE) == 0; }

/**
 * Returns the bit-combination of attribute flags.
 * @return	a value that can be the OR-combination of {@link #ATT_INVISIBLE}, {@link #ATT_FIXED}, {@link #ATT_CHECK}, and {@link #ATT_PREDEFINED}.
 */
	public short getAttributeFlags() { return attribFlags; }

	public void convert(DxfConverter conv, DxfFile file, Object o) {
		conv.convert(this, file, o);
	}

   public void write(ExtendedDxfWriter out, DxfFile file) throws DxfFileException {
		writePreamble(out, file, true);
        out.write(10, getInsertionPoint());
        out.write(40, getTextHeight());
        out.write(1, getText());
        out.writeAngle(50, getRotation(), 0);
        out.write(41, getAspectRatio(), 1.0);
        out.writeAngle(51, getSlantAngle(), 0);

        if (getStyleName() != null)
            out.write(7, getStyleName(), "STANDARD");

        out.write(71, getMirror(), 0);
        out.write(72, getHAdjust(), 0);
		// Group 74 is written among the text groups, before the upward vector and the subclass
		// marker.
		out.write(74, getVAdjust(), 0);

        Point3D p = getAdjust();
        if (p != null && (p.x != 0 || p.y != 0 || p.z != 0))
            out.write(11, p);

		writeUpward(out);
		// The AcDbAttribute marker is written only for R13 and newer. The tag, flags and field
		// length follow it in either case.
		boolean isR13 = file.isR13orNewer();
		if (isR13) {
			writeSubclassMarker(out, AUTOCAD_CLASS_NAME);
		}
		out.write(2, attribTag);
		out.write(70, attribFlags);
		out.write(73, fieldLength, 0);
		// Write points are added before the extended data is written.
		out.addWritePoints(11);
		writeEED(out, file);
	}

/**
 * Returns a clone of this object.
 */
	public DxfHandledObject getClone() {
		return new DxfATTRIB(this);
	}

	public void collectProperties(DxfFile file, Collection col) {
		super.collectProperties(file, col);
		// the vertical adjustment of attributes is stored in group 74 instead of 73
		for (EntityPropertyInfo pp : (Collection<EntityPropertyInfo>) col) {
			short[] aa;
			// The text property pointing at group 73 is redirected to 74. Only the first such
			// property is changed.
			if ((aa = pp.getGroups()) != null && aa[0] == 73) {
			    pp.groups = new short[] { 74 };
				break;
			}
		}
		col.add(EntityPropertyInfo.create("infATTRIBtag", attribTag, 2));
		// Zero shows as "no flags". Otherwise the set flags are joined with " / ". For example,
		// flags 5 show as invisible / check.
		if (attribFlags == 0) {
			col.add(EntityPropertyInfo.create("infATTRIBflags", I18n.getString("valNoFlags"), 70));
		} else {
			StringBuffer sb = new StringBuffer();
			if ((attribFlags & ATT_INVISIBLE) != 0) sb.append(I18n.getString("valATT_INVISIBLE"));
			if ((attribFlags & ATT_FIXED) != 0) {
				if (sb.length() > 0) sb.append(" / ");
				sb.append(I18n.getString("valATT_FIXED"));
				}
			if ((attribFlags & ATT_CHECK) != 0) {
				if (sb.length() > 0) sb.append(" / ");
				sb.append(I18n.getString("valATT_CHECK"));
				}
			if ((attribFlags & ATT_PREDEFINED) != 0) {
				if (sb.length() > 0) sb.append(" / ");
				sb.append(I18n.getString("valATT_PREDEFINED"));
				}
			col.add(EntityPropertyInfo.create("infATTRIBflags", sb.toString(), 70));
		}
		// Field length from group 73, boxed for the property list.
		col.add(EntityPropertyInfo.create("infATTRIBfieldLength", new Integer(fieldLength), 73));
	}

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_ATTRIB;
    }

    public String getEntityType() { return ENTITY_TYPE; }
}
