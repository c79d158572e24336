/*
 * Keeps the search text field and search button in step with the search action's property events.
 * When the number of matches changes, or the search text changes and the matches have been
 * recomputed, the button is enabled only if there are matches. The field keeps its original
 * colors, or shows black text on a light red background when a non-blank search found nothing. A
 * search text set from elsewhere is also copied into the field.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JTextField;

final class SearchFieldStateListener
        implements PropertyChangeListener {

    /**
     * restoredForeground and restoredBackground are the field's colors captured before any change,
     * and are used to undo the no-match coloring.
     */
    SearchFieldStateListener(TextSearchAction search,
                             JButton searchButton,
                             JTextField searchTextField,
                             Color restoredForeground,
                             Color restoredBackground) {
        this.search = search;
        this.button = searchButton;
        this.field = searchTextField;
        this.foregroundColor = restoredForeground;
        this.backgroundColor = restoredBackground;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        if ("textSearchNumberMatches".equals(e.getPropertyName())) {
            if (search.matches.isEmpty()) {
                button.setEnabled(false);
                field.setForeground(new Color(0, 0, 0));
                // With blank search text the field keeps its normal background, so an empty field
                // is not marked as a failed search.
                field.setBackground(search.searchText.trim().isEmpty() ? backgroundColor : new Color(255, 224, 224));
            } else {
                button.setEnabled(true);
                field.setForeground(foregroundColor);
                field.setBackground(backgroundColor);
            }
        } else if ("textSearchText".equals(e.getPropertyName())) {
            String newText = e.getNewValue().toString();
            // The field is written only when its text differs, so a change that came from typing
            // in the field leaves it alone.
            if (!newText.equals(this.field.getText()))
                this.field.setText(newText);
            // updateMatches fires textSearchNumberMatches only when the count changes, so the
            // colors are also set here for a new text that gives the same count.
            search.updateMatches();
            if (!search.matches.isEmpty()) {
                button.setEnabled(true);
                field.setForeground(foregroundColor);
                field.setBackground(backgroundColor);
            } else {
                button.setEnabled(false);
                field.setForeground(new Color(0, 0, 0));
                field.setBackground(search.searchText.trim().isEmpty() ? backgroundColor : new Color(255, 224, 224));
            }

        }
    }

    private JTextField field;
    private JButton button;
    private TextSearchAction search;
    private Color foregroundColor;
    private Color backgroundColor;

}
