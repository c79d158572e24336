/*
 * Callback bound to an entity index that stores the loaded entity as the node's rightNode; an
 * entity that is not a ShapeNode raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the rightNode property
 */
final class NodeRightSetter implements EntityCallback {
    private ShapeNode node;

    NodeRightSetter(ShapeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Entity entity) {
        this.node.rightNode = (ShapeNode) entity;
    }
}
