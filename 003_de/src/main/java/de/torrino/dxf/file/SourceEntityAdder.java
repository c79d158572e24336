/*
 * Appends each handle the resolver emits to the target boundary's source list, which the copy
 * constructor creates beforehand.
 */
package de.torrino.dxf.file;

final class SourceEntityAdder implements ValueSetter
{

    private AbstractHatchBoundary target;

    SourceEntityAdder(final AbstractHatchBoundary target)
    {
        this.target = target;
    }

    public final void set(final DxfHandle object)
    {
        target.sourceEntities.add(object);
    }

}
