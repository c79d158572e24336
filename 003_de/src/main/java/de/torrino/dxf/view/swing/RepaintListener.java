package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;

/**
 * Property update listener used to refresh the Drawing Objects (IconWrapper)
 */
final class RepaintListener implements PropertyChangeListener {
    
    private JList list;
    
    RepaintListener(CategoryTabbedPane pane, JList l) {
        list = l;
    }
    
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // Any property change of a wrapper repaints the whole list.
        list.repaint();
    }
}
