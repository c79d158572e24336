package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Transformation3D;

import java.util.Collection;

/**
 * This class represents a 3-dimensional plane.
 * It is based on the solid.
 */

public class Dxf3DFACE extends DxfSOLID {
    /**
     * The DXF specific name for this entity type.
     */
    public static final String ENTITY_TYPE = "3DFACE";

    /**
     * The AutoCAD-internal class name for this object.
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbFace";

    /**
     * Group 70 flags marking which of the four edges are invisible.
     */
    protected short invisibleLines;

/**
 * Initializes a 3d-face.
 */
    public Dxf3DFACE() {
        super();
    }

/**
 * Initializes a 3d-face based on a specified other face.
 * @param	other	The other face
 */
    public Dxf3DFACE(Dxf3DFACE other) {
        super(other);
        invisibleLines = other.invisibleLines;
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
                // Group 70 is handled here and never passed on to DxfSOLID.
                invisibleLines = val;
                return true;
        }
        return super.setGroup(code, val, file);
    }

/**
 * Converts the object according to a specific converter's interface.
 * @param	conv		The converter to use
 * @param	file		The file on which commands are to be performed
 * @param	o			Optional data for use by the converter, may be null
 */
    public void convert(DxfConverter conv, DxfFile file, Object o) {
        preConvert();
        conv.convert(this, file, o);
    }

/**
 * Returns the invisible lines flag.
 * @return	invisibility of sub-line flags
 */
    public final short getInvisibleLines() {
        return invisibleLines;
    }

/**
 * Gets the main AUTOCAD class name for this object.
 * @return	the AUTOCAD class name, such as "AcDbText", or null
 */
    public String getMainAutocadClassName() { return AUTOCAD_CLASS_NAME; }

    public int prepareWrite(DxfFile file) {
        // One more than the solid's count, which matches addWritePoints(1) in write.
        return super.prepareWrite(file) + 1;
    }

    public void write(ExtendedDxfWriter out, DxfFile file) throws DxfFileException {
        writePreamble(out, file, true);

        // The four corners go out under codes 10 to 13.
        for (int i = 0; i < 4; i++)
            out.write(i + 10, corner[i]);
        // Group 70 is written with 0 passed as its default.
        out.write(70, getInvisibleLines(), 0);
        writeUpward(out);
        writeEED(out, file);
        out.addWritePoints(1);
    }

    /**
 * Returns a clone of this object.
 */
    public DxfHandledObject getClone() {
        return new Dxf3DFACE(this);
    }

    public void collectProperties(DxfFile file, Collection col) {
        super.collectProperties(file, col);
        col.add(EntityPropertyInfo.create("inf3DFACEinvisibleLines", invisibleLines, 70));
    }

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_3DFACE;
    }

    public String getEntityType() { return ENTITY_TYPE; }

    @Override
    public Transformation3D getBasicInsertionTransformation() {
        // Identity, so the corners are used as given, without an arbitrary-axis transformation.
        return Transformation3D.IDENTITY;
    }
}
