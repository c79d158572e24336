package de.torrino.dxf.file;

import unnamed.CollectionUtils;
import unnamed.Color2;

/**
 * Represents a ColorPalette of up to 256 colors.
 */
public final class ColorPalette implements ColorIndexMapper, Cloneable
{
	/**
	 * These five schemes are the only ones forColor picks from, ordered from darkest to lightest
	 * background.
	 */
	private static ColorScheme darkDarkDark = new ColorScheme(
			FrameBackgroundKind.DarkBackground, TextBackgroundKind.DarkBackground,
			ShadeBackgroundKind.DarkBackground);
	private static ColorScheme darkMediumBackground = new ColorScheme(
			FrameBackgroundKind.DarkBackground, TextBackgroundKind.DarkBackground,
			ShadeBackgroundKind.MediumBackground);
	private static ColorScheme lightMediumBackground = new ColorScheme(
			FrameBackgroundKind.DarkBackground, TextBackgroundKind.LightBackground,
			ShadeBackgroundKind.MediumBackground);
	private static ColorScheme lightLightMedium = new ColorScheme(
			FrameBackgroundKind.LightBackground, TextBackgroundKind.LightBackground,
			ShadeBackgroundKind.MediumBackground);
	private static ColorScheme lightLightLight = new ColorScheme(
			FrameBackgroundKind.LightBackground, TextBackgroundKind.LightBackground,
			ShadeBackgroundKind.LightBackground);
	/** The palette for dark backgrounds */
	private static ColorPalette darkPalette = new ColorPalette(darkDarkDark);
	/** The default palette used by this class. */
	public static final ColorPalette defaultPalette = darkPalette;
	/** The palette for dark backgrounds with medium grays */
	private static ColorPalette mediumPalette = new ColorPalette(darkMediumBackground);

	/**
	 * Bit offsets of red, green and blue in a packed RGB int; blendColor walks channels in this
	 * order, and the order decides ties.
	 */
	private static final int[] SHIFTS = {16, 8, 0};
	/** The palette for medium backgrounds */
	private static ColorPalette lightPalette = new ColorPalette(lightMediumBackground);
	/** The palette for light backgrounds */
	private static ColorPalette lightLightPalette = new ColorPalette(lightLightMedium);
	/** The palette for white backgrounds */
	private static ColorPalette whitePalette = new ColorPalette(lightLightLight);

	/** Colors indexed by color index. */
	private final int[] table;

	/**
	 * Maps an dxf color index to RGB values.
	 *
	 * @param colorIndex the color index. Must be within the boundaries.
	 * @return the corresponding RGB value
	 */
	@Override
	public final int map(int colorIndex)
	{
		// There is no range check; an index outside 0 to 255 throws
		// ArrayIndexOutOfBoundsException.
		return table[colorIndex];
	}

	/**
	 * Find the index (1 to 255) whose color is nearest to the given color.
	 */
	public final short findNearestIndex(int rgbColor)
	{
		double minDiff = Integer.MAX_VALUE;
		short result = 0;
		// Index 0 is never a candidate. Because the test is strict, ties keep the lower index.
		for (short i = 1; i <= 255; i++)
		{
			final double d;
			if ((d = unnamed.ColorUtil.perceivedDifference(table[i], rgbColor)) < minDiff)
			{
				result = i;
				minDiff = d;
			}
		}
		return result;
	}

	static
	{
		new AbsoluteIntComparator();
		CollectionUtils.listOf(new ColorPalette[]{
				darkPalette,
				mediumPalette,
				lightPalette,
				lightLightPalette,
				whitePalette
		});
	}

	private ColorPalette(ColorScheme scheme)
	{
		table = buildTable(scheme);
	}

