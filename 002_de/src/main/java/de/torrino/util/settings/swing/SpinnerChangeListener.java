/*
 * Applies the number editor on every spinner change. It is registered only in immediate mode, so
 * edits reach the setting without OK.
 */
package de.torrino.util.settings.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerChangeListener implements ChangeListener {
    private NumberEditor editor;

    SpinnerChangeListener(NumberEditor numberEditor) {
        editor = numberEditor;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        editor.apply();
    }
}
