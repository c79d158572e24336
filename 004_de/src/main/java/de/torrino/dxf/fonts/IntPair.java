package de.torrino.dxf.fonts;

/**
* General interface for anything that has pairs of unsigned 16 bit integers.
*/
interface IntPair
{
    /**
     * Both values are unsigned 16-bit, so they lie in 0 to 65535.
     */
    public int second();

    public int first();
}
