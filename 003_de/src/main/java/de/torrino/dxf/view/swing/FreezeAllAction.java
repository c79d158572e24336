package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

import unnamed.Consumer;

/**
 * {@link javax.swing.Action} zum Einfrieren aller ausgewählten Layer.
 *
 */
final class FreezeAllAction extends ResourcedAction {
    /**
     * Created once and reused for every action call.
     */
    private final Consumer freezer = new LayerFreezer(this);
    private LayerTree layerTree;

    /**
     * Konstruktor.
     *
     * @param listBase die Basis-Liste
     * @param nameKey  die Name/Beschreibung-Schluessel
     */
    FreezeAllAction(final LayerTree listBase, final String nameKey) {
        super(nameKey);
        this.layerTree = listBase;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Only the selected nodes are affected; with an empty selection nothing happens.
        layerTree.forEachSelected(freezer);
    }
}
