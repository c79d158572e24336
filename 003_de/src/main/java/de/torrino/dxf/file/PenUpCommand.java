package de.torrino.dxf.file;

/**
 * Pen up command.
 */
final class PenUpCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    PenUpCommand(final int code, final String name) {
        super(0x02, name);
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
        if (interpreter.shouldDraw()) interpreter.setPenDown(false);
        return 1;
    }
}
