package de.torrino.dxf.file;

/**
 * Octant Arc Command +radius+octantDescr.
 */
final class OctantArcCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    OctantArcCommand(int code, String name) {
        super(0x0a, name);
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
            final int radius = ShxFont.toUnsigned(data[pos + 1]);
            final int startAngle = (data[pos + 2] >> 4) & 0x07;
            int endAngle;
            if (data[pos + 2] < 0) {
                endAngle = -(data[pos + 2] & 0x07);
            } else {
                endAngle = data[pos + 2] & 0x07;
            }
            if (endAngle == 0) endAngle = 8;
            interpreter.arcTo(radius, startAngle * 45.0, endAngle * 45.0);
        }
        return 3;
    }
}
