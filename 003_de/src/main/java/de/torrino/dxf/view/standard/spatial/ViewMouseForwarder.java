/*
 * Mouse listener that passes every button, motion and hover event unchanged to the matching method
 * of its SpatialView, while wheel events go to that view's motionHandler instead.
 */
package de.torrino.dxf.view.standard.spatial;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import unnamed.CanvasMouseListener;

final class ViewMouseForwarder implements CanvasMouseListener {
    /**
     * Fixed at construction; events are never filtered or consumed here.
     */
    private SpatialView target;

    ViewMouseForwarder(SpatialView view) {
        super();
        this.target = view;
    }

    // ===========================================
    // =  MouseListener implementation           =
    // ===========================================

    @Override
    public final void mouseClicked(MouseEvent e) {
        target.mouseClicked(e);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        target.mousePressed(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        target.mouseReleased(e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        target.mouseEntered(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        target.mouseExited(e);
    }

    // ===========================================
    // =  MouseMotionListener implementation     =
    // ===========================================

    @Override
    public final void mouseDragged(MouseEvent e) {
        target.mouseDragged(e);
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        target.mouseMoved(e);
    }

    // ===========================================
    // =  MouseWheelListener implementation      =
    // ===========================================

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        // Wheel motion bypasses the view's own methods and is handled by its motionHandler field
        // directly.
        target.motionHandler.mouseWheelMoved(e);
    }
}
