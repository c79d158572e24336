/*
 * Maps a DXF object to its handle, passing null through unchanged.
 */
package de.torrino.dxf.file;

import unnamed.Function;

final class ObjectToHandle implements Function {
    @Override
    public final Object apply(Object obj) {
        final DxfObjectBase o = (DxfObjectBase) obj;
        return o == null ? null : o.getHandle2();
    }
}
