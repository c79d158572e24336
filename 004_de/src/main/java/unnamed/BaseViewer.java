package unnamed;

/**
 * Base class for viewers.
 */
public abstract class BaseViewer
   implements ViewPort
{
   /**
    * One delegate per viewer, created before any subclass constructor body runs.
    */
   protected final ViewerDelegate delegate = new ViewerDelegate(this);

}
