/*
 * Consumer form of the image-definition link: each consumed handle sets the image's imageDef to
 * the DxfIMAGEDEF found through it.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ImageDefReferenceLinker implements EntityConsumer {

	private DxfImageBase image;

	ImageDefReferenceLinker(final DxfImageBase dxfImageBase) {
		image = dxfImageBase;
	}

	@Override
	public void consume(final DxfHandle handle) {
		image.imageDef = (DxfIMAGEDEF)handle.findInOwner(DxfIMAGEDEF.class);
	}
}
