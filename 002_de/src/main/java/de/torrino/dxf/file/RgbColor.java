/*
 * True color holding a 24-bit RGB value beside the Color2 mode flags; resolve returns it unchanged
 * and ignores the mapper and the ByLayer and ByBlock inputs.
 */
package de.torrino.dxf.file;

/**
 * A color in RGB representation.
 */
final class RgbColor extends Color2
{
   private int rgb;

   RgbColor(final int colorMode, final int rgb)
   {
      super(colorMode);
      this.rgb = rgb;
   }

   @Override
   public final ColorType getType()
   {
      return ColorType.TrueTypeColor;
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
      // & binds tighter than |, so the TrueTypeColor marker joins rgb's low 24 bits; rgb
      // 0x12FF8000 keeps 0xFF8000.
      return ColorType.TrueTypeColor.colorIndex | 0x00ffffff & rgb;
   }

   @Override
   public final String getName()
   {
      return null;
   }

   @Override
   protected final int resolve(final ColorIndexMapper mapper, final int byLayer, final int byBlock)
   {
      return rgb;
   }

   @Override
   public final String toString()
   {
      return de.torrino.i18n.I18n.format("colorRgb", String.format("#%06x", rgb));
   }
}
