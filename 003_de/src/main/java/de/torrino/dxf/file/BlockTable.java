package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A table of {@link de.torrino.dxf.file.DxfBLOCK}s,
 * indexed by their upper-case names.
 */
public final class BlockTable extends DxfObjectGroup {
    /**
     * Index of all blocks by upper-case name.
     */
    final Map blocksByName;
    /**
     * One shared listener keeps the name index in step when an indexed block is renamed.
     * indexBlock adds it to each block and unindexBlock removes it.
     */
    private final PropertyChangeListener nameListener = new BlockTableNameListener(this);

    /**
     * Creates a new block table.
     * @param document document context
     */
    public BlockTable(DxfFile document) {
        super(document);
        // blocksByName is final and set here, so it can only be null while the superclass
        // constructor is still running. The null checks in getBlock and insert cover that window.
        blocksByName = new HashMap();
    }

    /**
     * Returns the block with the given name.
     * @param name name to look for
     * @return the block or <code>null</code> if there is none
     */
    public final DxfBLOCK getBlock(String name) {
        // Lookup ignores case because the name is upper-cased the same way keys are. A null name
        // gives null.
        return (name == null || blocksByName == null) ? null :
                (DxfBLOCK) blocksByName.get(name.toUpperCase());
    }

    /**
     * Adds a block.
     * @param block block to add
     */
    public final void addBlock(DxfBLOCK block) {
        checkIsBlock(block);
    }

    /**
     * Registers the given block.
     * @param block block to register, must not be <code>null</code>
     */
    private void indexBlock(DxfBLOCK block) {
        // The key is the upper-cased getName value. A block with the same upper-cased name
        // overwrites the earlier entry.
        blocksByName.put(block.getName().toUpperCase(), block);
        block.getChangeSupport().addPropertyChangeListener("dxf.namedObject.name", nameListener);
    }

    /**
     * Unregisters the given block.
     * @param block block to unregister, must not be <code>null</code>
     */
    private void unindexBlock(DxfBLOCK block) {
        // The key is recomputed from the block's current name and upper-cased as in indexBlock.
        blocksByName.remove(block.getName().toUpperCase());
        block.getChangeSupport().removePropertyChangeListener("dxf.namedObject.name", nameListener);
    }

    /**
     * Delegates to the base implementation and reports objects
     * which are not blocks with a dedicated exception.
     * @param object object to handle
     * @return result of the base implementation
     * @see DxfObjectGroup#checkIsBlock
     */
    @Override
    protected final boolean checkIsBlock(DxfEntity object) {
        try {
            // The base class reports a non-block with ClassCastException. It is turned into a
            // model exception that carries the type name and handle.
            return super.checkIsBlock(object);
        } catch (ClassCastException e) {
            throw new ModelBackReferenceLostException("err!BlocksNoBlock",
                    object.getTypeName2(),
                    Integer.valueOf(object.getHandle()));
        }
    }

    /**
     * Returns all blocks known to this table.
     * @return a list of DxfBLOCK objects - not sorted
     */
    public final Collection getBlocks() {
        // HashMap.values() is a live view. It reflects later adds and removes, and it has no
        // order.
        return blocksByName.values();
    }

    /**
     * Handles the fact that the given object is no longer referenced
     * here.
     * We won't keep the object in our index table.
     * @param o object to handle
     * @see DxfObjectGroup#removeNotify
     */
    @Override
    protected final boolean removeNotify(DxfObjectBase o) {
        // A non-block argument throws ClassCastException here.
        final DxfBLOCK block = (DxfBLOCK) o;
        // Unindex only when the base class actually removed the object. Otherwise the index is
        // left as is and false is returned.
        if (super.removeNotify(block)) {
            unindexBlock(block);
            return true;
        } else return false;
    }

    /**
     * Handles the fact that a new object has been inserted.
     * A block with the same name replaces the existing one.
     * @param o object to add
     * @see DxfObjectGroup#insert
     */
    @Override
    protected final void insert(DxfObjectBase o) {
        final DxfBLOCK block = (DxfBLOCK) o;

        final DxfFile dd = this.getDocument();
        // register with the load state first
        dd.getLoadState().resolve(block);
        // Finds a clash by clash name through the upper-cased index.
        final DxfBLOCK other = getBlock(block.getClashName());
        // The second test re-checks the match ignoring case. A found block whose clash name
        // differs is treated as a new block.
        if (other == null || !block.getClashName().equalsIgnoreCase(other.getClashName())) {
            // new one
            if (blocksByName != null) {
                // The block is indexed before the base insert runs.
                indexBlock(block);
            }
            super.insert(block);
        } else {
            // replace the existing block
            if (blocksByName != null) {
                // Unindex the old block before indexing the new one. Both may share one key, and
                // the reverse order would delete the new entry.
                unindexBlock(other);
                indexBlock(block);
            }
            // Replace rather than insert, so the table keeps one block per clash name.
            replace(other, block);
            // refresh the block record while the document is not finished
            final DxfBLOCK_RECORD blockRecord = other.getBlockRecord();
            // The old block's record is refreshed only while the document is unfinished. Once the
            // document is finished, nothing is refreshed here.
            if (!dd.isFinished() && blockRecord != null) {
                blockRecord.refreshFromTable();
            }
        }
    }

}
