/*
 * A search action whose target is a ZoomExtentsListener bound to this tool and the given
 * controller. The listener reads its highlight colours and minimal text size through this tool.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.TextSearchAction;

import unnamed.DrawingController;

public final class ZoomExtentsTool
        extends TextSearchAction
{

    public ZoomExtentsTool(final DrawingController controller)
    {
        setTarget(new ZoomExtentsListener(this, controller));
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
