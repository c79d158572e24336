package unnamed;

import java.awt.Component;
import java.awt.Image;

/**
 * Interface class for viewers.
 */
public interface ViewComponent
   extends ModelProvider, DrawingDefaults
{

   /**
    * Gets the drawing being displayed on this viewer.
    */
   Drawing getDrawing();

   /**
    * Returns the component wrapped by this viewer, that is added to a GUI.
    */
   Component getComponent();

   /**
    * Adds a painter to this view. When {@code addFirst} is {@code true}, the painter is added
    * behind the entity painting.
    */
   void addPainter (OverlayPainter pPainter, boolean addFirst);

   /**
    * Removes a painter from the ones used when painting additional information.
    */
   void removePainter (OverlayPainter pp, boolean removeBefore);

   /**
    * Refresh data.
    */
   void refresh();

   /**
    * Repaints the view.
    */
   void repaint();

   /**
    * Creates a new image containing the rendered drawing.
    */
   Image createViewImage (int painterFlags);

   /**
    * Returns the settings.
    */
   DrawingOptions getSettings();

   /**
    * Adds a listener called before painting.
    */
   void addPrePaintListener (PrePaintListener listener);

   /**
    * Adds a listener called after painting.
    */
   void addPostPaintListener (PostPaintListener listener);

}
