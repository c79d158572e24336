/*
 * Callback bound to an entity index that stores the loaded entity as the pair's target; an entity
 * that is not a SatAttribRecord raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the target property
 */
final class PairTargetSetter implements EntityCallback {
    private PointPair pointPair;

    PairTargetSetter(PointPair pointPair) {
        this.pointPair = pointPair;
    }

    @Override
    public final void accept(Entity entity) {
        this.pointPair.target = (SatAttribRecord) entity;
    }
}
