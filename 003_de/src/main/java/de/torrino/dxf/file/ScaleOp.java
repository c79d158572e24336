/*
 * Opcode multiplying both interpreter scales by the following byte read as unsigned; occupies 2
 * bytes.
 */
package de.torrino.dxf.file;

final class ScaleOp extends Opcode
{
    ScaleOp(int code, String name)
    {
        super(4, name);
    }

    @Override
    public final int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx)
    {
        if (interpreter.shouldDraw())
        {
            interpreter.scale2(buf[curIdx + 1]);
        }
        return 2;
    }
}
