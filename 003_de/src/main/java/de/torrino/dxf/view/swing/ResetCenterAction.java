/*
 * Popup action that moves the RotateTool's rotation center back to the middle of the last stored
 * view size and redraws the view.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

/**
 * Action zum Zurücksetzen des Rotationsmittelpunkts.
 *
 */
final class ResetCenterAction extends ResourcedAction {
    private RotateTool tool;

    /**
     * Konstruktor.
     *
     * @param tool ein Rotations-Tool
     * @param nameKey Schlüssel des Namens
     */
    ResetCenterAction(final RotateTool tool, final String nameKey) {
        super(nameKey);
        this.tool = tool;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // For an 800x600 view the center becomes (400, 300). viewSize is whatever updateViewSize
        // last stored, not a fresh canvas query.
        tool.rotationCenter.setXY(0.5 * tool.viewSize.width, 0.5 * tool.viewSize.height);
        tool.view.refresh(false);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
