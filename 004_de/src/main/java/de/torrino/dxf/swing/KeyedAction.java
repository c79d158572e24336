package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;

/**
 * An action that hands a localized resource string to the frame's link handling.
 */
final class KeyedAction extends ResourcedAction
{
    private DxfFrameSwing frame;
    private final String keyName;


    /**
     * Creates a new keyed action.
     *
     * @param frame	   the parent frame
     * @param actionName the action's name.
     * @param keyName    the resource key of the string handed to the frame.
     */
    public KeyedAction ( DxfFrameSwing frame, String actionName, String keyName )
    {
        super ( actionName );
        this.frame  = frame;
        this.keyName = keyName;
    }

    /**
     * Hands the localized string for the key to the frame.
     *
     * @param e the action event.
     */
    @Override
    public final void actionPerformed ( ActionEvent e )
    {
        frame.openUrl ( I18n.getString ( keyName ) );
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @throws CloneNotSupportedException if the object's class does not
     *                                    support the <code>Cloneable</code> interface. Subclasses
     *                                    that override the <code>clone</code> method can also
     *                                    throw this exception to indicate that an instance cannot
     *                                    be cloned.
     * @see Cloneable
     */
    @Override
    public final Object clone () throws CloneNotSupportedException
    {
        return ( KeyedAction ) super.clone ();
    }
}
