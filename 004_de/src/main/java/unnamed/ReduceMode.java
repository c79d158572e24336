package unnamed;

/**
 * Defines the modes of drawing reduction.
 */
public enum ReduceMode
{
   /** No reduction. */
   NO_REDUCE,
   /**
    * Order matters to any code using ordinal() or values().
    */
   STATICALLY_REDUCED,
   DYNAMICALLY_REDUCED

}
