/*
 * Factory whose create call returns a new DefaultModel each time.
 */
package unnamed;

final class DefaultModelFactory
   implements Factory
{
   @Override
   public final Object create()
   {
      return new DefaultModel();
   }

}
