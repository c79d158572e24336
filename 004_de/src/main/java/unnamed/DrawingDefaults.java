package unnamed;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Interface for defaults values.
 */
public interface DrawingDefaults
{
   /** The default font. */
   public static final Font DEFAULT_FONT = new Font ("TimesRoman", 1, 14);

   /** The default size. */
   public static final Dimension DEFAULT_SIZE = new Dimension (50,50);

}
