/*
 * Color that defers to its enclosing block: resolve returns the block index it is given and
 * ignores the mapper and the layer index.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

final class ByBlockColor extends Color2 {
	private ByBlockColor(int flags) {
		super(flags);
	}

	@Override
	public final ColorType getType() {
		return ColorType.ByBlock;
	}

	@Override
	public final int getValue() {
		// The raw value is 0, while getEncodedValue yields the ByBlock flag word alone.
		return 0;
	}

	@Override
	public final int getEncodedValue() {
		return ColorType.ByBlock.colorIndex;
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	protected final int resolve(ColorIndexMapper colorMapper, int layerIndex, int blockIndex) {
		return blockIndex;
	}

	@Override
	public final String toString() {
		return I18n.getString("colorByBlock");
	}
}
