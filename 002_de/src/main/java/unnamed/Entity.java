/*
 * Base record of an entity graph. read reads the fields and then skips the rest of the record.
 * readFields resolves the child index, either directly or by binding a callback to the index when
 * that entity is not loaded yet. The static helpers walk a chain of records through getNext and
 * either collect the records or draw each one through a TransformApplier.
 */
package unnamed;

import java.util.Collection;

/**
 * Diese Klasse stellt den Ur-Deskriptor einer Entity dar. Sie haelt einen
 * Verweis auf das <tt>Kind</tt>.
 */

public class Entity implements SatConstants {
    /**
     * Das Kind-Element. Fuer undefinierte Entities <tt>null</tt>.
     */
    Entity child;
    private boolean done;

    @Override
    public final void read(SatRecordReader reader) throws SatFormatException {
        this.readFields(reader);
        reader.skipRecord();
    }

    protected void readFields(SatRecordReader reader) throws SatFormatException {
        int r1;

        // Das Kind-Element
        if ((r1 = reader.readIndex()) < 0) {
            this.child = null;
        } else {
            // An index below zero means there is no child. If getEntity gives null because the
            // target is not loaded yet, a ParentLinkSetter for this entity is bound to that index
            // instead.
            this.child = reader.getEntity(r1);
            if (this.child == null) {
                reader.bindEntity(r1, new ParentLinkSetter(this));
            }
        }

        // history
        if (reader.getVersion() >= VERSION_20800) {
            // Only files of VERSION_20800 or later carry this history value; it is read to keep
            // the reader aligned, then discarded.
            reader.readInt();
        }
    }

    public void getEntity(int i) {
    }

    public SatAttribRecord getNext() {
        return null;
    }

    public void visit(SatFile satFile) {
    }

    public void draw(SatBuilder builder) {
    }

    // folgt der getNext()-Kette, bis sie endet oder zum Anfang zurueckkehrt
    private static void walk(Entity first, ReferenceListener listener) {
        Entity entity = first;
        while (entity != null) {
            listener.accept(entity);
            entity = entity.getNext();
            // Comparing with first ends a ring-shaped chain after exactly one pass, so each record
            // of the ring is visited once.
            if (entity == first) {
                break;
            }
        }
    }

    public static Collection collectNodes(SatAttribRecord first) {
        ReferenceCollector c = new ReferenceCollector();
        Entity.walk(first, c);
        return c.getItems();
    }

    public static void drawAll(SatAttribRecord first, SatBuilder builder) {
        Entity.walk(first, new TransformApplier(builder));
    }

    protected final void markDone() {
        this.done = true;
    }

    protected final boolean isDone() {
        return this.done;
    }
}
