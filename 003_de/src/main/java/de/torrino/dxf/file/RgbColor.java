/*
 * Keeps the raw value apart from the RGB value; getIndex and resolve return the stored value
 * unmasked, while encode keeps only its low 24 bits under the TrueTypeColor code.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

/**
 * 用于 DXF 颜色的 RGB 版本
 */
final class RgbColor extends Color2
{

	RgbColor(int raw, int rgbValue)
	{
		super(raw);
		this.value = rgbValue;
	}

	/**
	 * Get the colour type
	 *
	 * @return 返回这种类型的颜色
	 */
	@Override
	public final ColorType getType()
	{
		return ColorType.TrueTypeColor;
	}

	@Override
	public final int getIndex()
	{
		return value;
	}

	@Override
	public final int encode()
	{
		// Example: value 0xff336699 encodes to 0xc2336699, so any alpha byte is dropped.
		return ColorType.TrueTypeColor.code | (value & 0xffffff);
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	protected final int resolveWith(IndexResolver indexResolver, int unusedByLayer, int unusedByBlock)
	{
		return value;		// RGB 颜色不做映射
	}

	@Override
	public final String toString()
	{
		return I18n.format("colorRgb", String.format("#%06x", value));
	}

	private int    value;
}
