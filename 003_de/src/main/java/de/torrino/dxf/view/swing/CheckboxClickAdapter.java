/*
 * Turns a mouse press on a layer tree row into a click on the tri-state check box drawn at that
 * spot in the row's node panel. The tree finds the row under the pointer, and the press is
 * translated into that row's panel coordinates. The check box is looked up among the panel's
 * children and its state is changed.
 */
package de.torrino.dxf.view.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import de.torrino.gimmicks.swing.TriStateCheckBox;

final class CheckboxClickAdapter extends MouseAdapter {
    private LayerTree owner;    

    CheckboxClickAdapter(LayerTree owner) {
        super();
        this.owner = owner;
    }

	@Override
	public final void mousePressed(MouseEvent e) {
		// Null when the press lies outside every row, in which case the press is ignored.
		TreePath path = owner.getPathForLocation(e.getX(), e.getY());
		if (path != null) {
		    Rectangle tmp = owner.getPathBounds(path);
		    if (tmp != null) {
		        LayerTreeNode stuff = (LayerTreeNode) path.getLastPathComponent();
		        
		        JComponent container = stuff.getPanel();
		        // Shifts the press by the row's origin, e.g. a press at (130,45) on a row whose
		        // bounds start at (20,40) becomes (110,5).
		        Point position = new Point(e.getX() - tmp.x, e.getY() - tmp.y);
		        // forward the click to the check box below the mouse
		        Component item = null;
		        Component[] candidates = container.getComponents();
		        // The first child whose bounds hold the point wins; if none does, item stays null
		        // and the instanceof test below skips it.
		        for (int i = 0, n = candidates.length; i < n; ++i) {
		            Component c = candidates[i];
		            if (c.getBounds().contains(position)) {
		                item = c;
		                break;
		            }
		        }
		        if (item instanceof TriStateCheckBox) {
		            TriStateCheckBox cb = (TriStateCheckBox) item;
		            // An indeterminate box always becomes selected; any other box flips its
		            // current state.
		            if (cb.isIndeterminate()) {
		                cb.setSelected(true);
		            }
		            else {
		                cb.setSelected(!cb.isSelected());
		            }
		        }
		    }
		}
	}
}
