/*
 * Callback bound to an entity index that stores the loaded entity as the node's firstChild; an
 * entity that is not a ShapeNode raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the firstChild property
 */
final class NodeFirstChildSetter implements EntityCallback {
    private ShapeNode node;

    NodeFirstChildSetter(ShapeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Entity entity) {
        this.node.firstChild = (ShapeNode) entity;
    }
}
