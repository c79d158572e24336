package unnamed;

import java.awt.Color;

/**
 * A special {@link ColorOverride} which requests that images are only drawn
 * as fallbacks.
 */
public final class FallbackImageStyle
   extends ColorOverride
{

   /**
    * Creates a new fallback image style.
    */
   public FallbackImageStyle (DrawingOptions pStyle, final Color pImageColor)
   {
      super(pStyle,pImageColor);
   }

   @Override
   public final double getMinValue (short pKey)
   {
      // No lower bound for any key.
      return Double.NEGATIVE_INFINITY;
   }

   @Override
   public final Object getProperty (String pName, Object pDefault)
   {
      // This property is always true here, whatever default the caller gives.
      if ("Draw.Image.OnlyFallback".equals (pName)) {
         return true;
      }
      else
         return super.getProperty (pName, pDefault);
   }
}
