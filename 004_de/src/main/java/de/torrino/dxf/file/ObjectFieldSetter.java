/*
 * Stores each handled ObjectReference directly in the target's reference field, without resolving
 * it.
 */
package de.torrino.dxf.file;

/**
 * Sets an object field.
 *
 */
final class ObjectFieldSetter implements unnamed.ReferenceHandler
{
    private ReferenceTarget target;

    ObjectFieldSetter( ReferenceTarget target )
    {
        this.target = target;
    }

    @Override
    public final void handle( ObjectReference value )
    {
        target.reference = value;
    }

}
