/*
 * Renders entities, polygons and images into a rectangular region of a drawing after clipping them
 * against a cube whose x and y faces lie at -1 and +1. Its z faces are tested only when the
 * inherited enabled or reversed flag is set, enabled using phaseRatio as its bound and reversed
 * using -1. Each constructor runs recalculate, which rebuilds transform2 for mapping clipped cube
 * coordinates into the bounds and passes a composed scaling, rotation and line style transform to
 * setWorldTransform. The drawing methods first ask classify whether a bounding box is inside,
 * outside or crossing the cube. They draw directly in the first case and otherwise hand the
 * geometry to FaceClipper, BoundaryClipper or clipSegment before mapping it with transform2. The
 * static clip methods each cut polygons of ClipNodes against one plane, and BoundaryClipper chains
 * them.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClipMath;
import unnamed.ClipResult;
import unnamed.Drawing;
import unnamed.DrawMode;
import unnamed.Entity;
import unnamed.Interval;
import unnamed.TransformMatrix4;
import unnamed.Model;
import unnamed.Path;
import unnamed.PathBuilder;
import unnamed.Transforms;
import unnamed.Vector3;

/**
 * A clipped planar space.
 */
public class ClippedPlanarSpace extends AbstractShapeRenderer
{
	/**
	 * The extent of this space.
	 */
	private final double extent;

	/**
	 * The coordinate transformation.
	 * <p>
	 * This maps the [-1..+1] x [-1..+1] clipping cube into the
	 * bounds of this space.
	 * </p>
	 */
	private TransformMatrix4 transform2 = new TransformMatrix4();


	//
	// P L A N A R   C L I P P I N G
	//

