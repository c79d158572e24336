package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.DxfValue;

/**
 * A visitor that calls {@link #walk(de.torrino.dxf.file.PlotStyle)} for each visited object
 * and follows the references of dictionaries, fields, records and skipped objects.
 *
 */
public abstract class ReferenceWalker extends ReferenceVisitorBase {
    /**
     * Handles a visited object.
     * @param object the object to walk in
     */
    protected abstract void walk(final PlotStyle object);

    /**
     * Calls {@link #walk(de.torrino.dxf.file.PlotStyle)} if the specified object should be visited.
     * @param dxo the object to walk in
     * @return <code>true</code> if <code>walk</code> was called
     */
    private boolean visitOnce(final PlotStyle dxo) {
        // Children are followed only when walk ran. An object refused by shouldVisit also hides
        // everything reachable only through it.
        if (shouldVisit(dxo)) {
            walk(dxo);
            return true;
        }
        return false;
    }

    @Override
    public final void visit(final DxfACDBDICTIONARYWDFLT dict) {
        if (visitOnce(dict)) {
            final DxfHandle dh = dict.getDefaultHandle();
            // The default is walked separately only when no entry matches it; otherwise
            // walkEntries reaches it.
            if (dh != null && dict.findEntry(dh.getOwner()) == null) {
                // default entry is not among the entries
                final PlotStyle defaultValue = (PlotStyle)dh.findInOwner(PlotStyle.class);
                if (defaultValue != null) {
                    defaultValue.accept(this);
                }
            }
            // The default object is walked before the regular entries.
            walkEntries(dict);
        }
    }

    @Override
    public final void visit(final DxfDICTIONARY dxo) {
        if (visitOnce(dxo)) {
            walkEntries(dxo);
        }
    }

    private void walkEntries(final DxfDICTIONARY dxo) {
        for (DictionaryEntry de : (Collection<DictionaryEntry>)dxo.getEntries().values()) {
            // Entry values that are not a PlotStyle come back null and are skipped.
            final PlotStyle value = (PlotStyle)de.getValueAs(PlotStyle.class);
            if (value != null) {
                value.accept(this);
            }
        }
    }

    @Override
    public final void visit(final DxfDBCOLOR dxo) {
        // This type has no references to follow, so it is only handed to walk.
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfDICTIONARYVAR dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfFIELD dxo) {
        if (visitOnce(dxo)) {
            walkValues(dxo.getValues());
        }
    }

    @Override
    public final void visit(final DxfFIELDLIST dxo) {
        if (visitOnce(dxo)) {
            // Each field goes through accept, so it gets its own visit check and its own walk over
            // its values.
            for (DxfFIELD field : (Iterable<DxfFIELD>)dxo.getFields()) {
                field.accept(this);
            }
        }
    }

    @Override
    public final void visit(final DxfIMAGEDEF dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfIMAGEDEF_REACTOR dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfLAYOUT dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfMATERIAL dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfMLINESTYLE dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfRASTERVARIABLES dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfSORTENTSTABLE dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfSPATIAL_FILTER dxo) {
        visitOnce(dxo);
    }

    @Override
    public final void visit(final DxfXRECORD dxo) {
        if (visitOnce(dxo)) {
            walkValues(dxo.getValues());
        }
    }

    @Override
    public final void visit(final DxfWIPEOUTVARIABLES dxo) {
        visitOnce(dxo);
    }

    /**
     * Walks a skipped object and the objects referenced by its values.
     * @param dxo the object to walk
     */
    @Override
    public final void visit(final DxfSkippedObject dxo) {
        if (visitOnce(dxo)) {
            walkValues(dxo.getValues());
        }
    }

    private void walkValues(final Iterable values) {
        // A null value list is treated like an empty one.
        if (values == null) {
            return;
        }
        for (DxfValue value : (Iterable<DxfValue>)values) {
            // Only reference values can lead to further objects; values of all other kinds are
            // ignored.
            if (value.getKind() == DxfValue.REFERENCE) {
                // The try also covers accept(), so a ClassCastException anywhere in the nested
                // walk ends only this branch, and the remaining values are still walked.
                try {
                    final DxfHandle handle = (DxfHandle)value.getValue();
                    final PlotStyle dxo;
                    if (handle != null && (dxo = (PlotStyle)handle.findInOwner(PlotStyle.class)) != null) {
                        dxo.accept(this);
                    }
                } catch (ClassCastException cce) {
                    // value is not a handle: ignore
                }
            }
        }
    }
}
