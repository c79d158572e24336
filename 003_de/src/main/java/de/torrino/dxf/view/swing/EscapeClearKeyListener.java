/*
 * Clears the search text field when Escape is typed; listeners on the field then react to the
 * emptied text.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class EscapeClearKeyListener
        extends KeyAdapter {

    EscapeClearKeyListener(TextSearchAction search,
                           JTextField searchTextField) {
        super();
        this.field = searchTextField;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        // 0x1b is the ASCII Escape character, which keyTyped reports as a char.
        if (e.getKeyChar() == (char) 0x1b) {
            field.setText("");
        }
    }

    private JTextField field;
}
