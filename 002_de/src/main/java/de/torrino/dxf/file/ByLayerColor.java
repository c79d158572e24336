/*
 * Color that defers to the entity's layer: resolve returns the layer index it is given and ignores
 * the mapper and the block index.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

final class ByLayerColor extends Color2 {
	private ByLayerColor(int flags) {
		super(flags);
	}

	@Override
	public final ColorType getType() {
		return ColorType.ByLayer;
	}

	@Override
	public final int getValue() {
		// The raw value is 256, while getEncodedValue yields the ByLayer flag word alone.
		return 256;
	}

	@Override
	public final int getEncodedValue() {
		return ColorType.ByLayer.colorIndex;
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	protected final int resolve(ColorIndexMapper colorMapper, int layerIndex, int blockIndex) {
		return layerIndex;
	}

	@Override
	public final String toString() {
		return I18n.getString("colorByLayer");
	}
}
