package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Description: <br>
 * abstract implementation of LayerGroupSource with layer listening capabilities.<br>
 * Subclasses call switchLayers() to change the set of observed layers.<br>
 *
 */
abstract public class AbstractLayerObserver implements LayerGroupSource, PropertyChangeListener {

	/**
	 * the observers of this LayerGroupSource
	 */
	private final Collection observers = CollectionUtils
			.cachedView(new LinkedList());

	/**
	 * to be called by subclasses.<br>
	 * Switches current layer set and informs the observers.
	 * 
	 * @param from
	 *            Layers to remove observation from
	 * @param to
	 *            Layers to add observation to
	 */
	protected final void switchLayers(Iterable from, Iterable to) {
		// A null set means there is nothing to detach. Detaching runs before attaching, so a layer
		// present in both sets ends up observed exactly once.
		if (from != null)
			for (DxfLAYER layer : (Iterable<DxfLAYER>) from)
				layer.getChangeSupport().removePropertyChangeListener(this);
		if (to != null)
			for (DxfLAYER layer : (Iterable<DxfLAYER>) to)
				layer.getChangeSupport().addPropertyChangeListener(this);
		// Observers are told only after listener registration is done, so they see the new layer
		// set.
		for (LayerChangeListener listener : (Collection<LayerChangeListener>) observers)
			listener.onGroupsChanged(this);
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only visibility changes are forwarded; every other property change is ignored.
		if ("DXF.LAYER.visibility".equals(evt.getPropertyName())) {
			// The event source must be a DxfLAYER, otherwise this cast throws ClassCastException.
			final DxfLAYER layer = (DxfLAYER) evt.getSource();
			notifyVisibilityChanged(layer, layer.getClashName(), layer
					.getVisibility());
			layer.getClashName();
			layer.getVisibility();
		}
	}

	/**
	 * Notifies registered listeners of a changed layer.
	 * 
	 * @param group
	 *            Layer that changed
	 * @param name
	 *            Name of changed layer
	 * @param visibility
	 *            New visibility of the layer
	 */
	protected final synchronized void notifyVisibilityChanged(DxfLAYER group,
			String name, Visibility visibility) {
		for (LayerChangeListener listener : (Collection<LayerChangeListener>) observers)
			listener.onLayerChanged(group, visibility);
	}

	/**
	 * @see unnamed.LayerGroupSource#addListener(unnamed.LayerChangeListener)
	 */
	@Override
	public final synchronized void addListener(LayerChangeListener listener) {
		// A listener that is already registered is not added a second time, so it is notified once
		// per change.
		if (!observers.contains(listener))
			observers.add(listener);
	}

	/**
	 * @see unnamed.LayerGroupSource#removeListener(unnamed.LayerChangeListener)
	 */
	@Override
	public final synchronized void removeListener(LayerChangeListener listener) {
		observers.remove(listener);
	}

	/**
	 * Returns the visibility stored in the given layer state.
	 * 
	 * @see de.torrino.dxf.file.VisibilityResolver#resolve(de.torrino.dxf.file.LayerState)
	 */
	@Override
	public final Visibility resolve(LayerState layerState) {
		// The visibility comes from the state itself; the observed layers play no part.
		return layerState.getVisibility();
	}
}
