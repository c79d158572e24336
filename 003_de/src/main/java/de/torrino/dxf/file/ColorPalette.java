/*
 * Builds 256-entry ARGB color tables that map an 8-bit color index to a color, and searches a
 * table the other way by perceived difference. buildColors fills each table from a PaletteSpec:
 * fixed colors at 1 to 9, a ramp of 24 hues at 10 to 249 and grays at 250 to 255. Five palettes
 * are built statically from the five specs. paletteFor picks a spec by background brightness,
 * builds a fresh palette, then rewrites each entry lying close to the background through
 * blendColor, which uses shiftBrightness.
 */
package de.torrino.dxf.file;

import unnamed.CollectionUtils;
import unnamed.ColorUtil;

public final class ColorPalette implements IndexResolver, Cloneable {

    /**
     * Bit offsets of the red, green and blue bytes in an ARGB int; every channel loop in
     * blendColor walks them in this order.
     */
    private final static int[] channelShifts = {0x10, 0x8, 0x0};

    static {
        new AbsoluteIntComparator();
    }

	//
	// Light/dark backgrounds
	//

    private static PaletteSpec darkSpec = new PaletteSpec(OuterBackground.DarkBackground, PaletteTone.DarkBackground, BackgroundLevel.DarkBackground, (byte)0);
    /**
     * The specs differ in three ways: index 7 (outer tone), the brightness factors of the hue ramp
     * (inner tone) and the gray range (level). paletteFor chooses among them by background
     * brightness.
     */
    private static PaletteSpec darkMediumSpec = new PaletteSpec(OuterBackground.DarkBackground, PaletteTone.DarkBackground, BackgroundLevel.MediumBackground, (byte)0);
    private static PaletteSpec mediumSpec = new PaletteSpec(OuterBackground.DarkBackground, PaletteTone.LightBackground, BackgroundLevel.MediumBackground, (byte)0);
    private static PaletteSpec mediumLightSpec = new PaletteSpec(OuterBackground.LightBackground, PaletteTone.LightBackground, BackgroundLevel.MediumBackground, (byte)0);
    private static PaletteSpec lightSpec = new PaletteSpec(OuterBackground.LightBackground, PaletteTone.LightBackground, BackgroundLevel.LightBackground, (byte)0);

	/**
	 * The default color palette
	 */
	public static final ColorPalette defaultPalette = new ColorPalette(darkSpec);
    /**
     * The same instance as defaultPalette, not a copy.
     */
    public static final ColorPalette standardPalette = defaultPalette;
    private static ColorPalette mediumPalette = new ColorPalette(darkMediumSpec);
    private static ColorPalette lightPalette = new ColorPalette(mediumSpec);
    private static ColorPalette mediumLightPalette = new ColorPalette(mediumLightSpec);
    private static ColorPalette lightestPalette = new ColorPalette(lightSpec);

    static {
        CollectionUtils.asList(new ColorPalette[] {defaultPalette, mediumPalette, lightPalette, mediumLightPalette, lightestPalette});
    }


    /**
     * Indexed by color number 0 to 255, filled by buildColors and rewritten in place only by
     * paletteFor on its own new palette; a clone shares this array.
     */
    private final int[] colors;

	/**
	 * Return the color for some 8-bit value.
	 * @param index an 8-bit index
	 * @return an RGB color quad as in {@link java.awt.Color#getRGB()}
	 */
	@Override
	public final int resolve(final int index) {
		// An index outside 0 to 255 throws ArrayIndexOutOfBoundsException.
		return colors[index];
	}

    /**
     * Find the index (1 to 255) whose color is nearest to the given color.
     */
    public final short findNearestIndex(int rgbColor) {
        // The test below is strict, so a tie keeps the lower index, and 0 is returned only if no
        // entry falls below this starting bound.
        double minDiff = Integer.MAX_VALUE;
        short result = 0;
        // Index 0 is never a candidate.
        for (short i = 1; i <= 255; i++) {
            final int baseColor = colors[i];
            final double d;
            if ((d = ColorUtil.perceivedDifference(baseColor, rgbColor)) < minDiff) {
                result = i;
                minDiff = d;
            }
        }
        return result;
    }

    /**
	 * Private ctor. Use one of the static entries to create a ColorPalette
	 * instance.
	 */
	private ColorPalette(PaletteSpec spec) {
		colors = buildColors(spec);
	}

