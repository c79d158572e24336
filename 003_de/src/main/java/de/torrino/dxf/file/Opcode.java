/*
 * Base for shape-byte instructions; execute applies one instruction to the interpreter and returns
 * how many bytes it occupies, counting the opcode byte at curIdx.
 */
package de.torrino.dxf.file;

abstract class Opcode
{
    private final int code;
    private final String name;

    protected Opcode(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public abstract int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx);

    @Override
    public String toString()
    {
        return Integer.toString(this.code) + ": " + this.name;
    }
}
