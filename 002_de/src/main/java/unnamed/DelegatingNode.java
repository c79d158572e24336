/*
 * Reads an attribute record and then, unless the record is marked done, creates a curve geometry
 * through createDelegate and lets it read the rest of the record. collect later passes polyline
 * flattening on to that delegate. Subclasses choose the geometry by overriding createDelegate; the
 * base returns an EntityBase.
 */
package unnamed;

/**
 * Diese Klasse delegiert das Aufloesen einer Kurve in Polyliniensegmente
 * an eine eigene Kurvengeometrie.
 */
public class DelegatingNode extends SatAttribRecord implements NodeCollector {
    protected NodeCollector delegate;

    @Override
    protected final void readFields(SatRecordReader reader) throws SatFormatException {
        super.readFields(reader);
        this.readDelegate(reader);
    }

    protected void readDelegate(SatRecordReader reader) throws SatFormatException {
        // nur auf nicht-entarteten Entitaeten
        if (!this.isDone()) {
            // This is skipped for done records, so delegate stays null and collect adds no points;
            // callers of getDelegate must allow for null.
            this.delegate = createDelegate();
            this.delegate.read(reader);
        }
    }

    protected NodeCollector createDelegate() {
        return new EntityBase();
    }

    public NodeCollector getDelegate() {
        return this.delegate;
    }

    @Override
    public final void collect(SatCoedge coedge,
                              DelegatingNode owner,
                              ShapeNode node,
                              PolylineBuilder gb,
                              ClipTolerance options) {
        if (this.delegate != null) {
            this.delegate.collect(coedge, owner, node, gb, options);
        }
    }

    public boolean isReversed() {
        return false;
    }
}
