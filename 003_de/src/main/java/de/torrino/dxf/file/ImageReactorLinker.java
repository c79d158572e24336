package de.torrino.dxf.file;

/**
 * Link a {@link DxfIMAGEDEF_REACTOR} entity to some image
 */
final class ImageReactorLinker implements ValueSetter {

	private DxfImageBase image;

	ImageReactorLinker(final DxfImageBase dxfImageBase) {
		image = dxfImageBase;
	}

	@Override
	public void set(final DxfHandle handle) {
		// Each call replaces the image's reactor with the IMAGEDEF_REACTOR found through the
		// handle.
		image.imageDefReactor = (DxfIMAGEDEF_REACTOR)handle.findInOwner(DxfIMAGEDEF_REACTOR.class);
	}
}
