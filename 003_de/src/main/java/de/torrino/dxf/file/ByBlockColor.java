package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

/**
 * ByBlock colour DXF
 */
final class ByBlockColor extends Color2
{
	ByBlockColor(int raw)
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
		return ColorType.ByBlock;
	}

	@Override
	public final int getIndex()
	{
		// 0 matches the index that create checks for ByBlock, and write emits status 0.
		return 0;
	}

	@Override
	public final int encode()
	{
		return ColorType.ByBlock.code;
	}

	@Override
	public final String getName()
	{
		return null;
	}

	/**
	 * byBlock is the index-7 value that resolve passes in.
	 */
	@Override
	protected final int resolveWith(IndexResolver indexResolver, int unusedByLayer, int byBlock)
	{
		// if "by block" is already resolved:
		return byBlock;
	}

	@Override
	public final String toString()
	{
		return I18n.getString("colorByBlock");
	}

}
