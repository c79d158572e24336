/*
 * Builds the combo box key for a handle as "handle (document)", so handles from separate loaded
 * documents can be told apart.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfHandle;

import unnamed.Function;

final class ComboItemFormatter implements Function
{
    ComboItemFormatter(SearchHandleAction searchHandleAction, DocumentNode uif)
    {
        layer = uif;
    }

    private DocumentNode layer;

    @Override
    public final Object apply(Object o)
    {
        DxfHandle h = (DxfHandle)o;
        return String.format("%s (%s)", h, layer.document);
    }
}
