/*
 * Holds a four-corner SOLID entity read from DXF group codes 10-13, 20-23 and 30-33. setGroup
 * fills the corners and tracks the highest corner index used. preConvert pads missing corners
 * before the entity goes to the converter. prepareWrite pads null corners before write emits them
 * as groups 10 to 13. The corners also feed the bounds and the property list.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.util.debug.Debug;

import java.util.Collection;

public class DxfSOLID extends DxfEntity
{
	public DxfSOLID()
	{
		super();
		for (int i = 0; i < corner.length; i++)
		{
			corner[i] = new Point3D();
		}
	}

	public DxfSOLID(DxfSOLID other)
	{
		super(other);
		for (int i = 0; i < corner.length; i++)
		{
			corner[i] = copy(other.corner[i]);
		}
	}

	public boolean setGroup(short code, double value, DxfFile currentFile)
	{
		switch (code)
		{
		case 10:
		case 11:
		case 12:
		case 13:
		case 20:
		case 21:
		case 22:
		case 23:
		case 30:
		case 31:
		case 32:
		case 33:
			// The last digit picks the corner and the tens digit the coordinate passed to
			// setCoord; e.g. code 22 sets coordinate 2 of corner 2 and raises maxPointUsed to 2 if
			// it was lower.
			setCoord(corner[code % 10], code / 10, value);
			if (code % 10 > maxPointUsed)
				maxPointUsed = (short) (code % 10);
			return true;
		}
		return super.setGroup(code, value, currentFile);
	}

	public boolean setGroup(short code, short value, DxfFile currentFile)
	{
		return super.setGroup(code, value, currentFile);
	}


	protected void preConvert()
	{
		// If corners 0 to 2 are set (maxPointUsed 2), corner[3] becomes the same Point3D object as
		// corner[2]. If maxPointUsed is 0 or -1, only the warning is logged and no corner is
		// filled.
		if (maxPointUsed < 3)
		{
			/* too few points: fill the missing corners with
			   the last used point. */
			Debug.warn("Working around too few points in SOLID/3DFACE!");

			if (maxPointUsed > 0)
			{
				for (int i = maxPointUsed + 1; i < corner.length; i++)
				{
					corner[i] = corner[maxPointUsed];
				}
				maxPointUsed = 3;
			}
		}
	}

	public void convert(DxfConverter converter, DxfFile dxfFile, Object context)
	{
		preConvert();
		converter.convert(this, dxfFile, context);
	}

	public final Point3D[] getCorners()
	{
		// Returns the live array, so changes a caller makes alter this entity.
		return corner;
	}


	public String getMainAutocadClassName()
	{
		return AUTOCAD_CLASS_NAME;
	}


	public void setCorner(int idx, Point3D newCorner)
	{
		this.corner[idx] = new Point3D(newCorner);
	}


	public int prepareWrite(DxfFile currentFile)
	{
		int res = super.prepareWrite(currentFile);
		for (int i = 1; i < corner.length; i++)
		{
			// corner[0] is never replaced, and each null later corner takes the one before it; a
			// run of nulls therefore all point at the last non-null corner ahead of them.
			if (corner[i] == null) corner[i] = corner[i - 1];
		}

		// Adds one to the superclass count for each of the four corners.
		return res + corner.length;
	}

	public void write(ExtendedDxfWriter w, DxfFile currentFile) throws DxfFileException
	{
		writePreamble(w, currentFile, true);
		for (int i = 0; i < corner.length; i++)
		{
			w.write(10 + i, corner[i]);
		}
		w.addWritePoints(1 + corner.length);
		writeUpward(w);
		writeEED(w, currentFile);
	}

	public DxfHandledObject getClone()
	{
		return new DxfSOLID(this);
	}


	public void addBounds(Bounds bounds, Transformation3D ucsTrafo, DxfFile dxfFile)
	{
		Transformation3D newTrafo = transformWithArbitraryAxisTransformation(ucsTrafo);
		for (int i = 0; i < corner.length; i++)
		{
			bounds.add(newTrafo.mult(corner[i]));
		}
	}

	public void collectProperties(DxfFile dxfFile, Collection resultCollection)
	{
		super.collectProperties(dxfFile, resultCollection);
		resultCollection.add(EntityPropertyInfo.forPoint("infSOLIDpoint1", corner[0], 10));
		resultCollection.add(EntityPropertyInfo.forPoint("infSOLIDpoint2", corner[1], 11));
		resultCollection.add(EntityPropertyInfo.forPoint("infSOLIDpoint3", corner[2], 12));
		resultCollection.add(EntityPropertyInfo.forPoint("infSOLIDpoint4", corner[3], 13));
	}

	public DxfConverter.EntityTypeEnum getEntityTypeEnum()
	{
		return DxfConverter.ENTITY_TYPE_SOLID;
	}

	public String getEntityType()
	{
		return ENTITY_TYPE;
	}

	protected Point3D[] corner = new Point3D[4];
	protected short maxPointUsed = -1;

	public static final String ENTITY_TYPE = "SOLID";
	public static final String AUTOCAD_CLASS_NAME = "AcDbTrace";
}
