/*
 * Counts entities by their getTypeName2 value, mapping each name to a mutable counter. As an
 * EntityListener it follows a container's additions, removals and replacements. mergeFrom folds
 * one counter into another with a multiplier, and summarize turns a counter into name/value rows
 * sorted by name, with an optional total.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Counter;
import unnamed.MutableInt;

/**
 * A simple type counter for DXF objects updating itself upon changes in
 * its container.
 */
public final class TypeCounter implements EntityListener {

    /**
     * Type name to Counter; entries stay in the map even after their count drops to zero.
     */
    private final Map counts = new HashMap();

    public TypeCounter() {
    }

    /**
     * Each counter is wrapped in a new MutableInt, so the copy changes independently of tc.
     */
    public TypeCounter(final TypeCounter tc) {
        for (Iterator i = tc.counts.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            counts.put(e.getKey(), new MutableInt((Counter) e.getValue()));
        }
    }

    @Override
    public final Object getKey() {
        // The counter serves as its own key.
        return this;
    }

    public final void add(DxfEntity p) {
        String cName = p.getTypeName2();
        final Counter b = (Counter) counts.get(cName);
        if (b == null) {
            counts.put(cName, new MutableInt(1));
        } else {
            b.increment();
        }
    }

    /**
     * Names never counted are ignored.
     */
    private void remove(DxfEntity p) {
        String cName = p.getTypeName2();
        final Counter b = (Counter) counts.get(cName);
        if (b != null) {
            b.decrement();
        }
    }

    /**
     * Like add, but by any amount; a first occurrence starts at add.
     */
    public final void addCount(DxfEntity p, int add) {
        String cName = p.getTypeName2();
        final Counter b = (Counter) counts.get(cName);
        if (b == null) {
            counts.put(cName, new MutableInt(add));
        } else {
            b.addValue(add);
        }
    }

    public final int total() {
        int r = 0;
        for (Iterator i = counts.values().iterator(); i.hasNext();) {
            r += ((Counter) i.next()).getValue();
        }
        return r;
    }

    private Collection getNames() {
        return counts.keySet();
    }

    public final void mergeFrom(TypeCounter tc, int multiplyBy) {
        for (Iterator i = getNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            Counter c = (Counter) counts.get(name);
            if (multiplyBy == 1) {
                final Counter tbc = (Counter) tc.counts.get(name);
                if (tbc == null) {
                    tc.counts.put(name, new MutableInt(c));
                } else {
                    tbc.add(c);
                }
            } else if (multiplyBy != 0) {
                final Counter tbc = (Counter) tc.counts.get(name);
                if (tbc == null) {
                    tc.counts.put(name, new MutableInt(c.getValue() * multiplyBy));
                } else {
                    tbc.addValue(c.getValue() * multiplyBy);
                }
            }
        }
    }

    public static Collection summarize(TypeCounter bc, boolean addTotal) {
        List values = new ArrayList();
        int total = 0;
        for (Iterator i = bc.getNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            int value = 0;
            if (name != null) {
                Counter b = (Counter) bc.counts.get(name);
                if (b != null) {
                    value = b.getValue();
                    total += value;
                }
            }
            values.add(new DescribedValue(name, new Integer(value), null));
        }
        Collections.sort(values, new NameComparator());
        if (addTotal && values.size() > 1) {
            values.add(DescribedValue.of("infTotal", new Integer(total)));
        }
        return values;
    }

    @Override
    public final void onReplaced(EntityContainer source, DxfObjectBase oldobj, DxfObjectBase newobj) {
        // Removes the old type first, then counts the new one, so a replacement by the same type
        // leaves the count unchanged.
        remove((DxfEntity) oldobj);
        add((DxfEntity) newobj);
    }

    @Override
    public final void onRemoved(EntityContainer source, DxfObjectBase so) {
        remove((DxfEntity) so);
    }

    @Override
    public final void onAdded(EntityContainer source, DxfObjectBase so) {
        add((DxfEntity) so);
    }
}
