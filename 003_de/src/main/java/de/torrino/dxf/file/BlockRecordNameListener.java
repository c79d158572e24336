package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to name changes and forwards the new name.
 * This is just delegating to {@link DxfBLOCK_RECORD#setName}.
 */
final class BlockRecordNameListener implements PropertyChangeListener {
    private DxfBLOCK_RECORD record;

    /**
     * Creates a new tracker.
     * @param record block rec to work on
     */
    BlockRecordNameListener(DxfBLOCK_RECORD record) {
        this.record = record;
    }

    /**
     * Called if the name has changed.
     * @param evt event
     * @see java.beans.PropertyChangeListener#propertyChange
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // The new value is cast to String, so a value that is not a String throws
        // ClassCastException. Which property fires this depends on where the listener is
        // registered.
        record.setName((String) evt.getNewValue());
    }

}
