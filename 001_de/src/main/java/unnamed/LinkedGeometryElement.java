/*
 * Group that serves as a link element: setElement stores the linked geometry in the inherited
 * element field, which requires it to be a HierarchicalDrawAble.
 */
package unnamed;

import de.torrino.dxf.model.standard.geometry.GeometryElement;
import de.torrino.dxf.model.standard.geometry.LinkElement;

public final class LinkedGeometryElement extends TransformedGroup implements LinkElement
{
    @Override
    public final void setElement(GeometryElement element)
    {
        this.element = (HierarchicalDrawAble) element;
    }

    public final void setVariableProperties(VariableProperties properties)
    {
    }
}
