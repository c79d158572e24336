/*
 * Callback bound to an entity index that stores the loaded entity as the node's parentNode; an
 * entity that is not a SatAttribRecord raises ClassCastException.
 */
package unnamed;

/**
 * Callback to initialize the parentNode property
 */
final class NodeParentSetter implements EntityCallback {
    private ShapeNode node;

    NodeParentSetter(ShapeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Entity entity) {
        this.node.parentNode = (SatAttribRecord) entity;
    }
}