	/**
	 * Create a new set of {@link #colors}
	 */
	private static int[] buildColors(PaletteSpec spec) {
		// Index 0 stays 0, which has zero alpha in the ARGB layout.
		int[] colors = new int[256];
		colors[0] = 0;

		// One channel's value over 24 steps: nine zeros, a rise by .25 to 1, nine ones, then a
		// fall. Offsetting the step by 16 for red and 8 for green gives 24 hues, e.g. i = 0 gives
		// (1,0,0), i = 1 gives (1,.25,0) and i = 4 gives (1,1,0).
		final double cs[] = new double[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0,
			.25, .5, .75, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			.75, .5, .25
		};

	   final double[][] ts = new double[24][];
	   final double[][] ds = new double[24][];
	   for (int i = 0; i < 24; i++) {
		   final int r = (i + 16) % 24;
		   final int g = (i + 8) % 24;
		   final int b = (i + 0) % 24;
		   ts[i] = new double[] {cs[r], cs[g], cs[b]};
		   // The same hue mixed halfway to white, so ts[0] = (1,0,0) gives ds[0] = (1,.5,.5).
		   ds[i] = new double[] {.5*(cs[r] + 1), .5*(cs[g] + 1), .5*(cs[b] + 1)};
	   }

		final double[] sats;
		// Five factors that scale all three channels, chosen by the last digit of the index in the
		// ramp loop; the dark inner tone keeps the darker steps brighter.
		switch (spec.innerTone) {
			case DarkBackground:
				sats = new double[] {1, .8, .6, .5, .3};
				break;
			default:
				sats = new double[] {1, .65, .5, .3, .15};
		}

		final int gbase, gtop;
		// Only the dark level raises the gray start to 0x33, and only the light level lowers the
		// gray end to 0xe5.
		switch (spec.level) {
			case DarkBackground:
				gbase = 0x33;
				gtop = 0xff;
				break;
			case LightBackground:
				gbase = 0;
				gtop = 0xe5;
				break;
			default:
				gbase = 0;
				gtop = 0xff;
		}

		colors[1] = ColorUtil.RED;
		colors[2] = ColorUtil.YELLOW;
		colors[3] = ColorUtil.GREEN;
		colors[4] = ColorUtil.CYAN;
		colors[5] = ColorUtil.BLUE;
		colors [6] = ColorUtil.MAGENTA;

		// Index 7 is opaque white on a dark outer tone and opaque black otherwise.
		if (spec.outerTone == OuterBackground.DarkBackground)
			colors[7] = 0xffffffff;
		else
			colors[7] = 0xff000000;

		colors[8] = ColorUtil.gray(0x80);
		colors[9] = ColorUtil.gray(0xc0);

		// Each decade 10-19, 20-29 and so on uses hue n = i/10 - 1, from 0 to 23. Even indices use
		// the full hue, odd ones the pale hue, and (i % 10)/2 picks the factor. For example, i =
		// 13 with the dark tone gives ds[0] = (1,.5,.5) times .8, which is (204,102,102).
		for (int i = 10; i < 250; i++) {
			int n = i / 10 - 1;
			double[][] t = i % 2 == 0 ? ts : ds;
			int j = (i % 10)/2;
			colors[i] = ColorUtil.argb(
					(int)Math.floor(sats[j]*t[n][0]*255),
					(int)Math.floor(sats[j]*t[n][1]*255),
					(int)Math.floor(sats[j]*t[n][2]*255));
		}
		for (int i = 0; i < 6; i++) {
			// Multiplying before dividing by 5 keeps the steps even; the dark level gives 51, 91,
			// 132, 173, 214 and 255.
			colors[i + 250] = ColorUtil.gray(gbase + i*(gtop - gbase)/5);
		}

		return colors;
	}

	/**
	 * Build a default palette using the given color scheme
	 * @param argb the background color for the palette
	 * @return a palette object which can be used for drawing
	 */
	public static ColorPalette paletteFor(int argb) {
        final PaletteSpec spec;
		final int maxValue;
		// The thresholds apply to ColorUtil.maxChannel: 29 or less picks dark, 30 to 31
		// dark-medium, and up to 128 medium. Above that, a minChannel above 250 picks the lightest
		// spec.
		if ((maxValue = ColorUtil.maxChannel(argb)) <= 29)
			spec = darkSpec;
		else if (maxValue <= 31) {
			spec = darkMediumSpec;
		} else if (maxValue <= 128) {
			spec = mediumSpec;
		} else if (ColorUtil.minChannel(argb) <= 250) {
			spec = mediumLightSpec;
		} else
			spec = lightSpec;
		// Each call builds a new palette, so the shared static palettes are never altered.
		final ColorPalette result = new ColorPalette(spec);
		final int bg = argb;
		// Both branches below apply the same test, a ColorUtil.maxDifference under 29; the mask
		// only affects blendColor.
		int mask = ColorUtil.dominantChannelMask(bg);
		// Index 0 is left unchanged.
		for (int i = 1; i <= 255; i++) {
			final int argbValue = result.colors[i];
			if (mask == 0xffffff) {
				if (ColorUtil.maxDifference(argbValue, bg) < 29)
					result.colors[i] = blendColor(argbValue, bg, mask);
			} else
				if (ColorUtil.maxDifference(argbValue, bg) < 29)
					result.colors[i] = blendColor(argbValue, bg, mask);
		}
		return result;
	}

