/*
 * Base for entities with four corners. Corners are filled from group codes 10–13, 20–23 and 30–33,
 * and maxPointIndex records the highest corner index read or set. fillMissingPoints and
 * getCornerList handle entities that supplied fewer than four corners. reorderCorners turns DXF
 * order into outline order, while writing, drawing and the property listing all run over the four
 * corners in DXF order.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.DxfParseContext;
import unnamed.Point33;

public abstract class DxfQuadrilinearBase
    extends DxfEntity
{
	protected DxfQuadrilinearBase(DxfFile file)
	{
		super(file);
		// Every corner starts as a separate Point33.
		for (int i = 0; i < corners.length; i++)
			corners[i] = new Point33();
	}

	protected DxfQuadrilinearBase(final DxfQuadrilinearBase base,
	                              final DocumentResolver cc)
	{
		super(base, cc);
		for (int i = 0; i < corners.length; i++)
			corners[i] = new Point33(base.corners[i]);
	}

	@Override
	public boolean visitShort(final short key, final short shortValue, final DxfParseContext spec)
	{
		return super.visitShort(key, shortValue, spec);
	}

	@Override
	public final boolean visitDouble(final short key, final double value, final DxfParseContext spec)
	{
		switch (key)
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
				// key % 10 picks the corner, so code 21 goes to corner 1 and raises maxPointIndex
				// to at least 1.
				writeDouble(corners[key % 10], key, value);
				if (key % 10 > maxPointIndex)
					maxPointIndex = (short) (key % 10);
				return true;
		}
		return super.visitDouble(key, value, spec);
	}

	protected final void fillMissingPoints()
	{
		// With fewer than four corners, the missing ones share the Point33 instance of the last
		// read corner. If only 10 to 12 were read, corner 3 is the same object as corner 2. If
		// none were read, nothing changes.
		if (maxPointIndex < 3)
		{
			Debug.warning("Working around too few points in SOLID/3DFACE!");
			if (maxPointIndex >= 0)
			{
				for (int i = maxPointIndex + 1; i < corners.length; i++)
					corners[i] = corners[maxPointIndex];
				// Setting the index to 3 makes any later call skip the warning and leave the
				// corners alone.
				maxPointIndex = 3;
			}
		}
	}

	public final Point33[] getCorners()
	{
		return corners;
	}

	/**
	 * Returns the corner list in DXF format.
	 * @param trim whether to have a trimmed list
	 * @return the list of corners
	 * @see #reorderCorners(java.util.List)
	 */
	public final List getCornerList(final boolean trim)
	{
		// Walks back to the last non-null corner. With trim, the list ends there; without it, the
		// list is padded to four by repeating that corner. With corner 3 null, the untrimmed list
		// is [c0, c1, c2, c2] and the trimmed one [c0, c1, c2]; with all four null, both are
		// empty.
		int lastIndex = 3;
		while (lastIndex >= 0 && corners[lastIndex] == null)
			lastIndex--;
		if (lastIndex == -1)
			return Collections.emptyList();
		if (trim)
			return CollectionUtils.listRange(corners, 0, lastIndex + 1);
		else if (lastIndex == 3)
			return CollectionUtils.listOf((Object[]) corners);
		final List result = new ArrayList(4);
		for (int i = 0; i <= lastIndex; i++)
			result.add(corners[i]);
		for (int i = lastIndex + 1; i < corners.length; i++)
			result.add(corners[lastIndex]);
		return result;
	}

	/**
	 * Reorders the corners from DXF format (0,1,2,3) to outline order (0,1,3,2).
	 * @param corners the corner points
	 * @return the reordered list
	 */
	public static List reorderCorners(final List corners)
	{
		// Lists shorter than four come back as the same list, not a copy.
		if (corners.size() < 4)
			return corners;
		final ArrayList result = new ArrayList(4);
		result.add(corners.get(0));
		result.add(corners.get(1));
		result.add(corners.get(3));
		result.add(corners.get(2));
		return result;
	}

	@Override
	public String getSubclassName()
	{
		return "AcDbTrace";
	}

	public final void setPoint(final int index, final Point33 point)
	{
		// Stores a copy of the point. maxPointIndex only grows, so setting corner 1 after corner 3
		// leaves it at 3.
		corners[index] = new Point33(point);
		maxPointIndex = (short) Math.max(index, maxPointIndex);
	}

	@Override
	public void writeTo(final CountingGroupWriter out)
	{
		writeEntity(out, true);
		// Corner i is written under group code 10 + i, the same codes visitDouble reads.
		for (int i = 0; i < corners.length; i++)
			out.writePoint3(i + 10, corners[i]);
		out.advance(corners.length);
		writeExtrusion(out);
		writeExtendedData(out);
	}

	@Override
	public final void applyTransform(final CurveSink renderer, Transform2 transform)
	{
		// The transform first passes through transform(), then each corner goes to the renderer in
		// DXF order 0, 1, 2, 3, not outline order.
		transform = transform(transform);
		for (Point33 corner : corners)
			renderer.addPoint(transform.transformPoint(corner));
	}

	@Override
	public void addProperties(final Collection info)
	{
		super.addProperties(info);
		info.add(DescribedValue.of("infSOLIDpoint1", corners[0], 10));
		info.add(DescribedValue.of("infSOLIDpoint2", corners[1], 11));
		info.add(DescribedValue.of("infSOLIDpoint3", corners[2], 12));
		info.add(DescribedValue.of("infSOLIDpoint4", corners[3], 13));
	}

	protected final Point33[] corners = new Point33[4];
	/**
	 * -1 means no corner has been read or set, and fillMissingPoints then changes nothing.
	 */
	private short maxPointIndex = -1;
}
