/*
 * Opcode restoring the last pushed position unless a skip is pending; occupies one byte.
 */
package de.torrino.dxf.file;

final class PopOp extends Opcode
{
    PopOp(int code, String name)
    {
        super(6, name);
    }

    @Override
    public final int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx)
    {
        if (interpreter.shouldDraw())
        {
            interpreter.popPosition();
        }
        return 1;
    }
}
