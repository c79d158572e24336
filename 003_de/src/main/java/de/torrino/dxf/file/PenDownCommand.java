package de.torrino.dxf.file;

/**
 * Pen down command.
 */
final class PenDownCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    PenDownCommand(int code, String name) {
        super(0x01, name);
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
        if (interpreter.shouldDraw()) interpreter.setPenDown(true);
        return 1;
    }
}
