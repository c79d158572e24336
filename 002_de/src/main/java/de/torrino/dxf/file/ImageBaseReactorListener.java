package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * EntityConsumer for IMAGE objects and their IMAGEDEF_REACTOR objects.
 */
final class ImageBaseReactorListener implements EntityConsumer
{
	/** The associated IMAGE */
	private DxfImageBase base;

	/**
	 * ctor
	 *
	 * @param _base the associated IMAGE
	 */
	ImageBaseReactorListener(DxfImageBase _base)
	{
		base = _base;
	}

	@Override
	public final void consume(DxfHandle handle)
	{
		// Each accepted handle overwrites imageDefReactor; a null lookup result clears it.
		base.imageDefReactor = (DxfIMAGEDEF_REACTOR) handle.findInOwner(DxfIMAGEDEF_REACTOR.class);
	}
}
