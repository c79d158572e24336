/*
 * Opcode taking the next two signed bytes as a displacement for lineTo; occupies 3 bytes.
 */
package de.torrino.dxf.file;

final class MoveOp extends Opcode
{
    MoveOp(int code, String name)
    {
        super(8, name);
    }

    @Override
    public final int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx)
    {
        if (interpreter.shouldDraw())
        {
            interpreter.lineTo(buf[curIdx + 1], buf[curIdx + 2]);
        }
        return 3;
    }
}