	/**
	 * Clip a segment list against an x boundary of the clipping cube.
	 * 
	 * @param segments the segment list.
	 * @return the clipped segment list.
	 */
	protected static List clipLowerX ( List segments )
	{
		// Each list in segments is one closed polygon of ClipNodes; crossings with this plane are
		// gathered in newSegments as ClipEntry records and stitched back into polygons by
		// joinSegments afterwards.
		ClipRange dangle = new ClipRange();
		List newSegments = new LinkedList ();

		// An explicit iterator is used so that polygons found wholly outside can be removed with
		// i.remove(), which changes the caller's list in place.
		for ( Iterator i = segments.iterator (); i.hasNext ();)
		{
			List poly = (List) i.next ();
			double lastX;
			boolean clipped = false;
			// sc records how many entries existed before this polygon, so the test after the edge
			// loop can tell whether this polygon produced any crossing of its own.
			int sc = newSegments.size();

			if ( !poly.isEmpty() )
			{
				// Starting with the last node as predecessor makes the first edge the closing edge
				// from last to first node; index follows the predecessor, so for 4 nodes the edges
				// carry index 3, 0, 1, 2 and index + t is a fractional position along the outline.
				int index = poly.size () - 1;
				ClipNode pn, n;

				n = (ClipNode) poly.get ( index );
				for ( Iterator j = poly.iterator (); j.hasNext ();)
				{
					pn = n;
					n = (ClipNode) j.next();

					lastX = pn.vertex.x;
					double deltaX = n.vertex.x - lastX;
					dangle.reset();
					// The boolean from clipByEdge decides whether the edge is kept at all; for a
					// kept edge, tMin above 0 or tMax below 1 means it crosses this plane partway,
					// and the node interpolated at that t is recorded with its fractional
					// position.
					if ( clipByEdge ( -deltaX, lastX - 1., dangle ) )
					{
						if ( dangle.tMin > 0 )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMin, true, ClipNode.interpolate ( pn, n, dangle.tMin ) ) );
						}
						else if ( dangle.tMax < 1. )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMax, false, ClipNode.interpolate ( pn, n, dangle.tMax ) ) );
						}
					}
					else
					{
						clipped = true;
					}
	
					index = ( index + 1 ) % poly.size ();
				}
			}
			// A polygon with at least one rejected edge but no recorded crossing is dropped
			// entirely; a polygon whose edges all pass stays as it is.
			if ( clipped && ( newSegments.size () == sc ) )
			{
				i.remove ();
			}
		}

		// Join the clipped pieces into new polygons.
		if ( !newSegments.isEmpty () )
		{
			// joinSegments gets both the remaining polygons and the crossings; with no crossings
			// the list is returned unchanged apart from removals.
			segments = joinSegments ( segments, newSegments );
		}
	
		return segments;
	}

	/**
	 * Same scheme as clipLowerX, with the edge test's direction and offset flipped for the
	 * opposite x face.
	 */
	protected static List clipUpperX ( List segments )
	{
		ClipRange dangle = new ClipRange();
		List newSegments = new LinkedList ();

		for ( Iterator i = segments.iterator (); i.hasNext ();)
		{
			List poly = (List) i.next ();
			double lastX;
			boolean clipped = false;
			int sc = newSegments.size();

			if ( !poly.isEmpty() )
			{
				int index = poly.size () - 1;
				ClipNode pn, n;

				n = (ClipNode) poly.get ( index );
				for ( Iterator j = poly.iterator (); j.hasNext ();)
				{
					pn = n;
					n = (ClipNode) j.next();

					lastX = pn.vertex.x;
					double deltaX = n.vertex.x - lastX;
					dangle.reset();
					if ( clipByEdge ( deltaX, -lastX - 1., dangle ) )
					{
						if ( dangle.tMin > 0 )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMin, true, ClipNode.interpolate ( pn, n, dangle.tMin ) ) );
						}
						else if ( dangle.tMax < 1. )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMax, false, ClipNode.interpolate ( pn, n, dangle.tMax ) ) );
						}
					}
					else
					{
						clipped = true;
					}
	
					index = ( index + 1 ) % poly.size ();
				}
			}
			if ( clipped && ( newSegments.size () == sc ) )
			{
				i.remove ();
			}
		}

		// Join the clipped pieces into new polygons.
		if ( !newSegments.isEmpty () )
		{
			segments = joinSegments ( segments, newSegments );
		}
	
		return segments;
	}

	/**
	 * Same scheme applied to y; the variable lastX holds the predecessor's y coordinate here.
	 */
	protected static List clipLowerY ( List segments )
	{
		ClipRange dangle = new ClipRange();
		List newSegments = new LinkedList ();

		for ( Iterator i = segments.iterator (); i.hasNext ();)
		{
			List poly = (List) i.next ();
			double lastX;
			boolean clipped = false;
			int sc = newSegments.size();

			if ( !poly.isEmpty() )
			{
				int index = poly.size () - 1;
				ClipNode pn, n;

				n = (ClipNode) poly.get ( index );
				for ( Iterator j = poly.iterator (); j.hasNext ();)
				{
					pn = n;
					n = (ClipNode) j.next();

					lastX = pn.vertex.y;
					double deltaY = n.vertex.y - lastX;
					dangle.reset();
					if ( clipByEdge ( deltaY, -lastX - 1., dangle ) )
					{
						if ( dangle.tMin > 0 )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMin, true, ClipNode.interpolate ( pn, n, dangle.tMin ) ) );
						}
						else if ( dangle.tMax < 1. )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMax, false, ClipNode.interpolate ( pn, n, dangle.tMax ) ) );
						}
					}
					else
					{
						clipped = true;
					}
	
					index = ( index + 1 ) % poly.size ();
				}
			}
			if ( clipped && ( newSegments.size () == sc ) )
			{
				i.remove ();
			}
		}

		// Join the clipped pieces into new polygons.
		if ( !newSegments.isEmpty () )
		{
			segments = joinSegments ( segments, newSegments );
		}
	
		return segments;
	}

	/**
	 * Same scheme for the other y face, with the test's signs flipped relative to clipLowerY.
	 */
	protected static List clipUpperY ( List segments )
	{
		ClipRange dangle = new ClipRange();
		List newSegments = new LinkedList ();

		for ( Iterator i = segments.iterator (); i.hasNext ();)
		{
			List poly = (List) i.next ();
			double lastX;
			boolean clipped = false;
			int sc = newSegments.size();

			if ( !poly.isEmpty() )
			{
				int index = poly.size () - 1;
				ClipNode pn, n;

				n = (ClipNode) poly.get ( index );
				for ( Iterator j = poly.iterator (); j.hasNext ();)
				{
					pn = n;
					n = (ClipNode) j.next();

					lastX = pn.vertex.y;
					double deltaY = n.vertex.y - lastX;
					dangle.reset();
					if ( clipByEdge ( -deltaY, lastX - 1., dangle ) )
					{
						if ( dangle.tMin > 0 )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMin, true, ClipNode.interpolate ( pn, n, dangle.tMin ) ) );
						}
						else if ( dangle.tMax < 1. )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMax, false, ClipNode.interpolate ( pn, n, dangle.tMax ) ) );
						}
					}
					else
					{
						clipped = true;
					}
	
					index = ( index + 1 ) % poly.size ();
				}
			}
			if ( clipped && ( newSegments.size () == sc ) )
			{
				i.remove ();
			}
		}

		// Join the clipped pieces into new polygons.
		if ( !newSegments.isEmpty () )
		{
			segments = joinSegments ( segments, newSegments );
		}
	
		return segments;
	}

	/**
	 * Same scheme on z, but the plane's offset is lowerBound instead of a fixed 1; BoundaryClipper
	 * passes phaseRatio here and only when enabled is set.
	 */
	protected static List clipLowerZ ( List segments, double lowerBound )
	{
		ClipRange dangle = new ClipRange();
		List newSegments = new LinkedList ();

		for ( Iterator i = segments.iterator (); i.hasNext ();)
		{
			List poly = (List) i.next ();
			double lastZ;
			boolean clipped = false;
			int sc = newSegments.size();

			if ( !poly.isEmpty() )
			{
				int index = poly.size () - 1;
				ClipNode pn, n;

				n = (ClipNode) poly.get ( index );
				for ( Iterator j = poly.iterator (); j.hasNext ();)
				{
					pn = n;
					n = (ClipNode) j.next();

					lastZ = pn.vertex.z;
					double deltaZ = n.vertex.z - lastZ;
					dangle.reset();
					if ( clipByEdge ( -deltaZ, lastZ - lowerBound, dangle ) )
					{
						if ( dangle.tMin > 0 )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMin, true, ClipNode.interpolate ( pn, n, dangle.tMin ) ) );
						}
						else if ( dangle.tMax < 1. )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMax, false, ClipNode.interpolate ( pn, n, dangle.tMax ) ) );
						}
					}
					else
					{
						clipped = true;
					}
	
					index = ( index + 1 ) % poly.size ();
				}
			}
			if ( clipped && ( newSegments.size () == sc ) )
			{
				i.remove ();
			}
		}

		// Join the clipped pieces into new polygons.
		if ( !newSegments.isEmpty () )
		{
			segments = joinSegments ( segments, newSegments );
		}
	
		return segments;
	}

	/**
	 * Same scheme for the fixed z face, which BoundaryClipper applies only when reversed is set.
	 */
	protected static List clipUpperZ ( List segments )
	{
		ClipRange dangle = new ClipRange();
		List newSegments = new LinkedList ();

		for ( Iterator i = segments.iterator (); i.hasNext ();)
		{
			List poly = (List) i.next ();
			double lastZ;
			boolean clipped = false;
			int sc = newSegments.size();

			if ( !poly.isEmpty() )
			{
				int index = poly.size () - 1;
				ClipNode pn, n;

				n = (ClipNode) poly.get ( index );
				for ( Iterator j = poly.iterator (); j.hasNext ();)
				{
					pn = n;
					n = (ClipNode) j.next();

					lastZ = pn.vertex.z;
					double deltaZ = n.vertex.z - lastZ;
					dangle.reset();
					if ( clipByEdge ( deltaZ, -lastZ - 1., dangle ) )
					{
						if ( dangle.tMin > 0 )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMin, true, ClipNode.interpolate ( pn, n, dangle.tMin ) ) );
						}
						else if ( dangle.tMax < 1. )
						{
							newSegments.add ( new ClipEntry ( poly, index + dangle.tMax, false, ClipNode.interpolate ( pn, n, dangle.tMax ) ) );
						}
					}
					else
					{
						clipped = true;
					}
	
					index = ( index + 1 ) % poly.size ();
				}
			}
			if ( clipped && ( newSegments.size () == sc ) )
			{
				i.remove ();
			}
		}

		// Join the clipped pieces into new polygons.
		if ( !newSegments.isEmpty () )
		{
			segments = joinSegments ( segments, newSegments );
		}
	
		return segments;
	}

	//
	// P U B L I C
	//
	/**
	 * Create a clipped planar space.
	 * 
	 * @param parent the parent space of this space.
	 * @param bounds the bounds of the space in the drawing.
	 * @param extent the extent of the space.
	 * @param transform a transformation for the space.
	 */
	public ClippedPlanarSpace ( ParentSpace parent, Rectangle2D bounds, double extent, Model transform )
	{
		// extent has to be assigned before recalculate, which divides by it; transform is also
		// stored in the inherited field that recalculate combines last.
		super ( parent, bounds, transform );
		this.extent = extent;
		this.transform = transform;

		recalculate();
	}
	
	/**
	 * Same setup as the constructor above, without a parent space.
	 */
	public ClippedPlanarSpace ( Rectangle2D bounds, double extent, Model transform )
	{
		super ( bounds, transform );
		this.extent = extent;
		this.transform = transform;

		recalculate();
	}

	@Override
	protected final void recalculate ()
	{
		super.recalculate();

		// Example: bounds 400 wide and 200 high give an aspectRatio of 0.5, so yScale is half of
		// unitScale, and an extent of 10 scales x by 0.2 and y by 0.4. A zero width or zero extent
		// gives infinite or NaN factors, because double division does not throw.
		double aspectRatio = bounds.getHeight() / bounds.getWidth();
		double extentPixels = getPeriod();

		// y is scaled with the aspect ratio of the bounds:
		double yScale = unitScale * aspectRatio;
		if ( isClosed() )
		{	// revert y axis for closed spaces:
			yScale = -yScale;
		}
		// The basic coordinate transformation
		transform2 = new TransformMatrix4(
				unitScale,	0,	0,	0,
				0,	yScale,	0,	0,
				0,	0,	1,	0 );
		// and the translation into the bounds:
		transform2.multiply( Transforms.translation (
				bounds.getX() + 0.5 * bounds.getWidth(),
				bounds.getY() + 0.5 * bounds.getHeight(), 0 ) );

		// the rotation:
		Model rotation = getRotationTransform();

		// the composition of scaling to pixels and rotation:
		Model scaling = Transforms.scaling ( 2./extent, 2/(extent * aspectRatio), 1 / extentPixels );
		// The world transform is the scaling followed by inverse rotation, line style and the
		// stored transform; note that getWorldTransform below returns transform2 combined with
		// getTransform() rather than reading this value back.
		setWorldTransform (
				scaling
				.combine ( rotation.getInverse() )
				.combine ( Transforms.lineStyleTransform ( lineStyle ) )
				.combine ( transform ) );
		
		Debug.trace ( getWorldTransform() );
	}

	/**
	 * Every test narrows the same clipRange, so the surviving t interval is the intersection of
	 * all active faces; start and end are changed only after every test passes, so a false result
	 * leaves both untouched.
	 */
	@Override
	protected boolean clipSegment ( Vector3 start, Vector3 end )
	{
		// The deltas of that segment:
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
						deltaZ = end.z - start.z;
						// The z faces are optional, and each one is tested only when its flag is
						// set, matching the tests in classify.
						if ( enabled )
						{
							if ( !clipByEdge ( -deltaZ, start.z - phaseRatio, clipRange ) )
							{	// clipped away completely:
								return false;
							}
						}
						if ( reversed )
						{
							if ( !clipByEdge ( deltaZ, -start.z - 1., clipRange ) )
							{	// clipped away completely:
								return false;
							}
						}
						// we're alive, change the pos:
						if ( clipRange.tMax < 1 )
						{
							// end is moved first because it is computed from the original start.
							// Example: with start.x -2, end.x 2 and a range of 0.25 to 0.75, end.x
							// becomes 1 and then start.x becomes -1. Moving start first would have
							// shifted end as well.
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
	protected final Model getLineTransform ()
	{
		// transform2 maps coordinates already clipped to the cube into the bounds; since this
		// method is final, subclasses share the same mapping.
		return transform2;
	}

	@Override
	protected boolean fillPolygon ( Vector3[] in_vertices, int in_count, Color color )
	{
		// FaceClipper clips against x, then y, then the flagged z faces; when anything was cut it
		// replaces its vertex array, so count may differ from in_count and can reach 0.
		FaceClipper faceClipper = new FaceClipper ( this, in_vertices, in_count );
		faceClipper.clipToBounds ();

		// Did we clip away all?
		Vector3[] vertices = faceClipper.getVertices ();
		int count = faceClipper.getCount ();
		if ( count > 0 )
		{
			ClippedPlanarSpace owner = this;

			Model transform = owner.transform2;
			for ( int i = 0; i < count; i++ )
			{
				// Vertices are transformed in place into bounds coordinates just before drawing.
				transform.transform ( vertices [i] );
			}
			renderer.drawPolygon ( vertices, count, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled );
			return true;
		}
		return false;
	}

	@Override
	protected final boolean drawShape ( Entity entity, Color color, double lineWidth )
	{
		// A disabled space skips classification and clipping and draws the whole entity through
		// the world transform.
		if ( isDisabled() )
		{
			renderer.drawShape ( entity.transformed ( getWorldTransform() ), color, lineWidth );
			return true;
		}
		// The entity's 2D shape bounds, together with the entity's own transform, choose the path.
		// Unclipped draws directly, and ClippedAway logs and ends in false. Clipped goes to
		// fillShape for filled entities, or to per-path polygon drawing otherwise.
		switch ( classify ( ClipMath.boundsOf ( entity.getShape().getBounds2D() ), entity.getTransform() ) )
		{
		case Unclipped : 
			renderer.drawShape ( entity.transformed ( getWorldTransform() ), color, lineWidth );
			return true;
		case ClippedAway : 
			Debug.message ( "Clipped away: %0", entity.getDescription() );
			break;
		case Clipped : 
			if ( entity.isFilled() )
			{
				if ( fillShape ( entity, color ) )
				{
					return true;
				}
			}
			else
			{
				// A shape that yields no paths falls through to return false.
				Path[] paths = PathBuilder.toPaths ( entity.getShape() );
				if ( paths.length > 0 )
				{
					// must convert shape to mathematical polygons:
					Model simpleTransform = entity.getTransform();
	
					for ( Path path : paths )
					{
						// Each path becomes vertices at z = 0 transformed in place by the entity's
						// transform and is handed to drawPolygon as closed or open per the path;
						// true is returned once any path exists, whatever the clipping leaves.
						Vector3[] vertices = new Vector3[path.vertexCount()];
						for ( int i = vertices.length - 1; i >= 0; i-- )
						{
							Point2D point = path.getPoint ( i );

							vertices [i] = new Vector3 ( point.getX(), point.getY(), 0 );
							simpleTransform.transform ( vertices [i] );
						}
						drawPolygon ( vertices, vertices.length, color, lineWidth, ( path.isClosed() ? DrawMode.DrawClosed : DrawMode.DrawOpen ) );
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shape filling that works with clipped path segments.
	 */
	@Override
	protected boolean fillShape ( Entity entity, Color color )
	{
		// BoundaryClipper converts the entity to segments and runs the static clip methods for x,
		// y and the flagged z faces; the surviving outline is mapped with transform2 into the
		// bounds.
		BoundaryClipper boundaryClipper = new BoundaryClipper ( this, entity ).clipPath ();
		
		if ( boundaryClipper.hasSegments () )
		{
			Entity clippedEntity = boundaryClipper.toEntity ( transform2 );
			renderer.drawShape ( clippedEntity, color, Double.NEGATIVE_INFINITY );
			return true;
		}
		return false;
	}

	@Override
	protected final boolean drawClippedImage ( ImageEntity image )
	{
		if ( isDisabled() )
		{
			renderer.drawImage ( image.withTransform ( getWorldTransform() ) );
			return true;
		}
		// Images follow the drawShape scheme; ClippedAway simply ends in false.
		switch ( classify ( ClipMath.boundsOf ( image.getShape().getBounds2D() ), image.getTransform() ) )
		{
		case Unclipped : 
			renderer.drawImage ( image.withTransform ( getWorldTransform() ) );
			return true;
		case ClippedAway :	
			break;
		case Clipped : 
			BoundaryClipper boundaryClipper = new BoundaryClipper ( this, image.getEntity() ).clipPath ();
			if ( boundaryClipper.hasSegments () )
			{
				// The clipped outline is built with the identity so it stays in the image's own
				// coordinates, while the world and image transforms travel together in the new
				// ImageEntity.
				Entity clippedEntity = boundaryClipper.toEntity ( Model.IDENTITY );
				renderer.drawImage ( new ImageEntity (
						image.getImage(),
						clippedEntity.getShape(),
						getWorldTransform().combine ( image.getTransform() ) ) );
				return true;
			}
		}
		return false;
	}

	@Override
	public final Model getWorldTransform()
	{
		Model transform = transform2.combine ( getTransform() );
		return transform;
	}

	@Override
	public ClipResult classify ( Drawing drawing, Model transform )
	{
		// Validity is checked before the disabled flag, so an invalid drawing is clipped away even
		// when clipping is disabled.
		if ( !drawing.isValid() )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( isDisabled() )
		{
			return ClipMath.UNCLIPPED;
		}

		// The box is moved by this space's transform combined with the caller's and then compared
		// with the cube. Example: x from -3 to -1.2 is clipped away, and x from -0.5 to 1.3 is
		// Clipped. A box inside every active face is Unclipped.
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
		else if ( enabled && lower.getDepth() > phaseRatio )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( reversed && upper.getDepth() < -1. )
		{
			return ClipMath.CLIPPED_AWAY;
		}
		else if ( lower.getX() >= -1. &&
			upper.getX() <= 1. &&
			lower.getY() >= -1. &&
			upper.getY() <= 1. &&
			( !enabled || upper.getDepth() <= phaseRatio ) &&
			( !reversed || lower.getDepth() >= -1. ) )
		{
			return ClipMath.UNCLIPPED;
		}
		else
		{
			return ClipMath.CLIPPED;
		}
	}
	
	@Override
	public final double getLength()
	{
		return extent;
	}

	@Override
	public Object clone ()
	{
		ClippedPlanarSpace clone = (ClippedPlanarSpace) super.clone ();
		// The matrix is copied so the clone holds its own transform2 instead of sharing the
		// original's instance.
		clone.transform2 = new TransformMatrix4 ( transform2 );
		return clone;
	}
}
