package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractLayerModel implements LayerSource {
  @Override
  public final void addListener(LayerListener listener) {
    // The listeners list is the lock; adding a listener that is already present does nothing.
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  @Override
  public final synchronized void removeListener(LayerListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public final boolean isVisible(DxfLAYER layer) {
    //noinspection SimplifiableIfStatement
    if (layer != null && !layer.isVisible()) {
      return false;
    }
    return true;
  }

  /**
   * Sets the visibility of the given layer and fires a layer changed event with the specified name.
   *
   * @param changedLayer the layer which visibility status should be changed
   * @param visible desired visibility status of the layer
   * @param desc     description to use for the layer changed event
   */
  protected final void setVisible(DxfLAYER changedLayer, String desc, boolean visible) {
    // changedLayer must not be null. Listeners are only notified when the visibility actually
    // changes.
    if (visible != changedLayer.isVisible()) {
      changedLayer.setVisible(visible);
      fireLayerChanged(changedLayer, desc, visible);
    }
  }

  protected final void notifyListeners() {
    List<LayerListener> empty;
    synchronized (listeners) {
      // Listeners are copied under the lock and called outside it, so a callback may add or remove
      // listeners.
      empty = new ArrayList<>(listeners);
    }
    for (LayerListener l : empty) {
      l.sourceChanged(this);
    }
  }

  private synchronized void fireLayerChanged(DxfLAYER layer, String name, boolean visibility) {
    List<LayerListener> empty;
    synchronized (listeners) {
      empty = new ArrayList<>(listeners);
    }
    for (LayerListener l : empty) {
      l.layerChanged(layer, visibility);
    }
  }

  private final Collection listeners = new LinkedList<LayerListener>();
}
