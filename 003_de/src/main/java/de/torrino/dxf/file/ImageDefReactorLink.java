/*
 * Stores the handle passed to set, as given, in a reactor's associatedImage field.
 */
package de.torrino.dxf.file;

final class ImageDefReactorLink implements ValueSetter {

	private DxfIMAGEDEF_REACTOR reactor;

	ImageDefReactorLink(final DxfIMAGEDEF_REACTOR reactor) {
		this.reactor = reactor;
	}

	@Override
	public void set(final DxfHandle handle) {
		reactor.associatedImage = handle;
	}
}
