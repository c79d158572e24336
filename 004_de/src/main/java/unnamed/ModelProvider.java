package unnamed;

/**
 * Interface for providers of a {@link ViewModel}.
 */
public interface ModelProvider
{

   /**
    * Returns the model of this provider.
    */
   ViewModel getModel();
}
