/*
 * Abstract canvas view that subscribes to a layer group source when constructed and hands
 * visibility resolution to that source. Layer change and group change callbacks both end in
 * notifyListeners, which walks its list without calling anything. getComponent calls
 * buildComponent on every request instead of keeping the result.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public abstract class LayerCanvasBase extends AbstractDrawingContext implements CanvasView, LayerChangeListener {
    private final List listeners = new LinkedList();
    private LayerGroupSource layerSource;

    public LayerCanvasBase(LayerGroupSource layerGroupSource) {
        // With a null source nothing is registered and layerSource stays null, so getLayerSource
        // returns null.
        if (layerGroupSource != null) {
            if (this.layerSource != null) {
                this.layerSource.removeListener(this);
            }

            this.layerSource = layerGroupSource;
            // Registering this object lets the source call onLayerChanged and onGroupsChanged on
            // it.
            layerGroupSource.addListener(this);
        }

    }

    @Override
    public abstract Component buildComponent();

    // walks the registered listeners without acting on them
    private void notifyListeners() {
        for (Object listener : this.listeners) {
        }
    }

    @Override
    public Visibility resolve(LayerState state) {
        return this.layerSource.resolve(state);
    }

    public final LayerGroupSource getLayerSource() {
        return this.layerSource;
    }

    @Override
    public void onLayerChanged(DxfLAYER layer, Visibility visibility) {
        this.notifyListeners();
    }

    @Override
    public void onGroupsChanged(LayerGroupSource source) {
        this.notifyListeners();
    }

    @Override
    public Component getComponent() {
        return this.buildComponent();
    }

}
