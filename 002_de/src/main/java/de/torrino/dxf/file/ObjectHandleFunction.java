package de.torrino.dxf.file;

import unnamed.Converter;

/**
 * Implementation of the {@link Converter} interface that maps objects to their handles.
 */
final class ObjectHandleFunction implements Converter {

    /** {@inheritDoc} */
    @Override
    public final Object apply(Object parameter) {
        // Null maps to null. Any argument that is not an AbstractDxfObject fails the cast.
        AbstractDxfObject object = (AbstractDxfObject) parameter;
        if (object == null) {
            return null;
        }
        return object.getHandle2();
    }
}
