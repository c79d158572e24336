package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

import unnamed.Consumer;

/**
 * {@link javax.swing.Action} zur "Invertierung" aller ausgewählten Layer.
 *
 */
final class InvertFrozenAction extends ResourcedAction {
    /**
     * Created once and reused for every action call.
     */
    private final Consumer invertFreezer = new FlipFlagHandler(this);
    private LayerTree layerTree;

    /**
     * Standardkonstruktor.
     *
     * @param listBase die Basislist
     * @param nameKey  der Lang-Beschreibungs-Schlüssel
     */
    InvertFrozenAction(final LayerTree listBase, final String nameKey) {
        super(nameKey);
        this.layerTree = listBase;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The handler is applied to each selected node; with an empty selection nothing happens.
        layerTree.forEachSelected(invertFreezer);
    }
}
