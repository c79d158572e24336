package de.torrino.dxf.view.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Listens for an escape key to reset the search field.
 */
final class EscapeClearListener extends KeyAdapter {
    private JTextField field;

    EscapeClearListener(TextSearchToolBar owner, JTextField field) {
        this.field = field;
    }

    public final void keyTyped(KeyEvent e) {
        // Character 27 is ESC as delivered to keyTyped.
        if (e.getKeyChar() == (char)27) {
            field.setText("");
        }
    }
}
