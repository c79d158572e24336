package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;

/**
 * Fills a cloned sort-entities table from its source once three inputs are present: the clone's
 * block record handle, delivered to CloneRecordHandleSetter through the emit context, the clone
 * resolver from handle, and the model from setModel. Only handle and setModel call checkFinished,
 * so the block record handle must be set before the later of those two calls. checkFinished then
 * finds the source and clone blocks, checks that the clones of the source entities appear among
 * the clone block's entities in the same order, maps source to clone handles and writes the
 * clone's handleOrder.
 */
final class SortEntsTableCloner implements EntityHandler
{
    /**
     * Read for its block record, entries, sorted entries and handleOrder.
     */
    private final DxfSORTENTSTABLE source;
    /**
     * Receives the remapped order values in its handleOrder.
     */
    private DxfSORTENTSTABLE clone;
    /**
     * Filled by the CloneRecordHandleSetter registered in the constructor; null until then.
     */
    DxfHandle blockRecordHandle;
    DxfFile model;
    /**
     * Resolves source handles to clone handles; CloneEntityMapper reads it, so it must be set
     * before the mapping step runs.
     */
    DocumentResolver cloneContext;

    private SortEntsTableCloner(DxfSORTENTSTABLE target, DxfSORTENTSTABLE owner, DocumentResolver emitContext)
    {
        this.clone = target;
        this.source = owner;

        // link to the owner block
        if (this.source.blockRecord!=null) {
            // Registers for the clone of the source block record; without a source block record
            // nothing registers, blockRecordHandle stays null unless set elsewhere, and
            // checkFinished keeps returning early.
            emitContext.emitTo(this.source.blockRecord.getHandle2(), CreateMode.SharedCreate,
                               new CloneRecordHandleSetter(this, target)
            );
        }
    }

    // package level access to the private constructor
    SortEntsTableCloner(DxfSORTENTSTABLE target, DxfSORTENTSTABLE owner, DocumentResolver emitContext, byte marker)
    {
        this(target, owner, emitContext);
    }

    @Override
    public final void handle(DocumentResolver cloneContext)
    {
        // Stored before the check, since checkFinished and CloneEntityMapper both read this field.
        this.cloneContext = cloneContext;
        checkFinished();
    }

    /**
     * Sets the model and checks whether cloning can be finished.
     */
    final void setModel(DxfFile model)
    {
        this.model = model;
        checkFinished();
    }

