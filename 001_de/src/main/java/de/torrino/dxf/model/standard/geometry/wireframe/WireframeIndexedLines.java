package de.torrino.dxf.model.standard.geometry.wireframe;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.geometry.IndexedLinesElement;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.dxf.model.standard.spatial.PickResultNode3D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.geom.Rectangle2D;

import unnamed.HierarchicalDrawAble;

/**
 * An element for indexed lines in wireframe style.
 */
public class WireframeIndexedLines
extends HierarchicalDrawAble
implements IndexedLinesElement
{
	/**
	 * Grows by exactly the number of added points on each call. Line indices below refer to
	 * positions in this array.
	 */
	private Point3D[] points;
	/**
	 * One int array per line, each listing the point indices of that line. It is null until the
	 * first addLine call.
	 */
	private int[][] lineIndices;

	/**
	 * Add a number of points to this wireframe group.
	 * This operation does include appending to an
	 * existing list. The coordinates of the points
	 * are simply copied from the source.
	 * @param src the source array
	 * @param srcIdx starting index
	 * @param len number of points
	 * @return the starting index where the points
	 *         where inserted this block.
	 */
	public int addPoints(Point3D[] src, int srcIdx, int len)
	{
		int idx;
		if (points == null)
		{
			points = new Point3D[len];
			idx = 0;
		}
		else						// there are already some entries
		{
			// Copies everything into a new array of exact size, so every append costs time
			// proportional to the current size.
			Point3D[] tmp = new Point3D[points.length+len];
			// New points start after the existing ones. With 3 stored points, adding 2 gives a
			// 5-slot array and returns 3.
			idx = points.length;
			System.arraycopy(points, 0, tmp, 0, idx);
			points = tmp;
		}
		// Each stored point is a new Point3D, so the array never holds the caller's objects.
		for (int i = len-1 ; i >= 0 ; --i)
			points[idx+i] = new Point3D(src[i+srcIdx]);
		return idx;
	}

	/**
	 * Add a number of points to this wireframe group.
	 * This operation does include appending to an
	 * existing list. The coordinates of the points
	 * are simply copied from the source.
	 * @param src the source array
	 * @return the starting index where the points
	 *         where inserted this block.
	 */
	public int addPoints(Point3D[] src)
	{
		return addPoints(src, 0, src.length);
	}

	/**
	 * Add a single point to this wireframe group.
	 * This operation does include appending to an
	 * existing list. The coordinate of the point
	 * are simply copied from the source.
	 * @param src the source point
	 * @return the index where the point
	 *         where inserted.
	 */
	public int addPoint(Point3D src)
	{
		return addPoints(new Point3D[] { src });
	}

	/**
	 * Add a new indexed line to this geometry group.
	 * @param pointIndices an array with point indices.
	 */
	public void addLine(int[] pointIndices)
	{
		// The array grows by one slot per line.
		if (lineIndices == null)
			lineIndices = new int[1][];
		else
		{
			int[][] tmp = new int[lineIndices.length + 1][];
			System.arraycopy(lineIndices, 0, tmp, 0, lineIndices.length);
			lineIndices = tmp;
		}
		// The indices are cloned, so later changes to the caller's array do not affect the stored
		// line.
		lineIndices[lineIndices.length - 1] = pointIndices.clone();
	}

	public int calcBounds(LayerVisibilityInitiate visInit, Bounds bounds,
			Transformation3D trafo, DxfLAYER parentLayer, boolean careFovVisibility)
	{
		// Hidden lines contribute nothing and return 0 only when visibility is requested.
		if (careFovVisibility && !isVisible(visInit,parentLayer))
			return 0;

		int counter = 0;
		if (trafo == null)
		{
			// Both points and lineIndices must already be filled, and every index must lie inside
			// points.
			for (int i = lineIndices.length-1 ; i >= 0 ; --i)
			{
				for (int j = lineIndices[i].length-1 ; j >= 0 ; --j)
					bounds.add(points[lineIndices[i][j]]);
				counter += lineIndices[i].length - 1;
			}
		}
		else
		{
			for (int i = lineIndices.length-1 ; i >= 0 ; --i)
			{
				for (int j = lineIndices[i].length-1 ; j >= 0 ; --j)
					bounds.add(trafo.mult(points[lineIndices[i][j]]));
				counter += lineIndices[i].length - 1;
			}
		}
		return counter;
	}

	public PickResultNode3D pickAt(Rectangle2D r, ViewTraits traits,
			Transformation3D totalTrafo, DxfLAYER parentLayer)
			{
		return null;
			}

	public void draw(ViewTraits traits, Drawer3D drawer, Transformation3D totalTrafo, DxfLAYER parentLayer,
			short parentColor)
			{
		if (!isVisible(traits, parentLayer))
			return;
			}

	/**
	 * Only phase 0 delegates to the plain draw; every other phase draws nothing.
	 */
	public void draw(ViewTraits traits, Drawer3D drawer, Transformation3D totalTrafo, DxfLAYER parentLayer,
			short parentColor, int phase, int period)
	{
		if (phase == 0)
			draw(traits, drawer, totalTrafo, parentLayer, parentColor);
	}
}
