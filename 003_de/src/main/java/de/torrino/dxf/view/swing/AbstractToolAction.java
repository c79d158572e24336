package de.torrino.dxf.view.swing;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

import unnamed.DrawingView;

/**
 * an action that can be invoked via a tool bar
 *
 * @noinspection ClassWithoutLogger
 */
public abstract class AbstractToolAction extends CodedAction
{
    /**
     * the view
     */
    protected final DrawingView view;

    /**
     * constructor
     *
     * @param v       the DrawingView this thing operates on
     * @param tc      the type code
     * @param aNumber the action number
     */
    public AbstractToolAction(DrawingView v, long tc, String aNumber) {
        super(tc, aNumber);
        view = v;
    }

    /**
     * creates a clone of another AbstractToolAction.
     *
     * @return a clone of this object
     * @throws CloneNotSupportedException if something goes wrong
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * adds a tool button to the specified toolbar at the desired position.
     *
     * @param bar                    the toolbar to add to
     * @param a                      the action
     * @param desiredPositionInToolbar the desired position inside the toolbar
     * @return the created button
     */
    public static JButton addButton(JToolBar bar, Action a, int desiredPositionInToolbar) {
        // A SearchToolBar places the action itself.
        if (bar instanceof SearchToolBar)
            return ((SearchToolBar) bar).insertAction(desiredPositionInToolbar, a);
        else {
            // JToolBar.add appends a button bound to the action. Removing it and adding it back at
            // the index moves it there. An index past the component count makes Container.add
            // throw IllegalArgumentException.
            JButton b = bar.add(a);
            bar.remove(b);
            bar.add(b, null, desiredPositionInToolbar);
            return b;
        }
    }
}