    final void checkFinished()
    {
        // Any missing input defers the work; a later handle or setModel call retries it.
        if (this.cloneContext==null || this.model==null || this.blockRecordHandle==null) {
            Debug.standard("SORTENTSTABLE cloning: checkFinished() not (yet) finishing\ncloneContext=%0model=%1blockRecordHandle=%2",
                          cloneContext, model, blockRecordHandle);
            return;
        }

        // Each failed lookup below logs an error and returns, leaving the clone's handleOrder
        // unchanged.
        DxfBLOCK_RECORD sourceRecord = source.blockRecord;
        if (sourceRecord==null) {
            Debug.error("No block record!");
            return;
        }
        DxfBLOCK sourceBlock = sourceRecord.getBlock();
        if (sourceBlock==null) {
            Debug.error("Block record not associated to block!");
            return;
        }

        // find the target block
        DxfBLOCK_RECORD cloneRecord = (DxfBLOCK_RECORD)this.blockRecordHandle.findInOwner(DxfBLOCK_RECORD.class);
        // A null from the block record lookup stops the cloning with an error log.
        if (cloneRecord==null) {
            Debug.error("Not a block record handle!");
            return;
        }
        DxfBLOCK cloneBlock = cloneRecord.getBlock();
        if (cloneBlock==null) {
            Debug.error("No block associated with block record %0", cloneRecord.getClashName());
            return;
        }

        Debug.standard("Finishing SORTENTSTABLE cloning.");

        DxfObjectGroup sourceEntities = sourceBlock.entities;
        DxfObjectGroup cloneEntities = cloneBlock.entities;

        // the clone handles of the source entities
        LinkedList<DxfHandle> sourceEntityHandles = (LinkedList<DxfHandle>) CollectionUtils.addAllMapped(new LinkedList<DxfHandle>(),
                sourceEntities, new CloneEntityMapper(this));

        // Both lists hold clone-side handles: source entities go through CloneEntityMapper to
        // their clones, clone entities through handleMapper, so the check below compares by
        // reference.
        LinkedList<DxfHandle> cloneEntityHandles = (LinkedList<DxfHandle>) CollectionUtils.addAllMapped(new LinkedList<DxfHandle>(),
                cloneEntities, DxfObjectBase.handleMapper);

        // sanity check: the mapped source handles have to appear in the clone handles in the same order
        while (!sourceEntityHandles.isEmpty()) {
            // Example: clones [A, C] against clone entities [A, B, C] pass with B skipped; [C, A]
            // fails because finding C empties the clone list before A. Consumed clone handles are
            // never revisited.
            DxfHandle sourceHandle = sourceEntityHandles.removeFirst();
            boolean found = false;
            while (!cloneEntityHandles.isEmpty()) {
                if (sourceHandle==cloneEntityHandles.removeFirst()) {
                    found = true;
                    break;
                }
            }
            if (!found)
                throw new RuntimeException("Order mismatch between source and clone entities!");
        }

        // map source handle -> clone handle
        Map<DxfHandle,DxfHandle> sourceToClone = new HashMap<DxfHandle,DxfHandle>(sourceEntities.getObjectMap());
        // The map starts as a copy of the source group's object map, and each source entity's
        // entry is then overwritten with its resolved clone; changed becomes true when any clone
        // handle value differs from its source, for example a value of 42 cloned to 57.
        boolean changed = false;
        for (DxfEntity entity : (Iterable<DxfEntity>) sourceBlock.getEntityCollection()) {
            // lookup the clone
            DxfHandle thisHandle = entity.getHandle2(), thatHandle;
            // A source entity without a clone aborts with an exception before anything is written
            // to the clone table.
            if ((thatHandle = this.cloneContext.resolveObject(thisHandle))==null) {
                throw new RuntimeException(String.format("No target clone for handle %s!", thisHandle));
            }
            if (thatHandle.getValue()!=thisHandle.getValue()) {
                changed = true;
            }
            sourceToClone.put(thisHandle, thatHandle);
        }

        if (changed) {
            // Entries and sorted entries are paired by position; equal pairs are skipped,
            // and the rest are stored in handleOrder through sourceToClone.
            cloneEntities.sortByKey();
            // For each element in the clone sort table, replace the source handle by the clone.
            List<DxfHandle> sourceDataHandles = CollectionUtils
                    .mapToList(source.getEntries(), DxfObjectBase.handleMapper);
            List<DxfHandle> cloneDataHandles = CollectionUtils
                    .mapToList(source.getSortedEntries(), DxfObjectBase.handleMapper);
            // Entries and sorted entries are paired by index, so both lists must be the same
            // length. Example: entries [A, B] sorted as [B, A] give the clone of B the value of
            // A's clone, and the clone of A the value of B's clone.
            for (DxfHandle clonedHandle : cloneDataHandles) {
                DxfHandle sourceHandle = sourceDataHandles.remove(0);
                if (sourceHandle==clonedHandle)
                    continue;
                DxfHandle targetHandle = sourceToClone.get(clonedHandle);
                // Both handles must be in sourceToClone; a missing entry for sourceHandle makes
                // getValue throw a NullPointerException.
                DxfHandle targetSortHandle = sourceToClone.get(sourceHandle);
                clone.handleOrder.put(targetHandle, targetSortHandle.getValue());
            }
        } else {
            // simply copy the values
            Map<DxfHandle, Long> mapHandleToLong = this.source.handleOrder;
            // Handle values are unchanged, so each source order value is stored under the clone of
            // its key.
            for (Map.Entry<DxfHandle,Long> entry : mapHandleToLong.entrySet()) {
                DxfHandle xSourceHandle = entry.getKey();
                DxfHandle xTargetHandle = sourceToClone.get(xSourceHandle);
                clone.handleOrder.put(xTargetHandle, entry.getValue());
            }
        }
    }

    /**
     * Static counterpart of setModel with the same effect, including the check.
     */
    static void setModel(SortEntsTableCloner cloner, DxfFile model)
    {
        cloner.model = model;
        cloner.checkFinished();
    }
}
