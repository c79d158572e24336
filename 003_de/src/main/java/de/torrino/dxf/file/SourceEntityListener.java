/*
 * Appends objects delivered for handles unknown during parsing to the target boundary's source
 * list, created before registration.
 */
package de.torrino.dxf.file;

final class SourceEntityListener implements unnamed.EntityConsumer
{

    private AbstractHatchBoundary target;

    SourceEntityListener(final AbstractHatchBoundary target)
    {
        this.target = target;
    }

    public final void consume(final DxfHandle object)
    {
        target.sourceEntities.add(object);
    }

}
