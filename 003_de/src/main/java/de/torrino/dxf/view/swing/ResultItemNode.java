/*
 * Tree entry for one picked entity. It is labelled with its drawing element's text and has no
 * tooltip.
 */
package de.torrino.dxf.view.swing;

import unnamed.EntityNode;

final class ResultItemNode extends TreeUserObject {

    public ResultItemNode(EntityNode insertUserNode) {
        super(insertUserNode);
    }

    @Override
    public final String toString() {
        return getDrawing().toString();
    }

    @Override
    public final String getToolTip() {
        return null;
    }
}
