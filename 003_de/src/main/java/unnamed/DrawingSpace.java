package unnamed;

import de.torrino.dxf.file.Viewport;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * A drawing space, e.g. model or paper space of a drawing.
 * 
 */
public interface DrawingSpace {
	/**
	 * @return Name of drawing space.
	 */
	public String getName();
	
	/**
	 * Gets the settings of this drawing space.
	 * 
	 * @return settings of drawing space.
	 */
	public LayerSource getSettings();
	
	/**
	 * Gets minimum point of bounding box.
	 * 
	 * @return Bounds of minimum extent.
	 */
	public Bounds getMinPoint();
	
	/**
	 * Gets maximum point of bounding box.
	 * 
	 * @return Bounds of maximum extent.
	 */
	public Bounds getMaxPoint();
	
	/**
	 * Gets the index.
	 * 
	 * @return Index of this drawing space.
	 */
	public int getIndex();
	
	/**
	 * Creates a drawing space thumbnail.
	 * 
	 * @param size
	 *            Size of thumbnail
	 * @param defaultColor
	 *            default color to use
	 * @return thumbnail image.
	 */
	public BufferedImage createThumbnail(int size, Color defaultColor);
	
	/**
	 * Gets current space type.
	 * 
	 * @return Current space type.
	 */
	public SpaceType getSpaceType();

	/**
	 * Gets the drawing style of this drawing space.
	 * 
	 * @return EntityStyle of this space.
	 */
	public EntityStyle getDrawState();

	/**
	 * Checks if this is a paper space.
	 * 
	 * @return <code>true</code> if this is a paper space
	 */
	public boolean isPaperSpace();

	/**
	 * Gets transform for this space.
	 * 
	 * @return The transform.
	 */
	public SpatialHandler getTransform();

	/**
	 * Gets extents of view model.
	 * 
	 * @return Viewport containing model extents
	 */
	public Viewport getExtents();
}
