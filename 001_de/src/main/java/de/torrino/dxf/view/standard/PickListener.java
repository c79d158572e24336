/*
 * Callback that receives the mouse location and the nodes hit by a pick.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.standard.PickResultFileNode;

import java.awt.Point;

public interface PickListener {

    void pickedAt(Point mouseLocation, PickResultFileNode[] leafs);
}
