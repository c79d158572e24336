/*
 * Forwards each change in the clipboard's available data flavors to its paste action, which then
 * re-checks whether it should be enabled.
 */
package de.torrino.dxf.swing;

import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;

final class ClipboardWatcher implements FlavorListener {
    private PasteAction owner;

    ClipboardWatcher(PasteAction owner) {
        this.owner = owner;
    }

    @Override
    public final void flavorsChanged(FlavorEvent e) {
        owner.updateEnabled();
    }
}
