/*
 * Callback bound to an entity index that stores the loaded entity as the pair's startPoint; an
 * entity that is not a SatVertex2 raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the startPoint property
 */
final class PairStartPointSetter implements EntityCallback {
    private PointPair pointPair;

    PairStartPointSetter(PointPair pointPair) {
        this.pointPair = pointPair;
    }

    @Override
    public final void accept(Entity entity) {
        this.pointPair.startPoint = (SatVertex2) entity;
    }
}