	/**
	 * Build the table.
	 *
	 * @param colorScheme the scheme deciding default color, brightness levels and grays
	 * @return the color table
	 */
	private static int[] buildTable(ColorScheme colorScheme)
	{
		final int[] table = new int[256];
		/*
		 * 0: no color (special case)
		 * 1: red
		 * 2: yellow
		 * 3: green
		 * 4: cyan
		 * 5: blue
		 * 6: magenta
		 * 7: default color (white or black)
		 * 8: dark gray
		 * 9: light gray
		 * 10 - 249: hues in 5 brightness levels, alternating full and pale
		 * 250 - 255: grays
		 */
		table[0] = 0x000000;
		table[1] = Color2.RED;
		table[2] = Color2.YELLOW;
		table[3] = Color2.GREEN;
		table[4] = Color2.CYAN;
		table[5] = Color2.BLUE;
		table[6] = Color2.MAGENTA;
		// Opaque white on dark frames, opaque black otherwise.
		table[7] = colorScheme.frame == FrameBackgroundKind.DarkBackground
				? 0xffffffff : 0xff000000; // default color
		table[8] = Color2.gray(128);
		table[9] = Color2.gray(192);

		//   %      0   1   2   3   4  5   6  7   8   9   0   1  2   3  4  5   6  7   8  9   0    1  2  3
		final double[] checkpoints = new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, .25, .5, .75, 1, 1, 1, 1, 1, 1, 1, 1, 1, .75, .5, .25};
		final double[][][] themes = new double[2][24][];
		for (int i = 0; i < 24; ++i)
		{
			// checkpoints at (16 + i), (8 + i) and (0 + i) modulo 24
			themes[0][i] = new double[]{checkpoints[(16 + i) % 24], checkpoints[(8 + i) % 24], checkpoints[(0 + i) % 24]};
			// Pale variant: each channel moves halfway to 1, so 0 becomes .5 and 1 stays 1.
			themes[1][i] = new double[]{(1 + checkpoints[(16 + i) % 24]) * .5, (1 + checkpoints[(8 + i) % 24]) * .5, (1 + checkpoints[(0 + i) % 24]) * .5};
		}
		final double[] levels;
		switch (colorScheme.text)
		{
			case DarkBackground:
				levels = new double[]{1., .8, .6, .5, .3};
				break;

			default:
				levels = new double[]{1., .65, .5, .3, .15};
				break;
		}
		final int grayBegin, grayEnd;
		switch (colorScheme.shade)
		{
			case DarkBackground:
				grayBegin = 51;
				grayEnd = 255;
				break;
			case LightBackground:
				grayBegin = 0;
				grayEnd = 229;
				break;
			default:
				grayBegin = 0;
				grayEnd = 255;
		}

		// Index 10 is full red (255, 0, 0), and index 11 is pale red (255, 127, 127). The tens
		// digit minus one picks the hue step, odd indices are pale, and the last digit halved
		// picks the level.
		for (int colorIndex = 10; colorIndex < 250; ++colorIndex)
		{
			final int base = colorIndex / 10 - 1;
			final double[][] theme = themes[colorIndex % 2];
			final int level = (colorIndex % 10) / 2;
			final double[] t = theme[base];
			table[colorIndex] = Color2.rgb(
					(int) Math.floor(levels[level] * t[0] * 255),
					(int) Math.floor(levels[level] * t[1] * 255),
					(int) Math.floor(levels[level] * t[2] * 255));
		}

