/*
 * Color given by a palette index: the encoded value ORs the index into the IndexedColor flag word,
 * and resolve hands the index to the color mapper while ignoring the layer and block indices.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

final class IndexColor extends Color2 {
	private final int index;

	private IndexColor (int index, int flags) {
		super(flags);
		this.index = index;
	}

	@Override
	public final ColorType getType() {
		return ColorType.IndexedColor;
	}

	@Override
	public final int getValue() {
		return index;
	}

	@Override
	public final int getEncodedValue() {
		// An index with bits above the low 24 would change the flag bits, e.g. index 5 encodes as
		// 0xC3000005.
		return ColorType.IndexedColor.colorIndex | index;
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	protected final int resolve(ColorIndexMapper colorMapper, int layerIndex, int blockIndex) {
		return colorMapper.map(index);
	}

	@Override
	public final String toString() {
		return I18n.format("colorByIndex", Integer.valueOf(index));
	}
}
