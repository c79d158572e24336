package de.torrino.gimmicks.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Panel;
import java.awt.TextArea;

/**
 * Shows an error message inside the given container, in place of what it would have shown
 * (an applet cannot be sure of a frame to open a dialog on).
 */
public class ErrorBox extends Panel {
    public ErrorBox(Container parent, String message) {
        super(new BorderLayout());
        final TextArea text = new TextArea(message, 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
        text.setEditable(false);
        text.setForeground(Color.red);
        add(text, BorderLayout.CENTER);
        parent.setLayout(new BorderLayout());
        parent.add(this, BorderLayout.CENTER);
        parent.validate();
    }
}
