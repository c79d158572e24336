/*
 * Stores a colour-table index beside the raw value, encodes by OR-ing the index into the
 * IndexedColor type code, and resolves by looking the index up in the caller's resolver.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

/**
 * DXF 索引颜色
 */
final class IndexColor extends Color2
{
	IndexColor(int colorIndex, int raw)
	{
		super(raw);
		this.index = colorIndex;
	}

	/**
	 * Get the colour type
	 *
	 * @return 返回这种类型的颜色
	 */
	@Override
	public final ColorType getType()
	{
		return ColorType.IndexedColor;
	}

	@Override
	public final int getIndex()
	{
		return index;
	}

	@Override
	public final int encode()
	{
		// Example: index 5 encodes to 0xc3000005; Color2.create masks the index to 0..255 before
		// constructing, so it fits the low byte.
		return ColorType.IndexedColor.code | index;
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	protected final int resolveWith(IndexResolver indexResolver, int unusedByLayer, int unusedByBlock)
	{
		// 在颜色表中查找
		return indexResolver.resolve(index);
	}

	@Override
	public final String toString()
	{
		return I18n.format("colorByIndex", index);
	}

	private final int index;
}
