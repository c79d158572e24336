package de.torrino.dxf.applet;

import de.torrino.dxf.swing.PositionLabel;
import de.torrino.dxf.view.swing.PaperSizeAction;

import unnamed.CanvasView;
import unnamed.ComponentView;

final class ModelLayerHandler implements EntityHandler {
    private XmlLayoutHandler applet;
    /**
     * The paper action that follows the finished view, or null for the position display.
     */
    private PaperSizeAction paperAction;
    ModelLayerHandler(XmlLayoutHandler applet)
    {
        super();
        this.applet = applet;
    }

    ModelLayerHandler(XmlLayoutHandler applet, PaperSizeAction paperAction)
    {
        this(applet);
        this.paperAction = paperAction;
    }

    @Override
    public final void handle(final CanvasView obj)
    {
        if (paperAction != null)
        {
            // A paper action draws its frame on the view's canvas.
            paperAction.setDocument(obj.getCanvas());
            return;
        }
        // Only component views get a position label; other views are ignored.
        if ( obj instanceof ComponentView )
        {
            final PositionLabel positionView = new PositionLabel();
            // A new label is created for each view and is both added to the status area and
            // registered as that viewer's position listener.
            applet.applet.viewPanel.addButton(positionView, false);
            ((ComponentView)obj).getViewer().addVisitor(positionView);
        }
    }
}
