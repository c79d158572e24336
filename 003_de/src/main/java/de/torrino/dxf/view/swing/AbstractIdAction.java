package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import unnamed.DrawingView;

/**
 * an action or item that is intended to be in a toolbar or menu.
 *
 * @noinspection ClassWithoutLogger
 */
public abstract class AbstractIdAction extends LocalizedAction implements CodedItem
{
    /**
     * does this item start enabled?
     */
    protected final boolean enabled;

    /**
     * the drawing view which this action operates on
     */
    protected final DrawingView view;

    /**
     * the constructor
     *
     * @param v       the drawing view which this action operates on
     * @param tc      the type code
     * @param aNumber the action or menu key
     */
    protected AbstractIdAction(DrawingView v, long tc, String aNumber) {
        // aNumber is the key handed to LocalizedAction.
        super(aNumber);
        view = v;
        typeCode = tc;
        // Always true here. It records the starting state, not the current one.
        enabled = true;

    }

    @Override
    public final long getTypeCode() {
        // Fixed at construction, so it never changes for an instance.
        return typeCode;
    }

    /**
     * The type code
     */
    private final long typeCode;

}
