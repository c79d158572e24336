/*
 * Extends the orbit group with picking. It registers itself as a mouse listener on the canvas, and
 * on each left-button click it picks all scene nodes under the pointer and passes the result array
 * to every registered PickListener.
 */
package de.torrino.dxf.view.java3d;

import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;

public class MousePickOrbitBehaviorGroup extends MouseOrbitBehaviorGroup implements MouseListener {
    private PickCanvas pickCanvas;
    /**
     * Raw ArrayList, so listeners are notified in registration order and one added twice is
     * notified twice; remove drops a single occurrence.
     */
    private Collection pickListeners = new ArrayList();

    public MousePickOrbitBehaviorGroup(Canvas3D canvas, BranchGroup sceneGroup, boolean transformingView) {
        super(canvas, transformingView);
        pickCanvas = new PickCanvas(canvas, sceneGroup);
        canvas.addMouseListener(this);
    }

    public void addPickListener(PickListener pickListener) {
        pickListeners.add(pickListener);
    }

    public void removePickListener(PickListener pickListener) {
        pickListeners.remove(pickListener);
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // The pick shape is placed at the click position before pickAll runs; clicks with
            // other buttons are ignored.
            pickCanvas.setShapeLocation(event);
            PickResult[] pickResults = pickCanvas.pickAll();
            for (Iterator it=pickListeners.iterator(); it.hasNext(); ) {
                ((PickListener) it.next()).pickingOccured(pickResults);
            }
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }
}
