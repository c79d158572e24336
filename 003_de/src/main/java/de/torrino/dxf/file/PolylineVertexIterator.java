package de.torrino.dxf.file;

import java.util.Iterator;

/**
 * Outputs all vertices of a Polyline. Makes sure that the first and last are the same if the
 * underlying polyline is closed.
 */
final class PolylineVertexIterator implements Iterator/* <PolylineVertex> */
{
	//
	// Attributes
	//

	/** The master */
	private HatchPolylineEdge polyline;
	private final Iterator vertices;
	private PolylineVertex firstVertex;
	private boolean closingPending;
	
	//
	// Implementation
	//

	/**
	 * Creates an iterator for a given Polyline.
	 * 
	 * @param polyline
	 *          the master
	 */
	PolylineVertexIterator(final HatchPolylineEdge polyline)
	{
		super();
		this.polyline = polyline;
		this.vertices = polyline.vertices.iterator();
		this.closingPending = polyline.closed;
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public final void remove()
	{
		// The iterator is read-only; the polyline's vertex list cannot be changed through it.
		throw new UnsupportedOperationException("no remove()");
	}

	/** @see Iterator#hasNext() */
	@Override
	public final boolean hasNext()
	{
		return this.vertices.hasNext() || (this.closingPending && this.firstVertex != null);
	}

	/** @see Iterator#next() */
	@Override
	public final Object/* <PolylineVertex> */next()
	{
		final PolylineVertex vertex;
		
		if (!this.vertices.hasNext() && this.closingPending && this.firstVertex != null)
			vertex = this.firstVertex;
		else
			vertex = (PolylineVertex) this.vertices.next();
		
		if (!this.vertices.hasNext() && (this.firstVertex == null || vertex == this.firstVertex))
			this.closingPending = false;
		if (this.firstVertex == null) this.firstVertex = vertex;
		return vertex;
	}
}
