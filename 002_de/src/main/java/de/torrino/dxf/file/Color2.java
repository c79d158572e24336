/*
 * Shares color objects through caches: create sends each request to the color-book, RGB or index
 * cache depending on which inputs are set, and the subclasses supply type, value, name and
 * resolve. The packed field holds the mode flags; their top byte selects the mode, and in mode
 * 0x02 their low byte is the top byte of an RGB value passed to ofRgb. encode turns a color into a
 * 32-bit value, read and write move colors to and from HeaderSettings, and fromEncoded rebuilds
 * colors from such an int.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

/**
 * A color.
 */
public abstract class Color2
{
   /**
    * The default DXF version.
    */
   public static final AcadVersion DEFAULT = AcadVersion.DEFAULT_VERSION;

   /**
    * Rows are the 256 indices; columns 0-255 hold flags with top byte 0x02, keyed by the flags'
    * low byte, column 256 holds flags 0 and column 257 any other top byte.
    */
   private static final Color2[][] CACHE = new Color2[256][258];

   static
   {
      for (int i = 0; i < CACHE.length; i++)
      {
         // Top byte 0x01 falls in the default case of create, so these prefilled entries sit in
         // the column create itself would pick.
         CACHE[i][257] = new IndexColor(i, 0x01000000, (byte) 0);
      }
   }

   /**
    * Per-slot caches for index 0 (ByBlock) and 256 (ByLayer), using the same slot numbers as
    * CACHE.
    */
   private static final Color2[] BYBLOCK_CACHE = new Color2[258];
   private static final Color2[] BYLAYER_CACHE = new Color2[258];

   private static final unnamed.ColorCache rgbCache = new unnamed.ColorCache();
   private static final unnamed.ColorCache namedCache = new unnamed.ColorCache();

   /**
    * These must stay below every cache field: they call create while the class initializes, and a
    * cache still null then would fail.
    */
   public static final Color2 WHITE = ofIndex((short) 7);
   public static final Color2 BY_BLOCK = ofIndex((short) 0);
   public static final Color2 BY_LAYER = ofIndex((short) 256);

   private final int packed;

   protected Color2(final int theColor)
   {
      packed = theColor;
   }

   /**
    * The type of this color.
    */
   public abstract ColorType getType();

   /**
    * The value of the color. Depending on the exact type, this may be an plain index or an encoded RGB value.
    */
   public abstract int getValue();

   /**
    * The encoded value of the color.
    */
   public abstract int getEncodedValue();

   /**
    * The name of this color (in case of color book colors).
    */
   public abstract String getName();

   /**
    * Encodes this color for storing. The lower 24 bits hold the resolved color,
    * the upper 8 bits depend on the color mode.
    */
   @SuppressWarnings("DuplicateBranchesInSwitch")
   public final int encode(final ColorIndexMapper mapper)
   {
      // ByLayer and ByBlock both resolve to whatever index 7 maps to.
      final int white = mapper.map(7);
      final int resolved = resolve(mapper, white, white) & 0xffffff;
      // In mode 0x02 the shift moves packed's low byte into the top byte, e.g. packed 0x02000080
      // gives 0x80 there; other modes keep the top byte of the mapped white.
      switch (packed & ~0xffffff)
      {
         case 0:
            return white & ~0xffffff | resolved;
         case 0x02000000:
            return packed << 24 | resolved;
         default:
            return white & ~0xffffff | resolved;
      }
   }

   /**
    * Resolves the color value.
    *
    * @param byLayer the resolved ByLayer color
    * @param byBlock the resolved ByBlock color
    *
    * @return the resolved color value
    */
   protected abstract int resolve(final ColorIndexMapper mapper, final int byLayer, final int byBlock);

   static Color2 read(final HeaderSettings settings)
   {
      return create(settings.getColorIndex(), settings.getTrueColor(), settings.getTransparency(), settings.getColorName());
   }

   static void write(final HeaderSettings settings, final Color2 color)
   {
      switch (color.getType())
      {
         case IndexedColor:
            settings.setColorIndex((short) color.getValue());
            // Integer.MIN_VALUE marks that no true color is set; create reads it the same way.
            settings.setTrueColor(Integer.MIN_VALUE);
            settings.setColorName(null);
            settings.setTransparency(color.packed);
            break;

         case TrueTypeColor:
            settings.setColorIndex((short) 256);
            settings.setTrueColor(color.getValue() & 0xffffff);
            settings.setColorName(null);
            settings.setTransparency(color.packed);
            break;

         case ColorBookColor:
            settings.setColorIndex((short) 256);
            settings.setTrueColor(color.getValue() & 0xffffff);
            settings.setColorName(color.getName());
            settings.setTransparency(color.packed);
            break;

         case ByBlock:
            settings.setColorIndex((short) 0);
            settings.setTrueColor(Integer.MIN_VALUE);
            settings.setColorName(null);
            settings.setTransparency(color.packed);
            break;

         case ByLayer:
            settings.setColorIndex((short) 256);
            settings.setTrueColor(Integer.MIN_VALUE);
            settings.setColorName(null);
            settings.setTransparency(color.packed);
            break;

         default:
            Debug.error("Unexpandable color: %0", color);
            break;
      }
   }

