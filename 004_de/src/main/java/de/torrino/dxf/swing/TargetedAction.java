package de.torrino.dxf.swing;

import javax.swing.Action;

import de.torrino.i18n.Localizable;
import unnamed.DrawingView;

/**
 * The TargetedAction interface has to be implemented by all actions that work on an active view.
 */
public interface TargetedAction extends Localizable, Action
{
    /**
     * Set a view to target for in the next <code>actionPerformed</code> call.
     *
     * @param activeView the drawing view to target at or <code>null</code>, if no target available.
     * @see #actionPerformed(java.awt.event.ActionEvent)
     */
    void setView ( DrawingView activeView );
}
