package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A painter drawing additional information into a view.
 */
public interface OverlayPainter
{

   /**
    * Callers pass a copy of the Graphics and dispose it after the call.
    */
   void paintLayer (Graphics pGraphics, Dimension size, boolean componentProvided);

}
