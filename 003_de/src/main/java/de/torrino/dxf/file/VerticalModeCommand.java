package de.torrino.dxf.file;

/**
 * Process Next Command only in Vertical Mode.
 */
final class VerticalModeCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    VerticalModeCommand(int code, String name) {
        super(0x0e, name);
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
        interpreter.skipNext();
        return 1;
    }
}
