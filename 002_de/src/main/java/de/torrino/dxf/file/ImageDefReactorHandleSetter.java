package de.torrino.dxf.file;

/**
 * Handle receiver for image def reactors.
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
	public final void accept(Handle handle)
	{
		// Stores the handle itself, not an object looked up from it.
		reactor.associatedImageObject = handle;
	}
}
