/*
 * Presents the wrapped container's entities whose paper-space flag equals visibleOnly, recomputing
 * that filtered list from the wrapped container on every access. A private EntityStatistics is
 * seeded in the constructor and then kept current as a listener; size and counts read from it.
 * Changes in the wrapped container reach this list through a weakly referenced
 * EntityVisibilityListener, and entity property changes reach FilterChangeListener through a weak
 * relay.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.Predicate;

/**
 * A filtered view of an entity container which only yields the entities
 * whose paper space flag matches the flag of this list.
 *
 * This list also forwards updates to entities to its listeners.
 */
public final class FilteredEntityList implements EntityContainer2 {
	private static final Predicate VISIBLE_FILTER = new VisibleEntityFilter();
	private static final Predicate HIDDEN_FILTER = new HiddenEntityFilter();

	private final EntityContainer2 wrapped;
	final boolean visibleOnly;
	private final EntityStatistics statistics;
	private final List listeners = new LinkedList();
	/**
	 * This strong field keeps the listener alive for as long as the list exists, because
	 * WeakPropertyListener holds it only weakly.
	 */
	final PropertyChangeListener propertyListener = new FilterChangeListener(this);
	/**
	 * This field is held strongly for the same reason: WeakEntityListener reaches it only through
	 * a weak reference.
	 */
	final EntityListener entityListener;

	public FilteredEntityList(EntityContainer2 original, boolean visibleOnly) {
		wrapped = original;
		this.visibleOnly = visibleOnly;
		statistics = new EntityStatistics();
		for (Iterator it = CollectionHelper.filter(original, visibleOnly ? VISIBLE_FILTER : HIDDEN_FILTER).iterator(); it.hasNext();) {
			statistics.increment ((DxfEntity) it.next());
		}

		// The statistics listener is registered first, so it sees each fired add or remove before
		// any listener added later.
		addListener(statistics);

		// Property change is added as weak reference
		WeakPropertyListener weakEntityPropertyListener = new WeakPropertyListener(this);
		// entityListener must be assigned before WeakEntityListener is constructed below, because
		// that constructor reads it.
		entityListener = new EntityVisibilityListener(this, visibleOnly, weakEntityPropertyListener);

		// wrap into weak reference to avoid retention by the wrapped list
		original.addListener(new WeakEntityListener(this));
	}

	private List sortedEntities() {
		// The current total serves as a capacity hint. Each call scans the whole wrapped
		// container, so calling getEntity in a loop costs one full scan per index.
		return (List) CollectionHelper.filterInto(new ArrayList(statistics.total()), wrapped, visibleOnly ? VISIBLE_FILTER : HIDDEN_FILTER);
	}

	protected final void fireEntityAdded(DxfEntity entity) {
		// The loop runs over a copy, so a listener may add or remove listeners during its
		// callback.
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
			EntityListener l = (EntityListener) it.next();
			l.onAdded(this, entity);
		}
	}

	protected final void fireEntityRemoved(DxfEntity entity) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			EntityListener l = (EntityListener) it.next();
			l.onRemoved(this, entity);
		}
	}

	@Override
	public final void accept(BasicEntityVisitor visitor, Object data) {
		visitor.visit(this, data);
	}

	@Override
	public final boolean accepts(DxfEntity entity) {
		// The entity's flag is set to this list's side before the wrapped container decides
		// whether to accept it.
		entity.setPaperSpace(visibleOnly);
		return wrapped.accepts(entity);
	}

	@Override
	public final int size() {
		// The size is the sum of the statistics counters, not a count of the filtered list.
		return statistics.total();
	}

	@Override
	public final DxfEntity getEntity(int idx) {
		return (DxfEntity) sortedEntities().get(idx);
	}

	@Override
	public final void render(CurveSink gr, Transform2 matrix) {
		for (Iterator it = sortedEntities().iterator(); it.hasNext();) {
			((DxfEntity) it.next()).applyTransform(gr, matrix);
		}
	}

	@Override
	public final Collection entities() {
		return Collections.unmodifiableCollection(sortedEntities());
	}

	@Override
	public final Collection counts(boolean includeTotal) {
		return EntityStatistics.sortedCounts(statistics, includeTotal);
	}

	@Override
	public final Collection countsFor(DxfFile blocksFile, boolean includeBlocks) {
		EntityStatistics stats = new EntityStatistics();
		// Passing null as blocksFile makes collectCounts skip sub-entities, so includeBlocks=false
		// counts only this list's own entities.
		collectCounts(stats, includeBlocks ? blocksFile : null, 1);
		return EntityStatistics.sortedCounts(stats, false);
	}

	@Override
	public final void collectCounts(EntityStatistics target, DxfFile blocksFile, int multiple) {
		// A multiple of 0 adds nothing, and 1 copies the counters unscaled.
		statistics.merge(target, multiple);

		if (blocksFile != null) {
			for (Iterator it = sortedEntities().iterator(); it.hasNext();) {
				DxfEntity entity = (DxfEntity) it.next();
				EntityContainer2 subEntities;
				// The multiple is scaled by the entity count: with multiple 2 and an entity count
				// of 3, each sub-entity is counted 6 times.
				if ((subEntities = entity.getSubEntityView()) != null)
					subEntities.collectCounts(target, blocksFile, multiple*entity.getEntityCount());
			}
		}
	}

	@Override
	public final List asList() {
		return Collections.unmodifiableList(sortedEntities());
	}

	public final void updateVisibility(DxfEntity entity) {
		entity.setPaperSpace(visibleOnly);
		wrapped.removeEntity(entity);
	}

	@Override
	public final void addListener(EntityListener h) {
		listeners.add(h);
	}

	@Override
	public final boolean removeListener(EntityListener h) {
		return listeners.remove(h);
	}

	@Override
	public final Iterator iterator() {
		return sortedEntities().iterator();
	}

	@Override
	public final DxfFile getDocument() {
		return wrapped.getDocument();
	}

	@Override
	public final void removeEntity(DxfObjectBase entity) {
		// Removing through this view sets the entity's flag to this side and then removes it from
		// the wrapped container.
		updateVisibility ((DxfEntity) entity);
	}
}
