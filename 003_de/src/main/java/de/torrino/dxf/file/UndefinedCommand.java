package de.torrino.dxf.file;

/**
 * Undefined (Reserved) Command.
 */
final class UndefinedCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    UndefinedCommand(int code, String name) {
        super(0x0f, name);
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
        throw new RuntimeException("Undefined command code 15 in SHX shape!");
    }
}
