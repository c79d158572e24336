/*
 * Supplies the shape drawn at one slot of a line-type pattern, possibly null.
 */
package de.torrino.dxf.file;

import unnamed.Shape2;

public interface LineTypeShape
{

    Shape2 getShape();

}
