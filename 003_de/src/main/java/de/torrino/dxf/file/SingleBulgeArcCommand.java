package de.torrino.dxf.file;

/**
 * Single Bulge Arc: +dx+dy+bulge.
 */
final class SingleBulgeArcCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    SingleBulgeArcCommand(int code, String name) {
        super(0x0c, name);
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
        if (interpreter.shouldDraw()) {
            interpreter.bulgeTo(data[pos + 1], data[pos + 2], data[pos + 3] / 127.0);
        }
        return 4;
    }
}
