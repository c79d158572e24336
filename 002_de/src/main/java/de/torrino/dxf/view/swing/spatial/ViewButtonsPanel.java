/*
 * A panel that lays out a label, three buttons resetting to the XY, XZ and YZ views, and Previous
 * and Next buttons. Each button forwards to a small listener that calls the given DrawingView. The
 * enabled state of Previous and Next follows the view's undo and redo availability: it is read
 * directly at construction and then updated through the UndoStateListener callbacks once this
 * panel is registered.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.GridLayout;

import unnamed.BasePanel;
import unnamed.DrawingDefaults;
import unnamed.DrawingView;
import unnamed.LocalizedButton;
import unnamed.LocalizedLabel;
import unnamed.UndoStateListener;

/**
 * This class provides buttons to reset the view and to step through previous views.
 */
public final class ViewButtonsPanel
        extends BasePanel
        implements UndoStateListener, DrawingDefaults
{
    private final LocalizedButton nextButton;
    private final LocalizedButton previousButton;

    public ViewButtonsPanel(DrawingView controller)
    {
        super();

        final LocalizedLabel lab =
                new LocalizedLabel("lbViews");
        lab.setFont(DEFAULT_FONT);
        previousButton =
                new LocalizedButton("lbPrevious");
        nextButton =
                new LocalizedButton("lbNext");
        final LocalizedButton toXY =
                new LocalizedButton("lbResetViewXY");
        final LocalizedButton toXZ =
                new LocalizedButton("lbResetViewXZ");
        final LocalizedButton toYZ =
                new LocalizedButton("lbResetViewYZ");

        final BasePanel cardBox =
                new BasePanel();
        final BasePanel controlBox =
                new BasePanel();

        // Each listener keeps only the controller. Previous and Next map to goBack and goForward,
        // and the reset buttons map to setZoomMode codes.
        previousButton.addActionListener(new PreviousViewListener(this, controller));
        nextButton.addActionListener(new NextViewListener(this, controller));
        toXY.addActionListener(new ResetViewXYListener(this, controller));
        toXZ.addActionListener(new ResetViewXZListener(this, controller));
        toYZ.addActionListener(new ResetViewYZListener(this, controller));

        // There are three rows: the label, a row of the three reset buttons, and a row with
        // Previous and Next.
        setLayout(new GridLayout(3, 1));
        add(lab);
        {
            cardBox.setLayout(new GridLayout(1, 3));
            controlBox.setLayout(new GridLayout(1, 2));
            add(cardBox);
            cardBox.add(toXY);
            cardBox.add(toXZ);
            cardBox.add(toYZ);
            add(controlBox);
            controlBox.add(previousButton);
            controlBox.add(nextButton);
        }

        // The buttons start from the view's current undo and redo state. Later changes arrive
        // through the callbacks below.
        previousButton.setEnabled(controller.canUndo());
        nextButton.setEnabled(controller.canRedo());

        // Registration comes last, after both history buttons exist, so a callback never finds
        // them unset.
        controller.addListener(this);
    }

    @Override
    public final void onRedoStateChanged(final boolean mayForward)
    {
        nextButton.setEnabled(mayForward);
    }

    @Override
    public final void onUndoStateChanged(final boolean mayBackward)
    {
        previousButton.setEnabled(mayBackward);
    }
}
