/*
 * Collects line geometry as unique points plus edges and polylines that refer to them by index.
 * Each point passes through the current transform and is looked up in a map ordered by
 * VertexComparator, so equal coordinates share one index, given in insertion order. getEntities,
 * buildRecords and emit then hand out the points and the index records.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class GeometryBuilder {
	private final List entities = new LinkedList();
	private final SortedMap entityIndex = new TreeMap(new VertexComparator(this));
	private final Set edges = new HashSet();
	private final List records = new LinkedList();
	private final ClipTolerance model;
	private Transform2 transform = Transform2.IDENTITY;

	public GeometryBuilder(ClipTolerance model) {
		this.model = model;
	}

	/**
	 * A point's first appearance gives it the next free index, the list size; later equal points
	 * get that same index.
	 */
	private int indexOfPoint(Point3 point) {
		Integer idx;
		if ((idx = (Integer) entityIndex.get(point)) == null) {
			idx = new Integer(entities.size());
			entityIndex.put(point, idx);
			entities.add(point);
		}
		return idx.intValue();
	}

	private int indexOfCoordinate(Point33 pos) {
		return indexOfPoint((Point3) transform.transformPoint(pos));
	}

	public final int indexOfTransformable(PointEntity entity) {
		return indexOfPoint(entity.transformPosition(transform));
	}

	public final void setTransform(Transform2 transf) {
		// Only one transform may be active; resetTransform must run before a second setTransform,
		// and null falls back to identity.
		if (this.transform != Transform2.IDENTITY)
			throw new RuntimeException("Internal error: only one transform allowed!");
		this.transform = transf != null ? transf : Transform2.IDENTITY;
	}

	public final ClipTolerance getModel() {
		return this.model;
	}

	public final void resetTransform() {
		this.transform = Transform2.IDENTITY;
	}

	public final void addEdge(int index1, int index2) {
		edges.add(new IndexPair(index1, index2));
	}

	public final void addTransformedEdge(PointEntity pt1, PointEntity pt2) {
		addEdge(indexOfTransformable(pt1), indexOfTransformable(pt2));
	}

	public final void addCoordinateEdge(Point33 pos1, Point33 pos2) {
		addEdge(indexOfCoordinate(pos1), indexOfCoordinate(pos2));
	}

	public final void addRecord(Point33[] points, boolean closed) {
		int[] indices = new int[points.length];
		for (int idx1 = 0; idx1 < points.length; ++idx1)
			indices[idx1] = indexOfCoordinate(points[idx1]);
		records.add(new PolylineIndices(indices, closed));
	}

	public final Point33[] getEntities() {
		return (Point33[]) entities.toArray(new Point33[entities.size()]);
	}

	public final IndexSource[] buildRecords() {
		// Edges come first, then polylines, matching the count that emit returns.
		final List recordProjectors = new ArrayList(edges.size() + records.size());
		recordProjectors.addAll(edges);
		recordProjectors.addAll(records);
		return (IndexSource[]) recordProjectors.toArray(
			new IndexSource[recordProjectors.size()]);
	}

	public final int emit(CurveSink sink, Transform2 transf) {
		for (Iterator iter = entities.iterator(); iter.hasNext();) {
			Point3 point = (Point3) iter.next();
			sink.addPoint(transf.transformMatrix(point));
		}
		// Points go to the sink in index order through the given transform; the return value
		// counts edges and polylines, not points.
		return edges.size() + records.size();
	}

}
