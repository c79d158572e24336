package unnamed;

/**
 ** Collects the geometry of an entity as polyline points.
 */
public interface NodeCollector extends SatConstants
{

    /**
     * Implementations append flattened points for node to polylineBuilder.
     */
    void collect(SatCoedge context,
                 DelegatingNode delegate,
                 ShapeNode node, PolylineBuilder polylineBuilder,
                 ClipTolerance options);
}
