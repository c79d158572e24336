package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.LabeledAction;

final class SetModeSecondAction extends LabeledAction {
    private LayerTree owner;

    SetModeSecondAction(LayerTree tree, String txt) {
        super(txt);
        owner = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Selects the nodes that LayerTree.thawedFilter accepts.
        owner.selectMatching(LayerTree.thawedFilter);
    }
}
