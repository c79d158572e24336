/*
 * Reacts to caret updates in the search field by storing changed text in the toolbar, recomputing
 * its matches and updating the button and field colors.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class SearchFieldCaretListener implements CaretListener {

  private JTextField field;
  private JButton button;
  private Color foregroundColor;
  private Color backgroundColor;
  private TextSearchToolBar owner;

  SearchFieldCaretListener(TextSearchToolBar owner, JTextField field, JButton button, Color foreground, Color background)
  {
    this.owner = owner;
    this.field = field;
    this.button = button;
    this.foregroundColor = foreground;
    this.backgroundColor = background;
  }

  public final void caretUpdate(CaretEvent e)
  {
        final String searchText = field.getText();
        // Caret moves that leave the text unchanged are ignored, so matches are recomputed only
        // after edits.
        if (!searchText.equals(owner.searchText)) {
            owner.setSearchText(searchText);
            owner.updateMatches();
            if (!owner.matches.isEmpty()) {
        button.setEnabled(true);
        field.setForeground(foregroundColor);
        field.setBackground(this.backgroundColor);
            } else {
        button.setEnabled(false);
        field.setForeground(Color.BLACK);
        // A blank search keeps the normal background; a non-blank search with no matches gets a
        // pale red background.
        field.setBackground(owner.searchText.trim().isEmpty()
          ? this.backgroundColor : new Color(0xff, 0xe0, 0xe0));
            }
        }
    }
}