	/**
	 * Replaces a color that lies close to the background: it picks the channels to rewrite
	 * (maxMask) and one value for all of them (maxValue), and keeps the other channels from
	 * argbValue. For example, with mask 0xffffff, bg 0xff000000 and argbValue 0xff1a0000, red is
	 * 26 above the background and shifts to 76. Green and blue shift to 50, more than 6 below 76,
	 * so the result is 0xff4c0000.
	 */
	private static int blendColor(int argbValue, int bg, int mask) {
		int maxMask = 0x0;
		int maxValue = 0;
		// With a full mask on either side, a channel counts only if it is from 14 below to 29
		// above the background; channels whose shifted values lie within 6 of the highest are
		// grouped together.
		if (mask == 0xffffff || ColorUtil.dominantChannelMask(argbValue) == 0xffffff) {
			for (final int channelShift : channelShifts) {
				final int channelMask = 0xff << channelShift;
				final int value;
				if ((value = (argbValue >> channelShift) & 0xff) - ((bg >> channelShift) & 0xff) < -14 || value - ((bg >> channelShift) & 0xff) > 29)
					continue;
				final int intens = shiftBrightness(value);
				if (Math.abs(intens - maxValue) < 6) {
					maxMask |= channelMask;
					maxValue = Math.max(intens, maxValue);
				} else if (intens > maxValue) {
					maxValue = intens;
					maxMask = channelMask;
				}
			}
		} else {
			// Otherwise the rewritten channels are those in the background mask that are not below
			// the background, all set to the highest shifted value.
			for (final int channelShift : channelShifts) {
				final int channelMask = 0xff << channelShift;
				if ((channelMask & mask) == 0)
					continue;
				final int value;
				if ((value = (argbValue >> channelShift) & 0xff) - ((bg >> channelShift) & 0xff) >= 0) {
					maxMask |= channelMask;
					maxValue = Math.max(shiftBrightness(value), maxValue);
				}
			}
		}
		// If no channel was chosen, the fallback takes the mask channels whose distance from the
		// background is within 6 of the smallest distance seen so far.
		if (maxMask == 0)
		{
			int minValue = 256;
			for (final int channelShift : channelShifts) {
				final int channelMask = 0xff << channelShift;
				if ((channelMask & mask) == 0)
					continue;
				final int value = (argbValue >> channelShift) & 0xff;
				final int diff;
				if ((diff = Math.abs(value - ((bg >> channelShift) & 0xff))) <= minValue + 6) {
					minValue = diff;
					final int intens = shiftBrightness(value);
					if (Math.abs(intens - maxValue) < 6) {
						maxMask |= channelMask;
						maxValue = Math.max(intens, maxValue);
					} else if (intens > maxValue) {
						maxValue = intens;
						maxMask = channelMask;
					}
				}
			}
		}
		// ~0xffffff equals 0xff000000, so the result is always opaque.
		int result = ~0xffffff;
		for (final int channelShift : channelShifts) {
			final int channelMask = 0xff << channelShift;
			if ((channelMask & maxMask) != 0)
				result |= maxValue << channelShift;
			else
				result |= argbValue & channelMask;
		}
		// maxValue 254 comes from a channel value of 204 plus 50; that near-white result is
		// swapped for 0xfff4f4f4.
		if (result == 0xfffefefe)	// whiteish
			result = 0xfff4f4f4;
		return result;
	}

	/**
	 * Moves a channel by 0x32 (50), down if above 205 and up otherwise, so the result is always 50
	 * to 255; e.g. 100 gives 150 and 230 gives 180.
	 */
	private static int shiftBrightness(int intens) {
		if (intens > (0xff - 0x32))
			intens -= 0x32;
		else
			intens += 0x32;
		return intens;
	}

	/**
	 * Creates and returns a shallow copy of this <code>ColorPalette</code> instance.
	 *
	 * @see Cloneable
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Object.clone copies field references, so the copy shares the colors array with this
		// palette.
		return super.clone();
	}
}
