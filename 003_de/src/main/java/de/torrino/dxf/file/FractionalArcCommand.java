package de.torrino.dxf.file;

/**
 * Fractional Arc +startOffset+endOffset+radiusHigh+radiusLow+octantDescr.
 */
final class FractionalArcCommand extends Opcode {
    /**
     * Constructor.
     *
     * @param code the command code
     */
    FractionalArcCommand(final int code, final String name) {
        super(0x0b, name);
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
            final double startOffset = 0.17578125 * ShxFont.toUnsigned(data[pos + 1]);
            final double endOffset = 0.17578125 * ShxFont.toUnsigned(data[pos + 2]);
            final int radius = ShxFont.toUnsigned(data[pos + 4]) | (ShxFont.toUnsigned(data[pos + 3]) << 8);
            double startAngle;
            double endAngle;

            final int startOctant = (data[pos + 5] >> 4) & 0x07;
            final boolean clockwise = data[pos + 5] >= 0;
            final int endOctant = clockwise ? data[pos + 5] & 0x07 : -(data[pos + 5] & 0x07);

            if (clockwise) {
                startAngle = startOctant * 45.0 + startOffset;
                if (endOffset != 0.0) {
                    endAngle = (endOctant - 1) * 45.0 - startOffset + endOffset;
                } else {
                    endAngle = endOctant * 45.0 - startOffset;
                }
                if (endAngle < 0) endAngle += 360.0;
            } else {
                startAngle = startOctant * 45.0 - startOffset;
                if (endOffset != 0.0) {
                    endAngle = (endOctant + 1) * 45.0 + startOffset - endOffset;
                } else {
                    endAngle = endOctant * 45.0 + startOffset;
                }
                if (endAngle > 0) endAngle -= 360.0;
            }

            if (endAngle != 0.0) interpreter.arcTo(radius, startAngle, endAngle);
        }
        return 6;
    }
}
