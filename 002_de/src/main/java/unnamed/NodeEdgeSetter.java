/*
 * Callback bound to an entity index that stores the loaded entity as the node's edge; an entity
 * that is not a PointPair raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the edge property
 */
final class NodeEdgeSetter implements EntityCallback {
    private ShapeNode node;

    NodeEdgeSetter(ShapeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Entity entity) {
        this.node.edge = (PointPair) entity;
    }
}
