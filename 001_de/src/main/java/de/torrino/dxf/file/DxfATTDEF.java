package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Point3D;

import java.util.Collection;

/**
 * This class represents an attribute definition for a block.
 */

public class DxfATTDEF extends DxfATTRIB {
    public static final String ENTITY_TYPE = "ATTDEF";

    public static final String AUTOCAD_CLASS_NAME = "AcDbAttributeDefinition";

	/**
	 * Prompt text from group 3.
	 */
	protected String questionText;

/**
 * Creates an attribute definition.
 */
	public DxfATTDEF() {
		super();
	}

/**
 * Constructs the object from another object.
 * @param	org	The original to be cloned.
 */
	public DxfATTDEF(DxfATTDEF org) {
		super(org);
		questionText = org.questionText;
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
			case 3:
                // Only group 3 is handled here. Other codes go to the attribute and text handling.
                questionText = s;
				return true;
        }
		return super.setGroup(code, s, file);
	}

/**
 * Returns the question to ask when inserting a block with this attribute.
 * @return	the question string, or null
 */
	public String getQuestionText() { return questionText; }
	public void convert(DxfConverter conv, DxfFile file, Object o) {
		conv.convert(this, file, o);
	}

   public void write(ExtendedDxfWriter out, DxfFile file) throws DxfFileException {
		// The order differs from DxfATTRIB.write: the vertical adjustment and the upward vector
		// follow the AcDbAttributeDefinition groups.
		boolean isR13 = file.isR13orNewer();
		writePreamble(out, file, true);
        out.write(10, getInsertionPoint());
        out.write(40, getTextHeight());
        out.write(1, getText());
        out.writeAngle(50, getRotation(), 0);
        out.write(41, getAspectRatio(), 1.0);
        out.writeAngle(51, getSlantAngle(), 0);

        // The style is written only when set, with "STANDARD" passed as its default.
        if (getStyleName() != null)
            out.write(7, getStyleName(), "STANDARD");

        out.write(71, getMirror(), 0);
        out.write(72, getHAdjust(), 0);
        Point3D p = getAdjust();
        // The alignment point is written only when it is not at the origin.
        if (p != null && (p.x != 0 || p.y != 0 || p.z != 0))
            out.write(11, p);

		if (isR13) {
			writeSubclassMarker(out, AUTOCAD_CLASS_NAME);
		}
		// The question text is written with null passed as its default.
		out.write(3, questionText, null);
		out.write(2, attribTag);
		out.write(70, attribFlags);
		out.write(73, fieldLength, 0);
		// Here the vertical adjustment follows the definition groups instead of the text groups.
		out.write(74, getVAdjust(), 0);

		writeUpward(out);
		writeEED(out, file);

		// The same 11 write points as an attribute.
		out.addWritePoints(11);
	}

/**
 * Returns a clone of this object.
 */
	public DxfHandledObject getClone() {
		return new DxfATTDEF(this);
	}

	public void collectProperties(DxfFile file, Collection col) {
		super.collectProperties(file, col);
		col.add(EntityPropertyInfo.create("infATTDEFquestionText", questionText, 3));
	}

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_ATTDEF;
    }

    public String getEntityType() { return ENTITY_TYPE; }
}
