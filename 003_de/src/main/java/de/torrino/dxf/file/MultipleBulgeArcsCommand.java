package de.torrino.dxf.file;

/**
 * Multiple Bulge Arcs: [+dx+dy+bulge]*+0+0.
 */
final class MultipleBulgeArcsCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    MultipleBulgeArcsCommand(int code, String name) {
        super(0x0d, name);
    }

    /**
     * Interpret this command and modify the point.
     *
     * @param interpreter the interpreter to be modified by the command
     * @param data        the data array containing this command
     * @param pos         the position of this command inside the data array
     * @return the number of bytes to skip from <code>pos</code>
     */
    @Override
    public final int execute(final ShapeInterpreter interpreter, final byte[] data, final int pos) {
        final boolean draw = interpreter.shouldDraw();
        int p = pos + 1;
        while (data[p] != 0 || data[p + 1] != 0) {
            if (draw) {
                interpreter.bulgeTo(data[p], data[p + 1], data[p + 2] / 127.0);
            }
            p += 3;
        }
        return p - pos + 2;
    }
}
