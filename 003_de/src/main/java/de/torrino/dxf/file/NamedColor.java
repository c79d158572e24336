package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

/**
 * 用于 DXF 颜色的命名版本
 */
final class NamedColor extends Color2
{

	/**
	 * colorIndex receives the true-colour value from create, so getValue and resolve return an
	 * RGB value rather than a table index.
	 */
	NamedColor(int raw, int colorIndex, String name)
	{
		super(raw);
		this.value = colorIndex;
		this.name = name;
	}

	/**
	 * Get the colour type
	 *
	 * @return 返回这种类型的颜色
	 */
	@Override
	public final ColorType getType()
	{
		return ColorType.ColorBookColor;
	}

	@Override
	public final int getIndex()
	{
		return value;
	}

	@Override
	public final int encode()
	{
		// 0 equals ColorBookColor.code.
		return 0;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	@Override
	protected final int resolveWith(IndexResolver indexResolver, int unusedByLayer, int unusedByBlock)
	{
		return value;		// 命名颜色不做映射
	}

	@Override
	public final String toString()
	{
		return I18n.format("colorNamed", name, String.format("#%06x", value));
	}

	private String name;
	private int    value;
}
