/*
 * Called once an external image loads: gets the image for the stored clip shape and hands it to
 * the owning RasterImage, which keeps its current transform.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.ExternalImage;
import de.torrino.dxf.file.ImageListener;

import java.awt.Shape;

/**
 * Passes a loaded image to its raster image entity.
 */
final class ImageLoadListener implements ImageListener
{
	private Shape shape;
	private RasterImage owner;

	ImageLoadListener(RasterImage owner, Shape shape)
	{
		this.owner = owner;
		this.shape = shape;
	}

	@Override
	public final void onLoad(ExternalImage image)
	{
		RasterImage.updateImage(owner, image.getImage(shape));
	}
}
