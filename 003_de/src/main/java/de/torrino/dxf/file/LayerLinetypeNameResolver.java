package de.torrino.dxf.file;

/**
 * Resolves a layer's linetype from a name, and the lookup runs only when run() is called. The
 * result therefore reflects the linetypes the document holds at that moment.
 */
final class LayerLinetypeNameResolver implements Runnable
{
	LayerLinetypeNameResolver(final DxfLAYER layer, final String linetypeName)
	{
		this.layer = layer;
		this.name = linetypeName;
	}


	@Override
	public final void run()
	{ this.layer.lineType = this.layer.getDocument().findLinetype(this.name); }


	private DxfLAYER layer;
	private String name;
}
