/*
 * Wraps one drawing space as a list entry. Its name and thumbnail come from the space, and
 * choosing it makes the space the controller's model. It is visible only when it is not a paper
 * space, and it matches a flag mask through one bit per space type.
 */
package de.torrino.dxf.view.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import unnamed.AbstractBorderedSwatch;
import unnamed.DrawingSpace;
import unnamed.Config;
import unnamed.SpaceType;

/**
 * Basic Spatial Model
 */
final class ViewItem extends AbstractBorderedSwatch implements ViewChoice
{
	private final DrawingSpace view;

	private ViewItem( final DrawingSpace view )
	{
		this.view = view;
	}

	@Override
	public final String getName()
	{
		return view.getName();
	}
	
	@Override
	public final boolean isVisible()
	{
		return ! view.isPaperSpace();
	}

	@Override
	public final void applyTo( final SpatialView controller )
	{
		controller.setModel( view );
	}

	@Override
	public final boolean matchesFlags( final int flags )
	{
		// Bits by type: MODEL 1, PAPER 1<<20, LAYOUT 1<<21, VIEW 1<<23, VPORT 1<<30, OTHER the
		// sign bit. Any type not listed leaves mode at 0 and never matches.
		int mode = 0;
		switch( view.getSpaceType() )
		{
			case MODEL:
				mode = 1;
				break;
			case PAPER:
				mode = 1048576;
				break;
			case LAYOUT:
				mode = 2097152;
				break;
			case VPORT:
				mode = 1073741824;
				break;
			case VIEW:
				mode = 8388608;
				break;
			case OTHER:
				mode = Integer.MIN_VALUE;
				break;
		}
		return ( flags & mode ) != 0;
	}

	@Override
	public final String toString()
	{
		final StringBuilder sb = new StringBuilder( getName() );
		sb.append( " (" );
		// OTHER has no case, so its label reads only "name (2D)" or "name (3D)".
		switch( view.getSpaceType() )
		{
			case MODEL:
				sb.append( "MODEL, " );
				break;
			case PAPER:
				sb.append( "PAPER, " );
				break;
			case LAYOUT:
				sb.append( "LAYOUT, " );
				break;
			case VPORT:
				sb.append( "VPORT, " );
				break;
			case VIEW:
				sb.append( "VIEW, " );
				break;
		}
		// The dimension follows isPaperSpace(): paper spaces read 2D, all others 3D.
		sb.append( view.isPaperSpace() ? "2D" : "3D" ).append( ")" );
		return sb.toString();
	}

	@Override
	protected final BufferedImage renderSwatch( final int size, final Color background )
	{
		BufferedImage thumbImage = view.createThumbnail( size, background );
		// A non-square thumbnail is centred on a transparent size×size image; a 64×32 thumbnail at
		// size 64 is drawn at (0,16). A larger one is cropped, and square or null thumbnails are
		// returned unchanged.
		if( thumbImage != null && thumbImage.getWidth() != thumbImage.getHeight() )
		{
			final BufferedImage img2 = new BufferedImage( size, size, BufferedImage.TYPE_INT_ARGB );
			final Graphics2D graph = img2.createGraphics();
			graph.drawImage( thumbImage, ( size - thumbImage.getWidth() ) / 2, ( size - thumbImage.getHeight() ) / 2, Config.IMAGE_OBSERVER );
			graph.dispose();
			thumbImage = img2;
		}
		return thumbImage;
	}

	@Override
	public final SpaceType getSpaceType()
	{
		return view.getSpaceType();
	}

	ViewItem( final DrawingSpace view, final byte accessMarker )
	{
		this( view );
	}
}
