package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to block names changing.
 * Changes the block index.
 * <p/>
 * Only to be called for DxfBLOCK entities - thus, no entity check
 * needed.
 */
final class BlockTableNameListener implements PropertyChangeListener {
    private BlockTable table;

    /**
     * Creates a new listener for the given table.
     * @param table table we work for
     */
    BlockTableNameListener(BlockTable table) {
        this.table = table;
    }

    /**
     * Called when the name of the block changes.
     * @param evt event
     * @see PropertyChangeListener#propertyChange
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Names are upper-cased to match the index keys. A null old or new value throws
        // NullPointerException.
        final String oldName = ((String) evt.getOldValue()).toUpperCase();
        final DxfBLOCK block = (DxfBLOCK) table.blocksByName.remove(oldName);
        // Only a block indexed under its old name is re-registered. Renames of blocks that are not
        // indexed are ignored.
        if (block != null) {
            // register under the new name
            final String newName = ((String) evt.getNewValue()).toUpperCase();
            table.blocksByName.put(newName, block);
        }
    }

}
