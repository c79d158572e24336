package de.torrino.dxf.file;

/**
 * HandleReceiver for IMAGE objects' REACTOR objects.
 */
final class ImageBaseReactorSetter implements HandleReceiver
{
	/** The associated IMAGE */
	private DxfImageBase base;

	/**
	 * ctor
	 *
	 * @param _base the associated IMAGE
	 */
	ImageBaseReactorSetter(DxfImageBase _base)
	{
		base = _base;
	}

	@Override
	public final void consume(DxfHandle handle)
	{
		// Each call overwrites imageDefReactor; a null lookup result clears it.
		base.imageDefReactor = (DxfIMAGEDEF_REACTOR) handle.findInOwner(DxfIMAGEDEF_REACTOR.class);
	}
}
