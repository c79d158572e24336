/*
 * Opcode saving the current position on the interpreter's stack unless a skip is pending; one
 * byte.
 */
package de.torrino.dxf.file;

final class PushOp extends Opcode
{
    PushOp(int code, String name)
    {
        super(5, name);
    }

    @Override
    public final int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx)
    {
        if (interpreter.shouldDraw())
        {
            interpreter.pushPosition();
        }
        return 1;
    }
}
