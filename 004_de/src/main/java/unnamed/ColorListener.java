package unnamed;

import java.awt.Color;

/**
 * Callback interface for those being informed on color changes.
 */
public interface ColorListener
{

   /**
    * darkBackground is true when the color's darkness exceeds 0.5.
    */
   void colorChanged (Color newBackground, boolean darkBackground);

}
