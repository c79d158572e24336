/*
 * Stands for the by-layer colour: its index is 256, it encodes as the ByLayer type code, and it
 * resolves to whatever by-layer value the caller passes in.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

/**
 * ByLayer colour DXF
 */
final class ByLayerColor extends Color2
{
	ByLayerColor(int raw)
	{
		super(raw);
	}

	/**
	 * Get the colour type
	 *
	 * @return 返回这种类型的颜色
	 */
	@Override
	public final ColorType getType()
	{
		return ColorType.ByLayer;
	}

	@Override
	public final int getIndex()
	{
		return 256;
	}

	@Override
	public final int encode()
	{
		return ColorType.ByLayer.code;
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	protected final int resolveWith(IndexResolver indexResolver, int byLayer, int unusedByBlock)
	{
		// Color2.resolve passes the resolved value of index 7 here.
		return byLayer;		// 使用已解析的 ByLayer 值
	}

	@Override
	public final String toString()
	{
		return I18n.getString("colorByLayer");
	}

}
