package de.torrino.dxf.applet;

import de.torrino.dxf.swing.PositionLabel;

import unnamed.CanvasView;
import unnamed.ComponentView;

final class ModelLayerHandler implements EntityHandler {
    private XmlLayoutHandler applet;
    ModelLayerHandler(XmlLayoutHandler applet)
    {
        super();
        this.applet = applet;
    }

    @Override
    public final void handle(final CanvasView obj)
    {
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
