package de.torrino.dxf.file;

/**
 * The lineweights a DXF file may name (group 370): -3 standard, -2 by block, -1 by layer, and
 * the widths in hundredths of a millimeter.
 */
final class LineWeights
{
	private static final short[] ALLOWED = {
		-3, -2, -1, 0, 5, 9, 13, 15, 18, 20, 25, 30, 35, 40, 50, 53, 60, 70, 80, 90,
		100, 106, 120, 140, 158, 200, 211
	};

	private LineWeights()
	{
	}

	static boolean isAllowed(final short weight)
	{
		for (int i = 0; i < ALLOWED.length; i++)
		{
			if (ALLOWED[i] == weight)
			{
				return true;
			}
		}
		return false;
	}
}