		for (int i = 0; i < 6; ++i)
		{
			// Six grays run linearly from grayBegin to grayEnd with integer division; with 51 to
			// 255, step 1 gives (204 + 255) / 5 = 91.
			table[i + 250] = Color2.gray((grayBegin * (5 - i) + i * grayEnd) / 5);
		}
		return table;
	}


	/**
	 * Returns the ColorPalette suitable for the given background color.
	 * The system tries to balance the colors to have a good visibility on the background.
	 *
	 * @param backgroundColor the background color
	 * @return a palette where colors are balanced to fit to the backgroundcolor
	 */
	public static ColorPalette forColor(int backgroundColor)
	{
		final ColorScheme scheme;
		final int bg_max = Color2.maxChannel(backgroundColor);
		final int bg_min;
		// The brightest channel decides up to 128; above that, the darkest channel separates
		// near-white backgrounds (minimum above 250).
		if (bg_max <= 29)
			scheme = darkDarkDark;
		else if (bg_max <= 31)
			scheme = darkMediumBackground;
		else if (bg_max <= 128)
			scheme = lightMediumBackground;
		else if ((bg_min = Color2.minChannel(backgroundColor)) <= 250)
			scheme = lightLightMedium;
		else
			scheme = lightLightLight;

		ColorPalette palette = new ColorPalette(scheme);
		final int[] table = palette.table;
		final int mask = Color2.dominantMask(backgroundColor);
		if (mask == 0x00ffffff)
		{
			// Index 0 is never touched. Entries within a difference of 29 of the background are
			// blended so they stay visible.
			for (int i = 1; i <= 255; ++i)
			{
				int color = table[i];
				if (Color2.difference(color, backgroundColor) < 29)
					table[i] = blendColor(color, backgroundColor, mask);
			}
		}
		else
		{
			for (int i = 1; i <= 255; ++i)
			{
				int color = table[i];
				if (Color2.difference(color, backgroundColor) < 29)
					table[i] = blendColor(color, backgroundColor, mask);
			}
		}
		return palette;
	}

	/**
	 * Replace one channel of a color with an other value.
	 *
	 * @param text the text color to blend
	 * @param bg   the background color to blend
	 * @param mask bit mask for the respective color channels
	 * @return the result color
	 */
	private static int blendColor(int text, int bg, int mask)
	{
		// Picks the channels to set to one common brightened value; the other channels keep the
		// text color.
		int mask0 = 0;
		int brightness = 0;
		if (mask == 0x00ffffff || Color2.dominantMask(text) == 0x00ffffff)
		{
			for (int i : SHIFTS)
			{
				int m0 = 0xff << i;
				int dif = ((text >> i) & 0xff) - ((bg >> i) & 0xff);
				// A channel between 14 below and 29 above the background counts as too close.
				if (dif >= -14 && dif <= 29)
				{
					int brightness_m0 = brighten((text >> i) & 0xff);
					// Channels whose brightened values lie within 6 of each other are grouped; a
					// clearly brighter one replaces the group.
					if (Math.abs(brightness_m0 - brightness) < 6)
					{
						mask0 |= m0;
						brightness = Math.max(brightness_m0, brightness);
					}
					else if (brightness_m0 > brightness)
					{
						brightness = brightness_m0;
						mask0 = m0;
					}
				}
			}
		}
		else
		{
			for (int i : SHIFTS)
			{
				int m0 = 0xff << i;
				if ((m0 & mask) != 0)
				{
					int dif = ((text >> i) & 0xff) - ((bg >> i) & 0xff);
					if (dif >= 0)
					{
						mask0 |= m0;
						brightness = Math.max(brighten((text >> i) & 0xff), brightness);
					}
				}
			}
		}
		// Fallback when no channel qualified: take the masked channels nearest to the background,
		// allowing 6 of slack.
		if (mask0 == 0)
		{
			int absDiff = 256;
			for (int i : SHIFTS)
			{
				int m0 = 0xff << i;
				if ((m0 & mask) != 0)
				{
					int dif = Math.abs(((text >> i) & 0xff) - ((bg >> i) & 0xff));
					if (dif <= absDiff + 6)
					{
						absDiff = dif;
						int brightness_m0 = brighten((text >> i) & 0xff);
						if (Math.abs(brightness_m0 - brightness) < 6)
						{
							mask0 |= m0;
							brightness = Math.max(brightness_m0, brightness);
						}
						else if (brightness_m0 > brightness)
						{
							brightness = brightness_m0;
							mask0 = m0;
						}
					}
				}
			}
		}
		// The result is always opaque, whatever the alpha of text.
		int result = 0xff000000;
		for (int i : SHIFTS)
		{
			int m0 = 0xff << i;
			if ((mask0 & m0) != 0)
				result |= brightness << i;
			else
				result |= text & m0;
		}
		// replace near-white by light gray
		return result == 0xfffefefe ? 0xfff4f4f4 : result;
	}

	/**
	 * Shifts a channel value by 50, downwards if it is above 205, else upwards.
	 *
	 * @param i the channel value
	 * @return the modified channel value
	 */
	private static int brighten(int i)
	{
		// 210 becomes 160 and 100 becomes 150; inputs from 0 to 255 stay within 0 to 255.
		return i > 205 ? i - 50 : i + 50;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		// The copy shares the same table array as the original.
		return super.clone();
	}
}
