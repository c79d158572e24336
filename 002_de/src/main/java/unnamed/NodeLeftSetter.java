/*
 * Callback bound to an entity index that stores the loaded entity as the node's leftNode; an
 * entity that is not a ShapeNode raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the leftNode property
 */
final class NodeLeftSetter implements EntityCallback {
    private ShapeNode node;

    NodeLeftSetter(ShapeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Entity entity) {
        this.node.leftNode = (ShapeNode) entity;
    }
}
