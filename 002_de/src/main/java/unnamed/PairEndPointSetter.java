/*
 * Callback bound to an entity index that stores the loaded entity as the pair's endPoint; an
 * entity that is not a SatVertex2 raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the endPoint property
 */
final class PairEndPointSetter implements EntityCallback {
    private PointPair pointPair;

    PairEndPointSetter(PointPair pointPair) {
        this.pointPair = pointPair;
    }

    @Override
    public final void accept(Entity entity) {
        this.pointPair.endPoint = (SatVertex2) entity;
    }
}
