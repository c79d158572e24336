package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ToolBarControl;

import javax.swing.JComponent;
import javax.swing.JToolBar;

import unnamed.DrawingView;
import unnamed.UndoStateListener;

/**
 * Basisklasse für Werkzeug-Actions.
 *
 */
public abstract class ToolBase extends AbstractToolAction implements ToolBarControl, UndoStateListener {
    /**
     * Konstruktor.
     *
     * @param v drawing view
     * @param runMode Ausführungsmodus
     * @param nameKey Schlüssel zu Name/Beschreibung
     */
    public ToolBase(final DrawingView v, final long runMode, final String nameKey) {
        super(v, runMode, nameKey);
        // Every tool registers with its view for undo and redo state changes. The callbacks below
        // are empty and meant to be overridden.
        v.addListener(this);
    }

    /**
     * Leere Standardimplementierung, kann überschrieben werden.
     *
     * @param canUndo true, wenn es Undo-Informationen gibt.
     */
    @Override
    public void onUndoStateChanged(boolean canUndo) {
    }

    /**
     * Leere Standardimplementierung, kann überschrieben werden.
     *
     * @param canRedo true, wenn es Redo-Informationen gibt.
     */
    @Override
    public void onRedoStateChanged(boolean canRedo) {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public JComponent[] addToToolBar(final JToolBar toolbar) {
        // A single created component is returned, wrapped in the array form the contributor
        // interface uses.
        return new JComponent[]{toolbar.add(this)};
    }

    @Override
    public JComponent[] addToToolBar(final JToolBar toolbar, final int buttonSize) {
        // Unlike the plain variant, the button is created with the requested size.
        return new JComponent[]{addButton(toolbar, this, buttonSize)};
    }

}
