/*
 * Copies the text field's content into the search action on each caret update; Swing fires these
 * after edits as well as after cursor moves.
 */
package de.torrino.dxf.view.swing;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class SearchTextCaretListener
        implements CaretListener {

    SearchTextCaretListener(TextSearchAction search,
                            JTextField searchTextField) {
        this.search = search;
        this.field = searchTextField;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        String newText = field.getText();
        // A caret move without an edit leaves the text equal, so setText and the match
        // recomputation it triggers are skipped.
        if (!newText.equals(search.searchText)) {
            search.setText(newText);
        }
    }

    private JTextField field;
    private TextSearchAction search;
}
