/*
 * Forwards each resize of the observed component to a rotation behaviour's setSize, keeping it
 * informed of the current component size.
 */
package de.torrino.dxf.view.java3d;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeAdapter extends ComponentAdapter {
    private QuaternionRotateBehavior behavior;

    ResizeAdapter(QuaternionRotateBehavior behavior) {
        this.behavior = behavior;
    }

    public final void componentResized(ComponentEvent event) {
        Dimension size = event.getComponent().getSize();
        behavior.setSize(size);
    }
}