   public static Color2 ofIndex(short index)
   {
      return create(index, Integer.MIN_VALUE, 0, null);
   }

   public static Color2 fromIndex(short index)
   {
      return create(index, Integer.MIN_VALUE, 0, null);
   }

   public static Color2 ofRgb(int rgb)
   {
      // The top byte of rgb becomes the flags' low byte: 0x80FF0000 gives color 0xFF0000 with
      // flags 0x02000080. The mask keeps rgb from ever equaling Integer.MIN_VALUE, so the RGB
      // cache is used.
      return create((short) 7, rgb & 0xffffff, 0x02000000 | (rgb >>> 24), null);
   }

   /**
    * Creates a new color object and takes care of the caching.
    * <p/>
    * If no knowledge about the {@code colorBookName} is available, use a value of
    * {@code null} to ease the caching.
    */
   public static Color2 create(short index, int rgb, int flags, String colorBookName)
   {
      // A color-book name takes precedence over rgb and index; the key is name plus flags only, so
      // a later call with the same pair returns the cached color whatever rgb is passed.
      if (colorBookName != null)
      {
         String key = colorBookName + flags;
         synchronized (namedCache)
         {
            Color2 result = (Color2) namedCache.get(key);
            if (result == null)
            {
               result = new NamedColor(flags, rgb, colorBookName);
               namedCache.put(key, result);
            }
            return result;
         }
      }
      if (rgb != Integer.MIN_VALUE)
      {
         // Flags fill the high 32 bits and rgb the low ones, so equal RGB with different flags
         // gets separate entries.
         Long key = new Long(((long) flags << 32) | rgb);
         synchronized (rgbCache)
         {
            Color2 result = (Color2) rgbCache.get(key);
            if (result == null)
            {
               result = new RgbColor(flags, rgb);
               rgbCache.put(key, result);
            }
            return result;
         }
      }

      int slot;
      // Flags 0 give slot 256, 0x0200007F gives 127, 0x01000000 gives 257.
      switch (flags & ~0xffffff)
      {
         case 0          : slot = 256; break;
         case 0x02000000 : slot = flags & 0xff; break;
         default:          slot = 257; break;
      }

      if (index == 0)
      {
         synchronized (BYBLOCK_CACHE)
         {
            if (BYBLOCK_CACHE[slot] == null)
            {
               BYBLOCK_CACHE[slot] = new ByBlockColor(flags, (byte) 0);
            }
            return BYBLOCK_CACHE[slot];
         }
      }
      if (index == 256)
      {
         synchronized (BYLAYER_CACHE)
         {
            if (BYLAYER_CACHE[slot] == null)
            {
               BYLAYER_CACHE[slot] = new ByLayerColor(flags, (byte) 0);
            }
            return BYLAYER_CACHE[slot];
         }
      }

      // Indices 0 and 256 were handled above; any other value keeps only its low byte, so 257 maps
      // to 1 and -1 to 255.
      int colorIndex = index & 255;
      synchronized (CACHE)
      {
         Color2 result = CACHE[colorIndex][slot];
         if (result == null)
         {
            result = new IndexColor(colorIndex, flags, (byte) 0);
            CACHE[colorIndex][slot] = result;
         }
         return result;
      }
   }

   public static Color2 fromEncoded(int i)
   {
      int tc = i & 0xff000000;
      // The top byte selects the kind; one matching NoColor or no ColorType constant yields null.
      if (tc == ColorType.NoColor.colorIndex)
      {
         return null;
      }
      else if (tc == ColorType.TrueTypeColor.colorIndex)
      {
         // Forcing the top byte to 0xff gives flags 0x020000ff while the low 24 bits stay the RGB.
         return ofRgb((int) (0xff000000L | i));
      }
      else if (tc == ColorType.IndexedColor.colorIndex)
      {
         // The short cast keeps the low 16 bits of i as index.
         return ofIndex((short) i);
      }
      else if (tc == ColorType.ByBlock.colorIndex)
      {
         return BY_BLOCK;
      }
      else if (tc == ColorType.ByLayer.colorIndex)
      {
         return BY_LAYER;
      }
      else
      {
         return null;
      }
   }

   public static int getColorMode(int tc)
   {
      // The unsigned shift returns the top byte as 0-255, never negative.
      return tc >>> 24;
   }

   public static int getRed(int i)
   {
      return (i >> 16) & 0xff;
   }

   public static int getGreen(int i)
   {
      return (i >> 8) & 0xff;
   }

   public static int getBlue(int i)
   {
      return i & 0xff;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(final Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (!(o instanceof Color2))
      {
         return false;
      }

      final Color2 color = (Color2) o;

      // Compares flags, type, value and name, the same fields hashCode mixes, so equal colors hash
      // equally.
      if (packed != color.packed)
      {
         return false;
      }
      if (this.getType() != color.getType())
      {
         return false;
      }
      if (this.getValue() != color.getValue())
      {
         return false;
      }

      final String name1 = this.getName();
      final String name2 = color.getName();
      if (name1 == null)
      {
         return (name2 == null);
      }
      return name1.equals(name2);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode()
   {
      int result = packed;
      result = 47 * result + getType().hashCode();
      result = 47 * result + getValue();
      final String name = getName();
      if (name != null)
      {
         result = 47 * result + name.hashCode();
      }

      return result;
   }
}
