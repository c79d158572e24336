package de.torrino.dxf.file;

import unnamed.Function;

/**
 * Implementation of the {@link Function} interface that maps objects to their handles.
 */
final class ObjectHandleFunction implements Function {

    /** {@inheritDoc} */
    @Override
    public final Object apply(Object parameter) {
        // Null maps to null. Any argument that is not an DxfObjectBase fails the cast.
        DxfObjectBase object = (DxfObjectBase) parameter;
        if (object == null) {
            return null;
        }
        return object.getHandle2();
    }
}
