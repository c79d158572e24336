/*
 * Callback bound to an entity index that stores the loaded entity in the given ShapeNode's
 * attachment field, without any cast.
 */
package unnamed;

/**
 * Callback to initialize the attachment property
 */
final class NodeAttachmentSetter implements EntityCallback {
    private ShapeNode node;

    NodeAttachmentSetter(ShapeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Entity entity) {
        this.node.attachment = entity;
    }
}
