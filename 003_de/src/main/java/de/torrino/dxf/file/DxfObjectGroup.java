/*
 * Holds entities in list order inside a document, and keeps a per-type count current by
 * registering a TypeCounter as a listener of its own list. Adding goes through tryAdd, which
 * refuses entities that report isAlwaysVisible. Writing, transforming and counting walk the items
 * in order. Counts can be gathered recursively through entities that expose a sub-list, scaled by
 * their segment count.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.ObjectVisitor;
import unnamed.Transform2;

/**
 * Group entity for DXF files. It contains a list of other entities.
 */
public class DxfObjectGroup extends EntityList implements ObjectVisitor, ObjectContainer {

    /**
     * A type counter for the objects in this group list.
     */
    private TypeCounter objects;

    /**
     * Every constructor registers its counter as a listener, so insertions and removals keep it
     * current.
     */
    DxfObjectGroup(DxfFile file) {
        super(file);
        this.objects = new TypeCounter();
        addListener(this.objects);
    }

    DxfObjectGroup(DxfFile file, final int capacity) {
        super(file, capacity);
        this.objects = new TypeCounter();
        addListener(this.objects);
    }

    DxfObjectGroup(DxfObjectGroup s, DocumentResolver cy) {
        super(s, cy);
        // Starts from an independent copy of the source's counts, since the TypeCounter copy
        // constructor makes new counters.
        this.objects = new TypeCounter(s.objects);
        addListener(this.objects);
    }

    @Override
    public final void accept(EntityVisitor4 visitor, Object data) {
        visitor.visit(this, data);
    }

    @Override
    public final boolean accepts(DxfEntity p) {
        return tryAdd(p);
    }

    @Override
    public final boolean removeEntity(DxfEntity p) {
        return remove(p);
    }

    /**
     * Checks that an object is a block; any other object throws a ClassCastException.
     */
    protected boolean checkIsBlock(DxfEntity object) {
        // A null object casts without error and gives false.
        return ((DxfBLOCK) object) != null;
    }

    /**
     * Refuses entities whose isAlwaysVisible is true and returns false; any other entity is
     * inserted and true is returned.
     */
    protected boolean tryAdd(DxfEntity p) {
        if (p.isAlwaysVisible()) {
            return false;
        }
        insert(p);
        return true;
    }

    @Override
    public final int size2() {
        return items.size();
    }

    @Override
    public final DxfEntity get2(int i) {
        return (DxfEntity) items.get(i);
    }

    @Override
    public final void writeTo(CountingGroupWriter f) {
        for (Iterator i = items.iterator(); i.hasNext();) {
            DxfEntity p = (DxfEntity) i.next();
            p.writeTo(f);
        }
    }

    @Override
    public final void writeWith(CurveSink sink, Transform2 tform) {
        for (Iterator i = items.iterator(); i.hasNext();) {
            DxfEntity p = (DxfEntity) i.next();
            p.applyTransform(sink, tform);
        }
    }

    @Override
    public final Collection getObjects() {
        // A read-only view over the live item list, not a snapshot.
        return Collections.unmodifiableCollection(items);
    }

    @Override
    public final Collection getCounts(boolean withTableHeader) {
        return TypeCounter.summarize(objects, withTableHeader);
    }

    @Override
    public final Collection getCountsFor(DxfFile file, boolean withTableHeader) {
        // Here the withTableHeader flag decides recursion: with it the file is passed on so nested
        // sub-lists are counted, without it only this group's own counts are. No total row is
        // added.
        TypeCounter bc = new TypeCounter();
        this.accumulateCounts(bc, withTableHeader ? file : null, 1);
        return TypeCounter.summarize(bc, false);
    }

    @Override
    public final void accumulateCounts(TypeCounter bc2, DxfFile file, int multiplyBy) {
        // Adds this group's counts into bc2, scaled by multiplyBy; a null file stops here without
        // visiting sub-lists.
        objects.mergeFrom(bc2, multiplyBy);
        if (file == null) return;
        for (Iterator it = items.iterator(); it.hasNext();) {
            ObjectContainer be = null;
            DxfEntity p = (DxfEntity) it.next();
            if ((be = p.toSubEntityList()) != null) {
                // Nested counts are scaled by the entity's segment count. A sub-list of 3 LINEs
                // under an entity with 4 segments, reached at multiplyBy 2, adds 24 LINEs.
                be.accumulateCounts(bc2, file, multiplyBy * p.getSegmentCount());
            }
        }
    }

    @Override
    public final void add(DxfObjectBase o) {
        // A non-entity fails the cast; the result of accepts is dropped.
        accepts((DxfEntity) o);
    }

    /**
     * Maps the handle of each object in this group to itself, in a new map.
     */
    final java.util.Map getObjectMap() {
        // Each handle maps to itself, so the map looks up the stored instance from an equal
        // handle.
        final java.util.Map result = new java.util.HashMap(items.size());
        for (Iterator it = items.iterator(); it.hasNext();) {
            final DxfHandle handle = ((DxfObjectBase) it.next()).getHandle2();
            result.put(handle, handle);
        }
        return result;
    }

    /**
     * Makes the owner hear of every entry added, removed or replaced in this group.
     */
    final void setOwner(EntityListener owner) {
        addListener(owner);
    }
}
