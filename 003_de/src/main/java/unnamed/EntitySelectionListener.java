/*
 * Callback that receives an array of layer nodes.
 */
package unnamed;

public interface EntitySelectionListener {
    void onEntities(LayerNode[] nodes);
}
