package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ColorPalette;
import de.torrino.dxf.file.IndexResolver;

/**
 * Hilfsklasse, die ACAD-Farben behandelt
 */
public final class AcadColor implements IndexResolver
{
	/** Cache fuer Icons */
	private static final Map iconCache = new HashMap();

	/** den Cache fuer Color-Objekte */
	private static final Map colorCache = new SoftCache();

	/** den Cache fuer AcadColor-Instanzen */
	private final static Map instanceCache = new SoftCache();

	/** Quelle (in den meisten Faellen Standardquelle) */
	private final ColorPalette colorIndex;

	/// Special colors: black and white
	private static final AcadColor BLACK = fromRgb(0xff000000);
	/**
	 * Both constants go through fromRgb, so they must stay declared after instanceCache. Static
	 * fields initialize in textual order, and otherwise fromRgb would find the cache still null.
	 */
	private static final AcadColor WHITE = fromRgb(0xffffffff);
	
	/**
	 * Gibt ein 24*16-Pixel-Bild (breit: 50*16) mit einem abgerundeten Rechteck in der angegebenen
	 * Farbe zurueck.
	 *  
	 * @param indexColor Farbindex
	 * @param source Farbquelle
	 * @param wide	TRUE fuer ein breites Icon mit dem Farbwert als Text
	 * @return ein Icon, das den Farbwert anzeigt 
	 */
	public static Icon iconForIndex(final int indexColor, final AcadColor source, final boolean wide)
	{
		Icon result;

		// Indices outside 0..255 are not resolved; they get the blank icon cached under a null
		// color.
		if (indexColor < 0 || indexColor > 255)
		{
			result = iconForAciColor(null, source, wide);
		}
		else
		{
			result = iconForAciColor(Color2.ofIndex((short)indexColor), source, wide);
		}
		return result;
	}
	
	/**
	 * Icons are cached per resolved color and width, not per index, so indices resolving to the
	 * same ARGB share one icon. A null index gives a blank icon, and source is then never used.
	 */
	public static Icon iconForAciColor(final Color2 index, final AcadColor source, final boolean wide)
	{
		final Color color = index != null ? source.toColor(index) : null;
		Icon result;
		// Lookup and creation run under one lock, so concurrent callers never create two icons for
		// the same key.
		synchronized (iconCache)
		{
			final IconKey key = new IconKey(color, wide);
			result = (Icon)iconCache.get(key);
			if (result == null)
			{
				result = createIcon(color, wide);
				iconCache.put(key, result);
			}
		}
		return result;
	}
	
	/**
	 * Erzeugt ein Icon mit der angegebenen Farbe
	 * @param color (mit Transparenz)
	 * @param wide TRUE, wenn breit
	 * @return neues Icon
	 */
	public static Icon createIcon(final Color color, final boolean wide)
	{
		final int width = wide ? 50 : 24;
		final BufferedImage image = new BufferedImage(width, 16, BufferedImage.TYPE_INT_ARGB);
		// A null color leaves the new ARGB image fully transparent.
		if (color != null)
		{
			final Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(color);
			// Width-1 and 15 keep the outline inside the 16-pixel-high image; arcs of 16 fully
			// round the short ends.
			g.fillRoundRect(0, 0, width-1, 15, 16, 16);
			g.setColor(Color.black);
			g.drawRoundRect(0, 0, width-1, 15, 16, 16);
			if (wide)
			{
				// Text is black on light fills and white on dark ones, split at luminance 0.5.
				g.setColor(Config.luminance(color) > 0.5 ? Color.black : Color.white);
				g.setFont(new Font("SansSerif", Font.PLAIN, 10));
				final FontMetrics fontMetrics = g.getFontMetrics();
				// Alpha is left out of the label; e.g. red 255, green 128, blue 0 gives #FF8000.
				final String text = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
				final Rectangle2D box = fontMetrics.getStringBounds(text, g);
				// Box centers are relative to the baseline, so subtracting them puts the text's
				// middle at (width/2, 8), e.g. x 25 for wide icons.
				g.drawString(text, (float) (width / 2 - box.getCenterX()), (float) (8 - box.getCenterY()));
			}
		}
		return new ImageIcon(image);
	}
	
	public static AcadColor getWhite()
	{
		return WHITE;
	}
	
	public static AcadColor getBlack()
	{
		return BLACK;
	}
	
	/**
	 * Constructs an AcadColor from a {@code java.awt.Color} object.
	 * @param color some color
	 * @return a static AcadColor instance
	 */
	public static AcadColor fromColor(final Color color)
	{
		// The alpha of color does not take part in the lookup.
		return fromRgb(color.getRGB());
	}
	
	/**
	 * Returns an Acad-Color that maps onto the given RGB color, without
	 * paying attention to the alpha information. 
	 * @param rgbColor RGB color value ({@link Color#getRGB()}
	 * @return instance
	 */
	private static AcadColor fromRgb(final int rgbColor)
	{
		// The key forces alpha to 0xff, so 0x80FF0000 and 0xFFFF0000 both use key 0xFFFF0000 and
		// share one instance.
		final Integer key = Integer.valueOf(0xff000000 | (rgbColor & 0x00ffffff));
		AcadColor result;
		
		synchronized (instanceCache)
		{
			result = (AcadColor)instanceCache.get(key);
			if (result == null)
			{
				result = new AcadColor(rgbColor);
				instanceCache.put(key, result);
			}
		}
		return result;
	}
	
	/**
	 * Constructs an AcadColor from an RGB color.
	 * @param rgbColor color value
	 */
	private AcadColor(final int rgbColor)
	{
		this(ColorPalette.forColor(rgbColor));
	}

	/**
	 * Konstruktor
	 * @param source Quelle fuer Farbinformationen
	 */
	private AcadColor(final ColorPalette source)
	{
		new HashMap();
		this.colorIndex = source;
	}
	
	/**
	 * Rechnet einen Farbindex oder eine RGB-Farbe in eine java.awt.Color um.
	 * 
	 * @param colorMode Farbindex oder RGB-Farbe
	 * @return awt-Farbe
	 */
	public final Color toColor(final Color2 colorMode)
	{
		// This object is passed as the IndexResolver used during resolution.
		final int packed = colorMode.resolve(this);
		Color result;
		// Color objects are shared by all AcadColor instances and keyed by the packed ARGB value,
		// so alpha is part of the key.
		synchronized (colorCache)
		{
			final Integer packedKey = Integer.valueOf(packed);
			result = (Color)colorCache.get(packedKey);
			if (result == null)
			{
				// true keeps the alpha byte of packed.
				result = new Color(packed, true);
				colorCache.put(packedKey, result);
			}
		}
		return result;
	}

	/**
	 * Rechnet eine ACI-Farbe in ARGB um.
	 * 
	 * @param colorNumber Farbnummer (zwischen 1 und 255), andere Werte werden wie 7 behandelt
	 * @return ARGB
	 * @see de.torrino.dxf.file.IndexResolver#resolve(int)
	 */
	@Override
	public final int resolve(int colorNumber)
	{
		// Zero, negative and out-of-range numbers fall back to 7, e.g. 256 resolves like 7.
		if (colorNumber <= 0 || colorNumber > 255)
		{
			colorNumber = 7;
		}
		return colorIndex.resolve(colorNumber);
	}
}
