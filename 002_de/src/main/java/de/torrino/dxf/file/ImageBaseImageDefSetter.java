package de.torrino.dxf.file;

/**
 * HandleReceiver for IMAGE objects' associated IMAGEDEF objects.
 */
final class ImageBaseImageDefSetter implements HandleReceiver
{
	/** The associated IMAGE */
	private DxfImageBase base;

	/**
	 * ctor
	 *
	 * @param _base the associated IMAGE
	 */
	ImageBaseImageDefSetter(DxfImageBase _base)
	{
		base = _base;
	}

	@Override
	public final void consume(DxfHandle handle)
	{
		// Each call overwrites imageDef; a null lookup result clears it.
		base.imageDef = (DxfIMAGEDEF) handle.findInOwner(DxfIMAGEDEF.class);
	}
}
