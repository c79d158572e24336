/*
 * EntityConsumer that stores the handle it is given, unresolved, as the view's visual style
 * handle.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewHandleSetter implements EntityConsumer
{
    private DxfVIEW view;

    ViewHandleSetter(DxfVIEW view)
    {
        this.view = view;
    }

    @Override
    public final void consume(DxfHandle handle)
    {
        this.view.visualStyleHandle = handle;
    }
}
