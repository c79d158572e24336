/*
 * Callback bound to an entity index that stores the loaded entity as the pair's startEdge; an
 * entity that is not a ShapeNode raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the startEdge property
 */
final class PairStartEdgeSetter implements EntityCallback {
    private PointPair pointPair;

    PairStartEdgeSetter(PointPair pointPair) {
        this.pointPair = pointPair;
    }

    @Override
    public final void accept(Entity entity) {
        this.pointPair.startEdge = (ShapeNode) entity;
    }
}
