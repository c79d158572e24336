/*
 * A named group of layers held as a sorted, read-only snapshot, plus an opened flag that reports
 * its changes through PropertyChangeSupport. Every constructor ends in the collection constructor,
 * which copies and sorts the layers.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class LayerGroup {
    /**
     * Read once when the class loads, with true passed to Config.getBoolean as the default for
     * layer.grouping.opened.
     */
    private static final boolean DEFAULT_OPENED = Config.getBoolean("layer.grouping.opened", true);
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final String name;
    private final Collection layers;
    private boolean opened;

    public LayerGroup(String name, DxfLAYER... layers) {
        this(name, DEFAULT_OPENED, layers);
    }

    private LayerGroup(String name, boolean opened, DxfLAYER... layers) {
        this(name, opened, CollectionUtils.listOf(layers));
    }

    public LayerGroup(String name, Collection collection) {
        this(name, DEFAULT_OPENED, collection);
    }

    public LayerGroup(String name, boolean opened, Collection collection) {
        this.name = name;
        ArrayList arrayList;
        // Sorting a copy by plot order leaves the caller's collection untouched and fixes the
        // order for every later reader.
        Collections.sort(arrayList = new ArrayList(collection), DxfLAYER.plotOrderComparator);
        layers = Collections.unmodifiableCollection(arrayList);
        this.opened = opened;
    }

    public final String getName() {
        return name;
    }

    public final Collection getLayers() {
        return layers;
    }

    public final boolean isOpened() {
        return opened;
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public final void setOpened(boolean newValue) {
        // Only a real change fires. With opened true, setOpened(false) sends LayerGroup.Opened
        // with old value true and new value false, and a second setOpened(false) sends nothing.
        if(newValue != opened) {
            opened = newValue;
            changeSupport.firePropertyChange("LayerGroup.Opened", !newValue, newValue);
        }
    }
}
