/*
 * Specialises ClippedPlanarSpace for clipping against only the x and y faces at -1 and +1, because
 * its clipSegment and classify drop the z tests. The inherited drawShape calls classify and
 * fillShape through overriding, so entities drawn here take these versions. Filled polygons go
 * through PolygonClipper and filled shapes through BoundsClipper.reduceAll. Both results are
 * mapped with getLineTransform, which is the parent's transform2.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.ClipMath;
import unnamed.DrawMode;
import unnamed.Drawing;
import unnamed.Entity;
import unnamed.Interval;
import unnamed.Model;
import unnamed.Vector3;

/**
 * A simple space for optimized rendering.
 */
public final class SimpleClippedSpace extends ClippedPlanarSpace
{

	//
	// C O N S T R U C T O R
	//
	public SimpleClippedSpace ( ParentSpace parent, Rectangle2D bounds, double extent, Model transform )
	{
		// Both constructors pass straight through, so the parent's recalculate sets up transform2
		// and the world transform as before.
		super ( parent, bounds, extent, transform );
	}

	public SimpleClippedSpace ( Rectangle2D bounds, double extent, Model transform )
	{
		super ( bounds, extent, transform );
	}

	//
	// C L I P P I N G
	//
	@Override
	protected final boolean fillPolygon ( Vector3[] in_vertices, int in_count, Color color )
	{
		// clipPolygon returns the clipper itself, so the vertices and count read next are the
		// clipped ones; a count of 0 means nothing is left and false is returned.
		PolygonClipper polygonClipper = new PolygonClipper ( this, in_vertices, in_count ).clipPolygon ();

		// Did we clip away all?
		Vector3[] vertices = polygonClipper.getVertices ();
		int count = polygonClipper.getCount ();
		if ( count > 0 )
		{
			Model simpleTransform = getLineTransform();

			for ( int i = 0; i < count; i++ )
			{
				// Vertices are mapped in place into bounds coordinates before the filled polygon
				// is drawn.
				simpleTransform.transform ( vertices [i] );
			}
			renderer.drawPolygon ( vertices, count, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled );
			return true;
		}
		return false;
	}

	/**
	 * Shape filling that works with clipped path segments.
	 */
	@Override
	protected final boolean fillShape ( Entity entity, Color color )
	{
		// reduceAll also returns the clipper; without segments the shape has vanished and false is
		// returned.
		BoundsClipper boundsClipper = new BoundsClipper ( this, entity ).reduceAll ();
		
		if ( boundsClipper.hasSegments () )
		{
			Entity clippedEntity = boundsClipper.toEntity ( getLineTransform() );
			renderer.drawShape ( clippedEntity, color, Double.NEGATIVE_INFINITY );
			return true;
		}
		return false;
	}

	@Override
	protected final boolean clipSegment ( Vector3 start, Vector3 end )
	{
		double deltaX = end.x - start.x;
		double deltaY;
		double deltaZ;

		clipRange.reset();
		if ( clipByEdge ( -deltaX, start.x - 1., clipRange ) )
		{
			if ( clipByEdge ( deltaX, -start.x - 1., clipRange ) )
			{
				deltaY = end.y - start.y;
				if ( clipByEdge ( deltaY, -start.y - 1., clipRange ) )
				{
					if ( clipByEdge ( -deltaY, start.y - 1., clipRange ) )
					{
						// deltaZ only follows the x/y interval so the clipped points stay on the
						// segment; no z face is tested, and end moves before start for the same
						// reason as in the parent.
						deltaZ = end.z - start.z;
						// we're alive, change the pos:
						if ( clipRange.tMax < 1 )
						{
							end.x = start.x + clipRange.tMax * deltaX;
							end.y = start.y + clipRange.tMax * deltaY;
							end.z = start.z + clipRange.tMax * deltaZ;
						}
						if ( clipRange.tMin > 0 )
						{
							start.x += clipRange.tMin * deltaX;
							start.y += clipRange.tMin * deltaY;
							start.z += clipRange.tMin * deltaZ;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public final ClipResult classify ( Drawing drawing, Model transform )
	{
		if ( !drawing.isValid() )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( isDisabled() )
		{
			return ClipMath.UNCLIPPED;
		}

		transform = getTransform().combine ( transform );
		drawing = ClipMath.transformed ( transform, drawing );

		Interval lower = drawing.getMinimum ();
		Interval upper = drawing.getMaximum ();

		if ( upper.getX() < -1. )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( lower.getX() > 1. )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( upper.getY() < -1.)
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( lower.getY() > 1. )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( lower.getX() >= -1. &&
			upper.getX() <= 1. &&
			lower.getY() >= -1. &&
			upper.getY() <= 1. )
		{
			return ClipMath.UNCLIPPED;
		}
		else
		{
			return ClipMath.CLIPPED;
		}
	}

	@Override
	public final Object clone ()
	{
		// Adds nothing; the parent's clone already copies transform2.
		return super.clone ();
	}
}
