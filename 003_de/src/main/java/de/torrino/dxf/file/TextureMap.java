package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;

/**
 * One map of a MATERIAL (diffuse, specular, opacity, reflection, refraction, bump): blend
 * factor, map source, file name, projection, tiling and auto transform method, and the 4x4
 * transform matrix. Each kind of map uses its own seven group codes, given in this order.
 */
final class TextureMap implements DxfGroupVisitor
{
	private static final int BLEND = 0;
	private static final int SOURCE = 1;
	private static final int FILE = 2;
	private static final int PROJECTION = 3;
	private static final int TILING = 4;
	private static final int AUTO_TRANSFORM = 5;
	private static final int MATRIX = 6;

	private final short[] codes;

	private double blendFactor = 1.0;
	private short source = 1;
	private String fileName;
	private short projection = 1;
	private short tiling = 1;
	private short autoTransform = 1;

	/** The matrix values, row by row; filled by the repeated matrix group. */
	private final double[] matrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	private int matrixValuesRead;

	TextureMap(final short[] codes)
	{
		this.codes = codes;
	}

	TextureMap(final TextureMap that)
	{
		this.codes = that.codes;
		this.blendFactor = that.blendFactor;
		this.source = that.source;
		this.fileName = that.fileName;
		this.projection = that.projection;
		this.tiling = that.tiling;
		this.autoTransform = that.autoTransform;
		System.arraycopy(that.matrix, 0, this.matrix, 0, matrix.length);
		this.matrixValuesRead = that.matrixValuesRead;
	}

	/** @return whether all values of the matrix, the last group of a map, have been read */
	final boolean isComplete()
	{
		return matrixValuesRead >= matrix.length;
	}

	final String getFileName()
	{
		return fileName;
	}

	@Override
	public boolean visitDouble(final short groupCode, final double value, final DxfParseContext context)
	{
		if (groupCode == codes[BLEND])
		{
			blendFactor = value;
			return true;
		}
		if (groupCode == codes[MATRIX] && !isComplete())
		{
			matrix[matrixValuesRead++] = value;
			return true;
		}
		return false;
	}

	@Override
	public boolean visitShort(final short groupCode, final short value, final DxfParseContext context)
	{
		if (groupCode == codes[SOURCE])
		{
			source = value;
		}
		else if (groupCode == codes[PROJECTION])
		{
			projection = value;
		}
		else if (groupCode == codes[TILING])
		{
			tiling = value;
		}
		else if (groupCode == codes[AUTO_TRANSFORM])
		{
			autoTransform = value;
		}
		else
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean visitInt(final short groupCode, final int value, final DxfParseContext context)
	{
		return false;
	}

	@Override
	public boolean visitLong(final short groupCode, final long value, final DxfParseContext context)
	{
		return false;
	}

	@Override
	public boolean visitString(final short groupCode, final String value, final DxfParseContext context)
	{
		if (groupCode == codes[FILE])
		{
			fileName = value;
			return true;
		}
		return false;
	}

	@Override
	public boolean visitBytes(final short groupCode, final byte[] value, final DxfParseContext context)
	{
		return false;
	}

	@Override
	public boolean visitObject(final DxfParseContext context)
	{
		return true;
	}

	/** Writes the groups of this map in the order of its codes. */
	final void writeTo(final CountingGroupWriter writer)
	{
		writer.writeDouble(codes[BLEND], blendFactor);
		writer.writeShort(codes[SOURCE], source);
		if (fileName != null)
		{
			writer.writeString(codes[FILE], fileName);
		}
		writer.writeShort(codes[PROJECTION], projection);
		writer.writeShort(codes[TILING], tiling);
		writer.writeShort(codes[AUTO_TRANSFORM], autoTransform);
		for (int i = 0; i < matrix.length; i++)
		{
			writer.writeDouble(codes[MATRIX], matrix[i]);
		}
	}
}
