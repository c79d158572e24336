package de.torrino.dxf.file;

/**
 * +scale = divide by 7-bit scale.
 */
final class DivideScaleCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    DivideScaleCommand(final int code, final String name) {
        super(0x03, name);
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
        if (interpreter.shouldDraw()) interpreter.unscale(data[pos + 1]);
        return 2;
    }
}
