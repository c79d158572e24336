/*
 * Callback that receives the pick results of each left click.
 */
package de.torrino.dxf.view.java3d;

import com.sun.j3d.utils.picking.PickResult;

public interface PickListener {
    void pickingOccured(PickResult[] pickResults);
}
