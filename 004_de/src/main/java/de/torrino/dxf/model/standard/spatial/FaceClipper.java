package de.torrino.dxf.model.standard.spatial;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Vector3;

/**
 * A 3d planar vertices clipper. The points will be clipped to the
 * planes of the clipping cube, one axis after the other.
 */
final class FaceClipper
extends TransformedVertices
{
	//
	// M E M B E R   V A R I A B L E S
	//

	/** The current space we are clipping in. */
	private ClippedPlanarSpace owner;

	//
	// P U B L I C
	//
	/**
	 * Create a clipping polygon.
	 * 
	 * @param inspace the current coordinate space.
	 * @param inVertices the points to convert and clip.
	 * @param inCount the number of points. Since the point array may have a
	 * 	greater length than needed, this holds the actual number.
	 */
	public FaceClipper ( ClippedPlanarSpace inspace, Vector3[] inVertices, int inCount )
	{
		// owner supplies the enabled, reversed and phaseRatio settings read in the z pass.
		super ( inspace, inVertices, inCount );
		owner = inspace;
	}

	public final FaceClipper clipToBounds ()
	{
		// Clips in three passes, x, y and then z. Each pass walks the previous output as a closed
		// ring, starting with the edge from the last vertex to the first.
		ClipRange range = new ClipRange ();
		List points = CollectionUtils.listRange ( vertices, 0, count );
		List newPoints = new LinkedList ();
		boolean clipped = false;

		// Clip in x:
		Vector3 lastVertex = vertices [count - 1];
		for ( Iterator i = points.iterator (); i.hasNext (); )
		{
			Vector3 v = (Vector3)i.next ();

			double deltaX = v.x - lastVertex.x;
			double deltaZ = v.z - lastVertex.z;
			range.reset();
			if ( AbstractShapeRenderer.clipByEdge ( -deltaX, lastVertex.x - 1., range ) )
			{
				if ( AbstractShapeRenderer.clipByEdge ( deltaX, -lastVertex.x - 1., range ) )
				{
					// Each accepted edge emits its entry point when cut at tMin, then either its
					// exit point when cut at tMax or its unchanged end vertex. The start vertex
					// comes from the previous edge.
					if ( range.tMin > 0 )
					{
						newPoints.add (
								new Vector3 (
										lastVertex.x + range.tMin * deltaX,
										lastVertex.y + range.tMin * (v.y - lastVertex.y),
										lastVertex.z + range.tMin * deltaZ
										) );
						clipped = true;
					}
					if ( range.tMax < 1. )
					{
						newPoints.add (
								new Vector3 (
										lastVertex.x + range.tMax * deltaX,
										lastVertex.y + range.tMax * (v.y - lastVertex.y),
										lastVertex.z + range.tMax * deltaZ
										) );
						clipped = true;
					}
					else
					{
						newPoints.add ( v );
					}
				}
				else
				{
					clipped = true;
				}
			}
			else
			{
				clipped = true;
			}
			lastVertex = v;
		}

		// Clip in y:
		points = newPoints;
		// A pass that emptied the list skips the later ones, and the result then has zero
		// vertices.
		if ( !newPoints.isEmpty() )
		{
			newPoints = new LinkedList ();
			lastVertex = (Vector3) points.get ( points.size() - 1 );
			for ( Iterator i = points.iterator (); i.hasNext (); )
			{
				Vector3 v = (Vector3)i.next ();

				double deltaY = v.y - lastVertex.y;
				double deltaZ = v.z - lastVertex.z;
				range.reset();
				if ( AbstractShapeRenderer.clipByEdge ( deltaY, -lastVertex.y - 1., range ) )
				{
					if ( AbstractShapeRenderer.clipByEdge ( -deltaY, lastVertex.y - 1., range ) )
					{
						if ( range.tMin > 0 )
						{
							newPoints.add (
									new Vector3 (
											lastVertex.x + range.tMin * (v.x - lastVertex.x),
											lastVertex.y + range.tMin * deltaY,
											lastVertex.z + range.tMin * deltaZ
											) );
							clipped = true;
						}
						if ( range.tMax < 1. )
						{
							newPoints.add (
									new Vector3 (
											lastVertex.x + range.tMax * (v.x - lastVertex.x),
											lastVertex.y + range.tMax * deltaY,
											lastVertex.z + range.tMax * deltaZ
											) );
							clipped = true;
						}
						else
						{
							newPoints.add ( v );
						}
					}
					else
					{
						clipped = true;
					}
				}
				else
				{
					clipped = true;
				}
				lastVertex = v;
			}
		}

		// Clip in z:
		points = newPoints;
		if ( !newPoints.isEmpty() )
		{
			newPoints = new LinkedList ();
			lastVertex = (Vector3) points.get ( points.size() - 1 );
			for ( Iterator i = points.iterator (); i.hasNext (); )
			{
				Vector3 v = (Vector3)i.next ();

				double deltaZ = v.z - lastVertex.z;
				range.reset();
				// The z limits apply only while the owner is enabled or reversed.
				if ( !owner.enabled || AbstractShapeRenderer.clipByEdge ( -deltaZ, lastVertex.z - owner.phaseRatio, range ) )
				{
					if ( !owner.reversed || AbstractShapeRenderer.clipByEdge ( deltaZ, -lastVertex.z - 1., range ) )
					{
						if ( range.tMin > 0 )
						{
							newPoints.add (
									new Vector3 (
											lastVertex.x + range.tMin * (v.x - lastVertex.x),
											lastVertex.y + range.tMin * (v.y - lastVertex.y),
											lastVertex.z + range.tMin * deltaZ
											) );
							clipped = true;
						}
						if ( range.tMax < 1. )
						{
							newPoints.add (
									new Vector3 (
											lastVertex.x + range.tMax * (v.x - lastVertex.x),
											lastVertex.y + range.tMax * (v.y - lastVertex.y),
											lastVertex.z + range.tMax * deltaZ
											) );
							clipped = true;
						}
						else
						{
							newPoints.add ( v );
						}
					}
					else
					{
						clipped = true;
					}
				}
				else
				{
					clipped = true;
				}
				lastVertex = v;
			}
		}

		// When nothing was cut or rejected, the original array and count stay in place.
		if ( clipped )
		{
			vertices = (Vector3 [] ) newPoints.toArray ( new Vector3 [newPoints.size()] );
			count = newPoints.size();
		}
		return this;
	}
}
