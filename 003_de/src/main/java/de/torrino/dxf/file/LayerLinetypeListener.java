/*
 * Each instance is keyed by its layer. Matching uses identity against the layer's current
 * lineType. A replaced linetype is swapped for its replacement. A removed linetype makes the layer
 * fall back to the document's continuous linetype rather than null. Additions are ignored.
 */
package de.torrino.dxf.file;

/**
 * Keeps a layer's linetype in sync when the referenced linetype is replaced or removed.
 */
final class LayerLinetypeListener implements EntityListener
{
	LayerLinetypeListener(final DxfLAYER layer)
	{
		this.layer = layer;
	}

	@Override
	public final Object getKey()
	{ return this.layer; }

	@Override
	public final void onReplaced(final EntityContainer container, final DxfObjectBase oldType, final DxfObjectBase newType)
	{
		if (oldType == this.layer.lineType)
			this.layer.setLineType((DxfLTYPE) newType);
	}


	@Override
	public final void onRemoved(final EntityContainer container, final DxfObjectBase linetype)
	{
		if (linetype == this.layer.lineType)
			this.layer.setLineType(this.layer.getDocument().getContinuousLinetype());
	}


	@Override
	public final void onAdded(final EntityContainer container, final DxfObjectBase linetype)
	{ }


	private DxfLAYER layer;
}
