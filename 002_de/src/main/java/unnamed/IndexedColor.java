/*
 * Converts DXF colors to AWT colors and swatch icons, mapping color indices through a ColorPalette
 * built from an RGB value. Instances are shared per opaque RGB value through a synchronized cache.
 * AWT colors and icons are held in static caches, keyed by encoded value and by color plus title
 * flag.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ColorIndexMapper;
import de.torrino.dxf.file.ColorPalette;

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

/**
 * Utility class for creating icons and AWT colors
 * from {@link Color2}s, mapping color indices via a {@link ColorPalette}.
 */
public final class IndexedColor implements ColorIndexMapper {
  /**
   * The caches must be declared above BLACK and WHITE, because static initialization runs in order
   * and fromRgb uses indexedCache.
   */
  private static final Map iconCache = new HashMap();
  private static final Map colorCache = new ValueMap();
  private static final Map indexedCache = new ValueMap();

  public static Icon createIcon(int index, IndexedColor palette, boolean useTitle) {
    final Color2 color;
    // Indices outside 0 to 255 give a null color, which renders as a blank, fully transparent
    // icon.
    if (index < 0 || index > 0xFF) {
      color = null;
    } else {
      color = Color2.ofIndex((short) index);
    }
    return createIconForColor(color, palette, useTitle);
  }

  public static Icon createIconForColor(Color2 color, IndexedColor palette, boolean useTitle) {
    // All null colors share one cache entry per title flag.
    final Color icolor = color != null ? palette.toAwtColor(color) : null;
    final IconKey key = new IconKey(icolor, useTitle);
    Icon icon = (Icon) iconCache.get(key);
    if (icon == null) {
      icon = renderIcon(icolor, useTitle);
      iconCache.put(key, icon);
    }
    return icon;
  }

  public static Icon renderIcon(Color icolor, boolean useTitle) {
    // Icons are 16 pixels high: 50 wide when they carry the hex text, 24 without.
    final int width = useTitle ? 50 : 24;
    final BufferedImage iicon = new BufferedImage(width,16, BufferedImage.TYPE_INT_ARGB);
    if (icolor != null) {
      final Graphics2D g = iicon.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(icolor);
      g.fillRoundRect(0, 0, width - 1, 15, 16, 16);
      g.setColor(Color.black);
      g.drawRoundRect(0, 0, width - 1, 15, 16, 16);
      if (useTitle) {
        // Light fills above the 0.5 luminance threshold get black text, darker ones white.
        final double luminance = Config.luminance(icolor);
        g.setColor(luminance > .5 ? Color.black : Color.white);
        final Font font = new Font("SansSerif", Font.PLAIN, 10);
        g.setFont(font);
        final FontMetrics fm = g.getFontMetrics();
        // Opaque red, for example, gives "#FF0000".
        final String text = String.format("#%02X%02X%02X",
            icolor.getRed(), icolor.getGreen(), icolor.getBlue());
        final Rectangle2D rect = fm.getStringBounds(text, g);
        // Centers the text by offsetting from its bounds center: horizontally on width / 2, which
        // is 25 for titled icons, and vertically on 8, half the height.
        g.drawString(text,
            (float) (width / 2 - rect.getCenterX()),
            (float) (8.0 - rect.getCenterY()));
      }
    }
    return new ImageIcon(iicon);
  }

  private static final IndexedColor BLACK = fromRgb(0xFF000000);
  private static final IndexedColor WHITE = fromRgb(0xFFFFFFFF);

  public static IndexedColor getWhite() {
    return WHITE;
  }

  public static IndexedColor getBlack() {
    return BLACK;
  }

  public static IndexedColor fromColor(Color color) {
    return fromRgb(color.getRGB());
  }

  private static IndexedColor fromRgb(int rgb) {
    // Alpha is forced to FF in the key, so 0x80FF0000 and 0xFFFF0000 share the instance that was
    // cached first.
    final Integer irgb = 0xFF000000 | (rgb & 0xFFFFFF);
    IndexedColor result;
    // Locking makes concurrent callers receive the same instance for a key.
    synchronized (indexedCache) {
      result = (IndexedColor) indexedCache.get(irgb);
      if (result == null) {
        result = new IndexedColor(rgb);
        indexedCache.put(irgb, result);
      }
    }
    return result;
  }

  private IndexedColor(int rgb) {
    this(ColorPalette.fromRgb(rgb));
  }

  private IndexedColor(ColorPalette palette) {
    new HashMap();
    this.palette = palette;
  }

  private final ColorPalette palette;

  public final Color toAwtColor(Color2 color) {
    // Encodes the color with this instance as index mapper and treats the result as ARGB; the
    // cache is shared by all palettes, keyed by that value.
    final int key = color.encode(this);
    Color icolor = (Color) IndexedColor.colorCache.get(key);
    if (icolor == null) {
      icolor = new Color(key, true);
      IndexedColor.colorCache.put(key, icolor);
    }
    return icolor;
  }

  @Override
  public final int map(int index) {
    // Indices outside 1 to 255 fall back to 7 before the palette lookup, so both 0 and 256 map
    // like 7.
    if (index <= 0 || index > 255) {
      index = 7;
    }
    return palette.lookup(index);
  }
}
