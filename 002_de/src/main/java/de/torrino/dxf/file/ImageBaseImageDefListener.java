package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * EntityConsumer for IMAGE objects and their IMAGEDEF objects.
 */
final class ImageBaseImageDefListener implements EntityConsumer
{
	/** The associated IMAGE */
	private DxfImageBase base;

	/**
	 * ctor
	 *
	 * @param _base the associated IMAGE
	 */
	ImageBaseImageDefListener(DxfImageBase _base)
	{
		base = _base;
	}

	@Override
	public final void consume(DxfHandle handle)
	{
		// Each accepted handle overwrites imageDef; a null lookup result clears it.
		base.imageDef = (DxfIMAGEDEF) handle.findInOwner(DxfIMAGEDEF.class);
	}
}
