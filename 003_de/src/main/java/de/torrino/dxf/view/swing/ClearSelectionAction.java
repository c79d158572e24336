/*
 * Context-menu action that empties its owning PickResultsPanel. Passing null to setResults
 * switches the panel to its placeholder "no results" tree and disables this same action.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

import unnamed.LayerNode;

final class ClearSelectionAction extends ResourcedAction {
    private PickResultsPanel owner;

    ClearSelectionAction(final PickResultsPanel owner, final String actionName) {
        super(actionName);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A null array takes the same branch as an empty one in setResults.
        owner.setResults((LayerNode[])null);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (ResourcedAction)super.clone();
    }

}
