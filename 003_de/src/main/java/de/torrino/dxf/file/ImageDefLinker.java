/*
 * Sets an image's imageDef to the DxfIMAGEDEF that the handle passed to set finds in its owner.
 */
package de.torrino.dxf.file;

final class ImageDefLinker implements ValueSetter {

	private DxfImageBase image;

	ImageDefLinker(final DxfImageBase dxfImageBase) {
		image = dxfImageBase;
	}

	@Override
	public void set(final DxfHandle handle) {
		image.imageDef = (DxfIMAGEDEF)handle.findInOwner(DxfIMAGEDEF.class);
	}
}
