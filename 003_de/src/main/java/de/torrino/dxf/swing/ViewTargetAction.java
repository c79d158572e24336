package de.torrino.dxf.swing;

import de.torrino.i18n.Localizable;

import javax.swing.Action;

/**
 * A localizable action which can be attached to a drawing.
 */
public interface ViewTargetAction extends Localizable, Action {
    /**
     * Sets the frame access this action operates on.
     */
    void setDrawing (FrameAccess drawing);
}
