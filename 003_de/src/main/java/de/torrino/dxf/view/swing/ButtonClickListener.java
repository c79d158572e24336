/*
 * Lets Enter in the search text field act as a visible click on the search button.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickListener
        implements ActionListener {

    ButtonClickListener(TextSearchAction search, JButton button) {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // doClick(100) shows the button pressed for 100 milliseconds, then fires its action as if
        // the user had clicked it.
        button.doClick(100);
    }

    private JButton button;
}
