/*
 * Forwards a finished image load to its raster entity, together with the clip shape captured when
 * the listener was registered, so the entity can replace its placeholder drawable.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfObjectListener;
import de.torrino.dxf.file.ImageDefEvent;

import java.awt.Shape;

final class ImageLoadListener implements DxfObjectListener {
	private RasterImage      owner;
	private Shape            shape;
	
	ImageLoadListener(RasterImage owner, Shape shape) {
		this.owner = owner;
		this.shape = shape;
	}
	
	@Override
	public final void onImageDefEvent(ImageDefEvent e) {
		owner.reloadImage(e.getImage(), shape);
	}
}
