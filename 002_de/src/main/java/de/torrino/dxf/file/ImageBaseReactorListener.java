package de.torrino.dxf.file;

import unnamed.HandleSink;

/**
 * HandleSink for IMAGE objects and their IMAGEDEF_REACTOR objects.
 */
final class ImageBaseReactorListener implements HandleSink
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
	public final void accept(Handle handle)
	{
		// Each accepted handle overwrites imageDefReactor; a null lookup result clears it.
		base.imageDefReactor = (DxfIMAGEDEF_REACTOR) handle.lookup(DxfIMAGEDEF_REACTOR.class);
	}
}
