/*
 * Color-book color carrying a name and an RGB value beside the mode flags held by Color2; it
 * resolves to that RGB whatever mapper, ByLayer or ByBlock value is passed.
 */
package de.torrino.dxf.file;

/**
 * A color from a color book.
 */
final class NamedColor extends Color2
{
   private int rgb;
   private String name;

   NamedColor(final int colorMode, final int rgb, final String name)
   {
      super(colorMode);
      this.rgb = rgb;
      this.name = name;
   }

   @Override
   public final ColorType getType()
   {
      return ColorType.ColorBookColor;
   }

   /**
    * The RGB value of this color.
    */
   @Override
   public final int getValue()
   {
      return rgb;
   }

   @Override
   public final int getEncodedValue()
   {
      // Encodes as zero, so neither the RGB nor the name survives in the encoded form.
      return 0x00000000;
   }

   @Override
   public final String getName()
   {
      return name;
   }

   @Override
   protected final int resolve(final ColorIndexMapper mapper, final int byLayer, final int byBlock)
   {
      return rgb;
   }

   @Override
   public final String toString()
   {
      // Zero-padded to six hex digits, e.g. 0x00FF80 prints as #00ff80.
      return de.torrino.i18n.I18n.format("colorNamed", name, String.format("#%06x", rgb));
   }
}
