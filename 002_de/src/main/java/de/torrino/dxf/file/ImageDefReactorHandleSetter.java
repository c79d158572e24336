package de.torrino.dxf.file;

/**
 * DxfHandle receiver for image def reactors.
 */
final class ImageDefReactorHandleSetter implements HandleReceiver
{
	/** associated reactor */
	private DxfIMAGEDEF_REACTOR reactor;


	/**
	 * ctor
	 *
	 * @param _reactor the associated reactor
	 */
	ImageDefReactorHandleSetter(DxfIMAGEDEF_REACTOR _reactor)
	{
		reactor = _reactor;
	}

	@Override
	public final void consume(DxfHandle handle)
	{
		// Stores the handle itself, not an object looked up from it.
		reactor.associatedImage = handle;
	}
}
