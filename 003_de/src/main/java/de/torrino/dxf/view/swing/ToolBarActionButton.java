/*
 * Tool bar button for a ResourcedAction that draws a popup marker while it is enabled and the
 * action reports hasPopup. Each listener it registers on the action is wrapped in
 * WeakPropertyChangeListener, and propertyListeners holds the real listeners, which ties their
 * lifetime to the button.
 */
package de.torrino.dxf.view.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

import de.torrino.gimmicks.swing.PopupMarker;
import de.torrino.gimmicks.swing.ResourcedAction;
import unnamed.WeakPropertyChangeListener;

final class ToolBarActionButton
        extends JButton {

    ToolBarActionButton(SearchToolBar toolBar, String name, Icon icon, ResourcedAction action) {
        super(name, icon);
        this.toolBar = toolBar;
        this.action = action;

        PopupRepaintListener l = new PopupRepaintListener(this);
        action.addPropertyChangeListener(new WeakPropertyChangeListener(l));
        // The button holds the real listener; the action holds only the wrapper.
        propertyListeners.add(l);
    }

    @Override
    protected final PropertyChangeListener createActionPropertyChangeListener(Action a) {
        // The tool bar's action change listener is used first; JButton's own listener is used only
        // when the tool bar returns null.
        PropertyChangeListener listener = toolBar.createActionChangeListener(this);
        if (listener == null) {
            listener = super.createActionPropertyChangeListener(a);
        }
        if (listener != null) {
            propertyListeners.add(listener);
            return new WeakPropertyChangeListener(listener);
        }
        return null;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The marker is drawn after the normal painting so it lies on top; a disabled button shows
        // none.
        if (isEnabled() && action.hasPopup()) {
            PopupMarker.paint((Graphics2D) g, getBackground(), getSize());
        }
    }

    private ResourcedAction action;
    private final Collection propertyListeners = new LinkedList();
    private SearchToolBar toolBar;
}
