package de.torrino.dxf.file;

/**
 * This interface is used for internal linking of objects where a value
 * of the object must be set.
 */
public interface ValueSetter
{
    /**
     * Implementations store the given handle into the object they were built for.
     */
    public void set(DxfHandle h);
}
