/*
 * Opcode drawing a run of signed displacement pairs ended by (0, 0); a single shouldDraw check
 * governs the whole run.
 */
package de.torrino.dxf.file;

final class TextOp extends Opcode
{
    TextOp(int code, String name)
    {
        super(9, name);
    }

    @Override
    public final int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx)
    {
        int cc;
        final int start = curIdx;
        final boolean draw = interpreter.shouldDraw();

        curIdx++;
        // displacement pairs up to the terminating (0,0)
        while (buf[curIdx] != 0 || buf[curIdx + 1] != 0)
        {
            if (draw)
            {
                interpreter.lineTo(buf[curIdx], buf[curIdx + 1]);
            }
            curIdx += 2;
        }
        // Counts opcode, pairs and terminator: an opcode at 10 with two pairs stops at 15, giving
        // 7.
        cc = curIdx - start + 2;
        return cc;
    }
}
