package unnamed;

/**
 ** A delegating node that uses a {@link DefaultEdge} as delegate.
 **/
public final class SatStraightCurve
extends DelegatingNode
{
   // Implementation:
   protected final NodeCollector createDelegate()
   {
      // Every call returns a fresh DefaultEdge, so delegates are not shared.
      return new DefaultEdge();
   }
}
