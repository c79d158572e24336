package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CollectionHelper;

/**
 * Clones a SORTENTSTABLE object: sets the BLOCK_RECORD
 * reference and builds the new entity order based on the
 * source entity order.
 *
 */
final class SortEntsTableCloner implements ObjectCacheListener {

    DxfFile model;
    DxfHandle cloneBlockRecordHandle;
    DocumentResolver cloneContext;

    /** The table to clone data into. */
    private DxfSORTENTSTABLE targetSortEntsTable;

    /** The original entity to clone. */
    private final DxfSORTENTSTABLE sourceSortEntsTable;

    /**
     * Create a new <code>SortEntsTableCloner</code>.
     *
     * @param targetSortEntsTable the table to clone data into.
     * @param sourceSortEntsTable the original table where to clone from
     * @param cloneContext        the context where to clone objects
     */
    SortEntsTableCloner(final DxfSORTENTSTABLE targetSortEntsTable,
                        final DxfSORTENTSTABLE sourceSortEntsTable,
                        final DocumentResolver cloneContext) {
        this.targetSortEntsTable = targetSortEntsTable;
        this.sourceSortEntsTable = sourceSortEntsTable;

        // create a listener for the block reference
        if (sourceSortEntsTable.blockRecord != null) {
            // With no source block record, cloneBlockRecordHandle is never set and checkFinished
            // never completes.
            cloneContext.request(sourceSortEntsTable.blockRecord.getHandle2(), CreateMode.SharedCreate,
                    new CloneBlockRecordHandleSetter(this, targetSortEntsTable));
        }
    }

    @Override
    public final void accept(DocumentResolver context) {
        this.cloneContext = context;
        // The work runs only once context, model and block record handle are all set. The handle
        // setter does not call this check, so the handle must arrive before the last of accept or
        // setModel.
        checkFinished();
    }

    /**
     * Sets the model and checks whether cloning can be finished.
     * @param model the model
     */
    void setModel(final DxfFile model) {
        this.model = model;
        checkFinished();
    }

    final void checkFinished() {
        if (cloneContext != null &&
                model != null &&
                cloneBlockRecordHandle != null) {
            final DxfBLOCK_RECORD sourceBlockRecord = sourceSortEntsTable.blockRecord;
            // Each missing piece logs a fatal message and returns without changing the target
            // table.
            if (sourceBlockRecord == null) {
                Debug.fatal("No block record!");
                return;
            }

            final DxfBLOCK sourceBlock = sourceBlockRecord.getBlock();
            if (sourceBlock == null) {
                Debug.fatal("Block record not associated to block!");
                return;
            }

            // now we have the BLOCK
            final DxfBLOCK_RECORD cloneBlockRecord = (DxfBLOCK_RECORD) cloneBlockRecordHandle.findInOwner(DxfBLOCK_RECORD.class);
            if (cloneBlockRecord == null) {
                Debug.fatal("Not a block record handle!");
                return;
            }
            final DxfBLOCK cloneBlock = cloneBlockRecord.getBlock();
            if (cloneBlock == null) {
                Debug.fatal("No block associated with block record %0", cloneBlockRecord.getClashName());
                return;
            }
            Debug.standard("Finishing SORTENTSTABLE cloning.");
            final EntityContainer sourceEntities = sourceBlock.entities;
            final EntityContainer targetEntities = cloneBlock.entities;
            // all parts are now there
            // create a list of the clone handles of the source entities, in source order:
            final List orderedClones = (List) CollectionHelper.collectInto(new LinkedList(),
                    sourceEntities,
                    new CloneEntityMapper(this));
            // and a list of the handles of the target entities:
            final List unorderedClones = (List) CollectionHelper.collectInto(new LinkedList(),
                    targetEntities,
                    DxfObjectBase.handleMapper);

            // check that the clones appear in the same order in the target
            while (!orderedClones.isEmpty()) {
                final DxfHandle cloneH = (DxfHandle) orderedClones.remove(0);
                boolean found = false;
                while (!unorderedClones.isEmpty()) {
                    final DxfHandle h2 = (DxfHandle) unorderedClones.remove(0);
                    if (cloneH == h2) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new RuntimeException("Order mismatch between source and clone entities!");
                }
            }

            // map the source handles to their clone handles
            final Map cloneHandleMap = new HashMap<>(sourceEntities.getOrderMap());

            boolean orderDifferent = false;
            for (DxfEntity clone : (Iterable<DxfEntity>) sourceBlock.getEntities()) {
                final DxfHandle cloneH = clone.getHandle2();
                final DxfHandle clT;
                if ((clT = cloneContext.findClone(cloneH)) == null) {
                    throw new RuntimeException(String.format("No target clone for handle %s!", cloneH));
                } else {
                    // The order must be rebuilt as soon as any clone's handle value differs from
                    // its source's.
                    if (clT.getValue() != cloneH.getValue()) {
                        orderDifferent = true;
                    }
                }
                cloneHandleMap.put(cloneH, clT);
            }

            if (orderDifferent) {
                // invalidate the handles
                targetEntities.invalidate();

                // Pairs the natural entity order with the sorted order position by position. Both
                // lists must have the same length.
                final List sourceHandles = CollectionHelper.collectInto(sourceSortEntsTable.getEntities(), DxfObjectBase.handleMapper);

                // build the mapping table
                // List of entities sorted by sourceSortEntsTable
                for (DxfHandle sorthd : (List<DxfHandle>) CollectionHelper.collectInto(sourceSortEntsTable.getSortedEntities(), DxfObjectBase.handleMapper)) {
                    DxfHandle orghd = (DxfHandle) sourceHandles.remove(0);
                    // The same handle at the same position keeps its natural order and needs no
                    // entry.
                    if (orghd == sorthd) {
                        // they match: nothing to do
                    } else {
                        // For example, with natural [A, B] and sorted [B, A], the clone of B gets
                        // the handle value of A's clone.
                        DxfHandle clonehd = (DxfHandle) cloneHandleMap.get(sorthd);
                        DxfHandle cloneorghd = (DxfHandle) cloneHandleMap.get(orghd);
                        // order value of the clone is the value of the clone at the original position
                        targetSortEntsTable.entityOrderMap.put(clonehd, cloneorghd.getValue());
                    }
                }
            } else {
                // handle values are unchanged: only map the order entries to the clones
                for (Map.Entry h : (Set<Map.Entry>) sourceSortEntsTable.entityOrderMap.entrySet()) {
                    // DxfHandle values are unchanged, so the order values are copied and only the
                    // keys are swapped for the clones.
                    targetSortEntsTable.entityOrderMap.put(cloneHandleMap.get(h.getKey()), h.getValue());
                }
            }
        } else {
            // Logged while at least one of the three inputs is still missing.
            Debug.standard("SORTENTSTABLE cloning: checkFinished() not (yet) finishing\n" +
                    "cloneContext=%0" +
                    "model=%1" +
                    "blockRecordHandle=%2",
                    cloneContext, model, cloneBlockRecordHandle);
        }
    }
}
