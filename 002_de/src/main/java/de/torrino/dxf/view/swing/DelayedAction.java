/*
 * Abstract localized action that binds a DrawingView and a fixed delay for subclasses, with the
 * delay readable through getDelay; active is final and is set to true.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import unnamed.DrawingView;

public abstract class DelayedAction extends LocalizedAction
{
    /**
     * Constructs a new <tt>DelayedAction</tt> instance.
     * <tt>this.active</tt> is set to <tt>true</tt>.
     *
     */
    protected DelayedAction(DrawingView layer, long delay, String keyword) {
        super(keyword);
        this.document = layer;
        this.delay = delay;
        this.active = true;
    }

    public final long getDelay() {
        return this.delay;
    }

    protected final boolean active;

    protected final DrawingView document;

    /**
     * Set once in the constructor; getDelay is its only reader here.
     */
    private final long delay;
}
