/*
 * Keeps the search toolbar's field and button in step with the toolbar's properties. On a
 * match-count change it either enables the button and restores normal colors, or disables the
 * button and tints the field. On a search-text change it copies the new text into the field.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JTextField;

final class SearchFieldListener implements PropertyChangeListener
{

    SearchFieldListener(TextSearchToolBar owner, JButton searchButton, JTextField searchField, Color foregroundColor, Color normalBackground) {
        this.owner = owner;
        this.searchButton = searchButton;
        this.searchField = searchField;
        this.foregroundColor = foregroundColor;
        this.normalBackground = normalBackground;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        if ("textSearchNumberMatches".equals(evt.getPropertyName())) {
            if (!this.owner.matches.isEmpty()) {
                this.searchButton.setEnabled(true);
                this.searchField.setForeground(this.foregroundColor);
                this.searchField.setBackground(this.normalBackground);
            } else {
                this.searchButton.setEnabled(false);
                this.searchField.setForeground(new Color(0, 0, 0));
                // The pink background appears only for a non-blank query with no matches; an empty
                // or whitespace-only query keeps the normal color.
                this.searchField.setBackground
                    (this.owner.searchText.trim().isEmpty()? this.normalBackground: new Color(255, 224, 224));
            }
        } else if ("textSearchText".equals(evt.getPropertyName())) {
            final String s = evt.getNewValue().toString();
            // Skips setText when the field already shows this text, avoiding redundant document
            // events and caret resets.
            if (!s.equals(this.searchField.getText()))
                this.searchField.setText(s);
        }
    }

    private JButton searchButton;

    private JTextField searchField;

    private Color foregroundColor;

    private Color normalBackground;

    private TextSearchToolBar owner;
    
}
