/*
 * Image scanner for unknown formats: any input yields an empty list.
 */
package de.torrino.dxf.file;

import java.util.Collections;

import unnamed.Function;

final class EmptyImageScanner implements Function
{
    @Override
    public final Object apply(Object data)
    {
        return Collections.emptyList();
    }
}
