/*
 * Line-type shape without geometry; its null shape leaves that pattern slot undecorated.
 */
package de.torrino.dxf.file;

import unnamed.Shape2;

public final class BlankShape implements LineTypeShape
{

    public BlankShape(double width)
    {
    }

    @Override
    public final Shape2 getShape()
    {
        return null;
    }
}
