/*
 * Presents, as a container of its own, the entities of another container whose isPaperSpace flag
 * equals the active field. The view keeps its own TypeCounter, filled from the delegate at
 * construction and then kept current by the notifications sent to this view's listeners; sizes
 * come from that counter, not from the delegate. Lists, iteration and lookup by index rebuild a
 * fresh filtered list from the delegate on every call. Additions set the entity's flag to this
 * view's value before passing it on, while removals go straight to the delegate.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CurveSink;
import unnamed.Predicate;
import unnamed.Transform2;

/**
 * Filtered container view for active or inactive elements.
 */
public final class FilteredContainer implements ObjectContainer {

    /**
     * Holds all the entities; every change is made there.
     */
    private final ObjectContainer delegate;

    /**
     * True selects entities whose isPaperSpace is set, false those whose flag is clear. It is also
     * the value accepts and addObject stamp on new entities.
     */
    final boolean active;

    /**
     * size and size2 read this total, so it must stay in step with the delegate through the
     * notifications.
     */
    private final TypeCounter counts;

    private static final Predicate activeFilter = new ActivePredicate();

    private static final Predicate inactiveFilter = new InactivePredicate();

    /**
     * Notified by notifyAdded and notifyRemoved; counts is its first entry.
     */
    private final List listeners = new LinkedList();

    /**
     * The event's new value must be a Boolean and its source a DxfEntity, or the casts fail.
     */
    final PropertyChangeListener stateListener = new ActiveStateListener(this);

    final EntityListener view;

    public FilteredContainer(ObjectContainer delegate, boolean active) {
        this.delegate = delegate;
        this.active = active;

        // Prepare statistics
        counts = new TypeCounter();
        // Counts only the entities that pass the same filter the view uses.
        for (Iterator i = CollectionUtils.filter(delegate, active ? activeFilter : inactiveFilter).iterator(); i.hasNext();) {
            DxfEntity p = (DxfEntity) i.next();
            counts.add(p);
        }
        // Registering counts as a listener keeps it current for later additions and removals.
        addListener(counts);

        final WeakPropertyListener pb = new WeakPropertyListener(this);
        view = new TileListenerBinding(this, active, pb);
        delegate.addListener(new WeakContainerListener(this));
    }

    private List getFilteredList() {
        // Builds a new list on each call, presized to the counted total.
        return (List) CollectionUtils.addAllFiltered(new ArrayList(counts.total()), delegate, active ? activeFilter : inactiveFilter);
    }

    protected final void notifyAdded(DxfEntity p) {
        // Iterates over a copy so that a listener may add or remove listeners while being
        // notified.
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            EntityListener listener = (EntityListener) i.next();
            listener.onAdded(this, p);
        }
    }

    protected final void notifyRemoved(DxfEntity p) {
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            EntityListener listener = (EntityListener) i.next();
            listener.onRemoved(this, p);
        }
    }

    @Override
    public final void accept(EntityVisitor4 visitor, Object data) {
        visitor.visit(this, data);
    }

    @Override
    public final boolean accepts(DxfEntity p) {
        // The flag is set before the delegate decides, and stays set even if the delegate refuses
        // the entity.
        p.setPaperSpace(active);
        return delegate.accepts(p);
    }

    @Override
    public final boolean removeEntity(DxfEntity p) {
        return delegate.removeEntity(p);
    }

    @Override
    public final int size2() {
        return counts.total();
    }

    @Override
    public final DxfEntity get2(int i) {
        // Rebuilds the filtered list for each call, so every index lookup costs a full pass over
        // the delegate.
        return (DxfEntity) getFilteredList().get(i);
    }

    @Override
    public final void writeWith(CurveSink sink, Transform2 tform) {
        for (Iterator it = getFilteredList().iterator(); it.hasNext();) {
            DxfEntity p = (DxfEntity) it.next();
            p.applyTransform(sink, tform);
        }
    }

    @Override
    public final Collection getObjects() {
        return Collections.unmodifiableCollection(getFilteredList());
    }

    @Override
    public final Collection getCounts(boolean withTableHeader) {
        return TypeCounter.summarize(counts, withTableHeader);
    }

    @Override
    public final Collection getCountsFor(DxfFile file, boolean withTableHeader) {
        TypeCounter bc = new TypeCounter();
        this.accumulateCounts(bc, withTableHeader ? file : null, 1);
        return TypeCounter.summarize(bc, false);
    }

    @Override
    public final void accumulateCounts(TypeCounter bc2, DxfFile file, int multiplyBy) {
        // This view's counts go into bc2 scaled by multiplyBy; with a file, the sub-lists of the
        // filtered entities are counted recursively.
        counts.mergeFrom(bc2, multiplyBy);
        if (file == null) return;
        for (Iterator it = getFilteredList().iterator(); it.hasNext();) {
            ObjectContainer be = null;
            DxfEntity p = (DxfEntity) it.next();
            if ((be = p.toSubEntityList()) != null) {
                be.accumulateCounts(bc2, file, multiplyBy * p.getSegmentCount());
            }
        }
    }

    @Override
    public final List getItems() {
        // A read-only snapshot; later changes to the delegate do not show in it.
        return Collections.unmodifiableList(getFilteredList());
    }

    public final void addObject(DxfEntity p) {
        // Stamps the flag as accepts does, then adds through the delegate's add.
        p.setPaperSpace(active);
        delegate.add(p);
    }

    @Override
    public final void addListener(EntityListener listener) {
        listeners.add(listener);
    }

    @Override
    public final boolean removeListener(EntityListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public final Iterator iterator() {
        // Iterates over a snapshot taken at the call.
        return getFilteredList().iterator();
    }

    @Override
    public final int size() {
        return counts.total();
    }

    @Override
    public final DxfFile getDocument() {
        return delegate.getDocument();
    }

    @Override
    public final void add(DxfObjectBase o) {
        addObject((DxfEntity) o);
    }
}
