package de.torrino.dxf.view.swing;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

import unnamed.DrawingView;

public abstract class ToolBarAction extends AbstractToolAction
{
    /**
     * Constructs a new <tt>ToolBarAction</tt> instance
     * with the given layer.
     *
     * @param layer the drawing's layer definition
     * @param timestamp the time value handed to the base class
     * @param invocationKey the key of the action
     */
    public ToolBarAction(DrawingView layer, long timestamp, String invocationKey) {
        super(layer, timestamp, invocationKey);
        this.document = layer;
    }

    /**
     * Only delegates, keeping clone protected.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // -------------------------------------------------------------------------
    // Static helpers
    // -------------------------------------------------------------------------

    /**
     * Adds the given action in the form of a <tt>JButton</tt>
     * to a <tt>JToolBar</tt>.
     *
     * @param target where to add the action
     * @param action the action to be implemented as a button
     * @param toolBarPosition the position on the tool bar where
     *      the button should be inserted
     * @return the button which was added
     */
    public static JButton addToolBarButton(JToolBar target, Action action, int toolBarPosition) {
        // An ActionToolBar inserts the button at the position itself.
        if (target instanceof ActionToolBar) {
            return ((ActionToolBar) target).insertActionButton(toolBarPosition, action);
        }
        // Put it temporarily at the end, then move.
        final JButton b = target.add(action);
        target.remove(b);
        target.add(b, null, toolBarPosition);
        return b;
    }

    protected final DrawingView document;
}
